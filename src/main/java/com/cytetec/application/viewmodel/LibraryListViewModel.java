package com.cytetec.application.viewmodel;

import android.os.Bundle;
import android.os.ResultReceiver;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.brabelio.fandangonow.android.data.model.LibraryList;
import com.brabelio.fandangonow.android.data.model.LibraryList.LibraryListItem;
import com.brabelio.fandangonow.android.data.model.enums.ContentType;
import com.brabelio.fandangonow.android.data.model.enums.LibraryFilterType;
import com.brabelio.fandangonow.android.data.model.enums.LibrarySortOrder;
import com.brabelio.fandangonow.android.data.model.enums.LibrarySortType;
import com.brabelio.fandangonow.android.data.model.enums.LibraryTabType;
import com.brabelio.fandangonow.android.data.model.servicesfacade.DetailResponse;
import com.brabelio.fandangonow.android.data.model.servicesfacade.FullDetailResponse;
import com.brabelio.fandangonow.android.utils.FullDetailResponseUtils;
import com.brabelio.fandangonow.android.utils.MediaUtils;
import com.brabelio.fandangonow.android.utils.UserUtils;
import com.cytetec.application.di.AppComponent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * {@link ViewModel} to keep track of the user's full list of purchased/rented/preordered content,
 * filtered/segmented how the user has chosen.
 */
public class LibraryListViewModel extends ViewModel {
    /**
     * These values are saved through UserUtils and mapped to a sort type and order in getList.
     */
    public static final int SORT_TYPE_A_TO_Z = 1;
    public static final int SORT_TYPE_PURCHASED_DATE = 0;
    public static final int SORT_TYPE_Z_TO_A = 2;

    private HashMap<String, Integer> mCurrentListPages = new HashMap<>();
    private HashMap<String, ArrayList<LibraryListItem>> mFullLists = new HashMap<>();
    private MutableLiveData<ArrayList<LibraryListItem>> mFullListLiveData;
    private MutableLiveData<ArrayList<LibraryListItem>> mUpdateListData;

    /**
     * Fetches the list from the server
     * @param filter the filter to use
     * @param libraryTabType the type of library tab to retrieve content for
     * @param callback receives the result of the request
     */
    private void getList(ArrayList<LibraryFilterType> filter, LibraryTabType libraryTabType, ResultReceiver callback) {
        LibrarySortOrder sortOrder = null;
        LibrarySortType sortType = null;
        // Any other saved value leaves the sort type and order null. The request is then sent
        // without them and cached under the class name.
        switch (UserUtils.getLibrarySortOrder()) {
            case SORT_TYPE_PURCHASED_DATE:
                sortType = LibrarySortType.DATE;
                sortOrder = LibrarySortOrder.DESC;
                break;
            case SORT_TYPE_A_TO_Z:
                sortType = LibrarySortType.ALPHABETICAL;
                sortOrder = LibrarySortOrder.ASC;
                break;
            case SORT_TYPE_Z_TO_A:
                sortType = LibrarySortType.ALPHABETICAL;
                sortOrder = LibrarySortOrder.DESC;
                break;
        }

        // The cache id depends only on the sort. For example, ALPHABETICAL with ASC gives
        // "ALPHABETICALASC". The filter and the tab are not part of it.
        String cacheId = LibraryListViewModel.class.getName();
        if (sortType != null && sortOrder != null) {
            cacheId = sortType.name() + sortOrder.name();
        }

        // libraryTabType is not sent. The tab only decides where the caller stores the result.
        AppComponent.Companion.getInstance().getLibraryService().getLibraryList(filter, sortType, 0, Integer.MAX_VALUE, sortOrder, callback, cacheId);
    }

    /**
     * Resets the live data and content lists.
     */
    private void resetData() {
        // Both LiveData fields must have been created through their getters since the last full
        // reset. Because setValue is used, this must run on the main thread.
        mFullListLiveData.setValue(null);
        mUpdateListData.setValue(null);
        mFullLists.clear();
        mCurrentListPages.clear();
    }

    /**
     * Adds a just purchased, preordered or rented title to the matching cached library list.
     *
     * @param purchaseFullDetailResponse the FullDetailResponse of the movie that was just purchased
     */
    public void addPurchaseToGridData(FullDetailResponse purchaseFullDetailResponse) {
        // New items go to the front of the list. A rental goes only to RENTED and a preorder only
        // to PREORDERED; other movies and bundles go to MOVIES. Every movie or bundle case needs
        // MOVIES to be cached, even a rental or preorder. Seasons and episodes always go to
        // TVSHOWS.
        LibraryListItem item;
        if ((purchaseFullDetailResponse.getContentType().equals(ContentType.MOVIE.toString()) || purchaseFullDetailResponse.getContentType().equals(ContentType.BUNDLE.toString())) && mFullLists.containsKey(LibraryTabType.MOVIES.toString())) {
            item = new LibraryListItem();
            item.setId(purchaseFullDetailResponse.getId());
            item.setTitle(purchaseFullDetailResponse.getTitle());
            item.setContentType(purchaseFullDetailResponse.getContentType());
            item.setTemplate("defaultItem");

            // The first rental right supplies the timers. Returning here keeps the rental out of
            // MOVIES. If no right is a rental, the method falls through to the next checks.
            if (FullDetailResponseUtils.isRental(purchaseFullDetailResponse) && mFullLists.containsKey(LibraryTabType.RENTED.toString()) && purchaseFullDetailResponse.getRights() != null && purchaseFullDetailResponse.getRights().size() > 0) {
                for (DetailResponse.Right right : purchaseFullDetailResponse.getRights()) {
                    if (right.isRental()) {
                        item.setTimeLeftToActivateInMS(right.getTimeLeftToActivateInMS());
                        item.setTimeLeftToViewInMS(right.getTimeLeftToViewInMS());
                        mFullLists.get(LibraryTabType.RENTED.toString()).add(0, item);
                        return;
                    }
                }
            }

            if (mFullLists.containsKey(LibraryTabType.PREORDERED.toString())) {

                DetailResponse.Offer preOrderOffer = null;
                List<DetailResponse.Offer> offerList = purchaseFullDetailResponse.getOffers().getPURCHASE();
                if (offerList != null) {
                    for (DetailResponse.Offer offerItem : offerList) {
                        // Matching only decides whether a preorder purchase offer exists. The
                        // offer found is not stored on the item.
                        if (offerItem.getReleaseType() != null && offerItem.getReleaseType().toLowerCase().contains(MediaUtils.AVAILABILITY_PREORDER) && MediaUtils.OFFER_TYPE_PURCHASE.equals(offerItem.getAcquisitionType())) {
                            preOrderOffer = offerItem;
                        }
                    }
                    if (preOrderOffer != null && purchaseFullDetailResponse.getRights() != null && purchaseFullDetailResponse.getRights().size() > 0 && mFullLists.containsKey(LibraryTabType.PREORDERED.toString())) {
                        mFullLists.get(LibraryTabType.PREORDERED.toString()).add(0, item);
                        return;
                    }
                }
            }

            if (mFullLists.containsKey(LibraryTabType.MOVIES.toString()) && !FullDetailResponseUtils.isRental(purchaseFullDetailResponse)) {

                // The bundle itself is never listed. Each child is inserted at index 0, so the
                // children end up in reverse order. A bundle with no children adds nothing.
                if (purchaseFullDetailResponse.getContentType().equals(ContentType.BUNDLE.toString())) {
                    if (purchaseFullDetailResponse.getChildren() != null && purchaseFullDetailResponse.getChildren().size() > 0) {
                        // If we have the child items from this response, add them all to the list
                        for (DetailResponse.Child child : purchaseFullDetailResponse.getChildren()) {
                            LibraryListItem listItem = new LibraryListItem();
                            listItem.setId(child.getId());
                            listItem.setTitle(child.getTitle());
                            listItem.setContentType(child.getContentType());
                            listItem.setTemplate("defaultItem");
                            mFullLists.get(LibraryTabType.MOVIES.toString()).add(0, listItem);
                        }
                    }
                } else {
                    mFullLists.get(LibraryTabType.MOVIES.toString()).add(0, item);
                }
            }
        } else if ((purchaseFullDetailResponse.getContentType().equals(ContentType.SEASON.toString()) || purchaseFullDetailResponse.getContentType().equals(ContentType.EPISODE.toString())) && mFullLists.containsKey(LibraryTabType.TVSHOWS.toString())) {
            item = new LibraryListItem();
            item.setId(purchaseFullDetailResponse.getId());
            item.setTitle(purchaseFullDetailResponse.getTitle());
            item.setContentType(purchaseFullDetailResponse.getContentType());
            item.setTemplate("defaultItem");
            mFullLists.get(LibraryTabType.TVSHOWS.toString()).add(0, item);
        }
    }

    /**
     * Gets the most recent page we've requested for a given library section
     *
     * @param section the section to get the page number for
     * @return the page number we most recently returned live data for
     */
    public int getCurrentPage(LibraryTabType section) {
        if (mCurrentListPages.containsKey(section.toString())) {
            return mCurrentListPages.get(section.toString());
        }

        // This is returned when the tab has never loaded a non-empty list.
        return 0;
    }

    /**
     * Gets the live data object
     *
     * @return the {@link LiveData} object containing the full list
     */
    public LiveData<ArrayList<LibraryListItem>> getFullListLiveData() {
        if (mFullListLiveData == null) {
            mFullListLiveData = new MutableLiveData<>();
        }

        return mFullListLiveData;
    }

    /**
     * Fetches the full list of data from the server and handles live data updating upon
     * completion of the request
     *
     * @param filter         the filter to use
     * @param libraryTabType the type of library tab to retrieve content for
     * @param pageNumber     the page of the list to retrieve data for
     */
    public void getListData(ArrayList<LibraryFilterType> filter, LibraryTabType libraryTabType, final int pageNumber) {
        // With a null handler, onReceiveResult runs on the thread that sends the result. Because
        // setValue is used, that thread must be the main thread.
        getList(filter, libraryTabType, new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                // An error leaves the cache untouched and sends it again, so the list's spinner ends.
                if (resultCode == 1) {
                    LibraryList fullList = (LibraryList) resultData.getSerializable("RESPONSE");

                    // A null or empty response keeps the previous cached list and page. The
                    // LiveData is still set to whatever is cached, which can be null.
                    if (fullList != null && fullList.getContents().size() > 0) {
                        // Cache the full response
                        mFullLists.put(libraryTabType.toString(), new ArrayList<>());
                        mFullLists.get(libraryTabType.toString()).addAll(fullList.getContents());
                        // Store that we've now received the full list for this tab
                        mCurrentListPages.put(libraryTabType.toString(), pageNumber);
                    }
                }

                if (mFullListLiveData != null) {
                    // Send full list data to the live data observers so they update their UI
                    mFullListLiveData.setValue(mFullLists.get(libraryTabType.toString()));
                }
            }
        });
    }

    /**
     * Fetches a list of library data when a user changes the sort type on the main screen. It
     * resets the live data and lists first.
     *
     * @param sortType       the new sort type
     * @param filter         the filter to use
     * @param libraryTabType the type of library tab to retrieve content for
     * @param pageNumber     the page of the list to retrieve data for
     */
    public void getListDataForSortType(int sortType, ArrayList<LibraryFilterType> filter, LibraryTabType libraryTabType, final int pageNumber) {
        // The sort is saved before fetching because getList reads it back from UserUtils.
        UserUtils.setLibrarySortOrder(sortType);
        resetData();

        getListData(filter, libraryTabType, pageNumber);
    }


    /**
     * Used to get the full list of data and verifies for updates from the API
     *
     * @param filter         the filter to use
     * @param libraryTabType the type of library tab to retrieve content for
     * @return the saved full list for the requested section
     */
    public ArrayList<LibraryListItem> getSavedList(ArrayList<LibraryFilterType> filter, LibraryTabType libraryTabType) {

        // The cached list is returned at once and refreshed in the background. If the tab is not
        // cached, there is no request and null is returned.
        if (mFullLists != null && mFullLists.containsKey(libraryTabType.toString())) {
            getList(filter, libraryTabType, new ResultReceiver(null) {
                @Override
                protected void onReceiveResult(int resultCode, Bundle resultData) {
                    if (resultCode == 1) {
                        LibraryList fullList = (LibraryList) resultData.getSerializable("RESPONSE");
                        if (fullList != null && fullList.getContents().size() > 0) {
                            // The entry can be missing when the response arrives if the lists were
                            // reset after the request was made.
                            if (!mFullLists.containsKey(libraryTabType.toString())) {
                                mFullLists.put(libraryTabType.toString(), new ArrayList<>());
                            }
                            // The cache is replaced only when the server returns more items than
                            // are cached; otherwise nothing is posted. It is cleared and refilled
                            // in place, so the list already returned sees the new items.
                            if (fullList.getContents().size() > mFullLists.get(libraryTabType.toString()).size()) {
                                mFullLists.get(libraryTabType.toString()).clear();
                                mFullLists.get(libraryTabType.toString()).addAll(fullList.getContents());
                                if (mUpdateListData != null) {
                                    mUpdateListData.setValue(mFullLists.get(libraryTabType.toString()));
                                }
                            }
                        }
                    }
                }
            });
            return mFullLists.get(libraryTabType.toString());
        }

        return null;
    }

    /**
     * Gets the update live data object
     *
     * @return the {@link LiveData} object containing updated lists when the server syncs
     */
    public LiveData<ArrayList<LibraryListItem>> getUpdateLiveData() {
        if (mUpdateListData == null) {
            mUpdateListData = new MutableLiveData<>();
        }

        return mUpdateListData;
    }

    /**
     * Resets all of the live data and lists stored to reset everything to blank/null
     */
    public void resetLibraryListsAndLiveData() {
        // Existing observers stop receiving updates, and the getters create new LiveData.
        // Responses still in flight write into the new maps.
        mFullListLiveData = null;
        mUpdateListData = null;
        mFullLists = new HashMap<>();
        mCurrentListPages = new HashMap<>();
    }

    /**
     * Resets the live data to be null, but does not delete our ArrayLists that represent what
     * content is shown on the Library screen.
     */
    public void resetLiveData() {
        // Cached lists and pages are kept, so getSavedList can still return them.
        mFullListLiveData = null;
        mUpdateListData = null;
    }
}
