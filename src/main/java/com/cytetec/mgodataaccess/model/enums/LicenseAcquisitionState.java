/*
 * License states: NONE, ACQUIRED, two FAILED variants and DEVICE_NOT_PROVISIONED.
 */
package com.cytetec.mgodataaccess.model.enums;

public enum LicenseAcquisitionState {
    NONE,
    ACQUIRED,
    FAILED_NETWORK,
    FAILED_METADATA,
    DEVICE_NOT_PROVISIONED
}
