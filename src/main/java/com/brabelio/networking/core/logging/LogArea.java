package com.brabelio.networking.core.logging;

/**
 * Area a log entry belongs to: networking, cache, certificate pinning, image loading or general.
 */
public enum LogArea {
    Networking,
    Cache,
    Certpinning,
    ImageLoading,
    General,
}
