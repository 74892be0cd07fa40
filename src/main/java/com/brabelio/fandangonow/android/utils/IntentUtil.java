/*
 * Builds the Intents and extras Bundles the app passes around: plain action Intents for
 * network-state and downloads broadcasts, a playback Intent whose extras describe one piece of
 * media, and a capabilities Intent for a TV launcher. The string constants serve both as action
 * names and as extras keys, so a sender and its receiver must use the same constant.
 * getPlayContentIntent wraps getPlayContentBundle. That method reads the media model and asks
 * MediaUtils for a purchase status and StringUtils for a genre list. For episodes it also switches
 * the content id and adds extra fields.
 */
package com.brabelio.fandangonow.android.utils;

import android.content.Intent;
import android.os.Bundle;

import com.brabelio.fandangonow.android.data.model.PurchasablePlayableMedia;
import com.brabelio.fandangonow.android.data.model.enums.ContentType;
import com.brabelio.fandangonow.android.data.model.enums.ExternalActionContentType;
import com.brabelio.fandangonow.android.data.model.servicesfacade.DetailResponse;

public class IntentUtil {

    /**
     * Action names for broadcasts; NetworkConnectedUtils sends these two through
     * LocalBroadcastManager after a network change settles.
     */
    public static final String SHOW_NETWORK_CONNECTED_INTENT = "SHOW_NETWORK_CONNECTED";
    public static final String SHOW_NETWORK_ERROR_INTENT = "SHOW_NETWORK_ERROR";

    /**
     * Unlike the other action names, this one carries the app package prefix; getPlayContentIntent
     * uses it as its action.
     */
    public static final String SHOW_MEDIA_PLAYER = "com.brabelio.fandangonow.android.SHOW_MEDIA_PLAYER";
    public static final String SHOW_LIBRARY = "SHOW_LIBRARY";
    public static final String SHOW_DOWNLOADS = "SHOW_DOWNLOADS";

    public static final String AUTH_INTERCEPT_FRAGMENT = "AUTH_INTERCEPT_FRAGMENT";
    public static final String REFRESH_DETAILS = "REFRESH_DETAILS";

    public static final String PURCHASE_WATCH_NOW = "PURCHASE_WATCH_NOW";

    /**
     * Keys below name extras in Bundles and Intents; getPlayContentBundle fills all the CONTENT_*
     * keys (the series, season and episode keys only for episodes) plus PURCHASE_STATUS, HAS_DTS,
     * TRAILER_URI, ACTION_TYPE and ICONIC_CONTENT_ID.
     */
    public static final String TITLE = "TITLE";
    public static final String DRM_TYPE = "DRM_TYPE";
    public static final String BIF_URI = "BIF_URI";
    public static final String CONTROLS_TAG = "CONTROLS_TAG";
    public static final String MEDIA_PLAYER_TAG ="MEDIA_PLAYER_TAG";
    public static final String VIDEO_PLAYER_TAG = "VIDEO_PLAYER_TAG";
    public static final String ICONIC_SPLASH_TAG ="ICONIC_SPLASH_TAG";
    public static final String URI = "URI";

    public static final String PURCHASE_COMPLETE = "PURCHASE_COMPLETE";

    public static final String PURCHASE_STATUS = "PURCHASE_STATUS";

    public static final String VIDEO_TYPE = "VIDEO_TYPE";

    public static final String MEDIA_RESPONSE = "MEDIA_RESPONSE";
    public static final String HAS_DTS ="HAS_DTS";

    public static final String MEDIA_DRM_TYPE = "MEDIA_DRM_TYPE";
    public static final String EPISODE_TITLE = "EPISODE_TITLE";

    public static final String MEDIA_URI = "MEDIA_URI";
    public static final String SUBTITLE_URI = "SUBTITLE_URI";
    public static final String TRAILER_URI = "TRAILER_URI";
    public static final String RESUME_POSITION = "RESUME_POSITION";
    public static final String MEDIA_DEFINITION = "MEDIA_DEFINITION";
    public static final String CAPTION_SETTINGS ="CAPTION_SETTINGS";
    public static final String CAPTIONS_ENABLED = "CAPTIONS_ENABLED";

    public static final String DEFINITION_TYPE = "DEFINITION_TYPE";
    public static final String DELIVERY_TYPE = "DELIVERY_TYPE";

    public static final String CONTENT_DEFINITION = "CONTENT_DEFINITION";
    public static final String CONTENT_PROVIDER = "CONTENT_PROVIDER";
    public static final String CONTENT_GENRES = "CONTENT_GENRES";
    public static final String CONTENT_ID = "CONTENT_ID";
    public static final String CONTENT_TITLE ="CONTENT_TITLE";
    public static final String CONTENT_TYPE ="CONTENT_TYPE";

    public static final String CONTENT_DESCRIPTION ="CONTENT_DESCRIPTION";

    public static final String ACTION_TYPE = "ACTION_TYPE";

    public static final String CONTENT_SEASON_NUMBER = "CONTENT_SEASON_NUMBER";
    public static final String CONTENT_EPISODE_NUMBER = "CONTENT_EPISODE_NUMBER";
    public static final String CONTENT_SERIES_TITLE = "CONTENT_SERIES_TITLE";

    public static final String ICONIC_CONTENT_ID = "ICONIC_CONTENT_ID";
    public static final String COMSCORE_METADATA = "COMSCORE_METADATA";

    /**
     * Which extras are set depends on the login state read at call time. A signed-in user gets the
     * PLAY_INTENT_* set and a signed-out user gets the SIGNIN_INTENT_* set, both pointing at the
     * same TV activity with FLAG_ACTIVITY_NEW_TASK. The Intent therefore has to be rebuilt after a
     * login or logout to match the new state.
     */
    public static Intent getAmazonCapabilitiesIntent() {
        Intent intent = new Intent();
        intent.setPackage("com.amazon.tv.launcher");
        intent.setAction("com.amazon.device.CAPABILITIES");

        Boolean signedIn = UserUtils.isUserLoggedIn();
        if (signedIn) {
            intent.putExtra("amazon.intent.extra.PLAY_INTENT_ACTION", Intent.ACTION_VIEW);
            intent.putExtra("amazon.intent.extra.PLAY_INTENT_PACKAGE", "com.brabelio.fandangonow.android.tv");
            intent.putExtra("amazon.intent.extra.PLAY_INTENT_CLASS", "com.brabelio.fandangonow.android.tv.ui.activity.FnowTVActivity");
            intent.putExtra("amazon.intent.extra.PLAY_INTENT_FLAGS", Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {

            intent.putExtra("amazon.intent.extra.SIGNIN_INTENT_ACTION", Intent.ACTION_VIEW);
            intent.putExtra("amazon.intent.extra.SIGNIN_INTENT_PACKAGE", "com.brabelio.fandangonow.android.tv");
            intent.putExtra("amazon.intent.extra.SIGNIN_INTENT_CLASS", "com.brabelio.fandangonow.android.tv.ui.activity.FnowTVActivity");
            intent.putExtra("amazon.intent.extra.SIGNIN_INTENT_FLAGS", Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        intent.putExtra("amazon.intent.extra.PARTNER_ID", "YOUR_PARTNER_ID");
        intent.putExtra("amazon.intent.extra.DISPLAY_NAME", "BrabelioNOW");
        return intent;
    }


    public static Intent getNetworkErrorIntent() {
        return new Intent(SHOW_NETWORK_ERROR_INTENT);
    }

    public static Intent getNetworkConnectedIntent() {
        return new Intent(SHOW_NETWORK_CONNECTED_INTENT);
    }

    /**
     * Same preconditions as getPlayContentBundle: media must not be null and, when isTrailer is
     * true, must have at least one trailer.
     */
    public static Intent getPlayContentIntent(String contentId, PurchasablePlayableMedia media, boolean isTrailer){
        Intent intent = new Intent(SHOW_MEDIA_PLAYER);
        intent.putExtras(getPlayContentBundle(contentId, media, isTrailer));
        return intent;
    }

    /**
     * Every key is written even when the model returns null for it, except that a null genre list
     * becomes an empty string; PURCHASE_STATUS comes from MediaUtils.getPurchaseStatus, which
     * reports the last right in the list.
     */
    public static Bundle getPlayContentBundle(String contentId, PurchasablePlayableMedia media, boolean isTrailer) {
        Bundle returnBundle = new Bundle();
        returnBundle.putString(CONTENT_ID, contentId);
        returnBundle.putString(CONTENT_PROVIDER, media.getProvider());
        returnBundle.putString(CONTENT_DEFINITION,media.getDefinition());
        returnBundle.putString(IntentUtil.PURCHASE_STATUS, MediaUtils.getPurchaseStatus(media.getRights()));
        returnBundle.putString(IntentUtil.CONTENT_GENRES, media.getGenres() == null ? "" : StringUtils.listToDelimitedString(media.getGenres()));
        returnBundle.putString(IntentUtil.CONTENT_TYPE,media.getContentType());
        returnBundle.putString(IntentUtil.CONTENT_TITLE, media.getTitle());
        returnBundle.putString(IntentUtil.CONTENT_DESCRIPTION, media.getDescription());
        returnBundle.putBoolean(IntentUtil.HAS_DTS,media.hasDTS());

        if (isTrailer) {
            // Only the first trailer is used, cast to DetailResponse.Trailer; an empty or null
            // trailer list makes this line throw, so isTrailer must be true only for media that
            // has a trailer.
            returnBundle.putString(IntentUtil.TRAILER_URI, ((DetailResponse.Trailer) media.getTrailers().get(0)).getUrl());
            // ACTION_TYPE is stored as a Serializable enum, so receivers read it with
            // getSerializable rather than getString.
            returnBundle.putSerializable(IntentUtil.ACTION_TYPE, ExternalActionContentType.TRAILER);

        } else {
            returnBundle.putSerializable(IntentUtil.ACTION_TYPE, ExternalActionContentType.VOD);
        }

        String mediaId = media.getId();

        // Episodes are identified by their season
        if (ContentType.EPISODE.name().equalsIgnoreCase(media.getContentType())) {
            // The content-type match ignores case, so "episode" and "EPISODE" both take this
            // branch; season 2, episode 5 is stored as the strings "2" and "5".
            returnBundle.putString(IntentUtil.CONTENT_SERIES_TITLE, media.getSeriesTitle());
            returnBundle.putString(IntentUtil.CONTENT_SEASON_NUMBER, Integer.toString(media.getSeasonNumber()));
            returnBundle.putString(IntentUtil.CONTENT_EPISODE_NUMBER, Integer.toString(media.getEpisodeNumber()));
            // For episodes ICONIC_CONTENT_ID holds the season id while CONTENT_ID keeps the
            // caller's contentId, so the two keys can differ.
            mediaId = media.getSeasonId();
        }

        returnBundle.putString(IntentUtil.ICONIC_CONTENT_ID, mediaId);

        return returnBundle;
    }

    public static Intent getShowDownloads() {
        return new Intent((SHOW_DOWNLOADS));

    }
}
