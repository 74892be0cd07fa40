/*
 * Shows the details screen for one movie or bundle, whose id comes from the CONTENT_ID argument,
 * and lets the user play, download, buy or share it. onCreate reads the id and gets the
 * fragment-scoped view model, and onCreateView binds the child views. onResume registers local
 * broadcast receivers, looks up any local copy, and then either renders the response the view
 * model already holds or observes its network-status and detail LiveData before asking for the
 * details. setMediaDetails passes the response to each section in turn: description, people,
 * related items, buttons, header, bundle contents, download progress, bonus rows and any actions
 * saved before sign-in. Play and download clicks go through playDRM, downloadMovie and
 * startDownload, which check storage space, connectivity, metered networks and rental status
 * before they hand the work to the download controller and follow the download tracker's LiveData.
 */
package com.cytetec.application.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.brabelio.fandangonow.android.data.model.DownloadStartParams;
import com.brabelio.fandangonow.android.data.model.DownloadState;
import com.brabelio.fandangonow.android.data.model.PurchasablePlayableMedia;
import com.brabelio.fandangonow.android.data.model.enums.ContentType;
import com.brabelio.fandangonow.android.data.model.enums.DownloadStatus;
import com.brabelio.fandangonow.android.data.model.servicesfacade.DetailResponse;
import com.brabelio.fandangonow.android.data.model.servicesfacade.FullDetailResponse;
import com.brabelio.fandangonow.android.data.network.service.WatchListService;
import com.brabelio.fandangonow.android.utils.DeviceUtils;
import com.brabelio.fandangonow.android.utils.FragmentUtils;
import com.brabelio.fandangonow.android.utils.FullDetailResponseUtils;
import com.brabelio.fandangonow.android.utils.IntentUtil;
import com.brabelio.fandangonow.android.utils.NetworkConnectedUtils;
import com.brabelio.fandangonow.android.utils.OmnitureUtils;
import com.brabelio.fandangonow.android.utils.UserUtils;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.material.snackbar.Snackbar;
import com.cytetec.application.R;
import com.cytetec.application.data.entity.LocalMedia;
import com.cytetec.application.di.AppComponent;
import com.cytetec.application.ui.Navigation;
import com.cytetec.application.ui.activity.MainActivity;
import com.cytetec.application.ui.dialog.DownloadSettingDialogFragment;
import com.cytetec.application.ui.dialog.PurchaseDialogFragment;
import com.cytetec.application.utils.ActivityUtils;
import com.cytetec.application.utils.ManifestPermissionUtils;
import com.cytetec.application.viewmodel.LibraryListViewModel;
import com.cytetec.application.viewmodel.LibraryPreviewViewModel;
import com.cytetec.application.viewmodel.MovieDetailsViewModel;
import com.cytetec.application.views.MediaDetailHeaderView;
import com.cytetec.application.views.MediaDetailIconic;
import com.cytetec.application.views.MediaDetailPurchaseView;
import com.cytetec.application.views.MediaDetailsPeopleAndGenresView;
import com.cytetec.application.views.MediaDetailsPurchasePager;
import com.cytetec.application.views.MediaDetailsRelatedInfoView;
import com.cytetec.application.views.MovieIncludedInBundle;
import com.cytetec.application.views.MoviePlayableContentView;
import com.cytetec.application.views.SnackBarUtils;

import java.util.Hashtable;
import java.util.LinkedList;

public class MovieDetailsFragment extends BaseFragment implements MediaDetailPurchaseView.DetailsLoginRedirectListener {
    /**
     * Bundle key under which mAlreadyLoaded is saved in onSaveInstanceState and read back in
     * onViewCreated.
     */
    private static final String ALREADY_LOADED = "ALREADY_LOADED";
    /**
     * The local media item if found
     */
    private LocalMedia mLocalMediaDetail = null;
    private MediaDetailHeaderView mDetailHeaderView;
    private MovieIncludedInBundle mMovieIncludedInBundle;
    private MediaDetailIconic mMediaDetailIconic;
    private MediaDetailsPeopleAndGenresView mDirectorsGenresAndPeople;
    private MediaDetailsRelatedInfoView mRelatedInfo;
    /**
     * Adapter states of the related-items section, captured in every onPause and given back to the
     * view in onResume when not null.
     */
    private LinkedList<Parcelable> mMediaDetailsMoreLikeAdapterState;
    /**
     * Cast adapter state of the people section, saved and restored in the same pause and resume
     * cycle as the related-items states.
     */
    private Parcelable mMediaDetailsCastAdapterState;
    private TextView mCopyrightText;
    private MovieDetailsViewModel mMovieDetailsViewModel;
    /**
     * Becomes true the first time init runs. Later detail responses go straight to
     * setMediaDetails, so trackMediaDetailView is not called again, and the flag survives
     * recreation through the saved instance state.
     */
    private boolean mAlreadyLoaded = false;
    /**
     * Handles "DOWNLOADS_RESTARTED" by reattaching the main row to the tracker's progress LiveData
     * for mContentId. Any earlier observers from this fragment are removed first, so each update
     * reaches the row once.
     */
    private BroadcastReceiver downloadsRestarted = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The tracker can return null for an id it is not following, and then the broadcast
            // does nothing.
            if (AppComponent.Companion.getInstance().getDownloadComponents().getDownloadTracker().getUpdateLiveData(mContentId) != null) {
                AppComponent.Companion.getInstance().getDownloadComponents().getDownloadTracker()
                        .getUpdateLiveData(mContentId).removeObservers(MovieDetailsFragment.this);
                AppComponent.Companion.getInstance().getDownloadComponents().getDownloadTracker()
                        .getUpdateLiveData(mContentId).observe(MovieDetailsFragment.this, downloadState -> {
                    mMoviePlayableDRMRow.setDownloadStatus(downloadState.getStatus(), downloadState.getPercentageDownloaded(), mMovieDetailsViewModel.getFullDetailResponse());
                });
            }
        }
    };
    /**
     * Handles "PURCHASE_WATCH_NOW" with the same choice as the play button: the rental warning
     * dialog when the view model asks for it, otherwise direct playback. Unlike
     * getPlayDrmListener, it does not check for a local copy.
     */
    private final BroadcastReceiver watchNowDetailsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mMovieDetailsViewModel.showStreamWarning()) {
                showStreamRentalWarning();
            } else {
                playDRM(mMovieDetailsViewModel.getFullDetailResponse(), false);
            }
        }
    };
    /**
     * Handles "REFRESH_DETAILS" by asking the view model for the details again. The result comes
     * back through the view model's detail LiveData, not through this receiver.
     */
    private final BroadcastReceiver refreshDetailsListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            mMovieDetailsViewModel.getMediaDetails(mContentId);
        }
    };
    /* Keeps track of move to purchase Complete */
    private boolean purchaseComplete;
    /**
     * Sets purchaseComplete before anything else, so the next detail response the onResume
     * observer receives is also added to the library view models. The optional message is shown
     * only after a one-second delay.
     */
    private final BroadcastReceiver purchaseCompleteListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            purchaseComplete = true;
            final String message = intent.getStringExtra("PURCHASE_COMPLETE_MESSAGE");
            if (!TextUtils.isEmpty(message)) {
                // Display the relevant Snackbar after a delay
                new Handler().postDelayed(() -> {
                    // The delayed runnable can run after the fragment was detached or hidden, so
                    // it checks both before touching the activity.
                    if (getActivity() != null && isVisible()) {
                        // The Snackbar is anchored to the activity's R.id.parent view, not to this
                        // fragment's own layout.
                        final Snackbar purchaseCompleteSnackbar = Snackbar.make(getActivity().findViewById(R.id.parent), message, Snackbar.LENGTH_LONG);
                        SnackBarUtils.setSnackbarForTablet(purchaseCompleteSnackbar, getActivity());
                        purchaseCompleteSnackbar.show();
                    }
                }, 1000);
            }
        }
    };
    /**
     * Maps each bonus content id to its row. setBonusContent rebuilds it, and the startDownload
     * observer reads it to send progress for a bonus download to the right row.
     */
    private Hashtable<String, MoviePlayableContentView> mBonusContentViews;
    private MoviePlayableContentView mMovieTrailerRow;
    /**
     * Row that plays or downloads the main title. Tracker progress for mContentId is sent here.
     */
    private MoviePlayableContentView mMoviePlayableDRMRow;
    private TextView description;
    private TextView descriptionTitle;
    private View moreDescriptionButton;

    /**
     * General view for all loading events
     */
    private View loadingArea;

    private LinearLayout mBonuses;
    private View mBonusContentTitle;
    private View mBonusContentTitleDivider;
    /**
     * Scrim over the collapsed description, hidden once the full description is shown.
     */
    private View mDescriptionScrim;
    /**
     * Holds the information about the about this media.
     */
    private View mDescriptionHolder;

    private MediaDetailsPurchasePager mMediaDetailsPurchasePager;
    private Toolbar toolbar;

    /**
     * Used in playable content row
     */
    private View mPlayableContentTopDivider;

    /**
     * Keeps track of the contentId
     */
    private String mContentId;

    /**
     * Download start listener
     *
     * @param fullDetailResponse response to download
     * @return listener
     */
    public View.OnClickListener getDownloadListener(final FullDetailResponse fullDetailResponse) {
        // When storage permission is missing, the click only requests it, and the user must click
        // again once it is granted before the download starts.
        return v -> {
            if (!ManifestPermissionUtils.hasDiskStoragePermission(v.getContext())) {
                // Casts the view's context to Activity, so the button must sit in a view inflated
                // with an Activity context.
                ManifestPermissionUtils.requestWriteStoragePermission((Activity) v.getContext());
            } else {
                downloadMovie(fullDetailResponse, v);
            }
        };
    }

    /**
     * The local copy is captured when the listener is built. A title with a local copy skips the
     * rental stream warning: with no local copy and showStreamWarning true the dialog opens, and
     * with a local copy playDRM runs at once.
     */
    public View.OnClickListener getPlayDrmListener(final FullDetailResponse fullDetailResponse, final LocalMedia localMedia) {
        return v -> {
            if (mMovieDetailsViewModel.showStreamWarning() && localMedia == null) {
                showStreamRentalWarning();
            } else {
                playDRM(fullDetailResponse, false);
            }
        };
    }

    /**
     * Builds the play or download click for one bonus child. The bonus's own details are fetched
     * first, and the download flag then decides whether they are downloaded or played.
     */
    private View.OnClickListener getBonusClickListener(final String contentId, final boolean download) {
        return v -> {
            // A one-element array lets the lambda read a flag that changes after observe returns.
            // It is true only while observe registers the observer, so a value delivered during
            // registration is ignored.
            final boolean[] attaching = {true};
            // Drops the handler of any earlier bonus click, so only the latest click acts on the
            // shared bonus LiveData.
            mMovieDetailsViewModel.getBonusDetailResponseLiveData().removeObservers(this);
            mMovieDetailsViewModel.getBonusDetailResponseLiveData().observe(this, response -> {
                // A value already held when observing belongs to an earlier request.
                if (attaching[0]) {
                    return;
                }
                // The handler removes itself after the first real response, so each click causes
                // at most one play or download.
                mMovieDetailsViewModel.getBonusDetailResponseLiveData().removeObservers(this);
                // A null response means the bonus details could not be loaded, and the user gets
                // the generic error toast.
                if (response != null) {
                    if (download) {
                        // Download a Movie Bonus
                        if (!ManifestPermissionUtils.hasDiskStoragePermission(getActivity())) {
                            // We need the storage permission to start a download
                            ManifestPermissionUtils.requestWriteStoragePermission(getActivity());
                        } else {
                            // Got permission
                            // Kick off the download
                            downloadMovie(response, v);
                        }
                    } else {
                        // Play a Movie Bonus
                        playDRM(response, false);
                    }
                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.error_something_went_wrong), Toast.LENGTH_LONG).show();
                }
            });
            // Cleared before the request is sent, so the response to this request is not taken for
            // an old value.
            attaching[0] = false;
            mMovieDetailsViewModel.getBonusDetailResponse(contentId);
        };
    }

    /**
     * Common download kickoff used by download listener and asset download callback
     *
     * @param fullDetailResponse response of the item to download
     * @param v                  view this interface was called from
     */
    private void downloadMovie(FullDetailResponse fullDetailResponse, View v) {
        // Without enough free space, the low-space dialog is shown instead. Its OK button calls
        // startDownload directly and does not mark the row as queued.
        if (DeviceUtils.hasSpaceToDownload()) {
            // Set the display download status to Queued for Download
            if (v != null) {
                // v is null when the public downloadMovie() starts the download, and then no row
                // status is changed.
                MoviePlayableContentView viewRow = getContentViewFromChild(v);
                if (viewRow != null) {
                    // The row shows the queued status at 0 percent before startDownload runs its
                    // network checks.
                    viewRow.setDownloadStatus(DownloadStatus.QUEUED_FOR_DOWNLOAD, 0, fullDetailResponse);
                }
            }
            // Now kick off the actual download
            startDownload(fullDetailResponse);
        } else {
            // Not enough storage
            // Display a warning to the user that they may not be able to download the entire item
            showLowMemoryForDownloadWarning(fullDetailResponse);
        }
    }

    /**
     * Climbs from the view's parent toward the root and stops at the first
     * MoviePlayableContentView, checking at most six ancestors. For a button inside a layout
     * inside a row, the first pass moves from the layout to the row and the second pass returns
     * the row. It returns null for a null view or when no row is found.
     */
    private MoviePlayableContentView getContentViewFromChild(final View view) {
        MoviePlayableContentView contentViewChild = null;
        int count = 0;
        if (view != null) {
            ViewParent viewHolder = view.getParent();
            while (contentViewChild == null && count < 6) {
                if (viewHolder instanceof MoviePlayableContentView) {
                    contentViewChild = (MoviePlayableContentView) viewHolder;
                } else {
                    viewHolder = viewHolder.getParent();
                }
                count++;
            }
        }
        return contentViewChild;
    }

    /**
     * Keeps the bonus descriptions accordion-style. Every other row is collapsed and the clicked
     * row is toggled, so at most the clicked row stays open. The casts hold because
     * setBonusContent adds only MoviePlayableContentView children to mBonuses.
     */
    private View.OnClickListener rowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final MoviePlayableContentView clicked = (MoviePlayableContentView) v;
            for (int i = 0; i < mBonuses.getChildCount(); i++) {
                final MoviePlayableContentView mPCView = (MoviePlayableContentView) mBonuses.getChildAt(i);
                // Rows are matched by content id, so a row sharing the clicked row's id is left as
                // it is.
                if (!clicked.getContentId().equals(mPCView.getContentId())) {
                    mPCView.hideDescription();
                }
            }
            clicked.toggleDescription();
        }
    };

    /**
     * Tracks the detail view and displays the details for the first time
     */
    private void init(final FullDetailResponse fullDetailResponse) {
        // The detail view is tracked only here, once per loaded fragment. Later refreshes go
        // straight to setMediaDetails.
        mMovieDetailsViewModel.trackMediaDetailView();
        mAlreadyLoaded = true;
        setMediaDetails(fullDetailResponse);
    }

    /**
     * Replays what the user chose before signing in, a pending watch-list add and a pending
     * purchase, both kept through ActivityUtils. It runs at the end of every setMediaDetails.
     */
    private void checkForPreSignInActions() {
        if (getActivity() != null) {

            // Look up stored favorite
            String contentID = ActivityUtils.getFavoriteSelectedPreSignIn(getActivity());
            // The stored id only marks that a favorite is pending. The id actually added is the
            // one from the loaded response, so this step waits for the details to be loaded.
            if (!TextUtils.isEmpty(contentID)
                    && mMovieDetailsViewModel.getFullDetailResponse() != null) {
                AppComponent.Companion.getInstance().getWatchListService().addToWatchList(mMovieDetailsViewModel.getFullDetailResponse().getId(),
                        new ResultReceiver(null) {
                            @Override
                            protected void onReceiveResult(int resultCode, Bundle resultData) {
                                if (resultCode == WatchListService.RESPONSE_SUCCESS) {
                                    if (mDetailHeaderView != null && mMovieDetailsViewModel.getFullDetailResponse() != null) {
                                        mDetailHeaderView.setWatchListAdded(true, mMovieDetailsViewModel.getFullDetailResponse().getId(), MovieDetailsFragment.this);
                                    }
                                }
                            }
                        });

                // The toast appears as soon as the request is sent. The header switches to its
                // added state only when the receiver reports RESPONSE_SUCCESS.
                final String title = String.format(getActivity().getResources().getString(R.string.added_to_watchlist),
                        mDetailHeaderView.getTitleForWatchListToast());
                Toast.makeText(getActivity(), title, Toast.LENGTH_LONG).show();

                // Prevent future actions from triggering on faves
                ActivityUtils.setFavoriteSelectedBeforeSignIn(getActivity(), "");
            }

            // Look up a stored purchase too
            if (!TextUtils.isEmpty(ActivityUtils.getOfferToPurchaseBeforeSignIn(getActivity()))) {
                // The title and the offer were stored as JSON strings and are rebuilt with the
                // app's Gson instance. A non-empty stored offer is what triggers the purchase
                // dialog.
                final PurchaseDialogFragment fragment = PurchaseDialogFragment.newInstance(AppComponent.Companion.getInstance().getGson().fromJson(ActivityUtils.getTitleToPurchaseBeforeSignIn(getActivity()), PurchasablePlayableMedia.class),
                        AppComponent.Companion.getInstance().getGson().fromJson(ActivityUtils.getOfferToPurchaseBeforeSignIn(getActivity()), DetailResponse.Offer.class));
                Navigation.showDialogFragment(((AppCompatActivity) getActivity()), fragment);
                // Cleared after the dialog is shown, so the next setMediaDetails, which runs on
                // every resume, does not open it again.
                ActivityUtils.resetPurchaseBeforeSignIn(getActivity());
            }
        }
    }

    /**
     * A null response is ignored. Otherwise the play intent is built from the response id and its
     * converted purchasable media, and isTrailer tells the player whether to play the trailer.
     */
    private void playDRM(final FullDetailResponse fullDetailResponse, final boolean isTrailer) {
        if (fullDetailResponse != null) {
            startActivity(IntentUtil.getPlayContentIntent(fullDetailResponse.getId(), FullDetailResponseUtils.convertFullDetailResponseToPurchasablePlayableMedia(fullDetailResponse), isTrailer));
        }
    }

    /**
     * Registers the four local broadcast receivers. onResume calls this and onPause undoes it
     * through unregisterReceivers, so the receivers are active only while the fragment is resumed.
     */
    private void registerReceivers() {
        if (getActivity() != null) {
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(refreshDetailsListener, new IntentFilter("REFRESH_DETAILS"));
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(watchNowDetailsReceiver, new IntentFilter("PURCHASE_WATCH_NOW"));
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(purchaseCompleteListener, new IntentFilter("PURCHASE_COMPLETE"));
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(downloadsRestarted, new IntentFilter("DOWNLOADS_RESTARTED"));
        }
    }

    /**
     * Hides the play button, playable rows, related items, bonus section, purchase pager and
     * description before each render, so each reappears only when the new response supports it.
     */
    private void resetViewVisibility() {
        mMediaDetailIconic.hidePlayButton();
        setPlayableContentVisibility(View.GONE);
        mRelatedInfo.setVisibility(View.GONE);
        setBonusContentVisibility(View.GONE);
        mMediaDetailsPurchasePager.setVisibility(View.GONE);
        mDescriptionHolder.setVisibility(View.GONE);
    }

    /**
     * Rebuilds the bonus list from the children whose content type equals ContentType.BONUS. When
     * the response or its children are null, the old rows stay in place but the whole section is
     * hidden.
     */
    private void setBonusContent(FullDetailResponse fullDetailResponse) {
        boolean hasBonus = false;
        if (fullDetailResponse != null && fullDetailResponse.getChildren() != null) {
            mBonuses.removeAllViews();
            mBonusContentViews = new Hashtable<>();
            for (final DetailResponse.Child child : fullDetailResponse.getChildren()) {
                if (child.getContentType().equals(ContentType.BONUS.toString())) {
                    hasBonus = true;
                    MoviePlayableContentView moviePlayableContentView = new MoviePlayableContentView(getActivity());
                    moviePlayableContentView.setContentId(child.getId());
                    moviePlayableContentView.setTitle(child.getTitle());
                    moviePlayableContentView.setDescription(child.getDescription());

                    // Each bonus row follows the tracker's progress for its own child id, and
                    // older observers from this fragment on that LiveData are removed first.
                    if (AppComponent.Companion.getInstance().getDownloadComponents().getDownloadTracker().getUpdateLiveData(child.getId()) != null) {
                        AppComponent.Companion.getInstance().getDownloadComponents().getDownloadTracker()
                                .getUpdateLiveData(child.getId()).removeObservers(MovieDetailsFragment.this);
                        AppComponent.Companion.getInstance().getDownloadComponents().getDownloadTracker()
                                .getUpdateLiveData(child.getId()).observe(MovieDetailsFragment.this, downloadState -> {
                            moviePlayableContentView.setDownloadStatus(downloadState.getStatus(), downloadState.getPercentageDownloaded(), mMovieDetailsViewModel.getFullDetailResponse());
                        });
                    }

                    // A bonus can be played or downloaded only when the parent has current offers
                    // and rights and is not a rental. For a preorder, or when any of these checks
                    // fails, both the play and download buttons are hidden.
                    if (fullDetailResponse.getOffers() != null && fullDetailResponse.getOffers().getCurrentOffers() != null && fullDetailResponse.getRights() != null && !FullDetailResponseUtils.isRental(fullDetailResponse)) {
                        if (!mMovieDetailsViewModel.isPreorder()) {
                            moviePlayableContentView.setPlayButtonListener(getBonusClickListener(child.getId(), false));
                            moviePlayableContentView.setDownloadStartButtonListener(getBonusClickListener(child.getId(), true));
                            // A local copy of the bonus sets the row's state before the streamable
                            // and downloadable flags are considered.
                            LocalMedia localMedia = mMovieDetailsViewModel.getLocalItem(child.getId());
                            if (localMedia != null) {
                                moviePlayableContentView.setDownloadStatus(localMedia, fullDetailResponse);
                            } else {
                                // The streamable and downloadable checks use the parent movie's
                                // response, not the bonus child's.
                                if (!FullDetailResponseUtils.isStreamable(fullDetailResponse)) {
                                    moviePlayableContentView.hidePlayButton();
                                }
                                if (FullDetailResponseUtils.isDownloadable(fullDetailResponse)) {
                                    moviePlayableContentView.setDownloadStatus(DownloadStatus.DOWNLOADABLE, 0, fullDetailResponse);
                                } else {
                                    moviePlayableContentView.hideDownloadButtons();
                                }
                            }
                        } else {
                            moviePlayableContentView.hidePlayButton();
                            moviePlayableContentView.hideDownloadButtons();
                        }
                    } else {
                        moviePlayableContentView.hidePlayButton();
                        moviePlayableContentView.hideDownloadButtons();
                    }
                    // A row click expands its description through rowClickListener, apart from its
                    // play and download buttons.
                    moviePlayableContentView.setOnClickListener(rowClickListener);
                    mBonuses.addView(moviePlayableContentView);
                    // Rows are keyed by child id. A duplicate id replaces the earlier map entry,
                    // although both rows stay in mBonuses.
                    mBonusContentViews.put(child.getId(), moviePlayableContentView);
                }
            }

        }
        // The title, divider and list are shown only when at least one BONUS child was found.
        if (hasBonus) {
            setBonusContentVisibility(View.VISIBLE);
        } else {
            setBonusContentVisibility(View.GONE);
        }
    }

    /**
     * Shows or hides the bonus content section
     *
     * @param visibility visibility to apply to the bonus content views
     */
    private void setBonusContentVisibility(final int visibility) {
        mBonusContentTitle.setVisibility(visibility);
        mBonusContentTitleDivider.setVisibility(visibility);
        mBonuses.setVisibility(visibility);
    }

    /**
     * Sets up three independent parts: the trailer play button, the owned-title play and download
     * row, and the purchase pager.
     */
    private void setButtons(FullDetailResponse fullDetailResponse) {
        // The trailer button needs a MOVIE content type, no offline mode and at least one trailer.
        // Later steps in setPlayAndDownloadStatus can replace its listener and text.
        if (ContentType.MOVIE.toString().equals(fullDetailResponse.getContentType()) && !NetworkConnectedUtils.getIsOfflineMode()
                && fullDetailResponse.getTrailers() != null && !fullDetailResponse.getTrailers().isEmpty()) {
            mMediaDetailIconic.setEnabled(true);
            mMediaDetailIconic.setPlayButtonListener(playTrailerListener);
            mMediaDetailIconic.setPlayButtonText(getResources().getString(R.string.media_details_play_button_trailer));
            mMediaDetailIconic.showPlayButton();
        }
        // Only an owned title that is not a preorder gets the play and download row. A bundle with
        // no local copy gets nothing here.
        if (mMovieDetailsViewModel.userOwnsTitle() && !mMovieDetailsViewModel.isPreorder()) {
            if (mLocalMediaDetail == null) {
                if (ContentType.MOVIE.toString().equals(fullDetailResponse.getContentType())) {
                    setPlayAndDownloadStatus(DownloadStatus.DOWNLOADABLE);
                }
            } else {
                // The local entry stores its status as a string, which valueOf turns back into a
                // DownloadStatus. The string must exactly match a constant name, or valueOf throws
                // IllegalArgumentException.
                setPlayAndDownloadStatus(DownloadStatus.valueOf(mLocalMediaDetail.getDownloadStatus()));
            }
        }
        // && binds tighter than ||, so the pager appears when there is at least one current offer
        // or at least one right. For example, null offers with one right still show it.
        if (fullDetailResponse.getOffers() != null && fullDetailResponse.getOffers().getCurrentOffers() != null && fullDetailResponse.getOffers().getCurrentOffers().size() > 0
                || fullDetailResponse.getRights() != null && fullDetailResponse.getRights().size() > 0) {
            mMediaDetailsPurchasePager.setVisibility(View.VISIBLE);
            // This fragment is passed in as the login-redirect listener, so the pager can call
            // doLoginRedirect.
            mMediaDetailsPurchasePager.setOffers(fullDetailResponse, this, false);
        } else {
            mMediaDetailsPurchasePager.setVisibility(View.GONE);
        }
    }

    /**
     * Fills in the text and sets the heading from the content type: bundle text for BUNDLE, movie
     * text for everything else.
     */
    private void setDescription(final FullDetailResponse fullDetailResponse) {
        description.setText(fullDetailResponse.getDescription());
        if (fullDetailResponse.getContentType().equals(ContentType.BUNDLE.toString())) {
            descriptionTitle.setText(getResources().getString(R.string.media_details_about_this_bundle));
        } else {
            descriptionTitle.setText(getResources().getString(R.string.media_details_about_this_movie));
        }
        mDescriptionHolder.setVisibility(View.VISIBLE);
        if (getActivity() != null) {
            // On phones, a description of 100 or more characters stays collapsed until tapped. A
            // 99-character description, or any description on a tablet, is shown in full at once.
            // The length comes from the view model's response, not from the parameter.
            if (!DeviceUtils.isTablet(getActivity()) && mMovieDetailsViewModel.getFullDetailResponse().getDescription().length() >= 100) {
                // Expand Description on click
                mDescriptionHolder.setOnClickListener(v -> showFullDescription());
            } else {
                // Show all text right away on tablets or for short descriptions
                showFullDescription();
            }
        }
        // descriptionHolder might need remeasured
        mDescriptionHolder.invalidate();
    }

    /**
     * Central render used by init, by later detail LiveData updates and by onResume when the view
     * model already holds a response. Visibilities are reset first, and each section then shows
     * itself if the response supports it.
     */
    private void setMediaDetails(final FullDetailResponse fullDetailResponse) {

        // Nothing to display without an Activity
        if (getActivity() == null) {
            return;
        }

        // Reset View's visibility
        resetViewVisibility();

        // Begin calling on each respective view to set the received data
        setDescription(fullDetailResponse);

        if (!TextUtils.isEmpty(fullDetailResponse.getCopyright())) {
            mCopyrightText.setText(fullDetailResponse.getCopyright());
        } else {
            mCopyrightText.setVisibility(View.GONE);
        }

        // Directors | Genres | Cast
        mDirectorsGenresAndPeople.setFullDetailResponse(fullDetailResponse);

        // More Like This
        mRelatedInfo.setVisibility(View.VISIBLE);
        setRelatedInfo(fullDetailResponse);
        setButtons(fullDetailResponse);
        // Runs after setButtons, so for a preorder the hidden playable rows win over anything
        // setButtons showed.
        setPreOrderLayout();
        // The header uses the view model's response and the local copy looked up in the latest
        // onResume.
        mDetailHeaderView.displayHeader(mMovieDetailsViewModel.getFullDetailResponse(), mLocalMediaDetail, MovieDetailsFragment.this);

        // This check compares name() ignoring case, while other checks compare toString() exactly.
        if (ContentType.BUNDLE.name().equalsIgnoreCase(mMovieDetailsViewModel.getFullDetailResponse().getContentType())) {
            mMovieIncludedInBundle.setMedia(mMovieDetailsViewModel.getFullDetailResponse(), MovieDetailsFragment.this);
            mMovieIncludedInBundle.setVisibility(View.VISIBLE);
        }

        // Points the main row at the tracker's progress LiveData, removing this fragment's earlier
        // observers so repeated renders do not stack them.
        if (AppComponent.Companion.getInstance().getDownloadComponents().getDownloadTracker().getUpdateLiveData(mContentId) != null) {
            final LiveData<DownloadState> liveData = AppComponent.Companion.getInstance().getDownloadComponents().getDownloadTracker().getUpdateLiveData(fullDetailResponse.getId());
            liveData.removeObservers(this);
            liveData.observe(this,o -> {
                    mMoviePlayableDRMRow.setDownloadStatus(o.getStatus(), o.getPercentageDownloaded(), mMovieDetailsViewModel.getFullDetailResponse());
            });
        }
        // Bonus rows are rebuilt on every render, and each row's observers are replaced along the
        // way.
        setBonusContent(fullDetailResponse);
        mMediaDetailIconic.setIconic(mMovieDetailsViewModel.getFullDetailResponse());
        // Runs last because the watch-list toast reads the title from the header bound just above.
        checkForPreSignInActions();
    }

    /**
     * Shows the playable rows and binds their play and download clicks. The listeners capture the
     * current response and local copy, so they are rebuilt on each call.
     */
    private void setPlayAndDownloadStatus(DownloadStatus downloadStatus) {
        setPlayableContentVisibility(View.VISIBLE);
        mMoviePlayableDRMRow.setTitle(getResources().getString(R.string.media_details_play_button_movie));
        mMoviePlayableDRMRow.setRuntime(mMovieDetailsViewModel.getFullDetailResponse().getRuntime());
        mMoviePlayableDRMRow.setPlayButtonListener(getPlayDrmListener(mMovieDetailsViewModel.getFullDetailResponse(), mLocalMediaDetail));
        mMoviePlayableDRMRow.setDownloadStartButtonListener(getDownloadListener(mMovieDetailsViewModel.getFullDetailResponse()));

        // Prepare Download Button Title and Action
        if (mLocalMediaDetail != null) {
            mMoviePlayableDRMRow.setDownloadStatus(mLocalMediaDetail, mMovieDetailsViewModel.getFullDetailResponse());
        } else {
            mMoviePlayableDRMRow.setDownloadStatus(downloadStatus, 0, mMovieDetailsViewModel.getFullDetailResponse());
        }
        // Whether the trailer row is shown is up to the view model, apart from the trailer check
        // in setButtons.
        if (mMovieDetailsViewModel.showTrailerView()) {
            mMovieTrailerRow.setVisibility(View.VISIBLE);
            mMovieTrailerRow.setTitle(getResources().getString(R.string.media_details_play_button_trailer));
            mMovieTrailerRow.setPlayButtonListener(playTrailerListener);
            mMovieTrailerRow.showPlayButton();
        } else {
            mMovieTrailerRow.setVisibility(View.GONE);
        }

        // Replaces any trailer listener on the main play button with movie playback. The switch
        // may then hide the button again.
        mMediaDetailIconic.showPlayButton();
        mMediaDetailIconic.setPlayButtonListener(getPlayDrmListener(mMovieDetailsViewModel.getFullDetailResponse(), mLocalMediaDetail));
        mMediaDetailIconic.setPlayButtonText(getResources().getString(R.string.media_details_play_button_movie));
        switch (downloadStatus) {
            // A downloadable title that cannot be streamed has nothing to play until downloaded,
            // so the button is hidden. Every status other than DOWNLOADABLE leaves it shown.
            case DOWNLOADABLE:
                // Hide the play button when the title isn't streamable
                if (mMovieDetailsViewModel.isStreamable()) {
                    mMediaDetailIconic.showPlayButton();
                } else {
                    mMediaDetailIconic.hidePlayButton();
                }
                break;
            case DOWNLOADED:
                mMediaDetailIconic.showPlayButton();
                break;
            default:
                break;
        }
    }

    /**
     * The divider, movie row and trailer row always change visibility together.
     */
    private void setPlayableContentVisibility(int visibility) {
        mPlayableContentTopDivider.setVisibility(visibility);
        mMoviePlayableDRMRow.setVisibility(visibility);
        mMovieTrailerRow.setVisibility(visibility);
    }

    private void setPreOrderLayout() {
        // The view model decides whether a title counts as a preorder. If so, the playable rows
        // are hidden whatever setButtons did.
        if (mMovieDetailsViewModel.showPreorderArea()) {
            setPlayableContentVisibility(View.GONE);
        }
    }

    private void setRelatedInfo(final FullDetailResponse fullDetailResponse) {
        // With no related items the section is hidden. Otherwise the visibility set in
        // setMediaDetails is kept.
        if (fullDetailResponse.getRelatedItems() != null) {
            mRelatedInfo.setRelatedInfo(fullDetailResponse.getRelatedItems());
        } else {
            mRelatedInfo.setVisibility(View.GONE);
        }
    }

    /**
     * Warns before downloading a rental. OK hands the view model's download parameters to the
     * download controller, and Cancel only closes the dialog.
     */
    private void showDownloadRentalWarning() {
        if (getActivity() != null) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.alertDialog);
            builder.setMessage(R.string.alert_download_rental_message)
                    .setPositiveButton(R.string.download_ok, (dialog, id) -> AppComponent.Companion.getInstance()
                            .getDownloadController()
                            .startDownload(mMovieDetailsViewModel.getDownloadParams(),
                                    getActivity()))
                    .setNegativeButton(R.string.download_drm_cancel, (dialog, id) -> {
                    });
            builder.create().show();
        }
    }

    /**
     * Hides the more button and the scrim, and adjusts the top margin of description
     * to be a little larger
     */
    private void showFullDescription() {
        // Each view is checked for null because this can run from a click after the views were
        // rebound.
        if (moreDescriptionButton != null) {
            moreDescriptionButton.setVisibility(View.GONE);
        }
        if (description != null) {
            final RelativeLayout.LayoutParams descLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // 32 dp is turned into pixels for the current display, so a density of 2.0 gives 64
            // px. New layout params replace the old ones entirely, dropping any earlier rules on
            // the description.
            descLayoutParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32, getResources().getDisplayMetrics());
            description.setLayoutParams(descLayoutParams);
        }
        if (mDescriptionScrim != null) {
            // INVISIBLE keeps the scrim's space in the layout while hiding it.
            mDescriptionScrim.setVisibility(View.INVISIBLE);
        }
    }

    private void showLowMemoryForDownloadWarning(final FullDetailResponse fullDetailResponse) {
        // The message is the low-space text, a space, the title and a question mark.
        String message = getResources().getString(R.string.alert_download_low_memory) + " " + fullDetailResponse.getTitle() + "?";

        if (getActivity() != null) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.alertDialog);
            builder.setMessage(message)
                    .setPositiveButton(R.string.download_ok, (dialog, id) -> startDownload(fullDetailResponse))
                    .setNegativeButton(R.string.download_drm_cancel, null);
            builder.create().show();
        }
    }

    /**
     * Warns before streaming a rental. OK marks the content as not downloadable in the view model,
     * rebuilds the buttons so the row reflects that, and then plays. Cancel does nothing.
     */
    private void showStreamRentalWarning() {
        if (getActivity() != null) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.alertDialog);
            builder.setMessage(R.string.alert_stream_rental_message)
                    .setPositiveButton(R.string.download_ok, (dialog, id) -> {
                        mMovieDetailsViewModel.markContentNotDownloadable();
                        setButtons(mMovieDetailsViewModel.getFullDetailResponse());
                        playDRM(mMovieDetailsViewModel.getFullDetailResponse(), false);
                    })
                    .setNegativeButton(R.string.download_drm_cancel, (dialog, id) -> {
                    });
            builder.create().show();
        }
    }

    /**
     * Checks, in order, that the device is connected and not in offline mode, then that metered
     * data is allowed. Any failure shows a toast or the download-settings dialog and starts
     * nothing.
     */
    private void startDownload(final FullDetailResponse fullDetailResponse) {
        // Make sure that we have a network connection
        if (NetworkConnectedUtils.isNetworkConnected() && !NetworkConnectedUtils.getIsOfflineMode()) {
            // check for metered connection
            if (NetworkConnectedUtils.isMeteredConnection() && !UserUtils.isCellularDownloadOn()) {
                // Show user a dialog and allow them to turn on cellular downloads!
                DownloadSettingDialogFragment downloadSettingDialogFragment = new DownloadSettingDialogFragment();
                Navigation.showDialogFragment(((AppCompatActivity) getActivity()), downloadSettingDialogFragment);
            } else {
                // We have a well connected device kickoff the download
                OmnitureUtils.trackDownloadStart(fullDetailResponse.getId());
                // A rental that can be both streamed and downloaded goes through the rental
                // warning, whose OK starts the download from the view model's parameters.
                if (FullDetailResponseUtils.isRental(fullDetailResponse) && FullDetailResponseUtils.isStreamable(fullDetailResponse) && FullDetailResponseUtils.isDownloadable(fullDetailResponse)) {
                    showDownloadRentalWarning();
                } else if (getActivity() != null) {
                    // The params carry id, type, title, series and season ids plus runtime. The
                    // controller needs the activity as its context, hence the null check above.
                    final DownloadStartParams params = DownloadStartParams.makeDownloadStartParams(fullDetailResponse.getId(), fullDetailResponse.getContentType(),
                            fullDetailResponse.getTitle(), fullDetailResponse.getSeriesId(), fullDetailResponse.getSeasonId());
                    params.setRuntime(fullDetailResponse.getRuntime());
                    AppComponent.Companion.getInstance().getDownloadController().startDownload(params, getActivity());

                    // After we begin the download observe the status
                    AppComponent.Companion.getInstance().getDownloadComponents().getDownloadTracker().getUpdateLiveData(fullDetailResponse.getId())
                            .observe(this, downloadId -> {
                                // Progress for the main title goes to the main row. Any other id
                                // is looked up among the bonus rows, and an id with no row is
                                // ignored.
                                if (fullDetailResponse.getId().equals(mContentId) && mMoviePlayableDRMRow != null) {
                                    mMoviePlayableDRMRow.setDownloadStatus(downloadId.getStatus(), downloadId.getPercentageDownloaded(), mMovieDetailsViewModel.getFullDetailResponse());
                                } else {
                                    MoviePlayableContentView mPCView = mBonusContentViews.get(fullDetailResponse.getId());
                                    if (mPCView != null) {
                                        mPCView.setDownloadStatus(downloadId.getStatus(), downloadId.getPercentageDownloaded(), mMovieDetailsViewModel.getFullDetailResponse());
                                    }
                                }
                            });
                }
            }

        } else {
            // We have no connectivity display error for app content
            FragmentUtils.showToast(getActivity(), this, getResources().getString(R.string.download_no_network_connection), Toast.LENGTH_SHORT);
        }
    }

    /**
     * Stop listening for important broadcast events from the activity.
     * Unregisters listeners that were previously registered.  Typically called best practice onPause
     */
    private void unregisterReceivers() {
        // Removes the four receivers added in registerReceivers. It is called from onPause.
        if (getActivity() != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(refreshDetailsListener);
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(watchNowDetailsReceiver);
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(purchaseCompleteListener);
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(downloadsRestarted);
        }
    }

    /**
     * Callback from the purchase view for a user who must sign in. The activity is cast to
     * MainActivity, so it assumes that host.
     */
    @Override
    public void doLoginRedirect() {
        if (getActivity() != null) {
            ((MainActivity) getActivity()).redirectIfNotAuthenticated(this);
        }
    }

    /**
     * Shared by the trailer row and the main play button. It plays the view model's response with
     * isTrailer set to true.
     */
    private View.OnClickListener playTrailerListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            playDRM(mMovieDetailsViewModel.getFullDetailResponse(), true);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Class equality, not instanceof, so a subclass of MainActivity gets no options menu.
        if (getActivity() != null && getActivity().getClass().equals(MainActivity.class)) {
            setHasOptionsMenu(true);
        } else {
            setHasOptionsMenu(false);
        }

        // Retrieve Media Detail from arguments
        if (getArguments() != null) {
            // Without arguments, mContentId stays null and every lookup by id uses null.
            mContentId = getArguments().getString("CONTENT_ID");
        }
        // The view model is scoped to this fragment and keeps the loaded response across
        // configuration changes, which lets onResume skip the network.
        mMovieDetailsViewModel = new ViewModelProvider(this).get(MovieDetailsViewModel.class);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first drops items that other menus added, so only this inflated menu remains.
        menu.clear();
        inflater.inflate(R.menu.main_activity_actions, menu);

        // Always show the Share icon
        menu.findItem(R.id.share).setVisible(true);

        MenuItem searchItem = menu.findItem(R.id.action_search);
        // The search item uses an action view, so the click is set on that view instead of going
        // through onOptionsItemSelected.
        searchItem.getActionView().setOnClickListener(v -> {
            OmnitureUtils.trackSearchStart();
            Navigation.showDialogFragment(((AppCompatActivity) getActivity()), new SearchFragment());
        });
        searchItem.setVisible(true);

        if (getActivity() != null && getActivity().getClass().equals(MainActivity.class)) {

            // The media route button is added only when hosted by MainActivity, matching the
            // setHasOptionsMenu check.
            CastButtonFactory.setUpMediaRouteButton(getActivity().getApplicationContext(),
                    menu, R.id.media_route_menu_item);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated with attachToRoot false, so the fragment manager attaches the root to the
        // container later.
        View root = inflater.inflate(R.layout.fragment_movie_details, container, false);
        toolbar = root.findViewById(R.id.toolbar);
        loadingArea = root.findViewById(R.id.loading_area);
        description = root.findViewById(R.id.description);
        moreDescriptionButton = root.findViewById(R.id.more_description);
        descriptionTitle = root.findViewById(R.id.description_title);
        mDescriptionScrim = root.findViewById(R.id.description_scrim);
        mDetailHeaderView = root.findViewById(R.id.detail_header);
        mMovieIncludedInBundle = root.findViewById(R.id.included_in_bundle);
        mCopyrightText = root.findViewById(R.id.copyright_text);
        mRelatedInfo = root.findViewById(R.id.related_info);
        mDirectorsGenresAndPeople = root.findViewById(R.id.directors_genres_cast);
        mBonuses = root.findViewById(R.id.bonuses);
        mBonusContentTitle = root.findViewById(R.id.bonus_content_title);
        mBonusContentTitleDivider = root.findViewById(R.id.bonus_content_title_divider);
        mMediaDetailIconic = root.findViewById(R.id.media_detail_iconic);
        mMediaDetailsPurchasePager = root.findViewById(R.id.purchase_pager);
        mMoviePlayableDRMRow = root.findViewById(R.id.play_drm_row);
        mMovieTrailerRow = root.findViewById(R.id.play_trailer_row);
        mPlayableContentTopDivider = root.findViewById(R.id.playable_content_top_divider);
        mDescriptionHolder = root.findViewById(R.id.description_holder);
        return root;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final int id = item.getItemId();
        // Share is handled, and true is returned, even when no response or sharing intent exists
        // and nothing happens.
        if (id == R.id.share) {
            if (mMovieDetailsViewModel.getFullDetailResponse() != null) {
                Intent sharingIntent = FragmentUtils.getSharingIntent(mMovieDetailsViewModel.getFullDetailResponse());
                if (sharingIntent != null) {
                    startActivity(Intent.createChooser(sharingIntent, "Share"));
                    mMovieDetailsViewModel.trackShareButtonClick();
                }
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getActivity() != null) {
            unregisterReceivers();
        }
        // States are captured on every pause so onResume can restore the list positions.
        mMediaDetailsMoreLikeAdapterState = mRelatedInfo.getAdaptersStates();
        mMediaDetailsCastAdapterState = mDirectorsGenresAndPeople.getCastAdapterState();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Receivers are active only between onResume and onPause, so broadcasts sent while the
        // fragment is paused are missed.
        registerReceivers();
        if (getActivity() != null && getActivity().getClass().equals(MainActivity.class)) {
            ((MainActivity) getActivity()).setSupportActionBar(toolbar);
            // Sets up the toolbar as the action bar with a custom back caret that triggers the
            // activity's back handling.
            final ActionBar actionBar = ((MainActivity) getActivity()).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayShowTitleEnabled(false);
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setDisplayShowHomeEnabled(true);
                actionBar.setHomeAsUpIndicator(R.drawable.ic_back_carat);
                actionBar.setHomeButtonEnabled(true);
                toolbar.setNavigationOnClickListener(v -> {
                    if (getActivity() != null) {
                        getActivity().onBackPressed();
                    }
                });
            }
        }

        // Retrieve local item
        mLocalMediaDetail = mMovieDetailsViewModel.getLocalItem(mContentId);

        // If we have content, display details. Otherwise go to network
        if (mMovieDetailsViewModel.getFullDetailResponse() == null) {
            // The loading overlay follows the view model's network status.
            mMovieDetailsViewModel.getNetworkStatusLiveData().observe(this, networkStatus -> {
                if (networkStatus != null) {
                    // 0 shows the loading area, 1 hides it
                    int status = networkStatus;
                    // bringToFront draws the overlay above its siblings. A status other than 0 or
                    // 1 leaves the overlay as it is.
                    if (status == 0) {
                        if (loadingArea != null) {
                            loadingArea.setVisibility(View.VISIBLE);
                            loadingArea.bringToFront();
                        }
                    } else if (status == 1) {
                        if (loadingArea != null) {
                            loadingArea.setVisibility(View.GONE);
                        }
                    }
                }
            });

            // After a purchase, each response is also added to the library preview and grid view
            // models. A response is rendered only while the fragment is visible, and the first
            // render goes through init.
            mMovieDetailsViewModel.getDetailResponseLiveData().observe(MovieDetailsFragment.this, fullDetailResponse -> {
                if (purchaseComplete && getActivity() != null && fullDetailResponse != null) {
                    // new ViewModelProvider(this) scopes these view models to this fragment, not
                    // to the activity.
                    new ViewModelProvider(this).get(LibraryPreviewViewModel.class).addPurchaseToPreviewItems(fullDetailResponse);
                    new ViewModelProvider(this).get(LibraryListViewModel.class).addPurchaseToGridData(fullDetailResponse);
                }
                if (fullDetailResponse != null && isVisible()) {
                    if (!mAlreadyLoaded) {
                        init(fullDetailResponse);
                    } else {
                        setMediaDetails(fullDetailResponse);
                    }
                }
            });
            // The request is sent only after both observers are attached, so its results are
            // observed.
            mMovieDetailsViewModel.getMediaDetails(mContentId);
        } else {
            // We have full details already, display them
            setMediaDetails(mMovieDetailsViewModel.getFullDetailResponse());
        }

        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).showBottomNavigation();
        }
        // Restores adapter states saved in onPause, after the sections have been rendered above.
        if (mDirectorsGenresAndPeople != null && mMediaDetailsCastAdapterState != null) {
            mDirectorsGenresAndPeople.setCastAdapterState(mMediaDetailsCastAdapterState);
        }

        if (mRelatedInfo != null && mMediaDetailsMoreLikeAdapterState != null) {
            mRelatedInfo.setAdaptersStates(mMediaDetailsMoreLikeAdapterState);
        }

    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The boolean is boxed for putSerializable and read back with getBoolean in onViewCreated.
        outState.putSerializable(ALREADY_LOADED, mAlreadyLoaded);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The iconic play button starts hidden until setButtons or setPlayAndDownloadStatus
        // decides to show it.
        mMediaDetailIconic.hidePlayButton();
        if (savedInstanceState != null) {
            mAlreadyLoaded = savedInstanceState.getBoolean(ALREADY_LOADED);
        }
    }

    /**
     * Public interface for downloading the current full detail response.
     */
    public void downloadMovie() {
        // Downloads the view model's current response with no source view, so no row is marked as
        // queued first.
        downloadMovie(mMovieDetailsViewModel.getFullDetailResponse(),null);
    }
}
