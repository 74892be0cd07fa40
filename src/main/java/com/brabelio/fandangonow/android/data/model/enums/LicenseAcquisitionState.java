/*
 * Five states, with NONE first at ordinal 0 and ACQUIRED at ordinal 1.
 */
package com.brabelio.fandangonow.android.data.model.enums;

public enum LicenseAcquisitionState {
    NONE,
    ACQUIRED,
    FAILED_NETWORK,
    FAILED_METADATA,
    DEVICE_NOT_PROVISIONED
}
