/*
 * Supplies fixed label texts; GATracker.setEventActionLabel stores toString() of the chosen
 * constant as the hit's label.
 */
package com.cytetec.application.analytics.enums;

public enum EventLabel {

    /**
     * Double underscore for placing between label parts; nothing in this enum joins them, so
     * callers build the combined string.
     */
    LABELS_SEPARATOR("__"),
    MY_REWARDS("My Rewards"),
    MOVIES_PREFIX("Movies"),
    TV_SHOWS_PREFIX("TV Shows"),
    MY_CARDS_PREFIX("My Cards"),
    YOUR_LIBRARY("Your Library"),
    LIBRARY_TV_SHOWS("Library TV Shows"),
    LIBRARY_MOVIES("Library Movies"),
    LIBRARY_RENTED("Library Rented"),
    LIBRARY_UV("Library UV"),
    DURATION("Duration"),
    NO_SEARCH_RESULTS_FOUND("No search results found"),
    PROMO_CODE_FAIL(" Apply promo code failed"),
    WIFI("Wifi"),
    CELLULAR("Cellular"),
    REWARDS_AMOUNT_EXCHANGED("Amount Exchanged");


    private String label;

    EventLabel(String label){
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }
}
