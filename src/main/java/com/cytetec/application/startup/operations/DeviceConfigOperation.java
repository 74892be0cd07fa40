/*
 * Asks the device config service for configuration and turns its reply into this operation's
 * status. A full fetch is requested only on the first run or after the build version code rises,
 * and the new version is stored at once. Only a reply bundle whose config status is 1 counts as
 * success, and finish is called from the result callback.
 */
package com.cytetec.application.startup.operations;

import android.os.Bundle;
import android.os.ResultReceiver;

import com.brabelio.fandangonow.android.utils.BuildConfigUtils;
import com.brabelio.fandangonow.android.utils.DeviceUtils;
import com.brabelio.fandangonow.android.utils.Operation;
import com.brabelio.fandangonow.android.utils.OperationStatus;
import com.brabelio.fandangonow.android.utils.UserUtils;
import com.cytetec.application.di.AppComponent;

public final class DeviceConfigOperation extends Operation {

    @Override
    public void start() {
        // Built with a null handler, so onReceiveResult runs on whatever thread sends the result.
        ResultReceiver resultReceiverConfigService = new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                if(resultData == null || resultData.getLong("com.cytetec.application.service.configService.resultConfigStatus") != 1){
                    mStatus = OperationStatus.COMPLETED_FAILURE;
                    mErrorMessage = "ERROR_CONFIGURATION";
                } else {
                    mStatus = OperationStatus.COMPLETED_SUCCESS;
                }

                finish();
            }
        };

        int lastBuildThatRanFirstRunProcess = UserUtils.getLastBuildThatRanFirstRunProcess();
        boolean shouldGetConfig = false;
        // Example: a stored value of 41 with version code 42 requests a full config and stores 42,
        // so the next launch passes false.
        if(lastBuildThatRanFirstRunProcess == -1 || lastBuildThatRanFirstRunProcess < DeviceUtils.getBuildVersionCode()){
            // It hasn't ran before.  or build was updated
            shouldGetConfig = true;
            UserUtils.setLastBuildThatRanFirstRunProcess(DeviceUtils.getBuildVersionCode());
        }

        boolean hasBuildConfiguration = BuildConfigUtils.hasBuildConfiguration();

        if(hasBuildConfiguration){
            AppComponent
                    .Companion
                    .getInstance()
                    .getDeviceConfigService()
                    .getConfig(shouldGetConfig, resultReceiverConfigService);
        }
    }

}
