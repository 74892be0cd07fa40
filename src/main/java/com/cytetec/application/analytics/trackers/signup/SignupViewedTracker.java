/*
 * Supplies the base analytics payloads for the sign-up screen, which the success and failure
 * trackers take from super and then overwrite. Each call creates new tracker objects, so a
 * subclass can change them without affecting any other call.
 */
package com.cytetec.application.analytics.trackers.signup;

import com.cytetec.application.analytics.enums.EventCategory;
import com.cytetec.application.analytics.enums.EventScreenName;
import com.cytetec.application.analytics.trackers.GATracker;
import com.cytetec.application.analytics.trackers.MGOTracker;
import com.cytetec.application.analytics.trackers.Tracker;

public class SignupViewedTracker extends Tracker {

	private static final String PAGE_NAME = "registration";
	private static final String PAGE_TYPE_INITIATION = "registration_initiation";
	private static final String PAGE_TYPE_REGISTRATION = "registration_completion";
	private static final String PAGE_LEVEL_1 = "mgo-android";
	private static final String PAGE_LEVEL_2 = "registration";

	@Override
	public GATracker getGATracker() {
		GATracker tracker = new GATracker();
		tracker.setEventScreenName(EventScreenName.SignUpFragment);
		tracker.setEventCategory(EventCategory.ACCOUNT_MANAGEMENT);
		return tracker;
	}

	@Override
	public MGOTracker getLogServiceTracker() {
		// Subclasses set this same page type and promotion again, so only the page name and level
		// 3 tell load, success and failure apart.
		MGOTracker tracker = new MGOTracker();
		tracker.setPageType("mgo-signup");
		tracker.setPageName("mgo-signup:signupload");
		tracker.setPageLevel3("signupload");
		tracker.setInternalPromotion("default");
		return tracker;
	}

}
