package com.cytetec.application.adapters;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import com.cytetec.mgodataaccess.model.lists.HomeList;

class NavigationDrawerAdapter$3 extends ResultReceiver {
    final NavigationDrawerAdapter owner;

    NavigationDrawerAdapter$3(NavigationDrawerAdapter owner, Handler handler) {
        super(handler);
        this.owner = owner;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        // The result code is not checked. Only a non-null RESULT_LIST is passed on, and empty
        // lists are dropped by the updater.
        HomeList lists = (HomeList) resultData.getParcelable("RESULT_LIST");
        if (lists != null) {
            this.owner.updateGenreMoviesLists(lists);
        }
    }
}
