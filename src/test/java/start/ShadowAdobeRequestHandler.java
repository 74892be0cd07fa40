package start;

import java.net.HttpURLConnection;
import java.net.URL;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host setting: Android's HttpURLConnection sends a POST body without setDoOutput(true), and Adobe Mobile's hit
 * sender relies on that; the JDK's HttpURLConnection, which the Robolectric device uses, refuses. This opens the
 * connection as the library does (null when the URL can't be opened) and allows output, as Android does. Needs
 * instrumentedPackages = "com.adobe.mobile" in the @Config that uses it.
 */
@Implements(className = "com.adobe.mobile.RequestHandler")
public class ShadowAdobeRequestHandler {
    @Implementation
    protected static HttpURLConnection requestConnect(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setDoOutput(true);
            return connection;
        } catch (Exception e) {
            return null;
        }
    }
}
