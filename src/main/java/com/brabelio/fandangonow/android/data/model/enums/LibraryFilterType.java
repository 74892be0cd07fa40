/*
 * Eight filter constants; MOVIE, SERIES and SEASON share names with ContentType constants.
 */
package com.brabelio.fandangonow.android.data.model.enums;

public enum LibraryFilterType {
    MOVIE,
    TV,
    PURCHASED,
    RENTED,
    SERIES,
    SEASON,
    PREORDERED,
    DOWNLOAD
}
