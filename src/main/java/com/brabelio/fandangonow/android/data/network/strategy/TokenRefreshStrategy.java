package com.brabelio.fandangonow.android.data.network.strategy;

import com.brabelio.fandangonow.android.utils.UserUtils;

/**
 * A token stored at a given time (ms) is due for a refresh once its lifetime (seconds, stored
 * with it by UserUtils) has passed.
 */
public class TokenRefreshStrategy implements IRefreshStrategy {
    @Override
    public boolean makeCall(long tokenTimestamp) {
        return System.currentTimeMillis() >= tokenTimestamp + UserUtils.get("TOKEN_EXPIRATION_TIME", 0L) * 1000L;
    }
}
