/*
 * Records the splash screen as a GA navigation event and as a log record that also carries screen
 * size and device build details. The window manager is looked up once at construction and read on
 * each log call, so the size reported is the one at that moment. The log record uses an inner
 * MGOTracker subclass whose annotated fields set the JSON names Gson writes.
 */
package com.cytetec.application.analytics.trackers.startup;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

import com.google.gson.annotations.SerializedName;
import com.cytetec.application.analytics.enums.EventCategory;
import com.cytetec.application.analytics.enums.EventScreenName;
import com.cytetec.application.analytics.trackers.GATracker;
import com.cytetec.application.analytics.trackers.MGOTracker;
import com.cytetec.application.analytics.trackers.Tracker;

public class SplashTracker extends Tracker {

	WindowManager wm;

	public SplashTracker(Context context) {
		wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
	}

	@Override
	public GATracker getGATracker() {
		GATracker tracker = new GATracker();
		tracker.setEventScreenName(EventScreenName.LoadingSplash);
		tracker.setEventCategory(EventCategory.NAVIGATION);
		return tracker;
	}

	@Override
	public MGOTracker getLogServiceTracker() {
		MGOSplashTracker tracker = new MGOSplashTracker();
		tracker.setPageName("splash");
		tracker.setPageType("config");
		tracker.setPageLevel2("splash");
		Display display = wm.getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		// Display size becomes text by concatenation, so a 1080 by 1920 display gives width "1080"
		// and height "1920", and the same pair fills both the client and browser fields.
		tracker.setClientHeight("" + size.y);
		tracker.setClientWidth("" + size.x);
		tracker.setBrowserHeight("" + size.y);
		tracker.setBrowserWidth("" + size.x);
		return tracker;
	}

	class MGOSplashTracker extends MGOTracker {

		@SerializedName("user_agent")
		private final String userAgent = Build.FINGERPRINT;
		/**
		 * Without a SerializedName annotation, Gson writes this field under its own name.
		 */
		private String os = Build.VERSION.RELEASE;

		@SerializedName("client_height")
		private String clientHeight;

		@SerializedName("client_width")
		private String clientWidth;

		@SerializedName("browser_height")
		private String browserHeight;

		@SerializedName("browser_width")
		private String browserWidth;

		public void setClientHeight(String clientHeight) {
			this.clientHeight = clientHeight;
		}

		public void setClientWidth(String clientWidth) {
			this.clientWidth = clientWidth;
		}

		public void setBrowserHeight(String browserHeight) {
			this.browserHeight = browserHeight;
		}

		public void setBrowserWidth(String browserWidth) {
			this.browserWidth = browserWidth;
		}
	}

}
