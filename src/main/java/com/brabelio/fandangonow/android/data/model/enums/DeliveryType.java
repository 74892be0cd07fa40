/*
 * Two delivery modes; valueOf rejects any other name with IllegalArgumentException.
 */
package com.brabelio.fandangonow.android.data.model.enums;

public enum DeliveryType {
    STREAM,
    DOWNLOAD
}
