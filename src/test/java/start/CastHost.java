/*
 * Answers the Cast framework's calls through Robolectric shadows backed by static fields.
 * getSharedInstance builds the single CastContext, reads the options and adds a MediaRouteProvider
 * whose one route is the TV. Selecting that route calls startSession, which creates a CastSession
 * and marks it connecting. On the next main-looper turn it attaches a RemoteMediaClient, marks the
 * session connected and notifies the session and cast-state listeners. Unselecting the route or
 * endCurrentSession calls endSession. Messages sent through the session reach a Receiver that
 * records them and posts replies to the registered callbacks. Nothing resets this state except
 * newProcess.
 */
package start;

import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.mediarouter.media.MediaRouteDescriptor;
import androidx.mediarouter.media.MediaRouteProvider;
import androidx.mediarouter.media.MediaRouteProviderDescriptor;
import androidx.mediarouter.media.MediaRouteSelector;
import androidx.mediarouter.media.MediaRouter;

import com.google.android.gms.cast.ApplicationMetadata;
import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.CastMediaControlIntent;
import com.google.android.gms.cast.LaunchOptions;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.CastStateListener;
import com.google.android.gms.cast.framework.OptionsProvider;
import com.google.android.gms.cast.framework.Session;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.SessionProvider;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Status;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Host part: a stand-in for Google Play services' Cast support on the Robolectric device, and for one cast device
 * in the room ("Living Room TV") that runs the app's receiver. Play services' own Cast module can't load here, so
 * the shadows below answer the Cast framework's public calls: CastContext reads the OptionsProvider that the
 * manifest names, as Play services does, and announces the TV to the media router as a cast route for the
 * receiver app of those options. Selecting the route opens a session with the TV. The TV's receiver speaks the
 * Cast media protocol with the library's own RemoteMediaClient (LOAD, GET_STATUS, PLAY, PAUSE, STOP answered
 * with MEDIA_STATUS). On the app's custom channel it answers an authentication that carries a refresh token
 * ({"type":"authenticate","value":{"token":[{"refreshToken":...}]}}) with {"authenticate_success":true}, and
 * a loaded title with {"details_sucess":true}. What it got is kept in {@link #loaded} and {@link #messages}.
 * Needs instrumentedPackages = "com.google.android.gms.cast" and the five shadows below in the @Config that
 * uses it, and {@link #newProcess()} at the start of each test.
 */
public final class CastHost {

    /**
     * Used both as the route's name and in the CastDevice that device() builds. route() matches on
     * it.
     */
    public static final String DEVICE_NAME = "Living Room TV";
    /**
     * Namespace of the Cast media channel. sendMessage passes only this namespace to media(), and
     * every other namespace is recorded in messages.
     */
    private static final String MEDIA = "urn:x-cast:com.google.cast.media";
    /**
     * Values reported to CastStateListeners and by getCastState. Session state reuses CONNECTING
     * and CONNECTED, and 0 means disconnected.
     */
    private static final int NO_DEVICES_AVAILABLE = 1, NOT_CONNECTED = 2, CONNECTING = 3, CONNECTED = 4;

    /** What the receiver was asked to load (the LOAD messages' "media"), in order. */
    public static final List<JSONObject> loaded = new ArrayList<>();
    /** What the app sent on its own channels (not the media channel), in order. */
    public static final List<String> messages = new ArrayList<>();

    /**
     * Created lazily by getSharedInstance and kept until newProcess.
     */
    private static CastContext context;
    /**
     * Read from the manifest's OptionsProvider. startSession and getMergedSelector take the
     * receiver app id from it, so getSharedInstance must run before either.
     */
    private static CastOptions options;
    /**
     * The provider added to the media router. startSession takes its context from it.
     */
    private static Television television;
    /**
     * The current session, or null when there is none. getCurrentSession and getCurrentCastSession
     * both return it.
     */
    private static CastSession session;
    /**
     * Created on the first getSessionManager call. Its current-session and listener methods are
     * answered by ShadowSessionManager.
     */
    private static SessionManager sessionManager;
    /**
     * Starts at NO_DEVICES_AVAILABLE and becomes NOT_CONNECTED one looper turn after the context
     * is created.
     */
    private static int castState = NO_DEVICES_AVAILABLE;
    private static final List<CastStateListener> stateListeners = new ArrayList<>();
    private static final List<SessionManagerListener<Session>> sessionListeners = new ArrayList<>();

    private CastHost() {
    }

    /** A new process on the device: no Cast context, session or media router yet (the libraries keep them in statics). */
    public static void newProcess() {
        // Drops MediaRouter's static sGlobal so the router and provider from the previous test's
        // TV are not kept.
        ReflectionHelpers.setStaticField(MediaRouter.class, "sGlobal", null);
        context = null;
        options = null;
        television = null;
        session = null;
        sessionManager = null;
        castState = NO_DEVICES_AVAILABLE;
        stateListeners.clear();
        sessionListeners.clear();
        loaded.clear();
        messages.clear();
    }

    /** The media router's route to the TV, or null before the TV is announced. */
    public static MediaRouter.RouteInfo route(Context context) {
        // Scans every route the router knows and matches on the name only, so the first route
        // called DEVICE_NAME wins.
        for (MediaRouter.RouteInfo route : MediaRouter.getInstance(context).getRoutes()) {
            if (DEVICE_NAME.equals(route.getName())) {
                return route;
            }
        }
        return null;
    }

    private static void castState(int state) {
        // Stored before notifying, so a listener that calls getCastState inside its callback
        // already reads the new value.
        castState = state;
        // Iterates over a copy, so a listener can add or remove listeners during the callback
        // without a ConcurrentModificationException.
        for (CastStateListener listener : new ArrayList<>(stateListeners)) {
            listener.onCastStateChanged(state);
        }
    }

    private static void post(Runnable runnable) {
        // Posted work runs later on the main looper in posting order. That gives the app a
        // connecting-then-connected sequence and replies that arrive after sendMessage returns.
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** The TV as the media router sees it: one route whose control category is the Cast receiver app's. */
    private static final class Television extends MediaRouteProvider {
        Television(Context context, String receiverApplicationId) {
            super(context);
            IntentFilter filter = new IntentFilter();
            // The filter's category is the Cast category for the receiver app id, the same one
            // getMergedSelector asks for, so the app's route selector matches this route.
            filter.addCategory(CastMediaControlIntent.categoryForCast(receiverApplicationId));
            Bundle extras = new Bundle();
            // putInBundle places the device in the route's extras, from which
            // CastDevice.getFromBundle can read it back.
            device().putInBundle(extras);
            setDescriptor(new MediaRouteProviderDescriptor.Builder()
                    .addRoute(new MediaRouteDescriptor.Builder("living-room-tv", DEVICE_NAME)
                            .setDescription("Cast device")
                            .addControlFilter(filter)
                            .setPlaybackType(MediaRouter.RouteInfo.PLAYBACK_TYPE_REMOTE)
                            .setVolumeHandling(MediaRouter.RouteInfo.PLAYBACK_VOLUME_FIXED)
                            .setExtras(extras)
                            .build())
                    .build());
        }

        @Override
        public RouteController onCreateRouteController(String routeId) {
            return new RouteController() {
                @Override
                public void onSelect() {
                    startSession();
                }

                @Override
                public void onUnselect(int reason) {
                    endSession();
                }
            };
        }
    }

    private static CastDevice device() {
        // Built through reflection with the same id "living-room-tv" as the route descriptor. Each
        // call makes a new instance.
        return ReflectionHelpers.callConstructor(CastDevice.class,
                ClassParameter.from(String.class, "living-room-tv"), ClassParameter.from(String.class, "127.0.0.1"),
                ClassParameter.from(String.class, DEVICE_NAME), ClassParameter.from(String.class, "Stand-in TV"),
                ClassParameter.from(String.class, "1.0"), ClassParameter.from(int.class, 8009),
                ClassParameter.from(List.class, new ArrayList<>()), ClassParameter.from(int.class, 5),
                ClassParameter.from(int.class, 0), ClassParameter.from(String.class, null),
                ClassParameter.from(String.class, null), ClassParameter.from(int.class, 0),
                ClassParameter.from(String.class, null), ClassParameter.from(byte[].class, null),
                ClassParameter.from(String.class, null));
    }

    /** The route was picked: connect to the TV, launch the receiver app, then the session is connected. */
    private static void startSession() {
        // Built from the stored options, so getSharedInstance must have run. The constructor is
        // shadowed to do nothing, and the shadow's fields carry the device, receiver and state.
        CastSession started = new CastSession(television.getContext(),
                CastMediaControlIntent.categoryForCast(options.getReceiverApplicationId()), "session-1", options, null, null);
        ShadowCastSession shadow = Shadow.extract(started);
        shadow.device = device();
        shadow.receiver = new Receiver(shadow.device);
        shadow.state = CONNECTING;
        // session is set before listeners hear onSessionStarting, so getCurrentCastSession already
        // returns it inside their callbacks.
        session = started;
        for (SessionManagerListener<Session> listener : new ArrayList<>(sessionListeners)) {
            listener.onSessionStarting(started);
        }
        castState(CONNECTING);
        // Connection completes on a later main-looper turn. Until then isConnecting is true and
        // getRemoteMediaClient returns null.
        post(() -> {
            RemoteMediaClient client = new RemoteMediaClient(new com.google.android.gms.cast.internal.zzah(null));
            client.zza(shadow.receiver);
            shadow.client = client;
            // The client is set and the state is CONNECTED before onSessionStarted, so listeners
            // see a connected session that has a client.
            shadow.state = CONNECTED;
            client.zzcw();
            for (SessionManagerListener<Session> listener : new ArrayList<>(sessionListeners)) {
                listener.onSessionStarted(started, "session-1");
            }
            // Cast-state listeners hear CONNECTED only after every session listener has been told.
            castState(CONNECTED);
        });
    }

    private static void endSession() {
        CastSession ended = session;
        // Without a current session this returns at once, so a second unselect or
        // endCurrentSession has no effect.
        if (ended == null) {
            return;
        }
        ShadowCastSession shadow = Shadow.extract(ended);
        // 0 is the value that ShadowSession.isDisconnected checks for.
        shadow.state = 0;
        // Cleared before onSessionEnded, so getCurrentSession inside that callback already returns
        // null.
        session = null;
        for (SessionManagerListener<Session> listener : new ArrayList<>(sessionListeners)) {
            listener.onSessionEnded(ended, 0);
        }
        castState(NOT_CONNECTED);
    }

    /** The receiver app on the TV, reached through the session's connection to the device. */
    static final class Receiver implements com.google.android.gms.internal.cast.zzo {
        private final CastDevice device;
        /**
         * One callback per namespace. Registering a namespace again replaces its callback.
         */
        private final Map<String, Cast.MessageReceivedCallback> callbacks = new HashMap<>();
        /**
         * The media from the last LOAD. It is null before any LOAD and after STOP, and
         * MEDIA_STATUS carries no status entry while it is null.
         */
        private JSONObject media;
        /**
         * IDLE, PLAYING or PAUSED. Only media-channel requests change it.
         */
        private String playerState = "IDLE";

        Receiver(CastDevice device) {
            this.device = device;
        }

        private void reply(String namespace, String message) {
            // The callback is looked up when the posted reply runs, not when it was queued. A
            // namespace removed in between gets nothing.
            post(() -> {
                Cast.MessageReceivedCallback callback = callbacks.get(namespace);
                if (callback != null) {
                    callback.onMessageReceived(device, namespace, message);
                }
            });
        }

        @Override
        public PendingResult<Status> sendMessage(String namespace, String message) {
            try {
                if (MEDIA.equals(namespace)) {
                    media(new JSONObject(message));
                } else {
                    // Recorded before parsing, so even a malformed custom message lands in
                    // messages.
                    messages.add(message);
                    JSONObject json = new JSONObject(message);
                    JSONObject value = json.optJSONObject("value");
                    JSONArray tokens = value == null ? null : value.optJSONArray("token");
                    // Only a message of type authenticate whose first token has a non-empty
                    // refreshToken gets a reply. For example, a token list of
                    // [{"refreshToken":""}] is recorded but gets no answer.
                    if ("authenticate".equals(json.optString("type")) && tokens != null && tokens.length() > 0
                            && !tokens.getJSONObject(0).optString("refreshToken").isEmpty()) {
                        reply(namespace, "{\"authenticate_success\":true}");
                    }
                }
            } catch (JSONException e) {
                return PendingResults.immediatePendingResult(new Status(2001, e.getMessage()));
            }
            return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS);
        }

        private void media(JSONObject request) throws JSONException {
            // getString throws JSONException when type is missing, and sendMessage turns that into
            // an error status.
            switch (request.getString("type")) {
                case "LOAD":
                    media = request.getJSONObject("media");
                    loaded.add(media);
                    // autoplay defaults to true, so a LOAD without it reports PLAYING, and
                    // "autoplay":false reports PAUSED.
                    playerState = request.optBoolean("autoplay", true) ? "PLAYING" : "PAUSED";
                    break;
                case "PLAY":
                    playerState = "PLAYING";
                    break;
                case "PAUSE":
                    playerState = "PAUSED";
                    break;
                case "STOP":
                    media = null;
                    playerState = "IDLE";
                    break;
                default:
                    // Other types, such as GET_STATUS, change nothing but still get a status
                    // reply.
                    break;
            }
            JSONArray status = new JSONArray();
            // The status list holds one entry while media is loaded and is empty otherwise, so
            // after STOP the client gets an empty list.
            if (media != null) {
                status.put(new JSONObject().put("mediaSessionId", 1).put("playbackRate", 1).put("playerState", playerState)
                        .put("currentTime", 0).put("supportedMediaCommands", 15).put("media", media)
                        .put("volume", new JSONObject().put("level", 1).put("muted", false))
                        .put("customData", new JSONObject().put("captionStatus", "CAPTIONS_OFF")));
            }
            // requestId is echoed back, as 0 when absent, so the client can match the reply to its
            // request.
            reply(MEDIA, new JSONObject().put("type", "MEDIA_STATUS").put("requestId", request.optLong("requestId"))
                    .put("status", status).toString());
            // Only LOAD also gets the details reply on the app's mediaplayer channel, posted after
            // the MEDIA_STATUS reply so it arrives second.
            if ("LOAD".equals(request.getString("type"))) {
                reply("urn:x-cast:com.cytetec.cast.mediaplayer", "{\"details_sucess\":true}");
            }
        }

        @Override
        public void setMessageReceivedCallbacks(String namespace, Cast.MessageReceivedCallback callback) {
            callbacks.put(namespace, callback);
        }

        @Override
        public void removeMessageReceivedCallbacks(String namespace) {
            callbacks.remove(namespace);
        }

        /**
         * The connection calls below do nothing and the getters return fixed values. Only
         * messaging and callback registration carry behaviour.
         */
        @Override
        public void connect() {
        }

        @Override
        public void disconnect() {
        }

        @Override
        public void requestStatus() {
        }

        @Override
        public int getActiveInputState() {
            return -1;
        }

        @Override
        public int getStandbyState() {
            return -1;
        }

        @Override
        public ApplicationMetadata getApplicationMetadata() {
            return null;
        }

        @Override
        public String getApplicationStatus() {
            return "Ready to cast";
        }

        @Override
        public void setVolume(double volume) {
        }

        @Override
        public double getVolume() {
            return 1;
        }

        @Override
        public void setMute(boolean mute) {
        }

        @Override
        public boolean isMute() {
            return false;
        }

        @Override
        public PendingResult<Cast.ApplicationConnectionResult> zzf(String applicationId, String sessionId) {
            return null;
        }

        @Override
        public PendingResult<Cast.ApplicationConnectionResult> zzc(String applicationId, LaunchOptions launchOptions) {
            return null;
        }

        @Override
        public void zzn(String applicationId) {
        }
    }

    @Implements(CastContext.class)
    public static class ShadowCastContext {

        /** As Play services does: the options come from the OptionsProvider the manifest names. */
        @Implementation
        protected static CastContext getSharedInstance(Context app) throws Exception {
            // Builds everything on the first call only. Later calls return the same context,
            // whatever Context they pass, until newProcess clears it.
            if (context == null) {
                String name = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA)
                        .metaData.getString(CastContext.OPTIONS_PROVIDER_CLASS_NAME_KEY);
                // A manifest without the meta-data entry fails here with a message naming the key.
                if (name == null) {
                    throw new IllegalStateException("The OptionsProvider must be named in the manifest's meta-data "
                            + CastContext.OPTIONS_PROVIDER_CLASS_NAME_KEY);
                }
                // The provider class is created by reflection through its no-argument constructor.
                OptionsProvider provider = (OptionsProvider) Class.forName(name).getDeclaredConstructor().newInstance();
                options = provider.getCastOptions(app.getApplicationContext());
                // The constructor is replaced by the empty __constructor__ below, so the context's
                // getters are answered from the static fields.
                context = ReflectionHelpers.callConstructor(CastContext.class, ClassParameter.from(Context.class, app),
                        ClassParameter.from(CastOptions.class, options), ClassParameter.from(List.class, null));
                television = new Television(app.getApplicationContext(), options.getReceiverApplicationId());
                // Adding the provider announces the route. The state moves to NOT_CONNECTED on a
                // later looper turn, so a listener registered right after getSharedInstance still
                // hears the change.
                MediaRouter.getInstance(app.getApplicationContext()).addProvider(television);
                post(() -> castState(NOT_CONNECTED));
            }
            return context;
        }

        @Implementation
        protected void __constructor__(Context app, CastOptions castOptions, List<SessionProvider> providers) {
        }

        @Implementation
        protected CastOptions getCastOptions() {
            return options;
        }

        @Implementation
        protected SessionManager getSessionManager() {
            if (sessionManager == null) {
                // Created once with null arguments. Its current-session and listener methods are
                // answered by ShadowSessionManager.
                sessionManager = new SessionManager(null, null);
            }
            return sessionManager;
        }

        @Implementation
        protected MediaRouteSelector getMergedSelector() {
            // Uses the same category as the route's control filter, so a router query with this
            // selector finds the TV.
            return new MediaRouteSelector.Builder()
                    .addControlCategory(CastMediaControlIntent.categoryForCast(options.getReceiverApplicationId())).build();
        }

        @Implementation
        protected int getCastState() {
            return castState;
        }

        @Implementation
        protected void addCastStateListener(CastStateListener listener) {
            stateListeners.add(listener);
        }

        @Implementation
        protected void removeCastStateListener(CastStateListener listener) {
            stateListeners.remove(listener);
        }
    }

    @Implements(SessionManager.class)
    public static class ShadowSessionManager {
        @Implementation
        protected Session getCurrentSession() {
            // Both getters return the same static session, so there is at most one at a time.
            return session;
        }

        @Implementation
        protected CastSession getCurrentCastSession() {
            return session;
        }

        @Implementation
        @SuppressWarnings("unchecked")
        protected <T extends Session> void addSessionManagerListener(SessionManagerListener<T> listener, Class<T> type) {
            // The type argument is ignored: every listener gets the session callbacks, whatever
            // type it was registered for.
            sessionListeners.add((SessionManagerListener<Session>) listener);
        }

        @Implementation
        protected <T extends Session> void removeSessionManagerListener(SessionManagerListener<T> listener, Class type) {
            sessionListeners.remove(listener);
        }

        @Implementation
        protected void addSessionManagerListener(SessionManagerListener<Session> listener) {
            sessionListeners.add(listener);
        }

        @Implementation
        protected void removeSessionManagerListener(SessionManagerListener<Session> listener) {
            sessionListeners.remove(listener);
        }

        @Implementation
        protected void endCurrentSession(boolean stopCasting) {
            // stopCasting is ignored, and the session ends the same way as when the route is
            // unselected.
            endSession();
        }
    }

    @Implements(Session.class)
    public static class ShadowSession {
        /**
         * 0 until startSession sets it, which isDisconnected reads as disconnected.
         */
        int state;

        @Implementation
        protected void __constructor__(Context app, String category, String sessionId) {
        }

        @Implementation
        protected boolean isConnected() {
            return state == CONNECTED;
        }

        @Implementation
        protected boolean isConnecting() {
            return state == CONNECTING;
        }

        @Implementation
        protected boolean isDisconnected() {
            return state == 0;
        }

        @Implementation
        protected boolean isDisconnecting() {
            // Disconnecting, resuming and suspended never occur, so these three always return
            // false.
            return false;
        }

        @Implementation
        protected boolean isResuming() {
            return false;
        }

        @Implementation
        protected boolean isSuspended() {
            return false;
        }
    }

    @Implements(CastSession.class)
    public static class ShadowCastSession extends ShadowSession {
        CastDevice device;
        Receiver receiver;
        RemoteMediaClient client;

        @Implementation
        protected void __constructor__(Context app, String category, String sessionId, CastOptions castOptions,
                                       com.google.android.gms.internal.cast.zzq api,
                                       com.google.android.gms.cast.framework.media.internal.zzk notifications) {
        }

        @Implementation
        protected RemoteMediaClient getRemoteMediaClient() {
            return client;
        }

        @Implementation
        protected CastDevice getCastDevice() {
            return device;
        }

        @Implementation
        protected void setMessageReceivedCallbacks(String namespace, Cast.MessageReceivedCallback callback) {
            // Messaging goes straight to the session's Receiver, which startSession sets before
            // any listener hears of the session.
            receiver.setMessageReceivedCallbacks(namespace, callback);
        }

        @Implementation
        protected void removeMessageReceivedCallbacks(String namespace) {
            receiver.removeMessageReceivedCallbacks(namespace);
        }

        @Implementation
        protected PendingResult<Status> sendMessage(String namespace, String message) {
            return receiver.sendMessage(namespace, message);
        }

        @Implementation
        protected void addCastListener(Cast.Listener listener) {
        }

        @Implementation
        protected void removeCastListener(Cast.Listener listener) {
        }

        @Implementation
        protected boolean isMute() {
            return false;
        }

        @Implementation
        protected double getVolume() {
            return 1;
        }
    }

    /** Play services' image fetch for the Cast UI (the expanded controller's artwork): it downloads and decodes the image. */
    @Implements(className = "com.google.android.gms.cast.framework.media.internal.zzb")
    public static class ShadowFetchBitmapTask extends ShadowPausedAsyncTask<Uri, Long, Bitmap> {
        /**
         * Set by whichever of the three constructors ran. onPostExecute hands the result to it.
         */
        private com.google.android.gms.cast.framework.media.internal.zzd listener;

        @Implementation
        protected void __constructor__(Context app, com.google.android.gms.cast.framework.media.internal.zzd listener) {
            this.listener = listener;
        }

        @Implementation
        protected void __constructor__(Context app, int width, int height, boolean scale,
                                       com.google.android.gms.cast.framework.media.internal.zzd listener) {
            this.listener = listener;
        }

        @Implementation
        protected void __constructor__(Context app, int width, int height, boolean scale, long maxSize, int a, int b, int c,
                                       com.google.android.gms.cast.framework.media.internal.zzd listener) {
            this.listener = listener;
        }

        @Implementation
        protected Object doInBackground(Object[] uris) {
            // Only the first URI is fetched. A failed download gives null, as does data that
            // BitmapFactory cannot decode.
            try (InputStream in = new URL(uris[0].toString()).openStream()) {
                return BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                return null;
            }
        }

        @Implementation
        protected void onPostExecute(Object bitmap) {
            // The listener also receives a null bitmap when the fetch or decode failed.
            listener.onPostExecute((Bitmap) bitmap);
        }
    }
}
