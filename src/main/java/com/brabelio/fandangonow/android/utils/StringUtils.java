package com.brabelio.fandangonow.android.utils;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.List;

/**
 * Contains Utilities for String Manipulation
 */
public class StringUtils {

    public static Spanned fromHtml(String source) {
        Spanned result;
        // API 24 and later take a mode flag; FROM_HTML_MODE_LEGACY keeps the parsing of the older
        // overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            result = Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY);
        } else {
            result = Html.fromHtml(source);
        }
        return result;
    }

    public static Spanned fromHtml(String source, Html.ImageGetter imageGetter, Html.TagHandler tagHandler) {
        Spanned result;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            result = Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY, imageGetter, tagHandler);
        } else {
            result = Html.fromHtml(source, imageGetter, tagHandler);
        }
        return result;
    }

    /**
     * Creates a delimited string from a list
     *
     * @param list List to be converted to a delimited string.
     * @return String containing values inside the list delimited with a comma.
     */
    public static String listToDelimitedString(List<?> list)
    {
        return listToDelimitedString(list, ",");
    }

    /**
     * Creates a delimited string from a list.
     *
     * @param list List to be converted to a delimited string.
     * @param delimiter Delimiter used to separate items in the list.
     * @return String containing values inside the list (includes nulls).
     */
    public static String listToDelimitedString(List<?> list, String delimiter)
    {
        String result = "";
        // A null or empty list gives an empty string, not null.
        if (list == null || list.size() == 0)
        {
            return result;
        }
        // Each element is joined by its toString, and nulls appear as "null": [1, null, 3] gives
        // "1,null,3".
        result = TextUtils.join(delimiter, list);
        return result;
    }
}
