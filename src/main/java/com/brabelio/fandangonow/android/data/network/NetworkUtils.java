/*
 * Passes a facade token and a remote config straight to the matching UserUtils methods, so network
 * code can store them through this class.
 */
package com.brabelio.fandangonow.android.data.network;

import com.brabelio.fandangonow.android.data.model.FacadeToken;
import com.brabelio.fandangonow.android.data.model.RemoteConfig;
import com.brabelio.fandangonow.android.utils.UserUtils;

public class NetworkUtils {

    public static void saveToken(FacadeToken token) {
        UserUtils.saveToken(token);
    }

    public static void setRemoteConfigProperties(RemoteConfig remoteConfig) {
        UserUtils.setRemoteConfigProperties(remoteConfig);
    }

}
