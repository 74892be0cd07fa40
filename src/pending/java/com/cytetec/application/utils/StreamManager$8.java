package com.cytetec.application.utils;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import com.cytetec.application.service.StreamServiceResults;

/**
 * Holds no StreamManager reference and ignores every result code.
 */
class StreamManager$8 extends ResultReceiver {
  /**
   * The protected constructor allows creation only from this package or a subclass.
   */
  protected StreamManager$8() {
    // A null Handler makes ResultReceiver run onReceiveResult directly on whichever thread sends
    // the result, with no posting.
    super((Handler) null);
  }

  @Override
  protected void onReceiveResult(int resultCode, Bundle resultData) {
    if (resultCode == StreamServiceResults.RESULT_SUCCESS) {
    }
  }
}
