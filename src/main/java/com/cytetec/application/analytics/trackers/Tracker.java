/*
 * Base class for screen trackers: subclasses override the two getters to supply hits, which are
 * null by default, and track() passes this tracker to the TrackerDispatcher singleton.
 */
package com.cytetec.application.analytics.trackers;

import com.cytetec.application.service.TrackerDispatcher;

public class Tracker{
    public GATracker getGATracker() {
        return null;
    }

    public MGOTracker getLogServiceTracker() {
        return null;
    }

    public void track() {
        TrackerDispatcher.getInstance().dispatch(Tracker.this);
    }

}
