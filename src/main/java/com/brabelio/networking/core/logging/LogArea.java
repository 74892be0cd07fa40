package com.brabelio.networking.core.logging;

/**
 * Area a log entry belongs to: networking, cache or certificate pinning.
 */
public enum LogArea {
    Networking,
    Cache,
    Certpinning,
}
