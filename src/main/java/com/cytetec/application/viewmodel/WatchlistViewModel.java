package com.cytetec.application.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * Activity-wide watchlist changes: the content id last removed from, and last added back to, the
 * watchlist, so open lists can drop or restore that item.
 */
public class WatchlistViewModel extends ViewModel {
    private final MutableLiveData<String> liveData = new MutableLiveData<>();
    private final MutableLiveData<String> liveDataToAdd = new MutableLiveData<>();

    public LiveData<String> getLiveData() {
        return liveData;
    }

    public LiveData<String> getLiveDataToAdd() {
        return liveDataToAdd;
    }

    public void removeItemFromWishList(String contentId) {
        liveData.setValue(contentId);
    }

    public void reAddItemToWishList(String contentId) {
        liveDataToAdd.setValue(contentId);
    }

    public void resetWatchlistLiveData() {
        liveData.setValue(null);
        liveDataToAdd.setValue(null);
    }
}
