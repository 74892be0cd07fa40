/*
 * Two sort keys, ALPHABETICAL then DATE, in that ordinal order.
 */
package com.brabelio.fandangonow.android.data.model.enums;

public enum LibrarySortType {
    ALPHABETICAL,
    DATE
}
