/*
 * Two directions: ASC has ordinal 0 and DESC has ordinal 1.
 */
package com.brabelio.fandangonow.android.data.model.enums;

public enum LibrarySortOrder {
    ASC,
    DESC
}
