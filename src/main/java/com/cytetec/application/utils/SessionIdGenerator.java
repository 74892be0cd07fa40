package com.cytetec.application.utils;

import java.util.UUID;

/**
 * One analytics session id per process, made on first use, so every record of a run shares it.
 */
public class SessionIdGenerator {

    private static String sessionId;

    public static synchronized String getSessionId() {
        if (sessionId == null) {
            sessionId = UUID.randomUUID().toString();
        }
        return sessionId;
    }
}
