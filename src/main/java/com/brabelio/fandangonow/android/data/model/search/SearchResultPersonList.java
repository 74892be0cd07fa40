/*
 * Same paging shape as the content list, holding Person hits that SearchResult reads directly.
 */
package com.brabelio.fandangonow.android.data.model.search;

import java.io.Serializable;
import java.util.List;

public class SearchResultPersonList implements Serializable {
    List<Person> items;
    int pageCount;
    int pageNumber;
    int totalCount;
}
