/*
 * Receives a list-items result, stores a successful one in the "listcache" table, and then
 * forwards it to an optional callback. Each success inserts a new row holding a timestamp, the
 * url, the page params and the serialized items. A failure skips the cache and passes the original
 * code and bundle on unchanged.
 */
package com.cytetec.mgodataaccess.network.service;

import android.content.ContentValues;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import com.cytetec.util.ModelSerializer;
import com.cytetec.mgodataaccess.model.lists.MediaList;

class CachedListService$2 extends ResultReceiver {
	
	final ListService service;
	

	final String listUrl;
	

	final String pageParams;
	

	final ResultReceiver callback;
	

	final String cacheKey;
	

	CachedListService$2( final ListService service, final Handler handler,
			final String listUrl, final String pageParams,
			final ResultReceiver callback, final String cacheKey ) {
		super(handler);
		this.service = service;
		this.listUrl = listUrl;
		this.pageParams = pageParams;
		this.callback = callback;
		this.cacheKey = cacheKey;
	}

	protected void onReceiveResult(int resultCode, Bundle resultData){
	    // A null bundle counts as a failure even when the code is 0. An empty Bundle is sent in
	    // its place, so the callback never gets null.
	    if (resultCode != 0 || resultData == null) {
	    	if (callback != null) {
	    		callback.send(resultCode, resultData != null ? resultData : new Bundle());
	    	}
	    	return;
	    }
	    // NOTE: Cache all MediaList items into the table
	    MediaList items = resultData.getParcelable("RESULT_LIST_ITEMS");
	    ContentValues values = new ContentValues();
	    values.put("timestamp", System.currentTimeMillis());
	    values.put("listurl", listUrl);
	    values.put("listpageparams", pageParams);
	    values.put("data", ModelSerializer.serialize(items));
	    service.dbHelper.getWritableDatabase().insert("listcache", null, values);

	    // The callback is optional. The result is tagged with cacheKey rather than the page
	    // params stored in the row.
	    if (callback != null) {
	    	// The reply is built with cacheKey, not pageParams, so the receiver sees that key
	    	// while the row keeps the page params.
	    	callback.send(0, ListService.createResult(service, cacheKey, items));
	    }
	}

}
