package com.brabelio.fandangonow.android.data.network.strategy;

/**
 * The device configuration stored at a given time (ms) is stale once a day has passed, or when it
 * was never stored (0).
 */
public class ConfigurationRefreshStrategy implements IRefreshStrategy {
    private static final long MAX_AGE_MS = 24 * 60 * 60 * 1000L;

    @Override
    public boolean makeCall(long updateTimestamp) {
        return System.currentTimeMillis() - updateTimestamp >= MAX_AGE_MS;
    }
}
