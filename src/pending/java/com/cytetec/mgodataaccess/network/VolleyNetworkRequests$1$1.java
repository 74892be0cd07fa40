package com.cytetec.mgodataaccess.network;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import com.cytetec.mgodataaccess.model.enums.LoginResultCode;

/**
 * Receives a login outcome. On SUCCESS it rebuilds and runs the list request from val$context;
 * otherwise it reports val$error to the callback.
 */
class VolleyNetworkRequests$1$1 extends ResultReceiver {
	
	final VolleyRequest val$context;
	

	final com.cytetec.mgodataaccess.model.Error val$error;
	

	VolleyNetworkRequests$1$1( final VolleyRequest val$context, final Handler arg2, final com.cytetec.mgodataaccess.model.Error val$error) {
		super(arg2);
		this.val$context = val$context;
		this.val$error = val$error;
	}

	protected void onReceiveResult(int resultCode, Bundle resultData) {
		
		// A missing "RESULT" entry yields null, which fails the SUCCESS comparison and takes the
		// error branch.
		LoginResultCode results = (LoginResultCode) resultData.getSerializable("RESULT");
        if (LoginResultCode.SUCCESS == results) {

            ResponseHandler callback = new ResponseHandler(val$context.context, val$context.url, null, val$context.listType, val$context.callback);
            ListRequest request = new ListRequest(val$context.context, val$context.url, val$context.pageParams, val$context.listType, new CallbackWrapper(val$context.callback), callback);
            request.setOptions(val$context.options);
            request.execute();
            // The request is handed to the service under the list type's name after it has been
            // executed.
            val$context.service.start(request, val$context.listType.getName().toString());

        }else{
            val$context.callback.onError(val$error);
        }
	}


}
