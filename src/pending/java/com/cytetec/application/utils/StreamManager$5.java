package com.cytetec.application.utils;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import com.cytetec.application.service.StreamServiceResults;

/**
 * Takes no action for any result code, success included.
 */
class StreamManager$5 extends ResultReceiver {
  final StreamManager owner;

  /**
   * Result receiver holding one StreamManager; each result is posted to the constructor's Handler,
   * so onReceiveResult runs on that Handler's thread.
   */
  StreamManager$5(StreamManager streamManager, Handler handler) {
    super(handler);
    // The owner is fixed at construction and shared with no other receiver state.
    this.owner = streamManager;
  }

  @Override
  protected void onReceiveResult(int resultCode, Bundle resultData) {
    if (resultCode == StreamServiceResults.RESULT_SUCCESS) {
    }
  }
}
