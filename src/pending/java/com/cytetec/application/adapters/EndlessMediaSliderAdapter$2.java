/*
 * Receives media details requested from the endless media slider. On result code 1 it builds a
 * details fragment from the item's content id and content type. It then shows that fragment in the
 * adapter's activity, passing true and the fragment's class name.
 */
package com.cytetec.application.adapters;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import com.cytetec.application.ui.activity.MainActivity;
import com.cytetec.mgodataaccess.model.TvMediaItemDetails;

class EndlessMediaSliderAdapter$2 extends ResultReceiver {
    final EndlessMediaSliderAdapter owner;

    EndlessMediaSliderAdapter$2(EndlessMediaSliderAdapter owner, Handler handler) {
        super(handler);
        this.owner = owner;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        // Any other result code is ignored, so a failed lookup leaves the screen unchanged.
        if (resultCode == 1) {
            TvMediaItemDetails details = (TvMediaItemDetails) resultData.getParcelable("com.cytetec.application.service.mediaDetailsService.resultMediaDetails");
            Fragment fragment = MainActivity.createMediaDetailsFragment(details.getContentId(), details.getContentType());
            MainActivity.showFragment(this.owner.getActivity(), fragment, true, fragment.getClass().getName());
        }
    }
}
