/*
 * Turns a sign-up failure into analytics payloads by taking the sign-up view payloads from the
 * superclass and overriding their action, label and page fields, so the failure text given at
 * construction becomes the GA event label.
 */
package com.cytetec.application.analytics.trackers.signup;

import com.cytetec.application.analytics.enums.EventAction;
import com.cytetec.application.analytics.trackers.GATracker;
import com.cytetec.application.analytics.trackers.MGOTracker;

public class SignupFailedTracker extends SignupViewedTracker {

	private String message;

	public SignupFailedTracker(String message) {
		this.message = message;
	}

	@Override
	public GATracker getGATracker() {
		GATracker tracker = super.getGATracker();
		tracker.setEventAction(EventAction.SIGN_UP_FAILED);
		tracker.setEventLabel(message);
		return tracker;
	}

	@Override
	public MGOTracker getLogServiceTracker() {
		MGOTracker tracker = super.getLogServiceTracker();
		tracker.setPageType("mgo-signup");
		tracker.setPageName("mgo-signup:signupfailure");
		tracker.setPageLevel3("signupfailure");
		tracker.setInternalPromotion("default");
		// Marks the log record as not completed, the opposite of the success tracker.
		tracker.setRegistrationCompletion(false);
		return tracker;
	}

}
