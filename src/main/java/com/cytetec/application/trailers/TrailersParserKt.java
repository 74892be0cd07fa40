/*
 * Holds the JSON key names for trailer data as private constants; the class declares no methods,
 * so nothing in the shown code reads these keys.
 */
package com.cytetec.application.trailers;

public final class TrailersParserKt {
    private static final String ACTION_TITLE_KEY = "action_title";
    private static final String ACTION_URL_KEY = "action_url";
    private static final String CAPTION_KEY = "caption";
    private static final String CONTENT_KEY = "content";
    private static final String DESCRIPTION_KEY = "description";
    private static final String FEATURED_KEY = "enable_featured";
    private static final String FEATURED_TEXT_KEY = "featured_text";
    private static final String ICONIC_IMAGE_URL_KEY = "iconic_image_url";
    private static final String ID_KEY = "id";
    /**
     * The movie ID is read from content_id, a key separate from the plain id key.
     */
    private static final String MOVIE_ID_KEY = "content_id";
    private static final String POSTER_IMAGE_URL_KEY = "poster_image_url";
    private static final String SLUG_KEY = "slug";
    private static final String TITLE_KEY = "title";
    private static final String VIDEOS_KEY = "videos";
    private static final String VIDEO_URL_KEY = "video_url";
}
