/*
 * Lists the categories that group analytics events; toString returns the display text, which
 * GATracker copies into an event hit's category, and an event hit is only built when a category is
 * set.
 */
package com.cytetec.application.analytics.enums;

public enum EventCategory {

    CONTENT_DISCOVERY("Content Discovery"),
    ACCOUNT_MANAGEMENT("Account Management"),
    CONTENT_CONSUMPTION("Content Consumption"),
    CONTENT_PURCHASE("Content Purchase"),
    GENERAL_INFORMATION("General Information"),
    CONTENT_OWNED("Content Owned"),
    NAVIGATION("Navigation"),
    AUTHENTICATION("Authentication");
    private String category;
    EventCategory(String category){
        this.category = category;
    }

    @Override
    public String toString() {
        return category;
    }
}
