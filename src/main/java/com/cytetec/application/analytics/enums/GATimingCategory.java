/*
 * Categories for timing hits; GATimingTracker puts toString() of the chosen constant into the
 * timing category and returns no hit when none is chosen.
 */
package com.cytetec.application.analytics.enums;

public enum GATimingCategory {
    SPLASH_LOADING("Splash Loading"),
    SEARCH_RESULTS("Search Results"),
    DOWNLOADED_LIBRARY("Downloaded Library"),
    UV_LIBRARY("UV Library"),
    RENTED_LIBRARY("Rented Library"),
    MOVIES_LIBRARY("Movies Library"),
    TV_SHOWS_LIBRARY("TV Shows Library");

    private String mCategory;

    GATimingCategory(String category) {
        this.mCategory = category;
    }

    @Override
    public String toString() {
        return mCategory;
    }
}
