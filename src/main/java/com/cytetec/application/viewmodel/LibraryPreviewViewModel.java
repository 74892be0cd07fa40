/*
 * Builds the preview rows of a media library screen: one row each for rentals, purchased movies,
 * TV series and preorders. getContextAndSetUp must run first; it loads the localized row titles,
 * creates the Handler and builds the four-entry queue. loadLibrary then asks the library service
 * for each row, and each result is posted after a 200 ms delay to one of two LiveData streams.
 * mPreviewLists keeps the last non-empty list for each row key, and whether a key is present
 * decides the path: a first load posts to the preview stream, while a refresh posts to the update
 * stream only when the list grew or its first item changed. addPurchaseToPreviewItems puts a new
 * purchase at the head of the matching cached list without a network call.
 */
package com.cytetec.application.viewmodel;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.brabelio.fandangonow.android.data.model.LibraryList;
import com.brabelio.fandangonow.android.data.model.enums.ContentType;
import com.brabelio.fandangonow.android.data.model.enums.LibraryFilterType;
import com.brabelio.fandangonow.android.data.model.enums.LibrarySortType;
import com.brabelio.fandangonow.android.data.model.lists.ListItem;
import com.brabelio.fandangonow.android.data.model.lists.MediaList;
import com.brabelio.fandangonow.android.data.model.servicesfacade.DetailResponse;
import com.brabelio.fandangonow.android.data.model.servicesfacade.FullDetailResponse;
import com.brabelio.fandangonow.android.data.network.service.LibraryService;
import com.brabelio.fandangonow.android.utils.FullDetailResponseUtils;
import com.brabelio.fandangonow.android.utils.MediaUtils;
import com.cytetec.application.R;
import com.cytetec.application.di.AppComponent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LibraryPreviewViewModel extends ViewModel {
    public static final String LIBRARY_RENTED_MEDIA_LIST = "library_rented";
    public static final String LIBRARY_MOVIE_MEDIA_LIST = "library_movie";
    public static final String LIBRARY_TV_MEDIA_LIST = "library_tv";
    public static final String LIBRARY_MOVIE_PREORDERED_LIST = "library_preordered";
    /**
     * Delay in milliseconds that every postDelayed call in this class waits before it writes to a
     * LiveData.
     */
    private static final long mDelayPeriod = 200;


    /**
     * Order here is the order loadLibrary fires requests and setLoadingRows posts placeholders. It
     * stays null until getContextAndSetUp runs, so getQueueSize, loadLibrary and setLoadingRows
     * throw a NullPointerException if called before it.
     */
    private ArrayList<LibraryQueueItem> mLibraryQueue;
    /**
     * Keyed by the LIBRARY_* constants. An entry exists only after a non-empty first load or a
     * refresh that replaced it, and it is removed when a request fails; its presence makes
     * getPreviewListForFilterType take the refresh path.
     */
    private HashMap<String, MediaList> mPreviewLists = new HashMap<>();
    /**
     * Each ResultReceiver here is built with a null handler, so onReceiveResult runs on whatever
     * thread sends the result; every LiveData write is therefore posted through this handler, onto
     * the looper of the thread that called getContextAndSetUp.
     */
    private Handler mHandler;
    /**
     * Carries first-load rows and loading placeholders. It stays null until getPreviewLiveData is
     * called, and while it is null the first-load results are dropped and the refresh path is
     * skipped entirely.
     */
    private MutableLiveData<MediaList> mPreviewListLiveData;
    /**
     * Carries refreshed rows. After a failed refresh it carries a MediaList that holds only the
     * query string.
     */
    private MutableLiveData<MediaList> mPreviewUpdateLiveData;
    /**
     * Localized titles and loading text, filled in getContextAndSetUp and copied into queue items
     * and placeholder rows.
     */
    private String Movies;
    private String TV_Shows;
    private String Pre_Orders;
    private String Rentals;
    private String Loading;




    public void addPurchaseToPreviewItems(FullDetailResponse fullDetailResponse) {



        if (fullDetailResponse.getContentType() != null) {

            // Add movies and bundles
            if (fullDetailResponse.getContentType().equals(ContentType.MOVIE.toString()) || fullDetailResponse.getContentType().equals(ContentType.BUNDLE.toString())) {

                // Movies and bundles are handled only when the movies row is cached, even when
                // they end up in the rentals or preorder row.
                if (mPreviewLists.containsKey(LIBRARY_MOVIE_MEDIA_LIST) && mPreviewLists.get(LIBRARY_MOVIE_MEDIA_LIST) != null) {

                    LibraryList.LibraryListItem item = new LibraryList.LibraryListItem();
                    item.setId(fullDetailResponse.getId());
                    item.setTitle(fullDetailResponse.getTitle());
                    item.setContentType(fullDetailResponse.getContentType());
                    item.setTemplate("defaultItem");


                    // If fullDetailResponse is a rental add to rentals library
                    if (FullDetailResponseUtils.isRental(fullDetailResponse)){
                        // The first rental right found supplies the time values, and the item goes
                        // to index 0 so the newest entry is first. The return skips the preorder
                        // and purchase checks. If no right is a rental, control falls through to
                        // the preorder check.
                        if (mPreviewLists.containsKey(LIBRARY_RENTED_MEDIA_LIST) && mPreviewLists.get(LIBRARY_RENTED_MEDIA_LIST) != null) {
                            if (fullDetailResponse.getRights() != null && fullDetailResponse.getRights().size() > 0) {
                                for(DetailResponse.Right right : fullDetailResponse.getRights())
                                {
                                    if (right.isRental())
                                    {
                                        item.setTimeLeftToActivateInMS(right.getTimeLeftToActivateInMS());
                                        item.setTimeLeftToViewInMS(right.getTimeLeftToViewInMS());
                                        mPreviewLists.get(LIBRARY_RENTED_MEDIA_LIST).getItems().add(0, item);
                                        return;
                                    }
                                }

                            }
                        }
                    }
                    // if Item is preorder add to preorder
                    if (mPreviewLists.containsKey(LIBRARY_MOVIE_PREORDERED_LIST) && mPreviewLists.get(LIBRARY_MOVIE_PREORDERED_LIST) != null) {
                        DetailResponse.Offer offer = null;
                        List<DetailResponse.Offer> purchaseOffers = fullDetailResponse.getOffers().getPURCHASE();
                        if (purchaseOffers != null) {

                            // Keeps the last purchase offer whose lowercased release type contains
                            // the preorder marker and whose acquisition type equals the purchase
                            // constant; for offers [rent, preorder purchase] the second one is
                            // chosen.
                            for (DetailResponse.Offer purchaseOffer : purchaseOffers) {
                                if (purchaseOffer.getReleaseType() != null && purchaseOffer.getAcquisitionType() != null) {
                                    if (purchaseOffer.getReleaseType().toLowerCase().contains(MediaUtils.AVAILABILITY_PREORDER) && MediaUtils.OFFER_TYPE_PURCHASE.equals(purchaseOffer.getAcquisitionType())) {
                                        offer = purchaseOffer;
                                    }
                                }
                            }
                            if (offer != null) {
                                // A matching preorder offer is not enough; the response must also
                                // carry at least one right before it goes to the preorder row.
                                if (fullDetailResponse.getRights() != null && fullDetailResponse.getRights().size() > 0){
                                    if (mPreviewLists.containsKey(LIBRARY_MOVIE_PREORDERED_LIST) && mPreviewLists.get(LIBRARY_MOVIE_PREORDERED_LIST) != null) {
                                        mPreviewLists.get(LIBRARY_MOVIE_PREORDERED_LIST).getItems().add(0, item);
                                        return;
                                    }
                                }
                            }
                        }
                    }
                    //  If not add to purchases
                    if (mPreviewLists.containsKey(LIBRARY_MOVIE_MEDIA_LIST) && mPreviewLists.get(LIBRARY_MOVIE_MEDIA_LIST) != null && !FullDetailResponseUtils.isRental(fullDetailResponse)) {
                        // A bundle is not added itself; each child is inserted at index 0, so
                        // children A, B, C end up at the head as C, B, A. A bundle with no
                        // children adds nothing.
                        if (fullDetailResponse.getContentType().equals(ContentType.BUNDLE.toString())) {
                            if (fullDetailResponse.getChildren() != null && fullDetailResponse.getChildren().size() > 0) {
                                for (DetailResponse.Child child : fullDetailResponse.getChildren()) {
                                    LibraryList.LibraryListItem listItem = new LibraryList.LibraryListItem();
                                    listItem.setId(child.getId());
                                    listItem.setTitle(child.getTitle());
                                    listItem.setContentType(child.getContentType());
                                    listItem.setTemplate("defaultItem");
                                    mPreviewLists.get(LIBRARY_MOVIE_MEDIA_LIST).getItems().add(0, listItem);
                                }
                            }
                        } else {
                            mPreviewLists.get(LIBRARY_MOVIE_MEDIA_LIST).getItems().add(0, item);
                        }
                    }
                }
            }

            // A separate if rather than an else: seasons and episodes go to the TV row as a single
            // item, with no rental or preorder handling.
            if (fullDetailResponse.getContentType().equals(ContentType.SEASON.toString()) || fullDetailResponse.getContentType().equals(ContentType.EPISODE.toString())) {
                if (mPreviewLists.containsKey(LIBRARY_TV_MEDIA_LIST) && mPreviewLists.get(LIBRARY_TV_MEDIA_LIST) != null) {
                        LibraryList.LibraryListItem item = new LibraryList.LibraryListItem();
                        item.setId(fullDetailResponse.getId());
                        item.setTitle(fullDetailResponse.getTitle());
                        item.setContentType(fullDetailResponse.getContentType());
                        item.setTemplate("defaultItem");
                        mPreviewLists.get(LIBRARY_TV_MEDIA_LIST).getItems().add(0, item);
                }
            }
        }
    }

    /**
     * Calling it again replaces the Handler and the queue but leaves mPreviewLists as it is. Queue
     * order is rentals, movies, TV shows, preorders.
     */
    public void getContextAndSetUp(Context context) {
        Movies = context.getString(R.string.library_tab_movies);
        Rentals = context.getString(R.string.library_tab_rented);
        TV_Shows= context.getString(R.string.library_tab_tvshows);
        Pre_Orders = context.getString(R.string.library_tab_preordered);
        Loading =context.getString(R.string.loading);
        mHandler = new Handler();
        mLibraryQueue = new ArrayList<>();
        // The rentals row asks only for RENTED here; getPreviewListForFilterType adds the MOVIE
        // and TV filters when it sends the request.
        mLibraryQueue.add(new LibraryQueueItem(Rentals, LIBRARY_RENTED_MEDIA_LIST, new LibraryFilterType[]{LibraryFilterType.RENTED}));
        mLibraryQueue.add(new LibraryQueueItem(Movies, LIBRARY_MOVIE_MEDIA_LIST, new LibraryFilterType[]{LibraryFilterType.MOVIE, LibraryFilterType.PURCHASED}));
        mLibraryQueue.add(new LibraryQueueItem(TV_Shows, LIBRARY_TV_MEDIA_LIST, new LibraryFilterType[]{LibraryFilterType.SERIES}));
        mLibraryQueue.add(new LibraryQueueItem(Pre_Orders, LIBRARY_MOVIE_PREORDERED_LIST, new LibraryFilterType[]{LibraryFilterType.PREORDERED}));
    }

    /**
     * Sends one library request for a queue item and routes the answer by row state: a cached row
     * is shown again at once and then refreshed, and an uncached row is loaded for the first time.
     * Both paths send the same filter list and sort by date.
     */
    public void getPreviewListForFilterType(final LibraryQueueItem queueItem) {
        ArrayList<LibraryFilterType> libraryFilterTypes = new ArrayList<>();
        for (LibraryFilterType filterType: queueItem.getFilterTypes()) {
            libraryFilterTypes.add(filterType);

            // Rentals also need the movie and TV filters
            if (LibraryFilterType.RENTED.equals(filterType)) {
                libraryFilterTypes.add(LibraryFilterType.MOVIE);
                libraryFilterTypes.add(LibraryFilterType.TV);
            }
        }

        // Refresh path. It runs only when the preview LiveData exists; otherwise a cached row gets
        // neither a re-emit nor a request.
        if (mPreviewLists.containsKey(queueItem.getQueryString()) && mPreviewLists.get(queueItem.getQueryString()) != null) {
            if (mPreviewListLiveData != null) {

                // Re-emits the cached list so the row shows before the network answers; the null
                // check runs again when the post fires because resetLibraryPreviewLiveData may
                // clear the field in the meantime.
                mHandler.postDelayed(() -> {
                    if (mPreviewListLiveData != null) {
                        mPreviewListLiveData.setValue(mPreviewLists.get(queueItem.getQueryString()));
                    }
                }, mDelayPeriod);

                // Update
                ResultReceiver receiver = new ResultReceiver(null) {
                    @Override
                    protected void onReceiveResult(int resultCode, Bundle resultData) {
                        // Only result code 1 with a positive hit count can replace the row; a
                        // successful answer with zero hits leaves the cached row and sends
                        // nothing.
                        if (resultCode == 1) {
                            LibraryList libraryList = (LibraryList) resultData.getSerializable("RESPONSE");
                            if (libraryList != null && libraryList.getHitCount() > 0) {

                                // Add Title.
                                libraryList.setTitle(queueItem.getTitle());
                                libraryList.setQueryString(queueItem.getQueryString());
                                MediaList mediaList = new MediaList();
                                mediaList.setTitle(libraryList.getTitle());
                                mediaList.setQueryString(libraryList.getQueryString());
                                mediaList.setTemplate("defaultList");
                                ArrayList<ListItem> items = new ArrayList<>();
                                items.addAll(libraryList.getContents());
                                mediaList.setItems(items);
                                List<ListItem> oldList = new ArrayList<>();
                                // Defaults to an empty list when the entry was removed between
                                // request and answer, so any non-empty result then counts as
                                // larger.
                                if (mPreviewLists.containsKey(queueItem.queryString) && mPreviewLists.get(queueItem.queryString) != null) {
                                    oldList = mPreviewLists.get(queueItem.queryString).getItems();
                                }

                                // Replaces the row when the list grew, for example 3 cached items
                                // against 4 fresh ones. The else branch replaces it when sizes are
                                // not larger but the first IDs differ. The same first ID with an
                                // equal or smaller count posts nothing, even if later items
                                // changed.
                                if (oldList.size() < items.size()) {
                                    mPreviewLists.put(queueItem.getQueryString(), mediaList);
                                    mHandler.postDelayed(() -> {
                                        if (mPreviewUpdateLiveData != null) {
                                            mPreviewUpdateLiveData.setValue(mediaList);
                                        }
                                    }, mDelayPeriod);
                                }
                                else if (items.size() > 0 && items.get(0).getId() != null && oldList.size() > 0 && (!items.get(0).getId().equals(oldList.get(0).getId()))) {
                                    mPreviewLists.put(queueItem.getQueryString(), mediaList);
                                    mHandler.postDelayed(() -> {
                                        if (mPreviewUpdateLiveData != null) {
                                            mPreviewUpdateLiveData.setValue(mediaList);
                                        }
                                    }, mDelayPeriod);
                                }
                            }
                        } else if (mPreviewUpdateLiveData != null) {
                            mPreviewLists.remove(queueItem.getQueryString());
                            mHandler.postDelayed(() -> {
                                if (mPreviewUpdateLiveData != null) {
                                    MediaList mediaList = new MediaList();
                                    mediaList.setQueryString(queueItem.getQueryString());
                                    mPreviewUpdateLiveData.setValue(mediaList);
                                }
                            }, mDelayPeriod);
                        }
                    }
                };
                AppComponent.Companion.getInstance().getLibraryService().getLibraryList(libraryFilterTypes, LibrarySortType.DATE, 0, 30, receiver);
            }
        } else {

            // See if there is no previous - first run
            ResultReceiver receiver = new ResultReceiver(null) {
                @Override
                protected void onReceiveResult(int resultCode, Bundle resultData) {
                    if (resultCode == LibraryService.REQUEST_SUCCESS) {
                        LibraryList libraryList = (LibraryList) resultData.getSerializable("RESPONSE");
                        if (libraryList != null) {

                            // Add Title.
                            libraryList.setTitle(queueItem.getTitle());
                            libraryList.setQueryString(queueItem.getQueryString());
                            MediaList mediaList = new MediaList();
                            mediaList.setTitle(libraryList.getTitle());
                            mediaList.setQueryString(libraryList.getQueryString());
                            mediaList.setTemplate("defaultList");
                            ArrayList<ListItem> items = new ArrayList<>();
                            items.addAll(libraryList.getContents());
                            mediaList.setItems(items);
                            // Only non-empty lists are cached, so an empty row stays uncached and
                            // the next load takes the first-load path again; the empty list is
                            // still posted below.
                            if (mediaList.getItems() != null & mediaList.getItems().size() > 0) {
                                mPreviewLists.put(queueItem.getQueryString(), mediaList);
                            }
                            mHandler.postDelayed(() -> {
                                if (mPreviewListLiveData != null) {
                                    mPreviewListLiveData.setValue(mediaList);
                                }
                            }, mDelayPeriod);
                        }
                    } else {
                        // On failure, the cache removal and the post of a list holding only the
                        // query string both happen only if the preview LiveData exists when the
                        // delayed task runs.
                        mHandler.postDelayed(() -> {
                            MediaList mediaList = new MediaList();
                            mediaList.setQueryString(queueItem.getQueryString());
                            if (mPreviewListLiveData != null) {
                                mPreviewLists.remove(queueItem.getQueryString());
                                mPreviewListLiveData.setValue(mediaList);
                            }
                        }, mDelayPeriod);
                    }
                }
            };
            AppComponent.Companion.getInstance().getLibraryService().getLibraryList(libraryFilterTypes, LibrarySortType.DATE, 0, 30, receiver);
        }

    }

    /**
     * Created lazily and returned as the same instance until resetLibraryPreviewLiveData clears
     * it; after that a new instance is made, and observers of the old one receive nothing more.
     */
    public LiveData<MediaList> getPreviewLiveData() {
        if (mPreviewListLiveData == null) {
            mPreviewListLiveData = new MutableLiveData<>();
        }
        return mPreviewListLiveData;
    }

    /**
     * Same lazy pattern as getPreviewLiveData, for the refresh stream.
     */
    public LiveData<MediaList> getPreviewUpdateLiveData() {
        if (mPreviewUpdateLiveData == null) {
            mPreviewUpdateLiveData = new MutableLiveData<>();
        }
        return mPreviewUpdateLiveData;
    }


    /**
     * Four after getContextAndSetUp, one per row.
     */
    public int getQueueSize() {
        return mLibraryQueue.size();
    }

    /**
     * Fires every request at once, so answers may arrive in any order; each posted MediaList
     * carries its query string to identify its row.
     */
    public void loadLibrary() {
        for (LibraryQueueItem queueItem : mLibraryQueue) {
            getPreviewListForFilterType(queueItem);
        }
    }

    /**
     * After this, the next loadLibrary treats every row as a first load.
     */
    public void resetLibraryPreviewListData() {
        mPreviewLists.clear();
    }

    /**
     * Delayed tasks already posted check these fields when they run, so their results are dropped.
     */
    public void resetLibraryPreviewLiveData() {
        mPreviewListLiveData = null;
        mPreviewUpdateLiveData = null;
    }

    /**
     * Must follow getPreviewLiveData because it calls setValue on the field directly. The four
     * setValue calls run back to back, so active observers see each placeholder, while an inactive
     * observer sees only the last one.
     */
    public void setLoadingRows() {
        for (LibraryQueueItem queueItem : mLibraryQueue) {
            MediaList mediaList = new MediaList();
            mediaList.setTitle(queueItem.getTitle());
            mediaList.setDescription(Loading);
            mediaList.setQueryString(queueItem.getQueryString());
            mPreviewListLiveData.setValue(mediaList);
        }
    }

    /**
     * Pairs a row's display title with its cache key and the filters sent for it; instances are
     * built only in getContextAndSetUp, and the filter array is returned as it is.
     */
    private class LibraryQueueItem {

        private String title;
        private String queryString;
        private LibraryFilterType[] filterTypes;

        LibraryQueueItem(String title, String queryString, LibraryFilterType[] filterTypes) {
            this.title = title;
            this.queryString = queryString;
            this.filterTypes = filterTypes;
        }

        public String getQueryString() {
            return queryString;
        }

        public String getTitle() {
            return title;
        }

        public LibraryFilterType[] getFilterTypes() {
            return filterTypes;
        }

    }

}
