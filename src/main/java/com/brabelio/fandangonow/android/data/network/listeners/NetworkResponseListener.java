/*
 * Callback contract for network requests: an error callback, a typed result callback, and a raw
 * String overload whose default body ignores the result.
 */
package com.brabelio.fandangonow.android.data.network.listeners;

public interface NetworkResponseListener<T> {

    void onNetworkErrorResponse(com.brabelio.fandangonow.android.data.model.Error error);

    default void onNetworkResultResponse(String result) {
        NetworkResponseListenerDefaults.onNetworkResultResponse(this, result);
    }

    void onNetworkResultResponse(T result);

}
