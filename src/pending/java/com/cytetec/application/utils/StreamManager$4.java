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
  final /* synthetic */ StreamManager this$0;

  StreamManager$4(StreamManager streamManager, Handler handler) {
    super(handler);
    this.this$0 = streamManager;
  }

  @Override
  protected void onReceiveResult(int resultCode, Bundle resultData) {
    if (resultCode == StreamServiceResults.RESULT_SUCCESS) {
      StreamManagerResponse response=(StreamManagerResponse) resultData.getParcelable("com.cytetec.application.service.streamManagerService.response");
      if (response.isStreamable()) {
        Message msg = this.this$0.handler.obtainMessage(1);
        this.this$0.handler.sendMessageDelayed(msg, 10000);
      } else {
        this.this$0.showError(this.this$0.context.getString(R.string.error_stream_authorization));
      }
    } else {
      this.this$0.showError(this.this$0.context.getString(R.string.error_stream_authorization));
    }
  }
}
