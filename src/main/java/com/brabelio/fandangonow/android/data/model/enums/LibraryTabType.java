/*
 * Six tab constants: DOWNLOADS is first at ordinal 0 and PREORDERED last at ordinal 5.
 */
package com.brabelio.fandangonow.android.data.model.enums;

public enum LibraryTabType {
    DOWNLOADS,
    RENTED,
    MOVIES,
    TVSHOWS,
    ULTRAVIOLET,
    PREORDERED
}
