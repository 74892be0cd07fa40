package com.cytetec.mgodataaccess.network.service;

import android.content.ContentValues;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import com.cytetec.util.ModelSerializer;
import com.cytetec.mgodataaccess.model.lists.HomeList;

class CachedListService$1 extends ResultReceiver {
	
	final ListService val$service;
	

	final String val$listUrl;
	

	final ResultReceiver val$callback;
	

	final String val$pageParams;
	

	CachedListService$1( final ListService val$service, final Handler arg2,
			final String val$listUrl, final ResultReceiver val$callback,
			final String val$pageParams ) {
		super(arg2);
		this.val$service = val$service;
		this.val$listUrl = val$listUrl;
		this.val$callback = val$callback;
		this.val$pageParams = val$pageParams;
	}

	protected void onReceiveResult(int resultCode, Bundle resultData){
	    if (resultCode != 0) {
	    	if (val$callback != null) {
	    		val$callback.send(resultCode, resultData != null ? resultData : new Bundle());
	    	}
	    	return;
	    }
	    // NOTE: Cache all HomeLists into the table
	    HomeList list = resultData.getParcelable("RESULT_LIST");
	    ContentValues values = new ContentValues();
	    values.put("timestamp", System.currentTimeMillis());
	    values.put("listurl", val$listUrl);
	    // This row stores empty page params, while the result sent below carries val$pageParams.
	    values.put("listpageparams", "");
	    values.put("data", ModelSerializer.serialize(list));
	    // SQLiteDatabase.insert returns -1 on failure rather than throwing. The callback is still
	    // sent either way.
	    val$service.dbHelper.getWritableDatabase().insert("listcache", null, values);

	    // The callback is optional. Caching happens only on a successful result, and 0 is
	    // sent.
	    if (val$callback != null) {
	    	val$callback.send(0, ListService.createResult(val$service, val$pageParams, list));
	    }
	}

}
