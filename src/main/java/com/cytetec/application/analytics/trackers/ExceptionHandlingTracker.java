package com.cytetec.application.analytics.trackers;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.StandardExceptionParser;
import com.brabelio.fandangonow.android.utils.ContextUtil;

import java.util.Map;

public class ExceptionHandlingTracker extends Tracker {

    Exception exception;
    boolean isFatal = false;
    /**
     * isFatal is a Boolean unboxed into a boolean, so passing null throws NullPointerException
     * here.
     */
    public ExceptionHandlingTracker(Exception exception,Boolean isFatal) {
        this.exception = exception;
        this.isFatal = isFatal;
    }

    @Override
    public GATracker getGATracker() {
        // Only getHitBuilder is overridden, so screen name and category stay unset and the result
        // is an exception hit. The description is rebuilt on every call.
        return new GATracker() {
            @Override
            public Map<String, String> getHitBuilder() {
                return new HitBuilders.ExceptionBuilder()
                        .setDescription(new StandardExceptionParser(ContextUtil.getApplicationContext(), null) // Context and optional collection of package names to be used in reporting the exception.
                                .getDescription(Thread.currentThread().getName(), exception)) // The name of the thread on which the exception occurred.
                        .setFatal(isFatal)
                        .build();
            }
        };
    }
}
