/*
 * Lifecycle states an operation reports, from not started through completion.
 */
package com.brabelio.fandangonow.android.utils;

/**
 * Operation status enum
 */
public enum OperationStatus
{
    NOT_STARTED,
    STARTED,
    COMPLETED_SUCCESS,
    COMPLETED_FAILURE,
    PAUSED
}
