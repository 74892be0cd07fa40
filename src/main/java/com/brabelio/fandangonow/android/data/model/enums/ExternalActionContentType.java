/*
 * Two constants; the trailing semicolon closes the constant list without adding members.
 */
package com.brabelio.fandangonow.android.data.model.enums;

public enum ExternalActionContentType {
    VOD,
    TRAILER;
}
