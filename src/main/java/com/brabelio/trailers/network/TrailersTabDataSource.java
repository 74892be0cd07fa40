/*
 * Interface for fetching TrailersTabResults through a Kotlin coroutine Continuation;
 * retrieveTrailers returns a plain Object.
 */
package com.brabelio.trailers.network;

import com.brabelio.trailers.model.TrailersTabResults;

import kotlin.coroutines.Continuation;

public interface TrailersTabDataSource {
   /**
    * Retrieves the trailers tab results.
    */
   Object retrieveTrailers(Continuation<? super TrailersTabResults> continuation);
}
