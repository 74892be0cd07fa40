package com.cytetec.application.adapters;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import com.cytetec.mgodataaccess.model.lists.HomeList;

class NavigationDrawerAdapter$1 extends ResultReceiver {
    final NavigationDrawerAdapter owner;

    NavigationDrawerAdapter$1(NavigationDrawerAdapter owner, Handler handler) {
        super(handler);
        this.owner = owner;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        // The result code is not checked. A missing RESULT_LIST is ignored, and other lists go
        // through the static accessor to the private updater.
        HomeList lists = (HomeList) resultData.getParcelable("RESULT_LIST");
        if (lists != null) {
            NavigationDrawerAdapter.accessUpdateHomeMoviesLists(this.owner, lists);
        }
    }
}
