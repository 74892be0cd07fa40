/*
 * Gives the callback-based trailers service a suspending form. retrieveTrailers wraps the caller's
 * continuation and requests trailers through a ResultReceiver. That callback resumes the
 * continuation with parsed results or with an error result.
 */
package com.cytetec.application.trailers;

import android.os.Bundle;
import android.os.ResultReceiver;

import com.crashlytics.android.Crashlytics;
import com.brabelio.trailers.model.TrailersTabResults;
import com.brabelio.trailers.network.TrailersTabDataSource;
import com.cytetec.application.di.AppComponent;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.SafeContinuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.DebugProbesKt;

/**
 * The TrailersDataSource class implements [TrailersTabDataSource].
 * It provides the functionality to retrieve data need to build the [TrailersTabResults]
 * object.
 */
public final class TrailersDataSource implements TrailersTabDataSource {

    @Override
    public Object retrieveTrailers(Continuation<? super TrailersTabResults> cont) {
        // SafeContinuation allows only one resume, since a second one throws, and records whether
        // the result arrived before getOrThrow.
        SafeContinuation<TrailersTabResults> safeContinuation = new SafeContinuation(IntrinsicsKt.intercepted(cont));

        ResultReceiver resultReceiver = new ResultReceiver(null) {
            @Override protected void onReceiveResult(int code, Bundle resultData) {
                // Code 1 means success; the RESPONSE extra is used only when it is a String,
                // otherwise the parser receives null.
                if (code == 1) {
                    String trailersJsonString;
                    if (resultData != null) {
                        Object parsedResult = resultData.get("RESPONSE");
                        if(parsedResult instanceof String){
                            trailersJsonString = (String) parsedResult;
                        }else {
                            trailersJsonString = null;
                        }
                    } else {
                        trailersJsonString = null;
                    }
                    TrailersTabResults results = TrailersParser.Companion.parse(trailersJsonString);
                    safeContinuation.resumeWith(results);
                } else {
                    // Any other code yields a results object built with null plus an exception
                    // whose message comes from an Error in RESPONSE, or a fixed text when there is
                    // none.
                    TrailersTabResults errorResponse = new TrailersTabResults(null);
                    Object error = null;
                    if (resultData != null) {
                        Object parsedResult = resultData.get("RESPONSE");
                        if(parsedResult instanceof Error){
                            error = parsedResult;
                        }else {
                            error = null;
                        }
                    }
                    String errorMessage = null;
                    if (error != null) {
                        errorMessage = ((Error) error).getMessage();
                    }
                    if (errorMessage == null) {
                        errorMessage = "Error Retrieving Trailers";
                    }
                    errorResponse.setException(new Exception(errorMessage));
                    Crashlytics.logException(errorResponse.getException());
                    safeContinuation.resumeWith(errorResponse);
                }
            }
        };

        AppComponent
                .Companion
                .getInstance()
                .getTrailersTabService()
                .getTrailersTabTrailers(resultReceiver);

        // Returns the value directly if the receiver already fired, otherwise COROUTINE_SUSPENDED,
        // and only in that case is the debug probe told about the suspension.
        Object result = safeContinuation.getOrThrow();
        if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) DebugProbesKt.probeCoroutineSuspended(cont);
        return result;
    }

}
