/*
 * Holds the fields of one analytics hit and turns them into the parameter map the analytics
 * library sends. Callers set screen name, category, action, label and value, then call
 * getHitBuilder: with an action and a category it builds an event hit, otherwise a screen-view hit
 * that carries only the screen name. Tracker subclasses return instances of this class, and
 * GATimingTracker overrides getHitBuilder to build timing hits instead.
 */
package com.cytetec.application.analytics.trackers;

import com.google.android.gms.analytics.HitBuilders;
import com.cytetec.util.StringUtils;
import com.cytetec.application.analytics.enums.EventAction;
import com.cytetec.application.analytics.enums.EventCategory;
import com.cytetec.application.analytics.enums.EventFields;
import com.cytetec.application.analytics.enums.EventLabel;
import com.cytetec.application.analytics.enums.EventScreenName;

import java.util.List;
import java.util.Map;

public class GATracker{

    private EventScreenName eventScreenName;
    private EventCategory eventCategory;
    private String eventAction;
    private String eventLabel;
    /**
     * Defaults to 0, which is above MIN_GA_EVENT_VALUE, so every event hit carries value 0 unless
     * setEventValue is given -1 or less.
     */
    private long eventValue;
    private final int MIN_GA_EVENT_VALUE = -1;

    public void setEventScreenName(EventScreenName eventScreenName) {
        this.eventScreenName = eventScreenName;
    }

    public void setEventCategory(EventCategory eventCategory) {
        this.eventCategory = eventCategory;
    }

    /**
     * Stores the text rather than the enum; a null action throws NullPointerException at
     * toString().
     */
    public void setEventAction(EventAction eventAction) {
        this.eventAction = eventAction.toString();
    }

    public void setEventLabel(String eventLabel) {
        this.eventLabel = eventLabel;
    }

    public void setEventValue(long eventValue) {
        this.eventValue = eventValue;
    }

    public void setEventActionLabel(EventAction eventAction,String eventLabel) {
        this.eventAction = eventAction.toString();
        this.eventLabel = eventLabel;
    }
    public void setEventActionLabel(EventAction eventAction,EventLabel eventLabel) {
        this.eventAction = eventAction.toString();
        this.eventLabel = eventLabel.toString();
    }

    public Map<String, String> getHitBuilder() {

        Map<String, String> event;

        // An event hit needs both an action and a category; otherwise only a screen view is sent
        if (StringUtils.isNotEmpty(eventAction)
                && eventCategory != null) {
            HitBuilders.EventBuilder hitBuilder = new HitBuilders.EventBuilder();
            hitBuilder.setCategory(eventCategory.toString()).setAction(eventAction);
            // An empty or missing label is left out of the hit rather than sent blank.
            if (StringUtils.isNotEmpty(eventLabel)) {
                hitBuilder.setLabel(eventLabel);
            }
            if (eventScreenName != null && StringUtils.isNotEmpty(eventScreenName.toString())) {
                hitBuilder.set(EventFields.SCREEN_NAME.toString(), eventScreenName.toString());
            }

            // Zero and positive values are attached, for example 5 is sent as 5, while -1 or lower
            // leaves the value out of the hit.
            if (eventValue > MIN_GA_EVENT_VALUE) {
                hitBuilder.setValue(eventValue);
            }

            event = hitBuilder.build();

        } else {

            HitBuilders.AppViewBuilder hitBuilder = new HitBuilders.AppViewBuilder();

            if (eventScreenName != null && StringUtils.isNotEmpty(eventScreenName.toString())) {
                hitBuilder.set(EventFields.SCREEN_NAME.toString(), eventScreenName.toString());
            }

            event = hitBuilder.build();
        }

        return event;
    }

    /**
     * Returns null here, so callers of this method must handle null unless a subclass returns a
     * list.
     */
    public List<Map<String, String>> getHitBuilderList() {
        return null;
    }
}
