/*
 * Hosts the main screen: a fragment container under a bottom navigation bar, plus an options menu
 * with search, share, download-edit and cast buttons, and the entry points for playing a title on
 * the device or on a Cast receiver. Incoming intents, deep-link URIs, local broadcasts and
 * bottom-tab taps all end either in fragment transactions or in playback. viewOrPlay fetches
 * details over the network before launchVideoPlayer and startPlayback choose between the cast path
 * and the local player. Casting is a chain: startVideoOnCastDevice builds MediaInfo and fetches
 * images, the cast state listener opens a message channel and authenticates on connect, and
 * onMessageReceived loads any media parked in playOnConnect or opens the expanded controls. Local
 * receivers and the cast listener are attached in onResume and detached in onPause, and the static
 * MenuVisibility flags decide which action items show each time the menu is rebuilt.
 */
package com.cytetec.application.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.crashlytics.android.Crashlytics;
import com.brabelio.fandangonow.android.data.model.CampaignData;
import com.brabelio.fandangonow.android.data.model.PurchasablePlayableMedia;
import com.brabelio.fandangonow.android.data.model.catalog.CatalogImage;
import com.brabelio.fandangonow.android.data.model.enums.ContentType;
import com.brabelio.fandangonow.android.data.model.enums.ExternalActionContentType;
import com.brabelio.fandangonow.android.data.model.servicesfacade.FullDetailResponse;
import com.brabelio.fandangonow.android.data.network.service.CatalogService;
import com.brabelio.fandangonow.android.utils.ChromecastUtils;
import com.brabelio.fandangonow.android.utils.ContextUtil;
import com.brabelio.fandangonow.android.utils.DeviceUtils;
import com.brabelio.fandangonow.android.utils.FullDetailResponseUtils;
import com.brabelio.fandangonow.android.utils.Logout;
import com.brabelio.fandangonow.android.utils.MediaUtils;
import com.brabelio.fandangonow.android.utils.NetworkConnectedUtils;
import com.brabelio.fandangonow.android.utils.OmnitureUtils;
import com.brabelio.fandangonow.android.utils.StringUtils;
import com.brabelio.fandangonow.android.utils.UserUtils;
import com.brabelio.trailers.di.TrailersTabComponent;
import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadOptions;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.CastStateListener;
import com.google.android.gms.cast.framework.IntroductoryOverlay;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.images.WebImage;
import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.cytetec.application.R;
import com.cytetec.application.data.entity.LocalMedia;
import com.cytetec.application.di.AppComponent;
import com.cytetec.application.downloads.exoplayer.DeleteDownloadsTask;
import com.cytetec.application.network.ImageProxy;
import com.cytetec.application.service.MgoMarketService;
import com.cytetec.application.ui.Navigation;
import com.cytetec.application.ui.dialog.CellularStreamingDialogFragment;
import com.cytetec.application.ui.fragment.AccountSettingsFragment;
import com.cytetec.application.ui.fragment.AuthEmailEntryFragment;
import com.cytetec.application.ui.fragment.CampaignFragment;
import com.cytetec.application.ui.fragment.DiscoverPagerFragment;
import com.cytetec.application.ui.fragment.DownloadsListFragment;
import com.cytetec.application.ui.fragment.FNowTrailersFragment;
import com.cytetec.application.ui.fragment.FragmentBackButtonHandler;
import com.cytetec.application.ui.fragment.FullScreenPresenter;
import com.cytetec.application.ui.fragment.LibraryPreviewFragment;
import com.cytetec.application.ui.fragment.SearchFragment;
import com.cytetec.application.ui.fragment.WatchListPreviewFragment;
import com.cytetec.application.ui.interfaces.IDismissListener;
import com.cytetec.application.ui.interfaces.OnAuthIntercept;
import com.cytetec.application.utils.ListRefreshValues;
import com.cytetec.application.utils.ManifestPermissionUtils;
import com.cytetec.application.videoplayer.VideoPlayerFragment;
import com.cytetec.application.viewmodel.LibraryListViewModel;
import com.cytetec.application.viewmodel.LibraryPreviewViewModel;
import com.cytetec.application.viewmodel.WatchlistViewModel;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class MainActivity extends BaseActivity implements ActivityCompat.OnRequestPermissionsResultCallback, Cast.MessageReceivedCallback,OnAuthIntercept {
    /**
     * Intent extra holding a bottom-nav item id; configureBottomNav selects that tab when the
     * current intent carries it.
     */
    private static final String NAVIGATION_ITEM_SELECTED = "NAVIGATION_ITEM_SELECTED";
    private static final String FULL_SCREEN_MODE = "FULL_SCREEN_MODE";
    private BottomNavigationView mBottomNavigationView;
    /**
     * Every local receiver registered through registerLocalReceiver, kept so unregisterReceivers
     * can detach exactly those and empty the list; the next onResume then re-adds them without
     * duplicates.
     */
    private ArrayList<BroadcastReceiver> mBroadcastReceivers = new ArrayList();
    /**
     * Cast button item, set on each onCreateOptionsMenu; showIntroductoryOverlay anchors to it and
     * only acts while it is visible.
     */
    protected MenuItem mediaRouteMenuItem;
    protected IntroductoryOverlay mIntroductoryOverlay;
    /**
     * MediaInfo parked by startVideoOnCastDevice while the session is still connecting;
     * onMessageReceived loads it once the receiver replies with a successful authentication, then
     * clears it.
     */
    protected MediaInfo playOnConnect;
    /**
     * Created at the end of onCreate, so it is null before then; shown by
     * onChromecastReceiverStartup for non-trailer casts and dismissed by onVideoStart.
     */
    protected ProgressDialog chromecastInitiateProgress;
    /**
     * Added in onResume and removed in onPause, so cast state changes are only handled while the
     * activity is in the foreground.
     */
    protected CastStateListener mCastStateListener = new CastStateListener() {
        // Every state sets whether the cast button shows (not for 1, no devices available); beyond
        // that the overlay is offered whenever devices exist, and state 4 is acted on.
        public void onCastStateChanged(int newState) {
            // A static flag, so the change reaches the menu only through the invalidateOptionsMenu
            // call that follows, which rebuilds it in onCreateOptionsMenu.
            MenuVisibility.mediaRouteVisible = newState != 1;
            invalidateOptionsMenu();
            if (newState != 1) {
                MainActivity.this.showIntroductoryOverlay();
                // 4 is the Cast framework's connected state; only then is the custom message
                // channel set, so receiver replies reach onMessageReceived.
                if (newState == 4) {
                    try {
                        CastSession session = ChromecastUtils.getCurrentCastSession(MainActivity.this);
                        if (session != null) {
                            // Replies on this namespace are compared as whole strings in
                            // onMessageReceived.
                            session.setMessageReceivedCallbacks("urn:x-cast:com.cytetec.cast.mediaplayer", MainActivity.this);
                        }
                    } catch (IOException | IllegalStateException e) {
                        Crashlytics.log("Chromecast exception while creating channel");
                        Crashlytics.logException(e);
                    }

                    // Only a signed-in user is authenticated with the receiver; the success reply
                    // to this is what lets onMessageReceived load a parked playOnConnect.
                    if (UserUtils.isUserLoggedIn()) {
                        ChromecastUtils.authenticateWithChromecastReceiver(MainActivity.this);
                    }
                }
            }
        }
    };

    /**
     * Same object as this; used to read resource strings in checkShowBadRefreshTokenDialog.
     */
    private Context mContext = this;

    /**
     * Paste new listeners here
     */
    private void initListeners() {
        // Each receiver goes through registerLocalReceiver so it is tracked and removed again in
        // onPause; this runs from every onResume.
        registerLocalReceiver(showLibraryListener, new IntentFilter("SHOW_LIBRARY"));
        registerLocalReceiver(showNetworkErrorListener, new IntentFilter("SHOW_NETWORK_ERROR"));
        registerLocalReceiver(showDownloadsListener, new IntentFilter("SHOW_DOWNLOADS"));
    }

    private void unregisterReceivers() {
        // Removing through the iterator unregisters and empties the list in one pass, so a second
        // call finds nothing left to undo.
        Iterator<BroadcastReceiver> iterator = this.mBroadcastReceivers.iterator();

        while (iterator.hasNext()) {
            BroadcastReceiver receiver = iterator.next();
            LocalBroadcastManager.getInstance(ContextUtil.getApplicationContext()).unregisterReceiver(receiver);
            iterator.remove();
        }

    }

    private void removeListeners() {
        this.unregisterReceivers();
        // The cast context can be null, so the removal is guarded the same way as the add in
        // onResume.
        if (ChromecastUtils.getCastContext(this) != null) {
            ChromecastUtils.getCastContext(this).removeCastStateListener(this.mCastStateListener);
        }

    }

    /**
     * Written through setDownloadsIdle; starts as idle.
     */
    private boolean downloadsIdle = true;

    /**
     * Holds options-menu visibility in static fields, so the values are shared by every instance
     * of this activity; onCreateOptionsMenu applies them on each rebuild.
     */
    private static class MenuVisibility {
        // Search is on every screen that keeps the activity's menu; the others come from the screens that offer them.
        static boolean searchVisible = true, mediaRouteVisible, shareVisible, downloadPencilVisible, downloadTrashcanVisible;
    }

    @Override
    public void onDestroy() {
        // Drops deep-link navigation still pending on safeHandler, so a transaction posted by
        // handleDeepLink does not run after the activity is destroyed.
        safeHandler.removeCallbacksAndMessages(null);

        super.onDestroy();
    }

    /**
     * Asks the image proxy for a URL sized width by height for the content id;
     * startVideoOnCastDevice uses it for the cast poster.
     */
    public static Uri getImageUri(String contentId, int width, int height) {
        return ImageProxy.getInstance().getImageURL(contentId, width, height);
    }

    /**
     * Static shortcut that builds a details screen, passing false as the last argument of
     * Navigation.createMediaDetailsFragment.
     */
    public static Fragment createMediaDetailsFragment(String contentId, String contentType) {
        return Navigation.createMediaDetailsFragment(contentId, contentType, false);
    }

    /** Replaces the main content with the fragment, under the given tag. */
    public static void showFragment(FragmentActivity activity, Fragment fragment, boolean addToBackstack, String tag) {
        FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fragment_container, fragment, tag);
        if (addToBackstack) {
            // The back-stack entry is named with the same tag as the fragment, which is what
            // topMostFragment relies on when it looks up a fragment by the top entry's name.
            fragmentTransaction.addToBackStack(tag);
        }
        // Allowing state loss lets the commit run after onSaveInstanceState without throwing; the
        // change can then be lost if the activity is recreated.
        fragmentTransaction.commitAllowingStateLoss();
    }

    /** Records whether the downloads are idle. Activities other than this one are ignored. */
    public static void setDownloadsIdle(Activity activity, boolean idle) {
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).downloadsIdle = idle;
        }
    }

    @Override
    public void onMessageReceived(CastDevice castDevice, String namespace, String message) {
        // Compares the whole message string, so a reply with different spacing or extra fields
        // matches neither branch.
        if ("{\"authenticate_success\":true}".equals(message)) {
            // Only media parked while the session was connecting is loaded here, from position 0
            // with autoplay. It is then cleared so a later success reply doesn't load it again;
            // with no remote client it stays parked.
            if (playOnConnect != null) {
                RemoteMediaClient remoteMediaClient = ChromecastUtils.getRemoteMediaClient(this);
                if (remoteMediaClient != null) {
                    MediaLoadOptions playOnConnectMediaLoadOptions = new MediaLoadOptions.Builder()
                            .setAutoplay(true)
                            .setPlayPosition(0)
                            .build();
                    remoteMediaClient.load(playOnConnect, playOnConnectMediaLoadOptions);
                    playOnConnect = null;
                }
            }
        } else if ("{\"details_sucess\":true}".equals(message)) {
            // The receiver's details reply leads to onVideoStart, which dismisses the
            // preparing-to-cast dialog and opens the expanded controls.
            onVideoStart();
        }
    }

    /**
     * Prepares the phone side of a cast: pauses any local player fragment, then either shows the
     * preparing dialog or arranges for the expanded controls to open.
     */
    protected void onChromecastReceiverStartup(boolean isTrailer) {
        VideoPlayerFragment playerFragment = (VideoPlayerFragment) getSupportFragmentManager().findFragmentByTag("VIDEO_PLAYER_TAG");
        if (playerFragment != null ) {
            playerFragment.onPausePressed();
        }

        CastSession session = ChromecastUtils.getCurrentCastSession(this);
        // A non-trailer with no connected session waits on the dialog, which onVideoStart later
        // dismisses; trailers and already-connected sessions go straight to the one-shot status
        // callback. If the dialog is null or already showing, nothing more happens.
        if (!isTrailer && (session == null || !session.isConnected())) {
            if (chromecastInitiateProgress != null && !chromecastInitiateProgress.isShowing()) {
                String cast = getResources().getString(R.string.preparing_to_cast);
                chromecastInitiateProgress.setMessage(cast);
                chromecastInitiateProgress.show();
            }
        } else {
            RemoteMediaClient remoteMediaClient = ChromecastUtils.getRemoteMediaClient(this);
            if (remoteMediaClient != null) {

                //Launch the expanded controls activity on the next remote media callback
                remoteMediaClient.registerCallback(new RemoteMediaClient.Callback() {
                    @Override
                    public void onStatusUpdated() {
                        // The callback unregisters itself after the first status update, so the
                        // expanded controls open once per cast rather than on every later update.
                        super.onStatusUpdated();
                        Intent remoteIntent = new Intent(MainActivity.this, ExpandedControlsActivity.class);
                        startActivity(remoteIntent);
                        RemoteMediaClient remoteMediaClient1 = ChromecastUtils.getRemoteMediaClient(MainActivity.this);
                        if (remoteMediaClient1 != null) {
                            remoteMediaClient1.unregisterCallback(this);
                        }
                    }
                });
            }
        }
    }

    /**
     * Bound to the thread that creates the activity; everything posted to it is cleared in
     * onDestroy.
     */
    private final Handler safeHandler = new Handler();

    protected void onVideoStart() {
        // Nothing happens until the remote client reports a media status, so an early details
        // reply opens no controls.
        if (ChromecastUtils.getMediaStatus(this) != null) {
            // Each check keeps dismiss away from a destroyed activity or a dialog whose window is
            // detached, where dismissing can throw.
            if (chromecastInitiateProgress != null
                    && !isDestroyed()
                    && chromecastInitiateProgress.isShowing()
                    && chromecastInitiateProgress.getWindow() != null
                    && chromecastInitiateProgress.getWindow().getWindowManager() != null) {
                chromecastInitiateProgress.dismiss();
            }

            //Launch the expanded controls activity
            startActivity(new Intent(this, ExpandedControlsActivity.class));
        }
    }

    /**
     * Builds Cast MediaInfo for a VOD title or a trailer, then loads it on the receiver or parks
     * it in playOnConnect. The id argument is used for the iconic image lookup, and contentId is
     * what the receiver gets.
     */
    protected void startVideoOnCastDevice(String id, final String url, ExternalActionContentType actionContentType, final String title, String description, String genre, final String contentId) {
        OmnitureUtils.trackCastToTV(contentId, title, genre, actionContentType.name());

        //Do a cast receiver startup
        onChromecastReceiverStartup(actionContentType == ExternalActionContentType.TRAILER);

        // 1 is the Cast movie media type. The description is stored under the studio key, and the
        // content id under a custom key.
        final MediaMetadata movieMetadata = new MediaMetadata(1);
        movieMetadata.putString("com.google.android.gms.cast.metadata.TITLE", title);
        movieMetadata.putString("com.google.android.gms.cast.metadata.SUBTITLE", "");
        movieMetadata.putString("com.google.android.gms.cast.metadata.STUDIO", description);
        movieMetadata.putString("contentId", contentId);

        // The poster is sized from the system's screen metrics at a 2:3 width-to-height ratio.
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        double screenWidth = dm.widthPixels;
        double screenHeight = dm.heightPixels;

        // This is a poster image
        final Uri posterUri;

        // Tall screens size from the width, others from the height. For 1080x2400, 2400 > 1620, so
        // the poster is 540x810. For 1920x1080, 1080 is not above 2880, so it is 359x540.
        if (screenHeight > screenWidth * 1.5) {
            posterUri = getImageUri(contentId, (int) (screenWidth * .5), (int) (screenWidth * .75));
        } else {
            posterUri = getImageUri(contentId, (int) (screenHeight * .333), (int) (screenHeight * .5));
        }

        // The poster is the first image; the portrait and landscape images are added after it in
        // that order.
        movieMetadata.addImage(new WebImage(posterUri));

        final MediaInfo.Builder builder;

        // VOD passes the content id as the media identifier with the XML MIME type; every other
        // type passes the trailer URL with the trailer MIME type.
        if (actionContentType == ExternalActionContentType.VOD) {
            builder = new MediaInfo.Builder(contentId);
            builder.setContentType(getResources().getString(R.string.xml_mime_type));
        } else {
            builder = new MediaInfo.Builder(url);
            builder.setContentType(getResources().getString(R.string.trailer_mime_type));
        }

        builder.setStreamType(MediaInfo.STREAM_TYPE_BUFFERED);

        // The image lookup is asynchronous, so the metadata and the load are completed in this
        // callback, and nothing reaches the receiver until it answers.
        AppComponent.Companion.getInstance().getCatalogService().getIconicImage(id, new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {

                //The poster image is the default for both orientations
                Uri landscapeUri = posterUri;
                Uri portraitUri = posterUri;

                // Only a success result replaces the defaults, each orientation on its own; a
                // failure still casts with the poster in both slots.
                if (resultCode == CatalogService.REQUEST_SUCCESS) {
                    CatalogImage landscapeImage = (CatalogImage) resultData.get("RESULT_ICONIC_IMAGE_LANDSCAPE");
                    CatalogImage portraitImage = (CatalogImage) resultData.get("RESULT_ICONIC_IMAGE_PORTRAIT");

                    if (landscapeImage != null) {
                        landscapeUri = Uri.parse(landscapeImage.getUrl());
                    }

                    if (portraitImage != null) {
                        portraitUri = Uri.parse(portraitImage.getUrl());
                    }
                }

                movieMetadata.addImage(new WebImage(portraitUri));
                movieMetadata.addImage(new WebImage(landscapeUri));

                builder.setMetadata(movieMetadata);
                CastSession session = ChromecastUtils.getCurrentCastSession(MainActivity.this);

                // With no session, the built media is dropped. A connecting session parks it for
                // onMessageReceived; otherwise it loads at once from position 0 with autoplay, if
                // a remote client exists.
                if (session != null) {

                    if (session.isConnecting()) {
                        playOnConnect = builder.build();
                    } else {
                        RemoteMediaClient remoteMediaClient = ChromecastUtils.getRemoteMediaClient(MainActivity.this);
                        if (remoteMediaClient != null) {
                            MediaLoadOptions playOnConnectMediaLoadOptions = new MediaLoadOptions.Builder()
                                    .setAutoplay(true)
                                    .setPlayPosition(0)
                                    .build();

                            remoteMediaClient.load(builder.build(), playOnConnectMediaLoadOptions);
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Clears the manual cache-bust flag and starts listening for network changes on every
        // create, restored or not.
        ListRefreshValues.INSTANCE.setCacheManuallyBusted(false);
        NetworkConnectedUtils.listenForNetworkChanges();
        // The fade animations replace the default transition into this activity.
        this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

        setContentView(R.layout.main);

        // init only configures the bottom navigation; onResume configures it again each time.
        init();

        // Take action only on the first run.
        if (savedInstanceState == null) {
            // Skipped when restoring state, since the fragment manager brings back the earlier
            // screens and a new home fragment would replace them.
            firstRunProcess();
        }

        // The starting intent gets the same deep-link handling as onNewIntent, after the home
        // fragment is in place.
        if (hasDeepLink(getIntent())) {
            handleDeepLink(getIntent());
        }

        checkShowBadRefreshTokenDialog();

        // Created last, so a path above that reaches onChromecastReceiverStartup during onCreate
        // sees null and shows no dialog.
        chromecastInitiateProgress = new ProgressDialog(this);
    }

    private void checkShowBadRefreshTokenDialog() {
        // A nonzero stored flag shows the logged-out dialog. The flag is reset to 0 only when the
        // dialog is dismissed, so the dialog reappears on each create until then.
        if (UserUtils.get("SHOW_BAD_REFRESH_TOKEN_ERROR", 0) != 0) {
            IDismissListener dismissListener = fragment -> UserUtils.set("SHOW_BAD_REFRESH_TOKEN_ERROR", 0);
            Navigation.showDialogFragment(this, Navigation.createErrorDialogFragment(mContext.getString(R.string.logged_out_bad_refresh_token), false, null, dismissListener));
        }
    }

    private void checkForGoogleOrSamsungUpdate () {
        // Called from every onResume, so the version check repeats whenever the activity returns
        // to the foreground.
        MgoMarketService marketService = new MgoMarketService(this);
        marketService.checkVersion();
    }

    private void init() {
        configureBottomNav();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Handled before setIntent; handleDeepLink clears any URI it consumes, so the stored
        // intent no longer has that data.
        if (hasDeepLink(intent)) {
            handleDeepLink(intent);
        }
        setIntent(intent);

        // The action is compared ignoring case. Each extra is passed through as is, so a missing
        // one arrives as null in launchVideoPlayer.
        if ("com.brabelio.fandangonow.android.SHOW_MEDIA_PLAYER".equalsIgnoreCase(intent.getAction())) {
            ExternalActionContentType externalActionContentType = (ExternalActionContentType) intent.getSerializableExtra("ACTION_TYPE");
            String trailerUri = intent.getStringExtra("TRAILER_URI");
            String contentId = intent.getStringExtra("CONTENT_ID");
            String contentProvider = intent.getStringExtra("CONTENT_PROVIDER");
            String contentDefinition = intent.getStringExtra("CONTENT_DEFINITION");
            String purchaseStatus = intent.getStringExtra("PURCHASE_STATUS");
            String contentType = intent.getStringExtra("CONTENT_TYPE");
            String iconicContentId = intent.getStringExtra("ICONIC_CONTENT_ID");
            String genres = intent.getStringExtra("CONTENT_GENRES");
            String contentTitle = intent.getStringExtra("CONTENT_TITLE");
            String contentDescription = intent.getStringExtra("CONTENT_DESCRIPTION");
            String seriesTitle = intent.getStringExtra("CONTENT_SERIES_TITLE");
            String seasonNumber = intent.getStringExtra("CONTENT_SEASON_NUMBER");
            String episodeNumber = intent.getStringExtra("CONTENT_EPISODE_NUMBER");
            launchVideoPlayer(trailerUri, externalActionContentType, contentId, contentProvider, contentDefinition, purchaseStatus, contentType, iconicContentId, genres, contentTitle, contentDescription, seriesTitle, seasonNumber, episodeNumber);
        }

        // Independent of the check above, so an intent with both the player action and this extra
        // starts local playback and a cast.
        if (intent.hasExtra("PLAY_CHROMECAST")) {
            ExternalActionContentType externalActionContentType = (ExternalActionContentType) intent.getSerializableExtra("ACTION_TYPE");
            String trailerUri = intent.getStringExtra("TRAILER_URI");
            String iconicContentId = intent.getStringExtra("ICONIC_CONTENT_ID");
            String description = intent.getStringExtra("CONTENT_DESCRIPTION");
            String contentId = intent.getStringExtra("CONTENT_ID");
            String contentTitle = intent.getStringExtra("CONTENT_TITLE");
            String genres = intent.getStringExtra("CONTENT_GENRES");
            startVideoOnCastDevice(iconicContentId, trailerUri, externalActionContentType, contentTitle, description, genres, contentId);
        }
    }

    /**
     * Counts as a deep link when the intent has a data URI or either boolean extra set; a null
     * intent never does.
     */
    private boolean hasDeepLink(Intent intent) {
        if (intent != null) {
            boolean hasLibrary = intent.getBooleanExtra("SHOW_LIBRARY", false);
            boolean hasData = intent.getData() != null;
            boolean hasDownloads = intent.getBooleanExtra("SHOW_DOWNLOADS", false);

            return (hasData || hasLibrary || hasDownloads);
        }

        return false;
    }

    /**
     * URI links are split into path segments: the first, upper-cased, picks the action and the
     * second is the content id. Links with fewer than two segments only get recorded for
     * analytics. The library and downloads extras are honored only when there is no URI.
     */
    private void handleDeepLink(Intent intent) {

        if (intent != null) {
            Uri uri = intent.getData();
            if (uri != null) {
                OmnitureUtils.setDeepLink(uri.toString());
                List<String> urlDecomposed = uri.getPathSegments();
                String mediaAction = uri.getQueryParameter("cmp");
                // A cmp value of mediaaction, in any case, makes a DETAILS link try to play rather
                // than only show details.
                boolean dialogMode = ("mediaaction".equalsIgnoreCase(mediaAction));
                int pathNum = urlDecomposed.size();

                if (pathNum > 1) {
                    String action = urlDecomposed.get(0).toUpperCase(Locale.getDefault());
                    String contentId = urlDecomposed.get(1);

                    String trackingId = uri.getQueryParameter("trackingId");

                    // The trackingId value itself isn't used; the stored cookie is the content id
                    // and the current time in milliseconds joined by a pipe.
                    if (trackingId != null) {
                        //Need to propagate the cookie
                        UserUtils.setVizioSmartcastCookie(contentId + "|" + System.currentTimeMillis());
                    }

                    // For example, /view/123/movie shows details for 123 with type MOVIE after 500
                    // ms on safeHandler; a link with no type segment does nothing.
                    if ("VIEW".equals(action)) {
                        //VIEW/CONTENT_ID/MEDIA_TYPE

                        String mediaType = null;
                        if (pathNum > 2) {
                            mediaType = urlDecomposed.get(2).toUpperCase(Locale.getDefault());
                        }

                        if (mediaType != null) {
                            final Fragment detailsFragment = Navigation.createMediaDetailsFragment(contentId, mediaType, false);
                            Handler h = safeHandler;
                            h.postDelayed(() -> Navigation.showFragment(this, detailsFragment, true, true), 500);

                            intent.setData(null);
                        }
                    } else if ("DETAILS".equals(action)) {
                        //DETAILS/CONTENT_PROVIDER/MEDIA_TYPE/CONTENT_ID

                        String mediaType = "VOD";

                        if (pathNum > 3) {
                            contentId = urlDecomposed.get(3);
                        }

                        if (contentId != null) {
                            viewOrPlay(contentId, mediaType, dialogMode);
                            intent.setData(null);
                        }
                    } else if ("PLAY".equals(action)) {
                        //PLAY/CONTENT_ID/MEDIA_TYPE

                        String mediaType = pathNum > 2 ? urlDecomposed.get(2).toUpperCase(Locale.getDefault()) : null;
                        boolean playVideo = ("VOD".equals(mediaType)
                                || "TRAILER".equals(mediaType));

                        if ("VOD".equals(mediaType)) {
                            if (!UserUtils.isUserLoggedIn()) {
                                showAuth(null);
                            } else {
                                viewOrPlay(contentId, mediaType, playVideo);
                            }
                        } else {
                            viewOrPlay(contentId, mediaType, playVideo);
                        }
                    }
                }
                // Clears the URI whatever the path shape, so later checks of this intent no longer
                // see a deep link.
                intent.setData(null);

            } else if (intent.getBooleanExtra("SHOW_LIBRARY", false)) {
                showUserLibrary();
            } else if (intent.getBooleanExtra("SHOW_DOWNLOADS", false)) {
                showDownloads();
            }
        }
    }

    /**
     * Shows the discover pager with list name Home, records the home view, and then may show a
     * campaign.
     */
    private void firstRunProcess() {

        Bundle args = new Bundle();
        final String tabInfo = "Home";
        args.putString("LIST_NAME", tabInfo);
        Fragment frag = new DiscoverPagerFragment();
        frag.setArguments(args);

        Navigation.showFragment(this, frag, false);

        OmnitureUtils.trackHomeScreenView();

        // Check whether an entitlement campaign can be displayed.
        checkShowCampaign();


    }

    private void checkShowCampaign() {
        // Shown only if stored campaign data exists and allows the HOME trigger. The impression
        // count and last-impression time are updated and saved before the dialog opens, so an
        // impression counts even if the dialog is dismissed at once.
        CampaignData campaignData = CampaignFragment.getCampaignData();
        if (campaignData != null && CampaignFragment.isShowCampaign(campaignData, CampaignFragment.Trigger.HOME)) {
            OmnitureUtils.trackSplashPromoImpression(campaignData.getCampaignResponse().getCampaignId());

            campaignData.setLastImpressionDate(System.currentTimeMillis());
            campaignData.setImpressionsUsed(campaignData.getImpressionsUsed() + 1);
            CampaignFragment.setCampaignData(campaignData);

            CampaignFragment campaignFragment = new CampaignFragment();
            Bundle args = new Bundle();
            args.putString("CAMPAIGN_IMAGE_URL", campaignData.getCampaignResponse().getCampaignUrl());
            args.putString("CAMPAIGN_ID", campaignData.getCampaignResponse().getCampaignId());
            campaignFragment.setArguments(args);

            Navigation.showDialogFragment(this, campaignFragment);
        }
    }

    /**
     * Runs from onCreate and again from every onResume, so each step has to tolerate repeats: the
     * listener is replaced, and removing a trailers item that is already gone has no effect.
     */
    private void configureBottomNav() {
        mBottomNavigationView = findViewById(R.id.bottom_navigation);
        Fragment fragment = topMostFragment();
        // Full-screen fragments can keep the bar hidden; this method only ever hides the bar,
        // never shows it.
        if (fragment != null
                && fragment instanceof FullScreenPresenter
                && ((FullScreenPresenter) fragment).shouldHideBottomNavigation()) {

            hideBottomNavigation();
        }

        mBottomNavigationView.clearAnimation();

        //Need to remove Shifting mode
        BottomNavigationMenuView menuView = (BottomNavigationMenuView) mBottomNavigationView.getChildAt(0);
        try {
            Field shiftingMode = menuView.getClass().getDeclaredField("mShiftingMode");
            shiftingMode.setAccessible(true);
            shiftingMode.setBoolean(menuView, false);
            shiftingMode.setAccessible(false);
            for (int i = 0; i < menuView.getChildCount(); i++) {
                BottomNavigationItemView item = (BottomNavigationItemView) menuView.getChildAt(i);
                item.setShifting(false);

                // set once again checked value, so view will be updated

                item.setChecked(false);
            }
        } catch (NoSuchFieldException e) {
            Crashlytics.logException(e);
        } catch (IllegalAccessException e) {
            Crashlytics.logException(e);
        }

        // Change bottom menu item text
        for (int i = 0; i < mBottomNavigationView.getChildCount(); i++) {
            BottomNavigationMenuView bottomNavigationMenuView = (BottomNavigationMenuView) mBottomNavigationView.getChildAt(i);
            if (bottomNavigationMenuView != null) {
                AppCompatTextView textView = bottomNavigationMenuView.findViewById(R.id.smallLabel);
                if (textView != null) {
                    textView.setTextAppearance(this, R.style.bottomTextStyle);
                }
            }
        }

        // With trailers disabled, the item is removed from the menu, so its case below can't be
        // chosen.
        if (!UserUtils.isTrailersTabEnabled()) {
            mBottomNavigationView.getMenu().removeItem(R.id.action_video);
        }

        // Selecting an item, by tap or by setSelectedItemId, replaces the content and returns true
        // so the item stays highlighted. Only Discover clears the back stack first; the other tabs
        // stack on top.
        mBottomNavigationView.setOnNavigationItemSelectedListener(item -> {
            switch (item.getItemId()) {
                case R.id.action_discover:
                    Navigation.clearBackstack(this);

                    //Create a Discover Fragment
                    Bundle args = new Bundle();
                    // Discover is built with list name Movies, while the first-run home screen
                    // uses Home.
                    final String tabInfo = "Movies";
                    args.putString("LIST_NAME", tabInfo);
                    Fragment frag = new DiscoverPagerFragment();
                    frag.setArguments(args);

                    Navigation.showFragment(this, frag, false);

                    OmnitureUtils.trackGlobalNavDiscoverClick();
                    break;
                case R.id.action_watchlist:
                    Navigation.showFragment(this, new WatchListPreviewFragment(), true);
                    OmnitureUtils.trackGlobalNavWatchlistClick();
                    break;
                case R.id.action_library:
                    Navigation.showFragment(this, LibraryPreviewFragment.newInstance(), true);
                    OmnitureUtils.trackGlobalNavLibraryClick();
                    break;
                case R.id.action_video:
                    FNowTrailersFragment trailersFragment = new FNowTrailersFragment();
                    TrailersTabComponent.Companion.getInstance().getTrailersTabConfiguration();
                    Navigation.showFragment(this, trailersFragment, true);
                    OmnitureUtils.trackGlobalNavLibraryClick();
                    break;
                case R.id.action_account:
                    Navigation.showFragment(this, AccountSettingsFragment.newInstance(), true);
                    OmnitureUtils.trackGlobalNavAccountClick();
                    break;
                default:
                    break;
            }
            return true;
        });

        // Selecting the extra's item runs the listener above, so a launching intent can open a tab
        // directly.
        if (getIntent() != null && getIntent().hasExtra(NAVIGATION_ITEM_SELECTED)) {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                setBottomNavigationSelectedId(extras.getInt(NAVIGATION_ITEM_SELECTED));
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Logout.d("toolbar", "onCreateOptionsMenu");
        // Runs on each invalidateOptionsMenu; the static MenuVisibility flags are applied to every
        // item each time, so a changed flag shows only after an invalidation.
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.main_activity_actions, menu);

        MenuItem item = menu.findItem(R.id.action_search);

        View v = item.getActionView();
        // The search item's action view handles the click itself: it records the search start and
        // opens search as a dialog fragment.
        v.setOnClickListener(v1 -> {
            OmnitureUtils.trackSearchStart();
            Navigation.showDialogFragment(this, new SearchFragment());
        });

        // The Cast framework wires up the cast button; the item is kept for the introductory
        // overlay.
        mediaRouteMenuItem = CastButtonFactory.setUpMediaRouteButton(getApplicationContext(), menu, R.id.media_route_menu_item);

        menu.findItem(R.id.share).setVisible(MenuVisibility.shareVisible);
        menu.findItem(R.id.action_search).setVisible(MenuVisibility.searchVisible);
        menu.findItem(R.id.download_pencil).setVisible(MenuVisibility.downloadPencilVisible);
        menu.findItem(R.id.download_trashcan).setVisible(MenuVisibility.downloadTrashcanVisible);
        menu.findItem(R.id.media_route_menu_item).setVisible(MenuVisibility.mediaRouteVisible);

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Fetches details for contentId, then either plays or shows the details screen after 500 ms.
     * Result code 1 is the only one acted on; any other code does nothing.
     */
    private void viewOrPlay(String contentId, String mediaType, boolean shouldPlay) {
        ResultReceiver resultReceiver = new ResultReceiver(null) {

            @Override
            protected void onReceiveResult(int resultCode, final Bundle data) {
                if (resultCode == 1) {

                    FullDetailResponse response = (FullDetailResponse) data.get("RESPONSE");

                    if (response != null) {

                        PurchasablePlayableMedia media = FullDetailResponseUtils.convertFullDetailResponseToPurchasablePlayableMedia(response);

                        // Defaults to VOD; only a media type of exactly TRAILER switches it, so
                        // other or lower-case types stay VOD.
                        ExternalActionContentType actionContentType = ExternalActionContentType.VOD;
                        String trailerUri = "";

                        if (ExternalActionContentType.TRAILER.name().equals(mediaType)) {
                            actionContentType = ExternalActionContentType.TRAILER;
                            if (media.getTrailers() != null && !media.getTrailers().isEmpty()) {
                                // Only the first trailer is used. trailerUri stays empty when the
                                // media has no trailers.
                                trailerUri = media.getTrailers().get(0).getUrl();
                            }
                        }

                        String contentType = media.getContentType();
                        String iconicContentId = media.getId();

                        String seriesTitle = "";
                        String seasonNumber = "";
                        String episodeNumber = "";

                        // Episodes use the season id for iconic images and carry series title,
                        // season and episode; season 2 episode 5 become "2" and "5". Other types
                        // keep empty strings.
                        if (ContentType.EPISODE.name().equalsIgnoreCase(contentType)) {
                            iconicContentId = media.getSeasonId();

                            seriesTitle = media.getSeriesTitle();
                            seasonNumber = Integer.toString(media.getSeasonNumber());
                            episodeNumber = Integer.toString(media.getEpisodeNumber());

                        }

                        boolean play = false;
                        // Playing needs shouldPlay plus either a purchased title or a trailer; an
                        // unpurchased VOD falls back to the details screen.
                        if (shouldPlay && (MediaUtils.getPurchaseStatus(media.getRights()).equals(MediaUtils.PURCHASE_STATUS_PURCHASED)
                                || actionContentType == ExternalActionContentType.TRAILER)) {
                            play = true;
                        }

                        if (play) {
                            launchVideoPlayer(trailerUri, actionContentType, media.getId(),
                                    media.getProvider(), media.getDefinition(), MediaUtils.getPurchaseStatus(media.getRights()), media.getContentType(),
                                    iconicContentId, StringUtils.listToDelimitedString(media.getGenres()), media.getTitle(),
                                    media.getDescription(), seriesTitle, seasonNumber, episodeNumber);
                        } else {
                            // Details open 500 ms later, using the content type from the response
                            // rather than the requested media type.
                            final Fragment detailsFragment = Navigation.createMediaDetailsFragment(contentId, contentType, false);
                            Handler h = new Handler();
                            h.postDelayed(() -> Navigation.showFragment(MainActivity.this, detailsFragment, true, true), 500);
                        }
                    } else {
                        Exception e = new Exception("MediaItem was null. This should never happen!!!");
                        Crashlytics.logException(e);
                    }
                }
            }
        };

        AppComponent.Companion.getInstance().getDetailsService().getDetailsFromNetwork(contentId, resultReceiver);
    }

    /**
     * Chooses where a title plays. Downloaded media, meaning a non-null localMedia, skips the
     * metered-network guard. Streaming on a metered connection with cellular streaming off shows
     * the cellular dialog and returns before any tracking.
     */
    private void startPlayback(String trailerUri, ExternalActionContentType actionContentType, LocalMedia localMedia, String contentId, String contentProvider, String contentDefinition, String purchaseStatus, String contentType, String iconicContentId, String genres, String contentTitle, String contentDescription, String seriesTitle, String seasonNumber, String episodeNumber) {

        if (NetworkConnectedUtils.isMeteredConnection() && !UserUtils.isCellularStreamingOn() && localMedia == null) {
            CellularStreamingDialogFragment dialog = new CellularStreamingDialogFragment();
            Navigation.showDialogFragment(this, dialog);
            return;
        }

        // Trailers and other streams are tracked with different events before playback starts.
        boolean isTrailer = actionContentType == ExternalActionContentType.TRAILER;

        if (isTrailer) {
            //track trailer stream event
            OmnitureUtils.trackTrailerStreamed(genres, contentId, contentProvider, contentTitle, contentDefinition);
        } else {
            //track stream event
            OmnitureUtils.trackVideoStreamed(genres, contentId, contentProvider, contentTitle, contentType, purchaseStatus, contentDefinition);
        }

        CastSession session = ChromecastUtils.getCurrentCastSession(this);
        // A connecting session counts as well as a connected one, so startVideoOnCastDevice can
        // park the media until the session is ready.
        if (session != null && (session.isConnected() || session.isConnecting())) {
            startVideoOnCastDevice(iconicContentId, trailerUri, actionContentType, contentTitle, contentDescription, genres, contentId);
        } else {
            //Start the player activity to play regular video on the device
            Intent intent = new Intent(this, VideoPlayerActivity.class);
            intent.putExtra("CONTENT_ID", contentId);
            intent.putExtra("CONTENT_TYPE", contentType);
            intent.putExtra("CONTENT_TITLE", contentTitle);
            intent.putExtra("ACTION_TYPE", actionContentType);
            intent.putExtra("TRAILER_URI", trailerUri);
            intent.putExtra("ICONIC_CONTENT_ID", iconicContentId);
            intent.putExtra("PURCHASE_STATUS", purchaseStatus);
            intent.putExtra("CONTENT_GENRES", genres);
            intent.putExtra("CONTENT_PROVIDER", contentProvider);
            intent.putExtra("CONTENT_SERIES_TITLE", seriesTitle);
            intent.putExtra("CONTENT_SEASON_NUMBER", seasonNumber);
            intent.putExtra("CONTENT_EPISODE_NUMBER", episodeNumber);
            // 1111 ties this start to onActivityResult, where the player can hand the title back
            // for casting.
            startActivityForResult(intent, 1111);
        }
    }

    /**
     * Looks up downloaded media for the content id; startPlayback uses it only to decide whether
     * the metered-network guard applies.
     */
    private void launchVideoPlayer(String trailerUri, ExternalActionContentType actionContentType, String contentId, String contentProvider, String contentDefinition, String purchaseStatus, String contentType, String iconicContentId, String genres, String contentTitle, String contentDescription, String seriesTitle, String seasonNumber, String episodeNumber) {

        LocalMedia localMedia = AppComponent.Companion.getInstance().getLocalMediaRepo().getLocalMediaForContentId(contentId);

        startPlayback(trailerUri, actionContentType, localMedia, contentId, contentProvider, contentDefinition, purchaseStatus, contentType, iconicContentId, genres, contentTitle, contentDescription, seriesTitle, seasonNumber, episodeNumber);
    }

    /**
     * Removes any current overlay first. A new one is built in a posted runnable, only while the
     * cast button is visible; it is set to show a single time, and dismissing it clears the field.
     */
    protected void showIntroductoryOverlay() {
        if (mIntroductoryOverlay != null) {
            mIntroductoryOverlay.remove();
        }
        if ((mediaRouteMenuItem != null) && mediaRouteMenuItem.isVisible()) {
            new Handler().post(() -> {
                mIntroductoryOverlay = new IntroductoryOverlay.Builder(
                        MainActivity.this, mediaRouteMenuItem)
                        .setTitleText(R.string.cast_introduction_overlay_title)
                        .setSingleTime()
                        .setOnOverlayDismissedListener(() -> mIntroductoryOverlay = null)
                        .build();
                mIntroductoryOverlay.show();
            });
        }
    }

    @Override
    @SuppressLint("SourceLockedOrientationActivity")
    protected void onResume() {
        super.onResume();

        // Orientation follows the top back-stack fragment when it presents full screen; otherwise
        // phones lock to portrait and tablets keep what was set.
        Fragment fragment = topMostFragment();
        if (fragment != null && fragment instanceof FullScreenPresenter) {
            setRequestedOrientation(((FullScreenPresenter) fragment).requestedOrientation());
        } else if (!DeviceUtils.isTablet(this)) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // The receivers and cast listener attached here are detached in onPause, so the two calls
        // have to stay paired.
        initListeners();
        invalidateOptionsMenu();

        // Runs the whole bottom-nav setup again, including rereading the selected-tab extra from
        // the current intent that onNewIntent may have replaced.
        configureBottomNav();

        checkForGoogleOrSamsungUpdate();

        if (ChromecastUtils.getCastContext(this) != null) {
            ChromecastUtils.getCastContext(this).addCastStateListener(this.mCastStateListener);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 1111 is the code startPlayback uses for the player. Its PLAY_CHROMECAST result carries
        // the same extras as the matching intent in onNewIntent and starts a cast.
        if (requestCode == 1111) {
            if (data != null) {
                if (data.hasExtra("PLAY_CHROMECAST")) {
                    ExternalActionContentType externalActionContentType = (ExternalActionContentType) data.getSerializableExtra("ACTION_TYPE");
                    String trailerUri = data.getStringExtra("TRAILER_URI");
                    String iconicContentId = data.getStringExtra("ICONIC_CONTENT_ID");
                    String description = data.getStringExtra("CONTENT_DESCRIPTION");
                    String contentId = data.getStringExtra("CONTENT_ID");
                    String contentTitle = data.getStringExtra("CONTENT_TITLE");
                    String genres = data.getStringExtra("CONTENT_GENRES");
                    startVideoOnCastDevice(iconicContentId, trailerUri, externalActionContentType, contentTitle, description, genres, contentId);
                }
            }
        }
        // Every result, whatever its request code, is also offered to the in-app update
        // controller.
        AppComponent.Companion.getInstance().getInAppUpdateController().handleActivityResult(requestCode, resultCode);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Pairs with the registration in onResume.
        removeListeners();
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public void onBackPressed() {
        // Check topMostFragment to see if it has handled the back pressed menu.

        Fragment frag = topMostFragment();

        boolean shouldPerformSuper = true;

        // A fragment implementing FragmentBackButtonHandler consumes back by returning true; only
        // then is the default handling skipped.
        if (frag != null && frag instanceof FragmentBackButtonHandler) {
            shouldPerformSuper = !((FragmentBackButtonHandler) frag).onBackButtonPressed();
        }

        if (shouldPerformSuper) {
            // If backstack is > 0, then pop it and restore the requested orientation.
            // Otherwise, perform usual super method.
            if (getSupportFragmentManager().getBackStackEntryCount() > 0) {

                // Popped immediately so that topMostFragment below already sees the new top entry.
                getSupportFragmentManager().popBackStackImmediate();

                Fragment prevFrag = topMostFragment();

                if (prevFrag != null && prevFrag instanceof FullScreenPresenter) {
                    this.setRequestedOrientation(((FullScreenPresenter) prevFrag).requestedOrientation());

                } else if (!DeviceUtils.isTablet(this)) {
                    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            } else {
                super.onBackPressed();
            }
        }
    }

    @NonNull
    private Fragment topMostFragment() {
        String name = topMostFragmentName();
        if (!name.isEmpty()) {
            try {
                return getSupportFragmentManager().findFragmentByTag(name);
            } catch (Exception e) {
                Crashlytics.log("Exception retrieving topMostFragment: " + e.getMessage());
            }
        }
        return null;
    }

    @NonNull
    private String topMostFragmentName() {
        try {
            FragmentManager manager = getSupportFragmentManager();
            if (manager != null && manager.getBackStackEntryCount() > 0) {
                FragmentManager.BackStackEntry topMostFragmentBackStackEntry = getSupportFragmentManager().getBackStackEntryAt(manager.getBackStackEntryCount() - 1);
                if (topMostFragmentBackStackEntry != null && topMostFragmentBackStackEntry.getName() != null) {
                    return topMostFragmentBackStackEntry.getName();
                }
            }
        } catch (Exception e) {
            Crashlytics.log("Exception retrieving topMostFragmentName: " + e.getMessage());
        }
        return "";
    }

    /**
     * Registers with the application-wide local broadcast manager and records the receiver for
     * unregisterReceivers.
     */
    private void registerLocalReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        LocalBroadcastManager.getInstance(ContextUtil.getApplicationContext()).registerReceiver(receiver, filter);
        mBroadcastReceivers.add(receiver);
    }

    private void showDownloads() {
        Navigation.showFragment(this, DownloadsListFragment.newInstance(), true);
    }

    private void showUserLibrary() {
        Navigation.showFragment(this, LibraryPreviewFragment.newInstance(), true);
    }

    /**
     * Each SHOW_NETWORK_ERROR broadcast starts the splash activity.
     */
    private BroadcastReceiver showNetworkErrorListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Intent i = new Intent(getApplicationContext(), SplashActivity.class);
            startActivity(i);
        }
    };

    private BroadcastReceiver showLibraryListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showUserLibrary();
        }
    };

    private BroadcastReceiver showDownloadsListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showDownloads();
        }
    };

    /**
     * setSelectedItemId also runs the selection listener, so this navigates rather than only
     * highlighting.
     */
    private void setBottomNavigationSelectedId(int id) {
        //Directly select the bottom nav item
        if (mBottomNavigationView != null) {
            mBottomNavigationView.setSelectedItemId(id);
        }
    }

    /**
     * This method is used to set the considered check bottom navigation item.
     *
     * @param id
     */
    public void setBottomNavItemChecked(int id) {
        // Moves the check mark from the currently selected item to id without running the
        // selection listener, so no navigation happens.
        if (mBottomNavigationView != null) {
            mBottomNavigationView.getMenu().findItem(mBottomNavigationView.getSelectedItemId()).setChecked(false);
            mBottomNavigationView.getMenu().findItem(id).setChecked(true);
        }
    }

    public void setBottomNavigationDiscoverSelected() {
        setBottomNavigationSelectedId(R.id.action_discover);
    }

    /**
     * Signs out: unregisters the device, logs out, starts a task to delete all downloads and
     * rebuilds the menu. It then broadcasts REFRESH_DETAILS and resets the library, library
     * preview and watchlist view models scoped to this activity so their screens reload.
     */
    public void doLogout() {
        AppComponent.Companion.getInstance().getDeviceService().unregisterDevice();
        AppComponent.Companion.getInstance().getAccountService().logout();

        // Delete all downloads
        DeleteDownloadsTask task = new DeleteDownloadsTask();
        task.execute();

        invalidateOptionsMenu();

        Toast.makeText(this, getResources().getString(R.string.signout_success), Toast.LENGTH_SHORT).show();

        Bundle args = new Bundle();
        String tabInfo = "Home";
        args.putString("LIST_NAME", tabInfo);

        //Need to force refresh library/details/watchlist
        LocalBroadcastManager localBroadcast = LocalBroadcastManager.getInstance(this);


        Intent intent = new Intent("REFRESH_DETAILS");
        localBroadcast.sendBroadcast(intent);

        //Clear and force reload of library lists
        LibraryListViewModel libraryViewModel = new ViewModelProvider(this).get(LibraryListViewModel.class);
        libraryViewModel.resetLibraryListsAndLiveData();
        //Clear and force reload of Library Preview
        LibraryPreviewViewModel libraryPreviewViewModel = new ViewModelProvider(this).get(LibraryPreviewViewModel.class);
        libraryPreviewViewModel.resetLibraryPreviewLiveData();
        libraryPreviewViewModel.resetLibraryPreviewListData();
        //Clear and force reload of WatchList
        WatchlistViewModel watchlistViewModel = new ViewModelProvider(this).get(WatchlistViewModel.class);
        watchlistViewModel.resetWatchlistLiveData();
    }

    /**
     * Ends the sign-in flow by clearing the whole back stack or popping one entry, then selects
     * Discover, whose listener clears the back stack and shows Discover.
     */
    public void closeAuthentication(boolean clearAllFragments) {
        if (clearAllFragments) {
            Navigation.clearBackstack(this);
        } else {
            getSupportFragmentManager().popBackStackImmediate();
        }

        setBottomNavigationDiscoverSelected();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // If request is cancelled, the result arrays are empty.
        switch (requestCode) {
            case ManifestPermissionUtils.REQUEST_WRITE_EXTERNAL_STORAGE: {
                // A granted first result lets the helper continue with the fragment manager. A
                // cancelled request arrives with empty arrays and, with no permission name, is
                // ignored.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    ManifestPermissionUtils.handleWriteReadAccepted(getSupportFragmentManager());
                } else {
                    if (permissions.length > 0) {
                        ManifestPermissionUtils.handlePermissionDenial(this, permissions[0]);
                    }
                }
            }
        }
    }

    @Override
    public void redirectIfNotAuthenticated(@NonNull Fragment fragment) {
        // Signed-in users pass through; otherwise sign-in opens with this fragment remembered.
        if (!UserUtils.isUserLoggedIn()) {
            showAuth(fragment);
        }

    }

    @Override
    public void reloadInterceptedFragment(String interceptedFragmentTag) {
        // After sign-in, clears the back stack down to the tag of the fragment that was
        // intercepted.
        Navigation.clearBackstackTo(this, interceptedFragmentTag);

    }

    /**
     * The intercepted fragment is passed by class name under AUTH_INTERCEPT_FRAGMENT; with null,
     * as from a PLAY deep link, sign-in opens with no arguments.
     */
    private void showAuth(@Nullable Fragment interceptedFragment) {
        AuthEmailEntryFragment authEntry = new AuthEmailEntryFragment();
        if (interceptedFragment != null) {
            Bundle args = new Bundle();
            args.putString("AUTH_INTERCEPT_FRAGMENT", interceptedFragment.getClass().getName());
            authEntry.setArguments(args);
        }
        Navigation.showFragmentSlideUpSlideDown(this, authEntry, true);
    }

    public void hideBottomNavigation() {
        // These methods only switch between VISIBLE and GONE; a bar set to INVISIBLE is left
        // unchanged by both.
        if (mBottomNavigationView != null && mBottomNavigationView.getVisibility() == View.VISIBLE) {
            mBottomNavigationView.setVisibility(View.GONE);
        }
    }

    public void showBottomNavigation() {
        if (mBottomNavigationView != null && mBottomNavigationView.getVisibility() == View.GONE) {
            mBottomNavigationView.setVisibility(View.VISIBLE);
        }
    }
}
