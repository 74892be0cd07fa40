/*
 * Produces the analytics payloads for a completed sign-up by starting from the sign-up view
 * payloads and changing only the GA action and the log page fields.
 */
package com.cytetec.application.analytics.trackers.signup;

import com.cytetec.application.analytics.enums.EventAction;
import com.cytetec.application.analytics.trackers.GATracker;
import com.cytetec.application.analytics.trackers.MGOTracker;

public class SignupSuccessTracker extends SignupViewedTracker {

	@Override
	public GATracker getGATracker() {
		GATracker tracker = super.getGATracker();
		tracker.setEventAction(EventAction.SIGN_UP_SUCCESS);
		return tracker;
	}

	@Override
	public MGOTracker getLogServiceTracker() {
		MGOTracker tracker = super.getLogServiceTracker();
		tracker.setPageType("mgo-signup");
		tracker.setPageName("mgo-signup:signupsuccess");
		tracker.setPageLevel3("signupsuccess");
		tracker.setInternalPromotion("default");
		// Completion is true here, while the failure tracker sets false on the same field.
		tracker.setRegistrationCompletion(true);
		return tracker;
	}

}
