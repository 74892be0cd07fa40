/*
 * Handles a repeat authorization result for the owning StreamManager, scheduling message 1 on its
 * handler for a streamable success and calling showError only when a success response is not
 * streamable.
 */
package com.cytetec.application.utils;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.ResultReceiver;

import com.cytetec.application.R;
import com.cytetec.application.service.StreamServiceResults;
import com.cytetec.mgodataaccess.model.StreamManagerResponse;

/**
 * A streamable response posts message 1 after 10000 ms, and a non-streamable one shows the error.
 * A failure code is dropped without an error.
 */
class StreamManager$9 extends ResultReceiver {
  final StreamManager owner;

  StreamManager$9(StreamManager streamManager, Handler handler) {
    super(handler);
    this.owner = streamManager;
  }

  @Override
  protected void onReceiveResult(int resultCode, Bundle resultData) {
    if (resultCode == StreamServiceResults.RESULT_SUCCESS) {
      // Assumes a success bundle carries the response under this key; a missing entry returns null
      // and the isStreamable call below would throw.
      StreamManagerResponse response=(StreamManagerResponse) resultData.getParcelable("com.cytetec.application.service.streamManagerService.response");
      if (response.isStreamable()) {
        // The Message is pooled, has what set to 1, and is delivered to the owner's handler 10000
        // ms after this call.
        Message msg = this.owner.handler.obtainMessage(1);
        this.owner.handler.sendMessageDelayed(msg, 10000);
      } else {
        this.owner.showError(this.owner.context.getString(R.string.error_stream_authorization));
      }
    }
  }
}
