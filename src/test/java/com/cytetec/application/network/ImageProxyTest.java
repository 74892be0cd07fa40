package com.cytetec.application.network;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import start.ShadowGoogleApiAvailability;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.google.android.gms.common", shadows = ShadowGoogleApiAvailability.class)
public class ImageProxyTest {

    /** A fresh install with the server down has no image-proxy setting yet; the downloads list still asks for posters. */
    @Test
    public void beforeAnyDeviceConfigThePosterUrlKeepsItsParameters() {
        assertEquals("?id=m-harbor-lights&sizes=100x150&ql=65&no_frame=true",
                ImageProxy.getInstance().getImageURL("m-harbor-lights", 100, 150, 65).toString());
    }
}
