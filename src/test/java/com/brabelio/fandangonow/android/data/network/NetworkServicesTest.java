/*
 * Runs the account and device-config service calls end to end against a local StubServer, started
 * once for the class and stopped after it. Before each test, setUp resets the build-config
 * properties and fetches a device configuration, so ConfigurationProperties points the services at
 * the server. The call helper turns each callback-style request into a plain Bundle by idling the
 * main looper until its ResultReceiver fires. login wraps call to pull out the LoginResultCode.
 * Login state lives process-wide in UserUtils and NetworkUtils, so each test that needs a session
 * logs in itself rather than relying on test order.
 */
package com.brabelio.fandangonow.android.data.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.os.ResultReceiver;

import com.brabelio.fandangonow.android.data.model.ConfigurationProperties;
import com.brabelio.fandangonow.android.data.model.Error;
import com.brabelio.fandangonow.android.data.model.FacadeToken;
import com.brabelio.fandangonow.android.data.model.LoginResponse;
import com.brabelio.fandangonow.android.data.model.enums.LoginResultCode;
import com.brabelio.fandangonow.android.data.network.service.AccountService;
import com.brabelio.fandangonow.android.data.network.service.DeviceConfigService;
import com.brabelio.fandangonow.android.utils.BuildConfigUtils;
import com.brabelio.fandangonow.android.utils.ContextUtil;
import com.brabelio.fandangonow.android.utils.UserUtils;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.function.Consumer;

import stubserver.StubServer;

/**
 * The account and device-config services against the stand-in server, as the app calls them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetworkServicesTest {
    private static final String USER = "viewer@example.com";
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() {
        // The services and utilities reach the application through ContextUtil, so it must be set
        // before any property reset or request below.
        ContextUtil.setApplicationContext(RuntimeEnvironment.getApplication());
        // Gives the build-config values the properties reset reads next; the assertion after it
        // checks that a configuration loaded before any request goes out.
        BuildConfigUtils.setAppBuildConfigProperties(false, "prod", "upload", "com.cytetec.application", "3.8", 33052);
        BuildConfigUtils.clearAndResetPropFile(null);
        assertTrue(BuildConfigUtils.hasBuildConfiguration());
        // Every test starts from a device configuration fetched from the server; if the status is
        // not CURRENT_CONFIG_VALID the test fails here instead of at a later URL mismatch.
        Bundle config = call(r -> new DeviceConfigService().getConfig(true, r));
        assertEquals(DeviceConfigService.CURRENT_CONFIG_VALID, config.getLong(DeviceConfigService.RESULT_CONFIGURATION_STATUS));
    }

    /** Runs a service call and idles the main looper (where results are posted) until its receiver is called. */
    private static Bundle call(Consumer<ResultReceiver> request) {
        // One-element array so the anonymous receiver can write into a local that the lambda and
        // the loop below both see.
        Bundle[] result = new Bundle[1];
        // With a null handler the receiver is not tied to any looper and runs on whichever thread
        // sends the result.
        request.accept(new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                // A null result becomes an empty Bundle, so the null check below still detects the
                // answer and the result code always has a place; tests read it back with
                // getInt("code").
                result[0] = resultData == null ? new Bundle() : resultData;
                result[0].putInt("code", resultCode);
            }
        });
        // Waits at most 20000 ms. Idling runs results posted to the main looper, and yield gives
        // background work a turn, so a missing answer fails with "no answer" instead of hanging
        // the test.
        long end = System.currentTimeMillis() + 20000;
        while (result[0] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        assertNotNull("no answer", result[0]);
        return result[0];
    }

    private static Object login(String user, String password) {
        // A login's outcome is the Serializable under AccountService.RESULT, compared by the tests
        // with LoginResultCode values.
        return call(r -> new AccountService().login(user, password, r)).getSerializable(AccountService.RESULT);
    }

    @Test
    public void deviceConfigGivesTheServedServiceUrls() {
        // Both service URLs are the server's base URL plus a path, which shows that the config
        // fetched in setUp redirected the services; the image proxy keeps its {HOST} placeholder
        // unresolved.
        assertEquals(server.baseUrl() + "/facade", ConfigurationProperties.getServicesFacade());
        assertEquals(server.baseUrl() + "/identity", ConfigurationProperties.getIdentity());
        assertTrue(ConfigurationProperties.getImageProxy().contains("{HOST}"));
    }

    @Test
    public void loginSignUpAndTheirErrors() {
        // A successful login sets the session and an access token; the failed logins after it each
        // map to their own result code.
        assertEquals(LoginResultCode.SUCCESS, login(USER, "Popcorn123"));
        assertTrue(UserUtils.isUserLoggedIn());
        assertNotNull(UserUtils.getAccessToken());
        assertEquals(LoginResultCode.INCORRECT_PASSWORD, login(USER, "wrong"));
        assertEquals(LoginResultCode.CREDENTIALS_NOT_FOUND, login("", "Popcorn123"));

        // An address the server does not yet hold signs up, reported through the receiver's result
        // code.
        Bundle signUp = call(r -> new AccountService().signUp("new@example.com", "Popcorn123", r));
        assertEquals(AccountService.REQUEST_SUCCESS, signUp.getInt("code"));
        // Taken name: the error body and X-Error-Message reach the listener as an Error.
        Bundle taken = call(r -> new AccountService().signUp(USER, "Popcorn123", r));
        assertEquals(LoginResultCode.USERNAME_TAKEN, taken.getSerializable(AccountService.RESULT));
        // The failure carries both the body's error code and message and the X-Error-Message
        // header, plus an HTTP status of at least 400.
        Error error = (Error) taken.getSerializable(AccountService.RESPONSE_ERROR);
        assertEquals("1012", error.getErrorCode());
        assertNotNull(error.getErrorMessage());
        assertNotNull(error.getHeaderErrorMessage());
        assertTrue(error.getHttpErrorCode() >= 400);
    }

    @Test
    public void rejectedTokenIsRefreshedAndTheCallRetried() {
        Bundle login = call(r -> new AccountService().login(USER, "Popcorn123", r));
        // Takes the token from the login response and breaks its access token; saving it makes the
        // next request send the broken token.
        FacadeToken token = ((LoginResponse) login.getSerializable(AccountService.RESPONSE)).getToken();
        token.setAccessToken("Bearer stale");
        NetworkUtils.saveToken(token);

        // The profile call is rejected first, then refreshed and retried, so it still succeeds,
        // the session survives and the saved access token changes.
        Bundle profile = call(r -> new AccountService().getProfile(r));
        assertEquals(AccountService.REQUEST_SUCCESS, profile.getInt("code"));
        assertNotNull(profile.getSerializable(AccountService.RESPONSE));
        assertNotEquals("stale", UserUtils.getAccessToken());
        assertTrue(UserUtils.isUserLoggedIn());

        Bundle refresh = call(r -> new AccountService().refreshToken(r, true));
        assertEquals(LoginResultCode.SUCCESS, refresh.getSerializable(AccountService.RESULT));

        // A token that cannot be refreshed ends in a forced logout.
        token.setRefreshToken("unknown");
        // The same token object still carries the broken access token, so the profile call is
        // rejected again and must refresh, which now fails.
        NetworkUtils.saveToken(token);
        assertEquals(AccountService.REQUEST_FAIL, call(r -> new AccountService().getProfile(r)).getInt("code"));
        assertFalse(UserUtils.isUserLoggedIn());
        // After the forced logout the stored access token reads "guest".
        assertEquals("guest", UserUtils.getAccessToken());
    }
}
