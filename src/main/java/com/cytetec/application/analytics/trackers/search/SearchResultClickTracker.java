/*
 * Records a click on one search result for the MGO log only. The record pairs the typed search
 * term with the clicked item's id, content type and title, under a fixed page type, page name and
 * level 3 value.
 */
package com.cytetec.application.analytics.trackers.search;

import com.cytetec.application.analytics.trackers.MGOTracker;
import com.cytetec.application.analytics.trackers.Tracker;
import com.brabelio.fandangonow.android.data.model.search.SearchResultListItem;

public class SearchResultClickTracker extends Tracker {
    private String term;
    /**
     * Result item read when the payload is built. It must be non-null by then, because its getters
     * are called without a check.
     */
    private SearchResultListItem searchResult;

    public SearchResultClickTracker(String term, SearchResultListItem searchResult) {
        this.term = term;
        this.searchResult = searchResult;
    }

    @Override
    public MGOTracker getLogServiceTracker(){
        MGOTracker mgoTracker = new MGOTracker();
        mgoTracker.setPageType("mgo-search");
        mgoTracker.setPageName("mgo-search:searchresultclicked");
        mgoTracker.setPageLevel3("searchresultclicked");
        mgoTracker.setSearchTerm(term);
        mgoTracker.setContentId(searchResult.getId());
        mgoTracker.setContentType(searchResult.getContentType());
        mgoTracker.setTitle(searchResult.getTitle());
        return mgoTracker;
    }
}
