package com.cytetec.mgodataaccess.network;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import com.cytetec.mgodataaccess.model.enums.LoginResultCode;

/**
 * Receives a login outcome. On SUCCESS it rebuilds and runs the list request from context;
 * otherwise it reports error to the callback.
 */
class VolleyNetworkRequests$1$1 extends ResultReceiver {
	
	final VolleyRequest context;
	

	final com.cytetec.mgodataaccess.model.Error error;
	

	VolleyNetworkRequests$1$1( final VolleyRequest context, final Handler handler, final com.cytetec.mgodataaccess.model.Error error) {
		super(handler);
		this.context = context;
		this.error = error;
	}

	protected void onReceiveResult(int resultCode, Bundle resultData) {
		
		// A missing "RESULT" entry yields null, which fails the SUCCESS comparison and takes the
		// error branch.
		LoginResultCode results = (LoginResultCode) resultData.getSerializable("RESULT");
        if (LoginResultCode.SUCCESS == results) {

            ResponseHandler callback = new ResponseHandler(context.context, context.url, null, context.listType, context.callback);
            ListRequest request = new ListRequest(context.context, context.url, context.pageParams, context.listType, new CallbackWrapper(context.callback), callback);
            request.setOptions(context.options);
            request.execute();
            // The request is handed to the service under the list type's name after it has been
            // executed.
            context.service.start(request, context.listType.getName().toString());

        }else{
            context.callback.onError(error);
        }
	}


}
