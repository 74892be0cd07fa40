/*
 * Shows the detail screen for a TV season or series and keeps it in step with purchases, downloads
 * and season changes. The fragment takes a content id from its arguments or saved state. On each
 * resume it either asks TVDetailsViewModel to fetch that id or re-renders the response the model
 * already holds. Each response emitted on the model's live data flows through setData into the
 * header, description, cast, related items, episode list and purchase pager. Local broadcasts,
 * registered in onResume and unregistered in onPause, trigger refetches, playback, a purchase
 * snackbar and episode list refreshes. Picking a season in the all-seasons dialog replaces the
 * content id and forces a new fetch.
 */
package com.cytetec.application.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.crashlytics.android.Crashlytics;
import com.brabelio.fandangonow.android.data.model.DownloadStartParams;
import com.brabelio.fandangonow.android.data.model.PurchasablePlayableMedia;
import com.brabelio.fandangonow.android.data.model.enums.ContentType;
import com.brabelio.fandangonow.android.data.model.servicesfacade.DetailResponse;
import com.brabelio.fandangonow.android.data.model.servicesfacade.FullDetailResponse;
import com.brabelio.fandangonow.android.data.model.servicesfacade.SeriesDetailResponse;
import com.brabelio.fandangonow.android.data.network.service.WatchListService;
import com.brabelio.fandangonow.android.utils.DeviceUtils;
import com.brabelio.fandangonow.android.utils.FragmentUtils;
import com.brabelio.fandangonow.android.utils.FullDetailResponseUtils;
import com.brabelio.fandangonow.android.utils.IntentUtil;
import com.brabelio.fandangonow.android.utils.OmnitureUtils;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.snackbar.Snackbar;
import com.cytetec.application.R;
import com.cytetec.application.di.AppComponent;
import com.cytetec.application.ui.Navigation;
import com.cytetec.application.ui.activity.MainActivity;
import com.cytetec.application.ui.dialog.PurchaseDialogFragment;
import com.cytetec.application.ui.interfaces.OnDownloadEventListener;
import com.cytetec.application.ui.recyclerview.SeasonPosterListAdapter;
import com.cytetec.application.ui.recyclerview.TVEpisodeAdapter;
import com.cytetec.application.utils.ActivityUtils;
import com.cytetec.application.viewmodel.LibraryListViewModel;
import com.cytetec.application.viewmodel.LibraryPreviewViewModel;
import com.cytetec.application.viewmodel.TVDetailsViewModel;
import com.cytetec.application.views.MediaDetailHeaderView;
import com.cytetec.application.views.MediaDetailIconic;
import com.cytetec.application.views.MediaDetailPurchaseView;
import com.cytetec.application.views.MediaDetailsPeopleAndGenresView;
import com.cytetec.application.views.MediaDetailsPurchasePager;
import com.cytetec.application.views.MediaDetailsRelatedInfoView;
import com.cytetec.application.views.SnackBarUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Implements the listener interfaces of the login redirect, download events, episode adapter,
 * season posters and header, so those views and adapters call back into this fragment.
 */
public class TVDetailsFragment extends BaseFragment implements MediaDetailPurchaseView.DetailsLoginRedirectListener, OnDownloadEventListener, TVEpisodeAdapter.ScrollListener, SeasonPosterListAdapter.SeasonPosterClickListener, MediaDetailHeaderView.AllSeasonClickListener {

    public final static String TAG = TVDetailsFragment.class.getName();

    //Fragment Arguments

    public final static String CONTENT_ID = "CONTENT_ID";

    //Private Members

    private TVDetailsViewModel mTvDetailsViewModel;
    /**
     * Id of the content currently shown. It is replaced by a season poster click and by the id of
     * every emitted response, and is written to saved state so the same season returns after
     * recreation.
     */
    private String contentId;
    /**
     * Read from the FROM_LIBRARY argument. It switches the episode area to the library layout with
     * the shop-all-episodes button and is passed on to the all-seasons dialog.
     */
    private boolean mViewingFromLibrary = false;

    //UI Elements
    private MediaDetailIconic mMediaDetailIconic;
    private MediaDetailsPeopleAndGenresView mDirectorsGenresAndPeople;
    private MediaDetailsRelatedInfoView mRelatedInfo;
    private MediaDetailHeaderView mDetailHeaderView;
    private TextView mCopyrightText;
    private AppBarLayout mAppBarLayout;
    private TVEpisodeAdapter mTvEpisodeAdapter;
    private AppCompatTextView mSeasonLabel;
    private AppCompatTextView mAllSeasons;
    private AppCompatTextView mShopAllEpisodes;
    private View moreDescriptionButton;
    private TextView description;
    private View loadingArea;
    private View mDescriptionHolder;
    private NestedScrollView mActionScroll;
    private NestedScrollView mMainScroll;
    private View mDescriptionScrim;

    //State
    private Parcelable mMediaDetailsPeopleAdapterState;
    /**
     * Snapshots of the related-info adapters, taken in onPause and handed back in onResume so
     * their scroll state survives a pause.
     */
    private LinkedList<Parcelable> mMediaDetailsMoreLikeAdapterState;

    //Local stuff
    static final String CURRENT_POSITION = "CURRENT_POSITION";
    /**
     * Only round-trips through saved state under CURRENT_POSITION, with -1 as its starting value.
     */
    private int mCurrentPosition = -1;
    private MediaDetailsPurchasePager mMediaDetailsPurchasePager;
    /**
     * Zero-based season index, set in setUpSeason as the response's season number minus one;
     * season 3 gives 2.
     */
    private int mSelectedSeason = 0;
    /**
     * Kept so onSeasonPosterClick can dismiss the dialog once a season is chosen.
     */
    private AllSeasonsDialogFragment mAllSeasonsDialogFragment;

    /**
     * Replays actions the user chose before signing in; a non-empty stored value means one is
     * pending. The watchlist add is sent by id and the header is marked only on RESPONSE_SUCCESS.
     * The pending purchase is rebuilt from its stored title and offer JSON with Gson and shown as
     * a dialog. Each pending value is cleared after use, otherwise every later setData would
     * repeat it.
     */
    private void checkForPreSignInActions(final FullDetailResponse seasons) {
        if (getActivity() != null) {
            if (!TextUtils.isEmpty(ActivityUtils.getFavoriteSelectedPreSignIn(getActivity()))) {
                // With a null Handler, ResultReceiver delivers onReceiveResult on whichever thread
                // sends the result.
                AppComponent.Companion.getInstance().getWatchListService().addToWatchList(seasons.getId(), new ResultReceiver(null) {
                    @Override
                    protected void onReceiveResult(int resultCode, Bundle resultData) {
                        if (resultCode == WatchListService.RESPONSE_SUCCESS) {
                            mDetailHeaderView.setWatchListAdded(true, seasons.getId(), TVDetailsFragment.this);
                        }
                    }
                });
                // The toast appears as soon as the request is sent, before the result is known.
                Toast.makeText(getActivity(), String.format(getActivity().getResources().getString(R.string.added_to_watchlist), mDetailHeaderView.getTitleForWatchListToast()), Toast.LENGTH_LONG).show();
                ActivityUtils.setFavoriteSelectedBeforeSignIn(getActivity(), "");
            }
            if (!TextUtils.isEmpty(ActivityUtils.getOfferToPurchaseBeforeSignIn(getActivity()))) {
                PurchaseDialogFragment purchaseDialogFragment = PurchaseDialogFragment.newInstance(AppComponent.Companion.getInstance().getGson().fromJson(ActivityUtils.getTitleToPurchaseBeforeSignIn(getActivity()), PurchasablePlayableMedia.class), AppComponent.Companion.getInstance().getGson().fromJson(ActivityUtils.getOfferToPurchaseBeforeSignIn(getActivity()), DetailResponse.Offer.class));
                Navigation.showDialogFragment((AppCompatActivity) getActivity(), purchaseDialogFragment);
                ActivityUtils.resetPurchaseBeforeSignIn(getActivity());
            }
        }
    }

    /**
     * Builds the dialog from the current season response: series id, title, selected index, season
     * numbers and the library flag. The season numbers list is cast to ArrayList, so it must be
     * one at runtime. When the factory returns null, the failure is logged and this fragment
     * removes itself.
     */
    private void launchAllSeasonsDialog() {
        mAllSeasonsDialogFragment = Navigation.createAllSeasonsDialogFragment(mTvDetailsViewModel.getSeasonDetailResponse().getSeriesId(), mTvDetailsViewModel.getSeasonDetailResponse().getTitle(), mSelectedSeason, (ArrayList<SeriesDetailResponse.SeasonNumber>) mTvDetailsViewModel.getSeasonDetailResponse().getSeasonNumbers(), mViewingFromLibrary);
        if (mAllSeasonsDialogFragment != null) {
            String json = "";
            try {
                // The response is serialized first only so the catch block can log it; if toJson
                // itself fails, json is still the empty string.
                json = AppComponent.Companion.getInstance().getGson().toJson(mTvDetailsViewModel.getSeasonDetailResponse());
                mAllSeasonsDialogFragment.setSeasonPosterClickListener(this);
                Navigation.showDialogFragment((AppCompatActivity) getActivity(), mAllSeasonsDialogFragment);
            } catch (Exception e) {
                Crashlytics.log("Is from library: " + Boolean.toString(mTvDetailsViewModel.getIsFromLibrary()));
                Crashlytics.log(json);
                Crashlytics.logException(e);
            }
        } else {
            Crashlytics.log("Is from library: " + Boolean.toString(mTvDetailsViewModel.getIsFromLibrary()));
            if (mTvDetailsViewModel.getSeasonDetailResponse() != null && mTvDetailsViewModel.getSeasonDetailResponse().getSeriesTitle() != null) {
                Crashlytics.log("seasonDetails contentId was null and allSeasonsDialog was not shown " + mTvDetailsViewModel.getSeasonDetailResponse().getContentTitle());
            }
            Crashlytics.logException(new Exception("seasonDetails contentId was null"));
            // Removal runs only while the fragment is added. commitNowAllowingStateLoss runs
            // synchronously and also works after state has been saved.
            if (isAdded()) {
                if (getActivity().getSupportFragmentManager() != null) {
                    getActivity().getSupportFragmentManager().beginTransaction().remove(this).commitNowAllowingStateLoss();
                }
            }
        }
    }

    /**
     * With useCache true it always fetches and passes false as the second argument; with false it
     * fetches, passing true, only when the model reports needToGetData, else re-renders the held
     * response. Trace: onResume passes false, so a model that already has data calls setData
     * directly; a poster click passes true, so it always calls getSeasonDetails(contentId, false).
     * Fetched results arrive through the live data observer set up in onResume.
     */
    private void loadSeasonFromModel(boolean useCache) {
        if (mTvDetailsViewModel.needToGetData() || useCache) {
            mTvDetailsViewModel.getSeasonDetails(contentId, !useCache);
        } else {
            setData(mTvDetailsViewModel.getSeasonDetailResponse());
        }
    }

    /**
     * Register local receivers that will respond to broadcast events for
     * details refresh, purchases and download restarts.
     */
    private void registerReceivers() {
        // Called from onResume and paired with unregisterReceivers in onPause, so each receiver is
        // registered at most once while the fragment is resumed.
        if (getActivity() != null) {
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(refreshDetailsListener, new IntentFilter("REFRESH_DETAILS"));
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(watchNowDetailsReceiver, new IntentFilter("PURCHASE_WATCH_NOW"));
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(purchaseCompleteListener, new IntentFilter("PURCHASE_COMPLETE"));
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(downloadsRestarted, new IntentFilter("DOWNLOADS_RESTARTED"));
        }
    }

    /**
     * A season uses its own offers, and a series uses the offers of its first season. The pager is
     * hidden when there are none, and other content types leave it untouched. Because setData
     * calls this last, its GONE overrides a VISIBLE set earlier by setEpisodesShownLayout.
     */
    private void setButtons(final FullDetailResponse fullDetailResponse) {
        if (fullDetailResponse.getContentType().equals(ContentType.SEASON.toString())) {
            DetailResponse.OffersObject offersObject = fullDetailResponse.getOffers();
            // An offers object that is present must return a non-null current offers list, since
            // its size is read directly.
            if (offersObject != null && offersObject.getCurrentOffers().size() > 0) {
                mMediaDetailsPurchasePager.setOffers(fullDetailResponse, this, true);
            } else {
                mMediaDetailsPurchasePager.setVisibility(View.GONE);
            }
        } else if (fullDetailResponse.getContentType().equals(ContentType.SERIES.toString())) {
            DetailResponse.OffersObject offersObject = null;
            if (fullDetailResponse.getSeasons() != null && !fullDetailResponse.getSeasons().isEmpty()
                    && fullDetailResponse.getSeasons().get(0).getOffers() != null) {
                offersObject = fullDetailResponse.getSeasons().get(0).getOffers();
            }
            if (offersObject != null && offersObject.getCurrentOffers().size() > 0) {
                mMediaDetailsPurchasePager.setOffers(fullDetailResponse, this, true);
            } else {
                mMediaDetailsPurchasePager.setVisibility(View.GONE);
            }
        }
        mAllSeasons.setOnClickListener(v -> launchAllSeasonsDialog());
    }

    /**
     * Runs on every emitted response and on a cached resume; null is ignored. Order matters:
     * details and the season label come first, then the first season's episodes, then setButtons,
     * whose pager visibility wins. Episodes are copied into a new LinkedList so the adapter gets
     * its own list.
     */
    private void setData(final FullDetailResponse fullDetailResponse) {
        if (fullDetailResponse != null) {
            setMediaDetails(fullDetailResponse);
            setUpSeason(fullDetailResponse);
            if (fullDetailResponse.getSeasons() != null && !fullDetailResponse.getSeasons().isEmpty() && fullDetailResponse.getSeasons().get(0).getEpisodes() != null) {
                mTvEpisodeAdapter.setData(fullDetailResponse, new LinkedList<>(fullDetailResponse.getSeasons().get(0).getEpisodes()));
            }
            setButtons(fullDetailResponse);
        }
    }

    private void setDescription(final FullDetailResponse seriesDetailResponse) {
        mDescriptionHolder.setVisibility(View.VISIBLE);
        description.setText(seriesDetailResponse.getDescription());
        // Tablets show the full description at once; phones expand it when the holder is tapped.
        if (getActivity() != null && DeviceUtils.isTablet(getActivity())) {
            showFullDescription();
        } else {
            mDescriptionHolder.setOnClickListener(v -> showFullDescription());
        }
    }

    /**
     * Applies only when viewing from the library. If the model wants the shop-all button, the
     * pager is hidden and the button is shown. A tap on it, after 300 ms, restores the original
     * episodes in the model, rebinds the adapter with all of them, shows the pager, scrolls to the
     * top and expands the app bar without animation. Otherwise the pager is shown when at least
     * one episode is not owned.
     */
    private void setEpisodesShownLayout() {
        if (mViewingFromLibrary) {
            if (mTvDetailsViewModel.shouldShowShopAllEpisodesButton()) {
                mMediaDetailsPurchasePager.setVisibility(View.GONE);
                mShopAllEpisodes.setVisibility(View.VISIBLE);
                mShopAllEpisodes.setOnClickListener(v -> v.postDelayed(() -> {
                    mShopAllEpisodes.setVisibility(View.INVISIBLE);
                    mTvDetailsViewModel.addOriginalEpisodesBack();
                    mTvEpisodeAdapter.setData(mTvDetailsViewModel.getSeasonDetailResponse(), mTvDetailsViewModel.getAllEpisodes());
                    mMediaDetailsPurchasePager.setVisibility(View.VISIBLE);
                    mMediaDetailsPurchasePager.invalidate();
                    // mActionScroll is not found in every layout, so the main scroll view is the
                    // fallback.
                    if (mActionScroll != null) {
                        mActionScroll.post(() -> mActionScroll.scrollTo(0, 0));
                    } else {
                        mMainScroll.post(() -> mMainScroll.scrollTo(0, 0));
                    }
                    mAppBarLayout.setExpanded(true, false);
                }, 300));
            } else {
                mShopAllEpisodes.setVisibility(View.GONE);
                if (mTvDetailsViewModel.episodesNotOwned() > 0) {
                    mMediaDetailsPurchasePager.setVisibility(View.VISIBLE);
                    mMediaDetailsPurchasePager.invalidate();
                }
            }
        } else {
            mShopAllEpisodes.setVisibility(View.GONE);
        }
    }

    private void setMediaDetails(final FullDetailResponse seriesDetailResponse) {
        // Returns early when detached, because the steps below need the activity for device
        // checks, toasts and dialogs.
        if (getActivity() == null) {
            return;
        }
        if (seriesDetailResponse != null) {
            //Description
            setDescription(seriesDetailResponse);
            //Copyright text
            if (!TextUtils.isEmpty(seriesDetailResponse.getCopyright())) {
                mCopyrightText.setText(seriesDetailResponse.getCopyright());
                mCopyrightText.setVisibility(View.VISIBLE);
            } else {
                mCopyrightText.setVisibility(View.GONE);
            }
            mDirectorsGenresAndPeople.setFullDetailResponse(seriesDetailResponse);
            setRelatedInfo(seriesDetailResponse);
            mDetailHeaderView.displayHeader(seriesDetailResponse, null, this);
            mDetailHeaderView.setSeasonClickListener(this);
            mMediaDetailIconic.setIconic(seriesDetailResponse);
            setEpisodesShownLayout();
            // Runs after displayHeader so the watchlist state is set on a header that is already
            // filled.
            checkForPreSignInActions(seriesDetailResponse);
        }
    }
    private void setRelatedInfo(final FullDetailResponse seriesDetailResponse) {
        // Only a null list hides the section; an empty list is still passed to the view.
        if (seriesDetailResponse.getRelatedItems() != null) {
            mRelatedInfo.setRelatedInfo(seriesDetailResponse.getRelatedItems());
        } else {
            mRelatedInfo.setVisibility(View.GONE);
        }
    }

    /**
     * The label opens the all-seasons dialog at once, but its text is set 500 ms later. It uses
     * the response captured at call time and is set only if the fragment is then visible and the
     * index is below the list size. A season number of 0 gives index -1, which passes that check;
     * get(-1) then throws IndexOutOfBoundsException, which is caught and logged with the response
     * JSON.
     */
    private void setSeasonShownText(final int currentSeasonIndex) {
        final FullDetailResponse seasonDetailResponse = mTvDetailsViewModel.getSeasonDetailResponse();
        if (mSeasonLabel != null && seasonDetailResponse != null) {
            mSeasonLabel.setOnClickListener(v -> launchAllSeasonsDialog());
            mSeasonLabel.postDelayed(() -> {
                try {
                    List < SeriesDetailResponse.SeasonNumber > seasonNumbers = seasonDetailResponse.getSeasonNumbers();
                    if (seasonNumbers != null && isVisible() && currentSeasonIndex < seasonNumbers.size()) {
                        if (seasonNumbers.get(currentSeasonIndex) != null) {
                            if (seasonNumbers.get(currentSeasonIndex).getNumber() != null) {
                                mSeasonLabel.setText(String.format(getString(R.string.season_list_unpurchased), seasonNumbers.get(currentSeasonIndex).getNumber()));
                            }
                        }
                    }
                } catch (IndexOutOfBoundsException e) {
                    Crashlytics.log("Is from library: " + mTvDetailsViewModel.getIsFromLibrary());
                    Crashlytics.log(AppComponent.Companion.getInstance().getGson().toJson(seasonDetailResponse));
                    Crashlytics.logException(e);
                } catch (Exception e) {
                    Crashlytics.log("Is from library: " + mTvDetailsViewModel.getIsFromLibrary());
                    Crashlytics.log(AppComponent.Companion.getInstance().getGson().toJson(seasonDetailResponse));
                    Crashlytics.logException(e);
                }
            }, 500);
        }
    }

    private void setUpSeason(final FullDetailResponse fullDetailResponse) {
        // The response carries a one-based season number; season 1 maps to index 0.
        mSelectedSeason = fullDetailResponse.getSeasonNumber() - 1;
        setSeasonShownText(mSelectedSeason);
    }

    /**
     * Display the description for the content detail.
     */
    private void showFullDescription() {
        // Hides the more button, lets the description wrap its full text and hides the scrim. The
        // null check covers calls made before the views are bound.
        if (moreDescriptionButton != null && description != null) {
            moreDescriptionButton.setVisibility(View.GONE);
            description.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            mDescriptionScrim.setVisibility(View.INVISIBLE);
        }
    }

    private void unregisterReceivers() {
        if (getActivity() != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(refreshDetailsListener);
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(watchNowDetailsReceiver);
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(purchaseCompleteListener);
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(downloadsRestarted);
        }
    }

    @Override
    public void doLoginRedirect() {
        // Assumes the host activity is a MainActivity.
        if (getActivity() != null) {
            ((MainActivity) getActivity()).redirectIfNotAuthenticated(this);
        }
    }

    /**
     * Builds download parameters from the episode stored by onDownloadStarted plus the series and
     * season ids and the season number of the current response. A rating is sent only when the
     * episode has one. The episode number is parsed from text, defaulting to 0 when empty; "7"
     * becomes 7, and non-numeric text throws NumberFormatException.
     */
    public void downloadTvShow() {
        if (getActivity() != null && mTvDetailsViewModel.getEpisodeToDownload() != null) {
            DetailResponse.Rating rating = null;
            if (!TextUtils.isEmpty(mTvDetailsViewModel.getEpisodeToDownload().getRating())) {
                rating = new DetailResponse.Rating();
                rating.setValue(mTvDetailsViewModel.getEpisodeToDownload().getRating());
            }
            int episodeNumber = 0;
            if (!TextUtils.isEmpty(mTvDetailsViewModel.getEpisodeToDownload().getNumber())) {
                episodeNumber = Integer.parseInt(mTvDetailsViewModel.getEpisodeToDownload().getNumber());
            }
            AppComponent.Companion.getInstance().getDownloadController().startDownload(DownloadStartParams.makeDownloadStartParams(mTvDetailsViewModel.getEpisodeToDownload().getId(), ContentType.EPISODE.name(), mTvDetailsViewModel.getEpisodeToDownload().getTitle(), mTvDetailsViewModel.getSeasonDetailResponse().getSeriesId(), mTvDetailsViewModel.getSeasonDetailResponse().getSeasonId(), mTvDetailsViewModel.getSeasonDetailResponse().getSeasonNumber(), episodeNumber, rating, mTvDetailsViewModel.getEpisodeToDownload().getRuntime()), getActivity());
        }
    }

    @Override
    public void onAllSeasonsClick() {
        launchAllSeasonsDialog();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The share and search actions come from this fragment's menu, as on movie details.
        setHasOptionsMenu(getActivity() instanceof MainActivity);
        // The library flag is read on every creation, but contentId comes from the arguments only
        // on first creation. After recreation it comes from saved state, which may hold a season
        // picked later.
        mTvDetailsViewModel = ViewModelProviders.of(this).get(TVDetailsViewModel.class);
        if (getArguments() != null) {
            mViewingFromLibrary = getArguments().getBoolean("FROM_LIBRARY", false);
            mTvDetailsViewModel.setIsFromLibrary(mViewingFromLibrary);
        }
        if (savedInstanceState == null) {
            if (getArguments() != null) {
                contentId = getArguments().getString(CONTENT_ID);
            }
        } else {
            contentId = savedInstanceState.getString(CONTENT_ID);
            mCurrentPosition = savedInstanceState.getInt(CURRENT_POSITION);
        }
    }

    @Override
    public void onCreateOptionsMenu(@NonNull final Menu menu, final MenuInflater inflater) {
        // Clears the activity's items before inflating, so only this fragment's actions show.
        menu.clear();
        inflater.inflate(R.menu.main_activity_actions, menu);
        menu.findItem(R.id.share).setVisible(true);
        MenuItem searchActionItem = menu.findItem(R.id.action_search);
        // The listener sits on the action view, so a tap opens search as a dialog fragment instead
        // of expanding the item.
        searchActionItem.getActionView().setOnClickListener(v -> {
            OmnitureUtils.trackSearchStart();
            Navigation.showDialogFragment((AppCompatActivity) getActivity(), new SearchFragment());
        });
        searchActionItem.setVisible(true);
        if (getActivity() != null) {
            // The exact class is compared, so a subclass of MainActivity gets no cast button,
            // unlike the instanceof check in onCreate.
            if (getActivity().getClass().equals(MainActivity.class)) {
                CastButtonFactory.setUpMediaRouteButton(getActivity().getApplicationContext(), menu, R.id.media_route_menu_item);
            }
        }
    }

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // toolbar is a field inherited from BaseFragment and is installed as the action bar in
        // onResume.
        View rootView = inflater.inflate(R.layout.fragment_tv_details, container, false);
        toolbar = rootView.findViewById(R.id.toolbar);
        mAppBarLayout = rootView.findViewById(R.id.appbar);
        RecyclerView tvEpisodeRecycler = rootView.findViewById(R.id.tv_episode_recycler);
        mTvEpisodeAdapter = new TVEpisodeAdapter(this, this, tvEpisodeRecycler);
        tvEpisodeRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        tvEpisodeRecycler.setAdapter(mTvEpisodeAdapter);
        mSeasonLabel = rootView.findViewById(R.id.tv_season_label);
        mAllSeasons = rootView.findViewById(R.id.tv_all_seasons);
        mShopAllEpisodes = rootView.findViewById(R.id.tv_episodes_shop_all);
        loadingArea = rootView.findViewById(R.id.loading_details_episodes_area);
        description = rootView.findViewById(R.id.description);
        moreDescriptionButton = rootView.findViewById(R.id.more_description);
        mDetailHeaderView = rootView.findViewById(R.id.detail_header);
        mCopyrightText = rootView.findViewById(R.id.copyright_text);
        mRelatedInfo = rootView.findViewById(R.id.related_info);
        mDirectorsGenresAndPeople = rootView.findViewById(R.id.directors_genres_cast);
        mMediaDetailIconic = rootView.findViewById(R.id.media_detail_iconic);
        mMediaDetailsPurchasePager = rootView.findViewById(R.id.purchase_pager);
        // Puts the shared purchase pager into its season mode before any offers are set.
        mMediaDetailsPurchasePager.setIsSeason(true);
        mDescriptionHolder = rootView.findViewById(R.id.description_holder);
        mActionScroll = rootView.findViewById(R.id.tv_scroll_view_actions);
        mMainScroll = rootView.findViewById(R.id.tv_scroll_view);
        mDescriptionScrim = rootView.findViewById(R.id.description_scrim);
        return rootView;
    }

    @Override
    public void onDownloadStarted(final SeriesDetailResponse.Season.Episode episode) {
        // Stored in the view model so downloadTvShow, which runs later, can read the episode.
        mTvDetailsViewModel.setEpisodeToDownload(episode);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Share consumes the event even when there is no response or no intent, so the item never
        // reaches the superclass.
        if (item.getItemId() == R.id.share) {
            if (mTvDetailsViewModel.getSeasonDetailResponse() != null) {
                Intent shareIntent = FragmentUtils.getSharingIntent(mTvDetailsViewModel.getSeasonDetailResponse());
                if (shareIntent != null) {
                    startActivity(Intent.createChooser(shareIntent, "Share"));
                    mTvDetailsViewModel.trackShareButtonClick();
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
            // Unregistered here so broadcasts are not handled while the fragment is paused.
            unregisterReceivers();
        }
        // Adapter states are captured here and restored in onResume.
        mMediaDetailsMoreLikeAdapterState = mRelatedInfo.getAdaptersStates();
        mMediaDetailsPeopleAdapterState = mDirectorsGenresAndPeople.getCastAdapterState();
    }

    @Override
    public void onResume() {
        super.onResume();
        registerReceivers();
        // The action bar is set up only for an exact MainActivity; its back arrow pops the back
        // stack immediately.
        if (getActivity() != null && getActivity().getClass().equals(MainActivity.class)) {
            ((MainActivity) getActivity()).setSupportActionBar(toolbar);
            final ActionBar actionBar = ((MainActivity) getActivity()).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayShowTitleEnabled(false);
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setDisplayShowHomeEnabled(true);
                actionBar.setHomeAsUpIndicator(R.drawable.ic_back_carat);
                actionBar.setHomeButtonEnabled(true);
                toolbar.setNavigationOnClickListener(v -> {
                    if (getActivity() != null) {
                        getActivity().getSupportFragmentManager().popBackStackImmediate();
                    }
                });
            }
        }
        // Set on every resume so the adapter reports download starts back to this fragment.
        mTvEpisodeAdapter.setOnDownloadEventListener(this);
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).showBottomNavigation();
        }
        if (mDirectorsGenresAndPeople != null) {
            if (mMediaDetailsPeopleAdapterState != null) {
                mDirectorsGenresAndPeople.setCastAdapterState(mMediaDetailsPeopleAdapterState);
            }
        }
        if (mRelatedInfo != null) {
            if (mMediaDetailsMoreLikeAdapterState != null) {
                mRelatedInfo.setAdaptersStates(mMediaDetailsMoreLikeAdapterState);
            }
        }
        // Observers tied to this fragment stay until it is destroyed, so old ones are removed
        // before observing again; otherwise each resume would add another and setData would run
        // several times per emission.
        mTvDetailsViewModel.getSeasonDetailLiveData().removeObservers(this);
        mTvDetailsViewModel.getNetworkStatusLiveData().removeObservers(this);
        mTvDetailsViewModel.getSeasonDetailLiveData().observe(this, seriesDetailResponse -> {
            if (seriesDetailResponse != null) {
                // Adopts the id of the response actually shown, so refreshes, playback and saved
                // state use it.
                contentId = seriesDetailResponse.getId();
                setData(seriesDetailResponse);
            }
        });
        mTvDetailsViewModel.getNetworkStatusLiveData().observe(this, networkStatus -> {
            if (networkStatus != null) {
                switch (networkStatus) {
                    // Loading: show the loading area on top
                    case 0:
                        if (loadingArea != null) {
                            loadingArea.setVisibility(View.VISIBLE);
                            loadingArea.bringToFront();
                            // bringToFront reorders the parent's children, so the parent is laid
                            // out and redrawn again to show the change.
                            loadingArea.getParent().requestLayout();
                            ((View) loadingArea.getParent()).invalidate();
                        }
                        break;
                    // Results received: hide the loading area
                    case 1:
                        if (loadingArea != null) {
                            loadingArea.setVisibility(View.INVISIBLE);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        // Loads only after both observers are attached, so the result of the fetch is delivered to
        // them.
        loadSeasonFromModel(false);
    }

    @Override
    public void onSaveInstanceState(@NonNull final Bundle outState) {
        super.onSaveInstanceState(outState);
        // A null id is left out of the bundle instead of being stored as null.
        if (contentId != null) {
            outState.putString(CONTENT_ID, contentId);
        }
        outState.putInt(CURRENT_POSITION, mCurrentPosition);
    }

    @Override
    public void onSeasonPosterClick(final String seasonContentId) {
        // The dialog is dismissed first. A null id keeps the current season, while any other id
        // forces a fresh fetch for that season.
        if (mAllSeasonsDialogFragment != null) {
            mAllSeasonsDialogFragment.dismiss();
        }
        if (seasonContentId != null) {
            contentId = seasonContentId;
            loadSeasonFromModel(true);
        }
    }

    @Override
    public void onViewCreated(@NonNull final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mMediaDetailIconic.hidePlayButton();
        mMediaDetailIconic.setEnabled(true);
        // Restores the same values as onCreate, then scrolls to the top after a short delay so the
        // first frame is laid out before scrolling.
        if (savedInstanceState != null) {
            contentId = savedInstanceState.getString(CONTENT_ID);
            mCurrentPosition = savedInstanceState.getInt(CURRENT_POSITION);
        }
        if (mActionScroll != null) {
            mActionScroll.postDelayed(() -> mActionScroll.scrollTo(0, 0), 200);
        } else {
            mMainScroll.postDelayed(() -> mMainScroll.scrollTo(0, 0), 300);
        }
    }

    @Override
    public void scrollToPosition(View v) {
        if (mMainScroll != null) {
            // Asks the main scroll view to bring the given episode row into view.
            mMainScroll.requestChildFocus(v, v);
        }
    }

    @Override
    public void onLocalItemUpdate() {}

    /**
     * On PURCHASE_WATCH_NOW, starts playback of contentId, with media built from the response held
     * by the model.
     */
    private final BroadcastReceiver watchNowDetailsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            Intent playIntent = IntentUtil.getPlayContentIntent(contentId, FullDetailResponseUtils.convertFullDetailResponseToPurchasablePlayableMedia(mTvDetailsViewModel.getSeasonDetailResponse()), false);
            startActivity(playIntent);
        }
    };
    /**
     * On REFRESH_DETAILS, refetches the current id through the model's after-purchase call;
     * nothing happens until an id is known.
     */
    private final BroadcastReceiver refreshDetailsListener = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            if (mTvDetailsViewModel != null && !TextUtils.isEmpty(contentId)) {
                mTvDetailsViewModel.getSeasonDetailsAfterPurchase(contentId);
            }
        }
    };
    /**
     * On PURCHASE_COMPLETE with a message, waits one second, then acts only if the fragment is
     * still attached and visible. It adds the purchase to the library preview and grid view models
     * scoped to this fragment and shows the message in a snackbar. The Handler is created on the
     * receiving thread, which is where the delayed work runs.
     */
    private final BroadcastReceiver purchaseCompleteListener = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            final String message = intent.getStringExtra("PURCHASE_COMPLETE_MESSAGE");
            if (!TextUtils.isEmpty(message)) {
                new Handler().postDelayed(() -> {
                    if (getActivity() != null && isVisible()) {
                        new ViewModelProvider(TVDetailsFragment.this).get(LibraryPreviewViewModel.class).addPurchaseToPreviewItems(mTvDetailsViewModel.getSeasonDetailResponse());
                        new ViewModelProvider(TVDetailsFragment.this).get(LibraryListViewModel.class).addPurchaseToGridData(mTvDetailsViewModel.getSeasonDetailResponse());
                        Snackbar snackbar = Snackbar.make(getActivity().findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG);
                        SnackBarUtils.setSnackbarForTablet(snackbar, getActivity());
                        snackbar.show();
                    }
                }, 1000);
            }
        }
    };
    /**
     * On DOWNLOADS_RESTARTED, rebinds the adapter with all episodes so their rows are redrawn, but
     * only once a response and episodes exist.
     */
    private BroadcastReceiver downloadsRestarted = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            if (mTvEpisodeAdapter != null && mTvDetailsViewModel != null && mTvDetailsViewModel.getSeasonDetailResponse() != null && mTvDetailsViewModel.getAllEpisodes() != null) {
                mTvEpisodeAdapter.setData(mTvDetailsViewModel.getSeasonDetailResponse(), mTvDetailsViewModel.getAllEpisodes());
            }
        }
    };
}
