/*
 * Loads a title's details through the details service, keeps the latest response in
 * mFullDetailResponse, and publishes it with a load status through lazily created LiveData.
 * getMediaDetails reads only the cache when offline, and reads the cache then the network when
 * online; the success and failure helpers update the shared field, the details LiveData and the
 * status together. The yes/no queries, tracking calls and download parameters all read the stored
 * response, so they reflect the last load that succeeded. Callers should obtain the LiveData
 * through the getters before loading, because most updates skip a LiveData that was never created.
 */
package com.cytetec.application.viewmodel;

import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.brabelio.fandangonow.android.data.model.DownloadStartParams;
import com.brabelio.fandangonow.android.data.model.servicesfacade.DetailResponse;
import com.brabelio.fandangonow.android.data.model.servicesfacade.FullDetailResponse;
import com.brabelio.fandangonow.android.utils.FullDetailResponseUtils;
import com.brabelio.fandangonow.android.utils.MediaUtils;
import com.brabelio.fandangonow.android.utils.NetworkConnectedUtils;
import com.brabelio.fandangonow.android.utils.OmnitureUtils;
import com.brabelio.fandangonow.android.utils.StringUtils;
import com.brabelio.fandangonow.android.utils.UserUtils;
import com.cytetec.application.data.entity.LocalMedia;
import com.cytetec.application.di.AppComponent;
import com.cytetec.application.network.service.DetailsService;

import java.util.List;

public class MovieDetailsViewModel extends ViewModel {
    /**
     * Status values for networkStatus: UPDATING is set when a request starts and FINISHED when the
     * final result arrives.
     */
    public static final int NETWORK_UPDATING = 0;
    public static final int NETWORK_FINISHED = 1;

    /**
     * Created on first call to its getter; while null, getMediaDetails and its helpers deliver
     * nothing to it.
     */
    private MutableLiveData<FullDetailResponse> detailResponseLiveData;
    private MutableLiveData<FullDetailResponse> bonusDetailResponseLiveData;

    private MutableLiveData<Integer> networkStatus;

    /**
     * Last response that arrived successfully; failures leave it unchanged, so the predicates
     * below keep answering from the previous good response.
     */
    private FullDetailResponse mFullDetailResponse;

    public MutableLiveData<FullDetailResponse> getDetailResponseLiveData() {
        if (detailResponseLiveData == null) {
            detailResponseLiveData = new MutableLiveData<>();
        }
        return detailResponseLiveData;
    }

    public MutableLiveData<Integer> getNetworkStatusLiveData() {
        if (networkStatus == null) {
            networkStatus = new MutableLiveData<>();
        }
        return networkStatus;
    }

    /**
     * An empty or null contentId does nothing, not even a status change. All results go through
     * setValue, so they must arrive on the main thread.
     */
    public void getMediaDetails(String contentId) {
        if (!TextUtils.isEmpty(contentId)) {
            if (!NetworkConnectedUtils.isNetworkConnected()) {
                if (networkStatus != null) {
                    networkStatus.setValue(NETWORK_UPDATING);
                }

                // Offline path: a single receiver, and both outcomes end with NETWORK_FINISHED
                // through the helpers.
                AppComponent.Companion.getInstance().getDetailsService().getDetailsFromCache(contentId, new ResultReceiver(null) {
                    @Override
                    public void onReceiveResult(int resultCode, Bundle resultData) {
                        if (resultCode == DetailsService.REQUEST_SUCCESS) {
                            onDetailCallSuccess(resultData);
                        }
                        else {
                            onDetailCallFailure();
                        }
                    }
                });
            }
            else {
                if (networkStatus != null) {
                    networkStatus.setValue(NETWORK_UPDATING);
                }
                // Online path with two receivers. The first only replaces the details and leaves
                // the status at NETWORK_UPDATING. The second goes through onDetailCallSuccess or
                // onDetailCallFailure, which also set NETWORK_FINISHED.
                AppComponent.Companion.getInstance().getDetailsService().getDetailsFromCacheThenNetwork(contentId,
                        new ResultReceiver(null) {
                            @Override
                            public void onReceiveResult(int resultCode, Bundle resultData) {
                                if (resultCode == DetailsService.REQUEST_SUCCESS) {
                                    FullDetailResponse mDetailsResponse = (FullDetailResponse) resultData.getSerializable("RESPONSE");

                                    // The stored response is updated only when the LiveData
                                    // exists, so without an observer a success here is not kept.
                                    if (detailResponseLiveData != null) {
                                        mFullDetailResponse = mDetailsResponse;
                                        detailResponseLiveData.setValue(mDetailsResponse);
                                    }
                                }
                                else {
                                    // A null value tells observers this result failed, while
                                    // mFullDetailResponse still holds any earlier response.
                                    if (detailResponseLiveData != null) {
                                        detailResponseLiveData.setValue(null);
                                    }
                                }
                            }
                        },
                        new ResultReceiver(null) {
                            @Override
                            public void onReceiveResult(int resultCode, Bundle resultData) {
                                if (resultCode == 1) {
                                    onDetailCallSuccess(resultData);
                                }
                                else {
                                    onDetailCallFailure();
                                }
                            }
                        });
            }
        }
    }

    /**
     * Does nothing unless both LiveData exist. A null bundle is ignored, which leaves the status
     * at NETWORK_UPDATING.
     */
    private void onDetailCallSuccess(Bundle resultData) {
        if (detailResponseLiveData != null && networkStatus != null) {
            if (resultData != null) {
                FullDetailResponse detailsResponse = (FullDetailResponse) resultData.getSerializable("RESPONSE");
                mFullDetailResponse = detailsResponse;
                // The LiveData holds the same object as mFullDetailResponse, so later in-place
                // changes such as markContentNotDownloadable are visible to observers too.
                detailResponseLiveData.setValue(mFullDetailResponse);
                networkStatus.setValue(NETWORK_FINISHED);
            }
        }
    }

    private void onDetailCallFailure() {
        if (detailResponseLiveData != null && networkStatus != null) {
            detailResponseLiveData.setValue(null);
            networkStatus.setValue(NETWORK_FINISHED);
        }
    }

    public boolean isStreamable() {
        return mFullDetailResponse != null && FullDetailResponseUtils.isStreamable(mFullDetailResponse);
    }

    public LocalMedia getLocalItem(String contentId) {
        return AppComponent.Companion.getInstance().getLocalMediaRepo().getLocalMediaForContentId(contentId);
    }

    public boolean showTrailerView() {
        return mFullDetailResponse != null
                && !NetworkConnectedUtils.getIsOfflineMode()
                && mFullDetailResponse.getTrailers() != null
                && !mFullDetailResponse.getTrailers().isEmpty();
    }

    /**
     * Checks only the first purchase offer. For example, with offers [regular, preorder] this
     * returns false while showPreorderArea can return true.
     */
    public boolean isPreorder() {
       if (mFullDetailResponse != null && mFullDetailResponse.getOffers() != null) {
            if (mFullDetailResponse.getOffers().getPURCHASE() != null && mFullDetailResponse.getOffers().getPURCHASE().size() > 0) {
                DetailResponse.Offer offer = mFullDetailResponse.getOffers().getPURCHASE().get(0);
                if (offer != null) {
                    return offerIsPreorder(offer);
                }
            }
        }
       return false;
    }

    /**
     * Needs at least one preorder purchase offer anywhere in the list and at least one right. Only
     * whether selectedOffer ends up non-null matters, so which matching offer it holds is
     * irrelevant.
     */
    public boolean showPreorderArea() {
        if (mFullDetailResponse != null
                && mFullDetailResponse.getOffers() != null) {
                List<DetailResponse.Offer> offerList = mFullDetailResponse.getOffers().getPURCHASE();
                if (offerList != null) {
                    DetailResponse.Offer selectedOffer = null;
                    for (DetailResponse.Offer offer : offerList) {
                        if (offerIsPreorder(offer)) {
                            selectedOffer = offer;
                        }
                    }

                    if (selectedOffer != null) {
                        if (mFullDetailResponse.getRights() != null && mFullDetailResponse.getRights().size() > 0) {
                            return true;
                        }
                    }
                }
        }
        return false;
    }


    public FullDetailResponse getFullDetailResponse() {
        return mFullDetailResponse;
    }

    /**
     * Uses networkStatus and bonusDetailResponseLiveData with no null check, so both getters must
     * have been called first. The result goes only to the bonus LiveData and never replaces
     * mFullDetailResponse.
     */
    public void getBonusDetailResponse(String contentId) {
        networkStatus.setValue(NETWORK_UPDATING);
        AppComponent.Companion.getInstance().getDetailsService().getDetailsFromNetwork(contentId, new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                // On failure observers receive null. Status is set to finished before the value is
                // delivered.
                FullDetailResponse resp =
                        resultCode == DetailsService.REQUEST_SUCCESS ?
                                (FullDetailResponse) resultData.get("RESPONSE") : null;
                networkStatus.setValue(NETWORK_FINISHED);
                bonusDetailResponseLiveData.setValue(resp);
            }
        });
    }

    public MutableLiveData<FullDetailResponse> getBonusDetailResponseLiveData() {
        if (bonusDetailResponseLiveData == null) {
            bonusDetailResponseLiveData = new MutableLiveData<>();
        }
        return bonusDetailResponseLiveData;
    }

    /**
     * Does nothing until a response is loaded. Unlike trackShareButtonClick, it passes genres to
     * listToDelimitedString without first checking for null or empty.
     */
    public void trackMediaDetailView() {
        if (mFullDetailResponse != null) {
            OmnitureUtils.trackMediaDetailView(
                    mFullDetailResponse.getTitle(),
                    mFullDetailResponse.getId(),
                    StringUtils.listToDelimitedString(mFullDetailResponse.getGenres()),
                    mFullDetailResponse.getContentType(),
                    FullDetailResponseUtils.getPurchaseStatus(mFullDetailResponse.getRights()),
                    FullDetailResponseUtils.getAvailabilityWindow(mFullDetailResponse)
            );
        }
    }

    public void trackShareButtonClick() {
        if (mFullDetailResponse != null) {
            String commaDelimitedGenres;
            // Null or empty genres become an empty string rather than going to the delimiter
            // helper.
            if (mFullDetailResponse.getGenres() != null && mFullDetailResponse.getGenres().size() > 0 ) {
                commaDelimitedGenres = StringUtils.listToDelimitedString(mFullDetailResponse.getGenres());
            }
            else {
                commaDelimitedGenres = "";
            }

            OmnitureUtils.trackShareButtonClick(mFullDetailResponse.getTitle(),
                    mFullDetailResponse.getId(),
                    commaDelimitedGenres,
                    FullDetailResponseUtils.getAvailabilityWindow(mFullDetailResponse),
                    mFullDetailResponse.getContentType()
            );
        }
    }

    /**
     * Changes the first right of the shared response in place, so every holder of that object sees
     * downloadable as false until a new response replaces it.
     */
    public void markContentNotDownloadable() {
        if (mFullDetailResponse != null && mFullDetailResponse.getRights() != null && mFullDetailResponse.getRights().size() > 0) {
            DetailResponse.Right right = mFullDetailResponse.getRights().get(0);
            right.setDownloadable(false);
        }
    }

    /**
     * Ownership here means a logged-in user and a non-empty rights list. Unlike the other queries,
     * it reads mFullDetailResponse without a null check, so it needs a loaded response.
     */
    public boolean userOwnsTitle() {
        return UserUtils.isUserLoggedIn() && mFullDetailResponse.getRights() != null && mFullDetailResponse.getRights().size() > 0;
    }

    /**
     * Never returns null: with no response loaded, it returns default-constructed params.
     */
    public DownloadStartParams getDownloadParams() {
        if (mFullDetailResponse != null) {
            DownloadStartParams params = DownloadStartParams.makeDownloadStartParams(mFullDetailResponse.getId(),
                    mFullDetailResponse.getContentType(),
                    mFullDetailResponse.getTitle(),
                    mFullDetailResponse.getSeriesId(),
                    mFullDetailResponse.getSeasonId());

            params.setRuntime(mFullDetailResponse.getRuntime());

            return params;
        }
        else {
            return new DownloadStartParams();
        }
    }

    /**
     * True only for a loaded response that is a rental and is both streamable and downloadable.
     */
    public boolean showStreamWarning() {
        return mFullDetailResponse != null
                && FullDetailResponseUtils.isRental(mFullDetailResponse)
                && FullDetailResponseUtils.isStreamable(mFullDetailResponse)
                && FullDetailResponseUtils.isDownloadable(mFullDetailResponse);
    }

    /**
     * The release type is lowercased before the contains test against AVAILABILITY_PREORDER, while
     * the acquisition type must equal OFFER_TYPE_PURCHASE exactly. A null release type returns
     * false.
     */
    private boolean offerIsPreorder(DetailResponse.Offer offer) {
        return offer.getReleaseType() != null
                && offer.getReleaseType().toLowerCase().contains(MediaUtils.AVAILABILITY_PREORDER)
                && MediaUtils.OFFER_TYPE_PURCHASE.equals(offer.getAcquisitionType());
    }
}
