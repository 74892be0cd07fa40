/*
 * Receives search results for SearchGridAdapter. On code 1 it stores the partial hit list in the
 * adapter and then calls onSearchResult. On any other code it only clears the adapter's loading
 * flag.
 */
package com.cytetec.application.adapters;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import com.cytetec.mgodataaccess.model.IEndlessHitListPartialResult;

class SearchGridAdapter$1 extends ResultReceiver {
    final SearchGridAdapter owner;

    SearchGridAdapter$1(SearchGridAdapter owner, Handler handler) {
        super(handler);
        this.owner = owner;
    }

    @Override
    public void onReceiveResult(int resultCode, Bundle data) {
        if (resultCode == 1) {
            // The result is stored in the owner before onSearchResult is called.
            this.owner.searchResult = (IEndlessHitListPartialResult) data.getParcelable("com.cytetec.application.service.searchService.searchResult");
            this.owner.onSearchResult();
            return;
        }
        this.owner.loading = false;
    }
}
