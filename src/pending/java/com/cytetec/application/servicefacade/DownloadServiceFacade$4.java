/*
 * Passes each delivered result straight through to the owning DownloadServiceFacade's
 * handleResult, so this receiver and DownloadServiceFacade$1 share a single result path.
 */
package com.cytetec.application.servicefacade;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

class DownloadServiceFacade$4 extends ResultReceiver {
    final DownloadServiceFacade owner;

    DownloadServiceFacade$4(DownloadServiceFacade downloadServiceFacade, Handler handler) {
        super(handler);
        this.owner = downloadServiceFacade;
    }

    @Override
    protected void onReceiveResult(int result, Bundle resultData) {
        this.owner.handleResult(result, resultData);
    }
}
