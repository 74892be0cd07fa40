package com.brabelio.networking.endpoint;

import com.brabelio.networking.core.CallResults;
import com.brabelio.networking.core.NetworkCallback;
import com.brabelio.networking.core.logging.Logger;

import java.io.IOException;

import okhttp3.Call;

/**
 * Implementers of this class are a party to overall coordination between
 * various callers representing their Callbacks, and a single underlying
 * Call being executed on their behalf.
 */
public interface CallCoordinator {
    /**
     * Registers a new callback for the underlying operation taking place for a given cache key
     *
     * @param cacheKey - an object to identify the call
     * @param callback - the callback to associate with this request
     */
    boolean registerCallback(String cacheKey, NetworkCallback callback);

    /**
     * Notifies all callers upon completion of the underlying Call,
     * along with any results obtained from parsing the response.
     *
     * @param callResults - the results from parsing the response
     * @param sentCall - the call that was executed for these callers
     * @param cacheKey - the endpoint key to identify what call this is returning for
     * @param logger - log object to use during the callback
     */
    void notifyAllCallers(CallResults callResults, Call sentCall, String cacheKey, Logger logger);

    /**
     * Notifies all callers with an exception.
     *
     * @param ex - the exception that was the cause of all the (unsuccessful) calls
     * @param cacheKey - the endpoint key to identify what call this is returning for
     * @param logger - log object to use during the callback
     */
    void notifyAllCallers(IOException ex, String cacheKey, Logger logger);
}
