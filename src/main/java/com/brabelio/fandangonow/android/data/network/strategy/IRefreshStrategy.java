/*
 * Decides from the given current time whether a refresh call should be made.
 */
package com.brabelio.fandangonow.android.data.network.strategy;

public interface IRefreshStrategy {
    boolean makeCall(long currentTime);
}
