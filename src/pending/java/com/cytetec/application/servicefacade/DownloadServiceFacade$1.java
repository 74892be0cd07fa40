/*
 * A ResultReceiver that hands every result code and bundle unchanged to its owning
 * DownloadServiceFacade's handleResult, running on the given Handler's thread when one is
 * supplied.
 */
package com.cytetec.application.servicefacade;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

class DownloadServiceFacade$1 extends ResultReceiver {
    final DownloadServiceFacade owner;

    DownloadServiceFacade$1(DownloadServiceFacade downloadServiceFacade, Handler handler) {
        super(handler);
        this.owner = downloadServiceFacade;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        this.owner.handleResult(resultCode, resultData);
    }
}
