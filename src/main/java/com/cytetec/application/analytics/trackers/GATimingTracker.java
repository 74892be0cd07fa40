/*
 * Builds a timing hit from a category and a measured value set beforehand; getHitBuilder returns
 * null until both are present. It overrides GATracker's getHitBuilder outright, so screen name,
 * action and label set through inherited setters never reach the timing hit.
 */
package com.cytetec.application.analytics.trackers;

import com.google.android.gms.analytics.HitBuilders;
import com.cytetec.application.analytics.enums.GATimingCategory;

import java.util.Map;

public class GATimingTracker extends GATracker {

    private GATimingCategory mTimingCategory;
    private long mTimingValue;

    public GATimingTracker() {
        // Integer.MIN_VALUE marks "no value yet"; a real timing equal to it would also be treated
        // as unset.
        mTimingValue = Integer.MIN_VALUE;
    }

    public void setTimingCategory(GATimingCategory timingCategory) {
        mTimingCategory = timingCategory;
    }

    public void setTimingValue(long timingValue) {
        mTimingValue = timingValue;
    }

    @Override
    public Map<String, String> getHitBuilder() {
        HitBuilders.TimingBuilder timingBuilder = new HitBuilders.TimingBuilder();
        Map<String, String> event = null;
        // With either part missing it returns null rather than a partial hit, so callers must
        // handle an absent map.
        if (null == mTimingCategory || mTimingValue == Integer.MIN_VALUE) {
            event = null;
        } else {
            timingBuilder.setCategory(mTimingCategory.toString());
            timingBuilder.setValue(mTimingValue);
            event = timingBuilder.build();
        }

        return event;
    }
}
