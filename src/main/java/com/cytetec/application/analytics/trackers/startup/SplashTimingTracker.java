/*
 * Reports how long the splash screen took as a GA timing hit, returning a GATimingTracker through
 * the GATracker return type; no log service payload is built here.
 */
package com.cytetec.application.analytics.trackers.startup;

import com.cytetec.application.analytics.enums.GATimingCategory;
import com.cytetec.application.analytics.trackers.GATimingTracker;
import com.cytetec.application.analytics.trackers.GATracker;
import com.cytetec.application.analytics.trackers.Tracker;

public class SplashTimingTracker extends Tracker {

	long elapse;

	public SplashTimingTracker(long elapse) {
		this.elapse = elapse;
	}

	@Override
	public GATracker getGATracker() {
		GATimingTracker tracker = new GATimingTracker();
		tracker.setTimingCategory(GATimingCategory.SPLASH_LOADING);
		tracker.setTimingValue(elapse);
		return tracker;
	}

}
