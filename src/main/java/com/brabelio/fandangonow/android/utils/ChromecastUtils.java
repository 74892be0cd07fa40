/*
 * Helpers for a Google Cast session. Each lookup walks from CastContext to SessionManager, then to
 * the current CastSession, then to the RemoteMediaClient, and returns null as soon as one step is
 * missing. Two senders use that chain to post JSON on the app's custom namespace. One sends an
 * authentication request with the stored refresh token and the device identity; the other sends a
 * disconnect notice after stopping remote playback. Errors while getting the cast context or
 * stopping playback go to Crashlytics instead of being thrown.
 */
package com.brabelio.fandangonow.android.utils;

import android.content.Context;

import com.crashlytics.android.Crashlytics;
import com.brabelio.fandangonow.android.data.model.RefreshTokenStatus;
import com.brabelio.fandangonow.android.data.model.Token;
import com.brabelio.fandangonow.android.data.model.castmessage.AuthenticateMessage;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

import java.util.ArrayList;

public class ChromecastUtils {

    public static final String MESSAGE_VIDEO_BITRATES = "video_bitrates";

    public static final String SEND_DISCONNECT = "{\"type\":\"onBeforeDisconnect\",\"value\":1}";

    public static final String PLAY_CHROMECAST = "PLAY_CHROMECAST";
    public static final String CHROMECAST_AUTHENTICATE_SUCCESS = "{\"authenticate_success\":true}";
    public static final String CHROMECAST_MEDIA_LOADED = "{\"details_sucess\":true}";
    public static final String CHROMECAST_NAMESPACE = "urn:x-cast:com.cytetec.cast.mediaplayer";
    public static final String REMOTE_CAPTION_STATUS = "captionStatus";

    public static final String KEY_CONTENT_ID = "contentId";

    /**
     * Builds the authentication JSON from a single token entry holding the refresh token from
     * UserUtils, wrapped in a refresh-token status, plus the cast device's id and friendly name.
     * castDevice must not be null.
     */
    public static String buildAuthenticationRequest(CastDevice castDevice) {
        AuthenticateMessage messageManifest = new AuthenticateMessage();
        ArrayList<Token> token = new ArrayList<>();
        RefreshTokenStatus status = new RefreshTokenStatus();

        Token mToken = new Token();
        mToken.setRefreshToken(UserUtils.getRefreshToken());
        token.add(mToken);

        status.setToken(token);
        messageManifest.setToken(status);
        messageManifest.setDeviceId(castDevice.getDeviceId());
        messageManifest.setDeviceName(castDevice.getFriendlyName());

        return JsonUtils.toJson(messageManifest);
    }

    /**
     * Sends the request only when a cast session is active; without one it does nothing.
     */
    public static void authenticateWithChromecastReceiver(Context context) {
        CastSession mSession = ChromecastUtils.getCurrentCastSession(context);
        if (mSession != null) {
            // The device comes from a second lookup of the current session rather than from
            // mSession.
            mSession.sendMessage(CHROMECAST_NAMESPACE, buildAuthenticationRequest(ChromecastUtils.getCurrentCastSession(context).getCastDevice()));
        }
    }

    public static CastContext getCastContext(Context context) {
        CastContext mCastContext = null;
        // getSharedInstance may throw; the exception is logged and null is returned, so every
        // lookup built on this one also yields null.
        try {
            mCastContext = CastContext.getSharedInstance(context);
        } catch (Exception e) {
            Crashlytics.logException(e);
        }

        return mCastContext;
    }

    public static CastSession getCurrentCastSession(Context context){

        SessionManager sessionManager = getSessionManager(context);

        if(sessionManager != null){
            return sessionManager.getCurrentCastSession();
        }

        return null;
    }

    /**
     * Returns null when there is no cast context, session or media client.
     */
    public static MediaStatus getMediaStatus(Context context){

        // getRemoteMediaClient runs twice here, and each call walks the whole lookup chain.
        if(getRemoteMediaClient(context)!=null){
            return getRemoteMediaClient(context).getMediaStatus();
        }

        return null;
    }

    public static RemoteMediaClient getRemoteMediaClient(Context context){

        CastSession module = getCurrentCastSession(context);
        if(module != null){
            return module.getRemoteMediaClient();
        }

        return null;
    }

    public static SessionManager getSessionManager(Context context){

        if(getCastContext(context) != null) {
            return getCastContext(context).getSessionManager();
        }

        return null;
    }

    /**
     * Stops remote playback first, if a media client exists, and then sends the disconnect
     * message. A failure to stop is logged and the message is still sent; without a session
     * nothing happens.
     */
    public static void sendBeforeDisconnect(Context context) {
        CastSession mSession = ChromecastUtils.getCurrentCastSession(context);
        if (mSession != null) {
            if(getRemoteMediaClient(context) != null){
                try {
                    getRemoteMediaClient(context).stop();
                }catch (Exception e){
                    Crashlytics.logException(e);
                }
            }
            mSession.sendMessage(CHROMECAST_NAMESPACE, SEND_DISCONNECT);
        }
    }

}
