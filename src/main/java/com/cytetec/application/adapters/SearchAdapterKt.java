/*
 * Holds private string constants that name search content types and sub-list header, footer and
 * two-column spacer kinds. The class exposes no members, so only code inside it could read them.
 */
package com.cytetec.application.adapters;

public final class SearchAdapterKt {
    private static final String CONTENT_TYPE_MOVIE = "CONTENT_TYPE_MOVIE";
    private static final String CONTENT_TYPE_PERSON = "CONTENT_TYPE_PERSON";
    private static final String CONTENT_TYPE_SEASON = "CONTENT_TYPE_SEASON";
    private static final String CONTENT_TYPE_SERIES = "CONTENT_TYPE_SERIES";
    private static final String CONTENT_TYPE_EPISODE = "CONTENT_TYPE_EPISODE";
    private static final String CONTENT_TYPE_BUNDLE = "CONTENT_TYPE_BUNDLE";
    /**
     * The spacer keys differ from the plain header and footer keys only by the "spacer_" prefix.
     */
    private static final String SUB_LIST_2_COLUMN_SPACER_HEADER = "spacer_header";
    private static final String SUB_LIST_2_COLUMN_SPACER_FOOTER = "spacer_footer";
    private static final String SUB_LIST_HEADER = "header";
    private static final String SUB_LIST_FOOTER = "footer";
}
