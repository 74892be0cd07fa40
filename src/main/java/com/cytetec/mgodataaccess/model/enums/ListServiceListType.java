/*
 * Two list service kinds, HOME and GENRE, declared in that order.
 */
package com.cytetec.mgodataaccess.model.enums;

public enum ListServiceListType {

    /**
     * Home
     */
    HOME,

    /**
     * Genre
     */
    GENRE

}
