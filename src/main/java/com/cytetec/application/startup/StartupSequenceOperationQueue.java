/*
 * Runs the app's startup steps as one queue of operations and decides the queue's overall outcome.
 * The constructor registers the operations in a fixed order, and start runs none of them when no
 * build configuration is present. The first failing operation ends the queue with its own error
 * message. A success is handed to the base queue, after an optional listener is told that device
 * configuration has finished.
 */
package com.cytetec.application.startup;

import android.content.Context;

import com.brabelio.fandangonow.android.utils.BuildConfigUtils;
import com.brabelio.fandangonow.android.utils.Operation;
import com.brabelio.fandangonow.android.utils.OperationQueue;
import com.brabelio.fandangonow.android.utils.OperationStatus;
import com.cytetec.application.interfaces.IDeviceConfigOperationCompleteListener;
import com.cytetec.application.startup.operations.CampaignOperation;
import com.cytetec.application.startup.operations.CheckTokensOperation;
import com.cytetec.application.startup.operations.DeviceConfigOperation;
import com.cytetec.application.startup.operations.GeoLocationOperation;
import com.cytetec.application.startup.operations.GooglePlayInstallReferrerOperation;
import com.cytetec.application.startup.operations.IconicSplashOperation;
import com.cytetec.application.startup.operations.RefreshLocalContentLicensesOperation;
import com.cytetec.application.startup.operations.RemoteConfigOperation;

public class StartupSequenceOperationQueue extends OperationQueue {

    /**
     * Public error codes; ERROR_CONFIGURATION is the same literal DeviceConfigOperation sets on
     * failure, and onOperationComplete copies that message into the queue.
     */
    public static final String ERROR_CONFIGURATION = "ERROR_CONFIGURATION";
    public static final String ERROR_GEO_CHECK = "ERROR_GEO_CHECK";
    public static final String ERROR_INITIALIZING_SERVICES = "ERROR_INITIALIZING_SERVICES";
    public static final String ERROR_CERT_PIN_FAILURE = "ERROR_CERT_PIN_FAILURE";
    private static final String ERROR_MISSING_BUILD_CONFIGURATION = "ERROR_MISSING_BUILD_CONFIGURATION";

    private IDeviceConfigOperationCompleteListener mDeviceConfigOperationCompleteListener;

    public StartupSequenceOperationQueue(Context context) {
        addOperation(new DeviceConfigOperation());
        addOperation(new GooglePlayInstallReferrerOperation());
        addOperation(new GeoLocationOperation());
        addOperation(new CheckTokensOperation());
        addOperation(new RemoteConfigOperation());
        addOperation(new IconicSplashOperation());
        addOperation(new CampaignOperation());
        addOperation(new RefreshLocalContentLicensesOperation());
    }

    @Override
    public void start() {
        //check for BuildConfig
        boolean hasBuildConfig = BuildConfigUtils.hasBuildConfiguration();
        // Without a build configuration the queue is marked failed with its private error code and
        // finished, and no operation is started.
        if(hasBuildConfig) {
            super.start();
        } else {
            mStatus = OperationStatus.COMPLETED_FAILURE;
            mErrorMessage = ERROR_MISSING_BUILD_CONFIGURATION;
            finish();
        }

    }

    @Override
    public void onOperationComplete(Operation operation, OperationStatus status) {
        // A failure is not passed to super, so the queue finishes here and keeps the failing
        // operation's message.
        if (status == OperationStatus.COMPLETED_FAILURE) {
            mStatus = OperationStatus.COMPLETED_FAILURE;
            mErrorMessage = operation.getErrorMessage();

            finish();
        } else {
            // The listener is called before super.onOperationComplete, so it runs ahead of
            // whatever the base queue does next with this success.
            if(operation instanceof DeviceConfigOperation){
                if(mDeviceConfigOperationCompleteListener != null){
                    mDeviceConfigOperationCompleteListener.onDeviceConfigOperationComplete();
                }
            }
            super.onOperationComplete(operation, status);
        }
    }

    public void setDeviceConfigOnCompleteListener(IDeviceConfigOperationCompleteListener listener){
        mDeviceConfigOperationCompleteListener = listener;
    }

}
