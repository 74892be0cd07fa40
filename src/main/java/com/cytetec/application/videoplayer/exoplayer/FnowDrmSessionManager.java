/*
 * Builds a Widevine DefaultDrmSessionManager on a newly made platform FrameworkMediaDrm. It uses
 * the caller's MediaDrmCallback for key requests and passes the optional key request parameters
 * along with them.
 */
package com.cytetec.application.videoplayer.exoplayer;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager;
import com.google.android.exoplayer2.drm.FrameworkMediaDrm;
import com.google.android.exoplayer2.drm.MediaDrmCallback;
import com.google.android.exoplayer2.drm.UnsupportedDrmException;

import java.util.HashMap;

/**
 * Widevine session manager on the platform MediaDrm; callers set an offline key with setMode.
 */
public class FnowDrmSessionManager extends DefaultDrmSessionManager {

    /**
     * Private, so instances come only from newWidevineInstance, which supplies a MediaDrm for the
     * same Widevine UUID given to the superclass.
     */
    private FnowDrmSessionManager(FrameworkMediaDrm mediaDrm, MediaDrmCallback callback, HashMap<String, String> optionalKeyRequestParameters) {
        super(C.WIDEVINE_UUID, mediaDrm, callback, optionalKeyRequestParameters);
    }

    public static FnowDrmSessionManager newWidevineInstance(MediaDrmCallback callback, HashMap<String, String> optionalKeyRequestParameters) throws UnsupportedDrmException {
        // FrameworkMediaDrm.newInstance throws UnsupportedDrmException when the device lacks
        // Widevine, and that exception reaches the caller unwrapped.
        return new FnowDrmSessionManager(FrameworkMediaDrm.newInstance(C.WIDEVINE_UUID), callback, optionalKeyRequestParameters);
    }
}
