/*
 * Handles a repeat stream authorization result for one StreamManager, using that manager's handler
 * for scheduling and its showError and context for user-facing errors; results are posted through
 * the Handler given to the constructor.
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
 * Like the other repeat checks, a streamable response posts message 1 after 10000 ms. Both a
 * failure code and a non-streamable response show the authorization error.
 */
class StreamManager$4 extends ResultReceiver {
  final StreamManager owner;

  StreamManager$4(StreamManager streamManager, Handler handler) {
    super(handler);
    this.owner = streamManager;
  }

  @Override
  protected void onReceiveResult(int resultCode, Bundle resultData) {
    if (resultCode == StreamServiceResults.RESULT_SUCCESS) {
      // A success bundle must carry the response under this key, because a missing entry gives
      // null and the isStreamable call below would throw.
      StreamManagerResponse response=(StreamManagerResponse) resultData.getParcelable("com.cytetec.application.service.streamManagerService.response");
      if (response.isStreamable()) {
        // obtainMessage takes a pooled Message with what set to 1 and the owner's handler as
        // target; the 10000 ms delay counts from this call.
        Message msg = this.owner.handler.obtainMessage(1);
        this.owner.handler.sendMessageDelayed(msg, 10000);
      } else {
        this.owner.showError(this.owner.context.getString(R.string.error_stream_authorization));
      }
    } else {
      this.owner.showError(this.owner.context.getString(R.string.error_stream_authorization));
    }
  }
}
