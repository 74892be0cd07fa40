package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.google.android.finsky.externalreferrer.IGetInstallReferrerService;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host part: a stand-in for the Play Store of the Robolectric device, for the two services the app asks it for.
 * In-app updates: AppUpdateManagerFactory.create hands out the app-update library's own FakeAppUpdateManager with
 * one newer version available; nothing is paid or licensed. Install referrer: {@link #install()} puts the store's
 * package and its referrer service on the device, answering {@link #REFERRER}. Needs instrumentedPackages =
 * "com.google.android.play.core.appupdate" and this class among the shadows of the @Config that uses it.
 */
@Implements(AppUpdateManagerFactory.class)
public class PlayStore {

    public static final String REFERRER = "utm_source=stand-in-store&utm_medium=host";
    private static final String STORE = "com.android.vending";

    private static FakeAppUpdateManager updates;
    /** How many times the referrer service was asked. */
    public static int referrerRequests;

    @Implementation
    protected static AppUpdateManager create(Context context) throws Exception {
        updates = new FakeAppUpdateManager(context);
        int installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        updates.setUpdateAvailable(installed + 1);
        return updates;
    }

    /** The store's side of the update the app was last handed. */
    public static FakeAppUpdateManager updates() {
        return updates;
    }

    /** Installs the store and its install referrer service on the device. */
    public static void install() {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo store = new PackageInfo();
        store.packageName = STORE;
        store.versionCode = 83_000_000;
        store.applicationInfo = new ApplicationInfo();
        store.applicationInfo.packageName = STORE;
        shadowOf(app.getPackageManager()).installPackage(store);

        ComponentName service = new ComponentName(STORE, "com.google.android.finsky.externalreferrer.GetInstallReferrerService");
        String action = "com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE";
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(service);
        shadowOf(app.getPackageManager()).addIntentFilterForService(service, new IntentFilter(action));
        referrerRequests = 0;
        IGetInstallReferrerService.Stub referrer = new IGetInstallReferrerService.Stub() {
            @Override
            public Bundle c(Bundle request) {
                referrerRequests++;
                Bundle answer = new Bundle();
                answer.putString("install_referrer", REFERRER);
                answer.putLong("referrer_click_timestamp_seconds", System.currentTimeMillis() / 1000 - 60);
                answer.putLong("install_begin_timestamp_seconds", System.currentTimeMillis() / 1000 - 30);
                return answer;
            }
        };
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(action).setComponent(service), service, referrer);
    }
}
