package com.cytetec.mgodataaccess.network.service;

import android.content.ContentValues;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import com.cytetec.util.ModelSerializer;
import com.cytetec.mgodataaccess.model.lists.HomeList;

class CachedListService$1 extends ResultReceiver {
	
	final ListService service;
	

	final String listUrl;
	

	final ResultReceiver callback;
	

	final String pageParams;
	

	CachedListService$1( final ListService service, final Handler handler,
			final String listUrl, final ResultReceiver callback,
			final String pageParams ) {
		super(handler);
		this.service = service;
		this.listUrl = listUrl;
		this.callback = callback;
		this.pageParams = pageParams;
	}

	protected void onReceiveResult(int resultCode, Bundle resultData){
	    if (resultCode != 0) {
	    	if (callback != null) {
	    		callback.send(resultCode, resultData != null ? resultData : new Bundle());
	    	}
	    	return;
	    }
	    // NOTE: Cache all HomeLists into the table
	    HomeList list = resultData.getParcelable("RESULT_LIST");
	    ContentValues values = new ContentValues();
	    values.put("timestamp", System.currentTimeMillis());
	    values.put("listurl", listUrl);
	    // This row stores empty page params, while the result sent below carries pageParams.
	    values.put("listpageparams", "");
	    values.put("data", ModelSerializer.serialize(list));
	    // SQLiteDatabase.insert returns -1 on failure rather than throwing. The callback is still
	    // sent either way.
	    service.dbHelper.getWritableDatabase().insert("listcache", null, values);

	    // The callback is optional. Caching happens only on a successful result, and 0 is
	    // sent.
	    if (callback != null) {
	    	callback.send(0, ListService.createResult(service, pageParams, list));
	    }
	}

}
