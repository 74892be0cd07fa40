/*
 * Eight content kinds; valueOf accepts only these exact uppercase names.
 */
package com.brabelio.fandangonow.android.data.model.enums;

public enum ContentType {
    MOVIE,
    SERIES,
    TRAILER,
    SEASON,
    EPISODE,
    BUNDLE,
    BONUS,
    LIST
}
