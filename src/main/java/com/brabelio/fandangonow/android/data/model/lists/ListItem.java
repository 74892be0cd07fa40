/*
 * Serializable bean for one entry of a media list, holding its identity, text, links, images,
 * season number and a template string that selects how it is shown. The three template constants
 * name template values for callers to compare with getTemplate(); nothing in the class checks that
 * the stored template is one of them.
 */
package com.brabelio.fandangonow.android.data.model.lists;

import java.io.Serializable;
import java.util.ArrayList;

public class ListItem implements Serializable {

    /**
     * The constants are plain Strings, so compare them with equals; == would compare references
     * instead of contents.
     */
    public static final String SEE_ALL_ITEM_TEMPLATE = "seeAllItem";
    public static final String DEFAULT_ITEM_TEMPLATE = "defaultItem";
    public static final String TOUT_ITEM_TEMPLATE = "toutItem";

    private String contentType;
    private String description;
    private String detailUrl;
    private String id;
    /**
     * Declared as ArrayList rather than List, so getImages() exposes the concrete type; it starts
     * null and no setter is declared for it here.
     */
    private ArrayList<ToutImage> images;
    private String linkUrl;
    private String queryString;
    /**
     * Kept as text, so ordering needs parsing first: as strings "10" sorts before "2".
     */
    private String seasonNumber;
    private String slugId;
    private String template;
    private String title;

    public String getContentType() {
        return contentType;
    }

    public String getDescription() {
        return description;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public String getId() {
        return id;
    }

    public ArrayList<ToutImage> getImages() {
        return images;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getQueryString() {
        return queryString;
    }

    public String getSeasonNumber() {
        return seasonNumber;
    }

    public String getTemplate() {
        return template;
    }

    public String getTitle() {
        return title;
    }


    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setQueryString(String queryString) {
        this.queryString = queryString;
    }

    public void setSeasonNumber(String seasonNumber) {
        this.seasonNumber = seasonNumber;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
