/*
 * Three list kinds; valueOf matching is case-sensitive, so "HOME" resolves and "home" does not.
 */
package com.brabelio.fandangonow.android.data.model.enums;

public enum ListServiceListType {
    HOME,
    GENRE,
    SIMILAR
}
