package com.cytetec.util;

public class StringUtils {

    /**
     * True for a non-null string with at least one character; blanks count as text.
     */
    public static boolean isNotEmpty(String value) {
        return value != null && value.length() > 0;
    }
}
