/*
 * Holds the pending request's data and the error to report, and handles a login outcome delivered
 * through the given Handler. The retry reuses the original context, url, page params, list type,
 * options and callback, and it also registers the new request with the service under the list
 * type's name.
 */
package com.cytetec.mgodataaccess.network;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import com.cytetec.mgodataaccess.model.enums.LoginResultCode;

/**
 * Receives a login outcome. On SUCCESS it rebuilds and runs the list request from volleyRequest;
 * otherwise it reports error to the callback.
 */
class VolleyNetworkRequests$1$1 extends ResultReceiver {
	
	final VolleyRequest volleyRequest;
	

	final com.cytetec.mgodataaccess.model.Error error;
	

	VolleyNetworkRequests$1$1( final VolleyRequest volleyRequest, final Handler handler, final com.cytetec.mgodataaccess.model.Error error) {
		super(handler);
		this.volleyRequest = volleyRequest;
		this.error = error;
	}

	protected void onReceiveResult(int resultCode, Bundle resultData) {
		
		// The outcome comes from the serializable "RESULT" entry, not from resultCode, which is
		// ignored.
		LoginResultCode results = (LoginResultCode) resultData.getSerializable("RESULT");
        if (LoginResultCode.SUCCESS == results) {

            ResponseHandler callback = new ResponseHandler(volleyRequest.context, volleyRequest.url, null, volleyRequest.listType, volleyRequest.callback);
            ListRequest request = new ListRequest(volleyRequest.context, volleyRequest.url, volleyRequest.pageParams, volleyRequest.listType, new CallbackWrapper(volleyRequest.callback), callback);
            request.setOptions(volleyRequest.options);
            request.execute();
            volleyRequest.service.start(request, volleyRequest.listType.getName().toString());

        }else{
            // Any value other than SUCCESS, including a missing entry, reports the error captured
            // at construction rather than anything from this bundle.
            volleyRequest.callback.onError(error);
        }
	}


}
