/*
 * Builds image-proxy URIs by filling a host number into the configured proxy base and appending
 * query parameters for either a content id or a nested image URL, plus a size and a quality. One
 * lazily created shared instance chooses the host number once and stores it through UserUtils, so
 * every URI it builds uses the same host.
 */
package com.cytetec.application.network;

import android.net.Uri;
import android.text.TextUtils;

import com.brabelio.fandangonow.android.data.model.ConfigurationProperties;
import com.brabelio.fandangonow.android.utils.UserUtils;

import java.util.Locale;

public class ImageProxy {
    public static final int DEFAULT_IMAGE_QUALITY = 90;
    public static final int GRIDS_POSTERS_IMAGE_QUALITY = 65;
    private static ImageProxy instance;
    private static final String PARAMETERS_IMAGE_PROXY_BY_ID =
            "?id=%s&sizes=%dx%d&ql=%d&no_frame=true";
    private static final String PARAMETERS_IMAGE_PROXY_BY_IMAGE_URL =
            "?image_url=%s&sizes=%dx%d&ql=%d&no_frame=true";
    private static int MIN_RANGE_IMAGE_PROXY = 1;
    private static int MAX_RANGE_IMAGE_PROXY = 9;
    private static int RANGE_LIMIT = MAX_RANGE_IMAGE_PROXY - MIN_RANGE_IMAGE_PROXY + 1;
    private int imageProxy = 0;

    private ImageProxy() {
        imageProxy = UserUtils.getImageProxy();
        if (imageProxy == 0) {
            // Picks a host from 1 to 9 because Math.random() is below 1: 0.5 gives 0.5 * 9 + 1 =
            // 5.5, cast down to 5. A stored 0 means no host was chosen yet.
            imageProxy = (int) (Math.random() * RANGE_LIMIT + MIN_RANGE_IMAGE_PROXY);
            UserUtils.setImageProxy(imageProxy);
        }
    }

    public static ImageProxy getInstance() {
        if (instance == null) instance = new ImageProxy();
        return instance;
    }

    public Uri getImageURL(String id, int width, int height) {
        return getImageURL(id, width, height, DEFAULT_IMAGE_QUALITY);
    }

    public Uri getResizedImageURL(String imageUrl, int width, int height) {
        return getResizedImageURL(imageUrl, width, height, DEFAULT_IMAGE_QUALITY);
    }

    public Uri getImageURL(String id, int width, int height, int imageQuality) {
        String url = ConfigurationProperties.getImageProxy();
        // The host number fills {HOST} (a host number of 3 yields "...3...") before the parameters
        // are formatted, so a URL without {HOST}, such as the empty one before any device config,
        // leaves the parameters' order intact.
        String hostParam = url.replaceAll("\\u007BHOST\\u007D", Integer.toString(imageProxy));

        url = hostParam + String.format(Locale.US, PARAMETERS_IMAGE_PROXY_BY_ID, id, width, height, imageQuality);
        Uri uri = Uri.parse(url);
        return uri.buildUpon().build();
    }

    public Uri getResizedImageURL(String imageUrl, int width, int height, int imageQuality) {

        // An empty or null image URL yields null instead of a URI, so callers must handle null.
        if (TextUtils.isEmpty(imageUrl)) {
            return null;
        }

        String url = ConfigurationProperties.getImageProxy();
        String hostParam = url.replaceAll("\\u007BHOST\\u007D", Integer.toString(imageProxy));

        // Uri.encode escapes the nested URL so its own ? and & stay inside the image_url value,
        // and Locale.US keeps the numbers in ASCII digits.
        url = hostParam + String.format(Locale.US, PARAMETERS_IMAGE_PROXY_BY_IMAGE_URL, Uri.encode(imageUrl), width, height, imageQuality);

        Uri uri = Uri.parse(url);
        return uri.buildUpon().build();
    }
}
