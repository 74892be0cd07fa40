/*
 * Raw hit-parameter keys; GATracker uses SCREEN_NAME's key to attach a screen name to both event
 * and screen-view hits.
 */
package com.cytetec.application.analytics.enums;

public enum EventFields {

    SCREEN_NAME("&cd"),
    USER_ID("&uid");

    private String field;

    EventFields(String field){
        this.field = field;
    }

    @Override
    public String toString() {
        return field;
    }
}
