/*
 * Holds the state behind a TV season detail screen. It asks the details service for content by id
 * and publishes the season response and a loading status through two LiveData objects.
 * getSeasonDetails gets a cached answer and a network answer through two separate result
 * receivers. A series or episode answer is turned into a follow-up request for one season, so data
 * flows from id to service to receiver, possibly to another request, and then to LiveData. In
 * library mode the published season keeps only episodes that have rights, and
 * addOriginalEpisodesBack restores the full list. The LiveData getters must be called before
 * results arrive, because the receivers skip publishing while a LiveData field is still null.
 */
package com.cytetec.application.viewmodel;

import android.os.Bundle;
import android.os.ResultReceiver;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.brabelio.fandangonow.android.data.model.enums.ContentType;
import com.brabelio.fandangonow.android.data.model.servicesfacade.FullDetailResponse;
import com.brabelio.fandangonow.android.data.model.servicesfacade.SeriesDetailResponse;
import com.brabelio.fandangonow.android.utils.FullDetailResponseUtils;
import com.brabelio.fandangonow.android.utils.OmnitureUtils;
import com.brabelio.fandangonow.android.utils.StringUtils;
import com.cytetec.application.di.AppComponent;
import com.cytetec.application.network.service.DetailsService;

import java.util.LinkedList;
import java.util.List;

public class TVDetailsViewModel extends ViewModel {

    /**
     * Status values posted to networkStatusLiveData: UPDATING when a request starts, FINISHED once
     * a season has been published or found unchanged.
     */
    public static final int NETWORK_UPDATING = 0;
    public static final int NETWORK_FINISHED = 1;

    /**
     * Created only by its getter; while it is null the receivers publish nothing to it, so
     * observers must call getSeasonDetailLiveData before a request returns.
     */
    private MutableLiveData<FullDetailResponse> seasonDetailLiveData;
    private MutableLiveData<Integer> networkStatusLiveData;
    /**
     * The last response a receiver accepted, null until the first non-null response arrives; in
     * library mode its first season's episode list is replaced by the owned subset.
     */
    private FullDetailResponse mDetailResponse;

    /**
     * Snapshot of the first season's episodes as received, before filtering; later responses are
     * compared against it to detect rights changes, and episodesNotOwned,
     * shouldShowShopAllEpisodesButton and addOriginalEpisodesBack read it.
     */
    private LinkedList<SeriesDetailResponse.Season.Episode>  mOriginalEpisodeList = new LinkedList<>();
    /**
     * Every episode of the current first season, rebuilt by removeEpisodesNotOwned and
     * addOriginalEpisodesBack and null until one of them runs.
     */
    private LinkedList<SeriesDetailResponse.Season.Episode>  mAllEpisodes;


    private SeriesDetailResponse.Season.Episode mEpisodeToDownload;

    // When set, only the episodes the user owns are shown and the last season with an owned episode is loaded
    private boolean mIsFromLibrary = false;

    public MutableLiveData<Integer> getNetworkStatusLiveData() {
        if (networkStatusLiveData == null) {
            networkStatusLiveData = new MutableLiveData<>();
        }
        return networkStatusLiveData;
    }

    public MutableLiveData<FullDetailResponse> getSeasonDetailLiveData() {
        if (seasonDetailLiveData == null) {
            seasonDetailLiveData = new MutableLiveData<>();
        }
        return seasonDetailLiveData;
    }

    /**
     * Stays true while every response so far has been null or a failure, since only a non-null
     * response is stored.
     */
    public boolean needToGetData() {
        return mDetailResponse == null;
    }

    /**
     * Posts UPDATING, then passes the same id to the service with two receivers: the series
     * receiver gets the cached copy and the network receiver the network copy. wasSearchResult
     * decides whether the series receiver posts FINISHED on its publish and failure paths.
     */
    public void getSeasonDetails(String seasonId, boolean wasSearchResult) {
        if (networkStatusLiveData != null) {
            networkStatusLiveData.setValue(NETWORK_UPDATING);
        }
        AppComponent.Companion.getInstance().getDetailsService().getDetailsFromCacheThenNetwork(seasonId, getSeriesDetailReceiver(wasSearchResult), getNetworkDetailReceiver());
    }


    private ResultReceiver getNetworkDetailReceiver() {
        // With a null Handler, onReceiveResult runs on the thread that calls send, and
        // LiveData.setValue below only accepts main-thread calls, so the service must deliver on
        // the main thread.
        return new ResultReceiver(null) {

            @Override
            protected void onReceiveResult(final int resultCode, Bundle resultData) {
                if (resultCode == DetailsService.REQUEST_SUCCESS) {

                    // Get the result from our bundle
                    final FullDetailResponse detailsResponse = (FullDetailResponse) resultData.getSerializable("RESPONSE");

                    if (detailsResponse != null) {
                        // A series answer is not shown directly: a season id is picked and
                        // requested from the network with the series receiver in search mode, so
                        // that receiver posts FINISHED itself.
                        if (detailsResponse.getContentType().equals(ContentType.SERIES.toString())) {
                            //if we're in the series view or we're a season view we get the first season
                            String seriesId = detailsResponse.getSeasons().get(0).getId();

                            // Library mode walks seasonNumbers from the last index down and takes
                            // the first season that owns an episode; with three seasons where only
                            // the second owns one, i goes 2, then 1 and stops. If none owns one,
                            // the first season's id stays.
                            if (mIsFromLibrary) {
                                int lastSeasonIndex = detailsResponse.getSeasonNumbers().size() - 1;
                                for (int i = lastSeasonIndex; i > -1; i--) {
                                    if (detailsResponse.getSeasonNumbers().get(i).isOwnsEpisode()) {
                                        seriesId = detailsResponse.getSeasonNumbers().get(i).getId();
                                        break;
                                    }
                                }
                            }

                            AppComponent.Companion.getInstance().getDetailsService().getDetailsFromNetwork(seriesId, getSeriesDetailReceiver(true));

                            if (networkStatusLiveData != null) {
                                networkStatusLiveData.setValue(NETWORK_UPDATING);
                            }
                        } else {

                            // A season answer is adopted outright when nothing is stored yet or
                            // the stored id differs; with the same id it is adopted only when
                            // rights were added.
                            if (mDetailResponse != null) {
                                if (mDetailResponse.getId().equals(detailsResponse.getId())) {

                                    if (mDetailResponse.getId().equals(detailsResponse.getId())) {

                                        // In library mode the snapshot is refreshed from the
                                        // network copy even when the response itself is not
                                        // adopted below.
                                        if (mIsFromLibrary) {
                                            mOriginalEpisodeList = new LinkedList<>();
                                            mOriginalEpisodeList.addAll(detailsResponse.getSeasons().get(0).getEpisodes());
                                        }

                                        // The stored copy had no rights list and the new one has
                                        // one, so the new copy replaces it.
                                        if (mDetailResponse.getRights() == null && detailsResponse.getRights() != null) {
                                            mDetailResponse = detailsResponse;
                                            if (mIsFromLibrary) {
                                                removeEpisodesNotOwned();
                                            }
                                            if (seasonDetailLiveData != null) {
                                                seasonDetailLiveData.setValue(mDetailResponse);
                                            }
                                            if (networkStatusLiveData != null) {
                                                networkStatusLiveData.setValue(NETWORK_FINISHED);
                                            }
                                        } else if (mDetailResponse.getRights() != null && detailsResponse.getRights() != null
                                                && mDetailResponse.getRights().size() != detailsResponse.getRights().size()) {
                                            // With both rights lists present but of different
                                            // sizes, the response is adopted only if some episode
                                            // matched by id has strictly more rights in the new
                                            // copy; an episode going from 1 right to 2 sets
                                            // newRights, going from 2 to 1 does not, so losing
                                            // rights never replaces the stored season.
                                            boolean newRights = false;

                                            List<SeriesDetailResponse.Season.Episode> seasonEpisodes;
                                            // Compares against the unfiltered list when library
                                            // mode has built one, so episodes hidden as not owned
                                            // are still checked for new rights.
                                            if (mAllEpisodes != null && mAllEpisodes.size() > 0) {
                                                seasonEpisodes = mAllEpisodes;
                                            } else {
                                                seasonEpisodes = mDetailResponse.getSeasons().get(0).getEpisodes();
                                            }

                                            List<SeriesDetailResponse.Season.Episode> responseEpisodes = detailsResponse.getSeasons().get(0).getEpisodes();
                                            // Matches episodes by id in a nested loop, so the
                                            // order of the two lists does not matter.
                                            for (SeriesDetailResponse.Season.Episode episode : seasonEpisodes) {
                                                for (SeriesDetailResponse.Season.Episode responseEpisode : responseEpisodes) {
                                                    if (episode.getId().equals(responseEpisode.getId())) {
                                                        if (episode.getRights() != null && responseEpisode.getRights() != null) {
                                                            if (episode.getRights().size() < responseEpisode.getRights().size()) {
                                                                newRights = true;
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                            // When no episode gained rights nothing is published
                                            // and the status is left as it was.
                                            if (newRights) {
                                                mDetailResponse = detailsResponse;
                                                if (mIsFromLibrary) {
                                                    removeEpisodesNotOwned();
                                                }
                                                if (seasonDetailLiveData != null) {
                                                    seasonDetailLiveData.setValue(mDetailResponse);
                                                }
                                                if (networkStatusLiveData != null) {
                                                    networkStatusLiveData.setValue(NETWORK_FINISHED);
                                                }
                                            }
                                        }
                                    }

                                } else {
                                    // A different id means a different season arrived, so it is
                                    // adopted without any rights comparison.
                                    mDetailResponse = detailsResponse;

                                    if (mIsFromLibrary) {
                                        mOriginalEpisodeList = new LinkedList<>();
                                        mOriginalEpisodeList.addAll(detailsResponse.getSeasons().get(0).getEpisodes());

                                        removeEpisodesNotOwned();
                                    }
                                    if (seasonDetailLiveData != null) {
                                        seasonDetailLiveData.setValue(mDetailResponse);
                                    }
                                    if (networkStatusLiveData != null) {
                                        networkStatusLiveData.setValue(NETWORK_FINISHED);
                                    }
                                }
                            } else
                                {
                                mDetailResponse = detailsResponse;

                                if (mIsFromLibrary) {
                                    mOriginalEpisodeList = new LinkedList<>();
                                    mOriginalEpisodeList.addAll(detailsResponse.getSeasons().get(0).getEpisodes());

                                    removeEpisodesNotOwned();
                                }
                                if (seasonDetailLiveData != null) {
                                    seasonDetailLiveData.setValue(mDetailResponse);
                                }
                                if (networkStatusLiveData != null) {
                                    networkStatusLiveData.setValue(NETWORK_FINISHED);
                                }
                            }
                        }
                    }
                }
            }
        };
    }


    /**
     * Series and episode answers are resolved to a season id and sent back through
     * getSeasonDetails; any other content is treated as a season, tracked for analytics, compared
     * with the snapshot and published unless unchanged. isFromSearch controls whether FINISHED is
     * posted on the publish and failure paths.
     */
    private ResultReceiver getSeriesDetailReceiver(final boolean isFromSearch) {
        return new ResultReceiver(null) {

            @Override
            protected void onReceiveResult(final int resultCode, Bundle resultData) {

                if (resultCode == 1) {

                    // Get the result from our bundle
                    final FullDetailResponse detailsResponse = (FullDetailResponse) resultData.getSerializable("RESPONSE");

                    if (detailsResponse != null) {
                        // Stored before the type check, so a series or episode answer is briefly
                        // the current response and getContentType reports its type until the
                        // season arrives.
                        mDetailResponse = detailsResponse;
                        if (detailsResponse.getContentType().equals(ContentType.SERIES.toString())) {
                            //if we're in the series view or we're a season view we get the first season
                            String seasonId = detailsResponse.getSeasons().get(0).getId();

                            if (mIsFromLibrary) {
                                int lastSeasonIndex = detailsResponse.getSeasonNumbers().size() - 1;
                                for (int i = lastSeasonIndex; i > -1; i--) {
                                    if (detailsResponse.getSeasonNumbers().get(i).isOwnsEpisode()) {
                                        seasonId = detailsResponse.getSeasonNumbers().get(i).getId();
                                        break;
                                    }
                                }
                            }

                            // The follow-up passes false, so the season's cached result posts
                            // FINISHED from this receiver only when it finds the season unchanged.
                            getSeasonDetails(seasonId, false);
                        } else if (detailsResponse.getContentType().equals(ContentType.EPISODE.toString())) {
                            //if we're an episode we're actually a season view
                            String seasonId = detailsResponse.getSeasonId();
                            // An episode answer carries its season id, and that season is loaded
                            // instead.
                            getSeasonDetails(seasonId, false);
                        } else {
                            //if we're a season view
                            if (seasonDetailLiveData != null) {

                                //Omniture - track media detail view
                                OmnitureUtils.trackMediaDetailView(detailsResponse.getTitle(),
                                        detailsResponse.getId(),
                                        StringUtils.listToDelimitedString(detailsResponse.getGenres()),
                                        detailsResponse.getContentType(),
                                        FullDetailResponseUtils.getPurchaseStatus(detailsResponse.getRights()),
                                        FullDetailResponseUtils.getAvailabilityWindow(detailsResponse));

                                // buy stays true only when the snapshot and the new list have the
                                // same length, the same ids in the same order and equal rights
                                // counts wherever both have rights; then nothing is republished
                                // and FINISHED is posted. Snapshot [A with 1 right, B] against [A
                                // with 2 rights, B] sets buy false at A and falls through to
                                // publish.
                                boolean buy = true;
                                //only publish the response again when an episode's rights have changed
                                List<SeriesDetailResponse.Season.Episode> episodes = detailsResponse.getSeasons().get(0).getEpisodes();
                                // Lists of different length skip the comparison and are always
                                // published.
                                if (mOriginalEpisodeList != null && episodes != null && mOriginalEpisodeList.size() == episodes.size()) {
                                    for (int i = 0; i < episodes.size(); i++) {
                                        SeriesDetailResponse.Season.Episode episode = episodes.get(i);
                                        if (episode.getId().equals(mOriginalEpisodeList.get(i).getId())) {
                                            if (episode.getRights() != null && mOriginalEpisodeList.get(i).getRights() != null) {
                                                if (episode.getRights().size() != mOriginalEpisodeList.get(i).getRights().size()) {
                                                    mDetailResponse = detailsResponse;
                                                    buy = false;
                                                    break;
                                                }
                                            }
                                        } else {
                                            buy = false;
                                            break;
                                        }
                                    }

                                    //we're the same
                                    if (buy) {
                                        if (networkStatusLiveData != null) {
                                            networkStatusLiveData.setValue(NETWORK_FINISHED);
                                        }
                                        return;
                                    }
                                }

                                // First or changed season: the snapshot is rebuilt from the
                                // unfiltered episodes before library filtering, so it keeps every
                                // episode.
                                mDetailResponse = detailsResponse;

                                mOriginalEpisodeList = new LinkedList<>();
                                // Without seasons the snapshot stays empty, and episodesNotOwned
                                // then returns 0.
                                if (mDetailResponse.getSeasons() != null) {
                                    mOriginalEpisodeList.addAll(mDetailResponse.getSeasons().get(0).getEpisodes());
                                }

                                if (mIsFromLibrary) {
                                    removeEpisodesNotOwned();
                                }

                                seasonDetailLiveData.setValue(mDetailResponse);
                                // Outside search mode, FINISHED is left to the network receiver or
                                // the unchanged path.
                                if (networkStatusLiveData != null && isFromSearch) {
                                    networkStatusLiveData.setValue(NETWORK_FINISHED);
                                }
                                return;
                            }
                        }
                    }

                    // Reached for a null response or when seasonDetailLiveData did not exist;
                    // publishing null lets observers show an empty state.
                    if (seasonDetailLiveData != null) {
                        seasonDetailLiveData.setValue(null);
                    }
                    if (networkStatusLiveData != null && isFromSearch) {
                        networkStatusLiveData.setValue(NETWORK_FINISHED);
                    }
                } else {
                    // A failure result code publishes null the same way.
                    if (seasonDetailLiveData != null) {
                        seasonDetailLiveData.setValue(null);
                    }
                    if (networkStatusLiveData != null && isFromSearch) {
                        networkStatusLiveData.setValue(NETWORK_FINISHED);
                    }
                }
            }
        };
    }

    public FullDetailResponse getSeasonDetailResponse() {
        return mDetailResponse;
    }

    /**
     * Returns an empty string before any response has been stored.
     */
    public String getContentType(){
        if(mDetailResponse != null){
            return mDetailResponse.getContentType();
        }
        return "";
    }

    public void setIsFromLibrary(boolean isFromLibrary){
        this.mIsFromLibrary = isFromLibrary;
    }

    public boolean getIsFromLibrary(){
       return mIsFromLibrary;
    }

    /**
     * Every first-season episode goes into mAllEpisodes in order, and those with a non-empty
     * rights list into the published list. If none has rights the published list stays unfiltered,
     * so a season is never shown empty; episodes A with 1 right, B with a null list and C with
     * none publish [A], while mAllEpisodes is [A, B, C].
     */
    private void removeEpisodesNotOwned(){
        LinkedList<SeriesDetailResponse.Season.Episode> allEpisodesWithRights = new LinkedList<>();
        mAllEpisodes = new LinkedList<>();

        if (mDetailResponse.getSeasons() != null) {
            List<SeriesDetailResponse.Season.Episode> episodes = mDetailResponse.getSeasons().get(0).getEpisodes();
            for (int i = 0; episodes.size() > i; i++) {
                SeriesDetailResponse.Season.Episode episode = episodes.get(i);
                if (episode.getRights() != null) {
                    if (episode.getRights().size() > 0) {
                        allEpisodesWithRights.add(episode);
                    }
                }
                mAllEpisodes.add(episode);
            }
            if (allEpisodesWithRights.size() > 0) {
                mDetailResponse.getSeasons().get(0).setEpisodes(allEpisodesWithRights);
            }
        }

    }

    /**
     * Copies the snapshot into a fresh list, so later filtering of the published list leaves
     * mOriginalEpisodeList intact; needs a stored response with at least one season.
     */
    public void addOriginalEpisodesBack(){
        mAllEpisodes = new LinkedList<>();
        mAllEpisodes.addAll(mOriginalEpisodeList);
        mDetailResponse.getSeasons().get(0).setEpisodes(mAllEpisodes);
    }

    /**
     * Returns the seasonNumbers id at position only when the stored content is a season, otherwise
     * an empty string; position must be within seasonNumbers.
     */
    public String getIdFromSeasonNumber(int position){
        String retString = "";
        if(mDetailResponse != null){
            if(mDetailResponse.getContentType().equals(ContentType.SEASON.toString())){
                retString = mDetailResponse.getSeasonNumbers().get(position).getId();
            }
        }

        return retString;
    }

    /**
     * Counts by each episode's isHasRights flag, not by the rights-list size that
     * removeEpisodesNotOwned filters on.
     */
    public int episodesNotOwned(){
        int episodesNotOwned = 0;
        if(mOriginalEpisodeList != null){
            for(int i = 0; mOriginalEpisodeList.size() > i; i++){
                if(!mOriginalEpisodeList.get(i).isHasRights()){
                    episodesNotOwned += 1;
                }
            }
        }

        return episodesNotOwned;
    }

    /**
     * True only when some but not all episodes lack rights: 3 unowned out of 5 gives true, 5 out
     * of 5 gives false, and 0 gives false.
     */
    public boolean shouldShowShopAllEpisodesButton(){
        boolean shouldShowShopAll = false;

        if(mOriginalEpisodeList != null){
            for(int i = 0; mOriginalEpisodeList.size() > i; i++){
                if(!mOriginalEpisodeList.get(i).isHasRights()){
                    shouldShowShopAll = true;
                    break;
                }
            }
        }

        if(shouldShowShopAll){
            if(episodesNotOwned() >= mOriginalEpisodeList.size()){
                shouldShowShopAll = false;
            }
        }

        return shouldShowShopAll;
    }

    /**
     * Network-only refresh with the receiver in search mode, so FINISHED or null is posted from
     * there; a series id is resolved to its season through getSeasonDetails.
     */
    public void getSeasonDetailsAfterPurchase(String seriesId){
        if (networkStatusLiveData != null) {
            networkStatusLiveData.setValue(NETWORK_UPDATING);
        }
        AppComponent.Companion.getInstance().getDetailsService().getDetailsFromNetwork(seriesId, getSeriesDetailReceiver(true));
    }

    public LinkedList<SeriesDetailResponse.Season.Episode> getAllEpisodes(){
        return mAllEpisodes;
    }

    public SeriesDetailResponse.Season.Episode getEpisodeToDownload(){
        return mEpisodeToDownload;
    }

    public void setEpisodeToDownload(SeriesDetailResponse.Season.Episode episodeToDownload){
        mEpisodeToDownload = episodeToDownload;
    }

    /**
     * Sends an empty genre string when the response has no genres, and always an empty fourth
     * argument.
     */
    public void trackShareButtonClick(){

        if(mDetailResponse != null){
            //Omniture - Share button click
            String genresString = "";
            if(mDetailResponse.getGenres() != null && mDetailResponse.getGenres().size() > 0) {
                genresString = StringUtils.listToDelimitedString(mDetailResponse.getGenres());
            }
            OmnitureUtils.trackShareButtonClick(mDetailResponse.getTitle(),
                    mDetailResponse.getId(),
                    genresString,
                    "",
                    mDetailResponse.getContentType());
        }
    }
}
