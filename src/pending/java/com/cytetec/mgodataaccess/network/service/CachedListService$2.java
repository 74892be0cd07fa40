package com.cytetec.mgodataaccess.network.service;

import android.content.ContentValues;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import com.cytetec.util.ModelSerializer;
import com.cytetec.mgodataaccess.model.lists.MediaList;

class CachedListService$2 extends ResultReceiver {
	
	final ListService val$service;
	

	final String val$listUrl;
	

	final String val$pageParams;
	

	final ResultReceiver val$callback;
	

	final String val$cacheKey;
	

	CachedListService$2( final ListService val$service, final Handler arg2,
			final String val$listUrl, final String val$pageParams,
			final ResultReceiver val$callback, final String val$cacheKey ) {
		super(arg2);
		this.val$service = val$service;
		this.val$listUrl = val$listUrl;
		this.val$pageParams = val$pageParams;
		this.val$callback = val$callback;
		this.val$cacheKey = val$cacheKey;
	}

	protected void onReceiveResult(int resultCode, Bundle resultData){
	    if (resultCode != 0 || resultData == null) {
	    	if (val$callback != null) {
	    		val$callback.send(resultCode, resultData != null ? resultData : new Bundle());
	    	}
	    	return;
	    }
	    // NOTE: Cache all MediaList items into the table
	    MediaList items = resultData.getParcelable("RESULT_LIST_ITEMS");
	    ContentValues values = new ContentValues();
	    values.put("timestamp", System.currentTimeMillis());
	    values.put("listurl", val$listUrl);
	    values.put("listpageparams", val$pageParams);
	    values.put("data", ModelSerializer.serialize(items));
	    // SQLiteDatabase.insert returns -1 on failure rather than throwing. The callback is still
	    // sent.
	    val$service.dbHelper.getWritableDatabase().insert("listcache", null, values);

	    // The callback is optional. The result is tagged with val$cacheKey rather than the page
	    // params stored in the row.
	    if (val$callback != null) {
	    	val$callback.send(0, ListService.createResult(val$service, val$cacheKey, items));
	    }
	}

}
