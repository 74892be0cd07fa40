/*
 * Handles the reply to a stream authorization request. On success with a streamable response it
 * tells the owning StreamManager to start streaming; in every other case it shows the
 * authorization error string through the owner.
 */
package com.cytetec.application.utils;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import com.cytetec.application.R;
import com.cytetec.application.service.StreamServiceResults;
import com.cytetec.mgodataaccess.model.StreamManagerResponse;

class StreamManager$1 extends ResultReceiver {
  final StreamManager owner;

  StreamManager$1(StreamManager streamManager, Handler handler) {
    super(handler);
    this.owner = streamManager;
  }

  @Override
  protected void onReceiveResult(int resultCode, Bundle resultData) {
    if (resultCode == StreamServiceResults.RESULT_SUCCESS) {
      // The key must match the one under which the sender stores the response.
      StreamManagerResponse response=(StreamManagerResponse) resultData.getParcelable("com.cytetec.application.service.streamManagerService.response");
      if (response
          .isStreamable()) {
        this.owner.startStreaming();
      } else {
        this.owner.showError(this.owner.context.getString(R.string.error_stream_authorization));
      }
    } else {
      this.owner.showError(this.owner.context.getString(R.string.error_stream_authorization));
    }
  }
}
