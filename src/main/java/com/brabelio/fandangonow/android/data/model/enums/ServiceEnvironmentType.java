/*
 * Five environment constants, with PROD first at ordinal 0 and DEV last at ordinal 4.
 */
package com.brabelio.fandangonow.android.data.model.enums;

public enum ServiceEnvironmentType {
    PROD,
    STG,
    WWW,
    INT,
    DEV
}
