/*
 * Eight content kinds, from MOVIE and SERIES through BONUS and UNOFFEREDUV.
 */
package com.cytetec.mgodataaccess.model.enums;

public enum ContentType {
    MOVIE,
    SERIES,
    TRAILER,
    SEASON,
    EPISODE,
    BUNDLE,
    BONUS,
    UNOFFEREDUV
}
