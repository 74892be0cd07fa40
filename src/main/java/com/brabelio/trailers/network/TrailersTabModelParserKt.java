/*
 * Holds the JSON key names of the trailers tab response as private string constants. They cover
 * ids, slugs, titles, captions, descriptions, image and video URLs, an action title and URL, a
 * featured flag with its text, and the content and videos keys.
 */
package com.brabelio.trailers.network;

/**
 * JSON keys used when parsing the trailers tab response
 */

public final class TrailersTabModelParserKt {
    private static final String ACTION_TITLE_KEY = "action_title";
    private static final String ACTION_URL_KEY = "action_url";
    private static final String CAPTION_KEY = "caption";
    private static final String CONTENT_ID_KEY = "content_id";
    private static final String CONTENT_KEY = "content";
    private static final String DESCRIPTION_KEY = "description";
    /**
     * The constant name and the key differ here: the featured flag is read from enable_featured.
     */
    private static final String FEATURED_KEY = "enable_featured";
    private static final String FEATURED_TEXT_KEY = "featured_text";
    private static final String ICONIC_IMAGE_URL_KEY = "iconic_image_url";
    /**
     * ID_KEY and CONTENT_ID_KEY are separate keys, id and content_id.
     */
    private static final String ID_KEY = "id";
    private static final String POSTER_IMAGE_URL_KEY = "poster_image_url";
    private static final String SLUG_KEY = "slug";
    private static final String TITLE_KEY = "title";
    private static final String VIDEO_URL_KEY = "video_url";
    private static final String VIDEOS_KEY = "videos";
}
