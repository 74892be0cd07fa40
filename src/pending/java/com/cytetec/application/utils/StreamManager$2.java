/*
 * Handles a stream authorization reply. A successful, streamable response schedules message 1 on
 * the owner's handler after 10000 ms. A non-streamable response or a failed result code shows the
 * authorization error instead.
 */
package com.cytetec.application.utils;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.ResultReceiver;
import android.util.Log;

import com.cytetec.application.R;
import com.cytetec.application.service.StreamServiceResults;
import com.cytetec.mgodataaccess.model.StreamManagerResponse;

class StreamManager$2 extends ResultReceiver {
  final StreamManager owner;

  StreamManager$2(StreamManager streamManager, Handler handler) {
    super(handler);
    this.owner = streamManager;
  }

  @Override
  protected void onReceiveResult(int resultCode, Bundle resultData) {
    if (resultCode == StreamServiceResults.RESULT_SUCCESS) {
      StreamManagerResponse response=(StreamManagerResponse) resultData.getParcelable("com.cytetec.application.service.streamManagerService.response");
      if (response.isStreamable()) {
        Message msg = this.owner.handler.obtainMessage(1);
        this.owner.handler.sendMessageDelayed(msg, 10000);
      } else {
        this.owner.showError(this.owner.context.getString(R.string.error_stream_authorization));
      }
    } else {
      // Only the failure code path logs; a non-streamable success shows the error without a log
      // entry.
      Log.e(StreamManager.TAG, "Stream de-authorized");
      this.owner.showError(this.owner.context.getString(R.string.error_stream_authorization));
    }
  }
}
