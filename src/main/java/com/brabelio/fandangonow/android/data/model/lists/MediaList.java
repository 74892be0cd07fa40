/*
 * Serializable bean for one list of ListItem entries, with its paging position (page number, page
 * count, total count) and a template string meant to match one of the three list template
 * constants. LandingPageList extends it with images.
 */
package com.brabelio.fandangonow.android.data.model.lists;

import java.io.Serializable;
import java.util.List;

public class MediaList implements Serializable {

    public static final String CAROUSEL_LIST_TEMPLATE = "carouselList";
    public static final String DEFAULT_LIST_TEMPLATE = "defaultList";
    public static final String TOUT_LIST_TEMPLATE = "toutList";

    private String description;
    private String id;
    private boolean isPlussable;
    private boolean isRemovable;
    private List<ListItem> items;
    private String listType;
    /**
     * pageCount and totalCount have getters but no setters here, so through this class only
     * pageNumber can change; all three default to 0.
     */
    private int pageCount;
    private int pageNumber;
    private String queryString;
    private String template;
    private String title;
    private int totalCount;

    public String getDescription() {
        return description;
    }

    public String getId() {
        return id;
    }

    /**
     * Returns the stored list itself, or null if setItems was never called, since items has no
     * initial value.
     */
    public List<ListItem> getItems() {
        return items;
    }

    public String getListType() {
        return listType;
    }

    public int getPageCount() {
        return pageCount;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public String getQueryString() {
        return queryString;
    }

    public String getTemplate() {
        return template;
    }

    public String getTitle() {
        return title;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setItems(List<ListItem> items) {
        this.items = items;
    }

    /**
     * Nothing checks pageNumber against pageCount, so setting page 5 when pageCount is 3 is kept
     * as given.
     */
    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public void setQueryString(String queryString) {
        this.queryString = queryString;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
