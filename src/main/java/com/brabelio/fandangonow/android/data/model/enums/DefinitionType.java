/*
 * Six constants declared from SD to UHD_HDR_IMAX; each ordinal follows this order.
 */
package com.brabelio.fandangonow.android.data.model.enums;

public enum DefinitionType {
    SD,
    HD,
    UHD,
    UHD_HDR,
    THREE_D,
    UHD_HDR_IMAX
}
