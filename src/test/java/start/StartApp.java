package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.brabelio.fandangonow.android.data.network.service.AccountService;
import com.brabelio.fandangonow.android.utils.UserUtils;
import com.cytetec.application.data.database.FnowDB;
import com.cytetec.application.ui.activity.MainActivity;
import com.google.android.exoplayer2.offline.DownloadService;
import com.cytetec.application.ui.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * The README's start: the host's part and no more. It starts the stand-in server (unless
 * -Dstart.offline=true), lets Robolectric create the app's Application and its launcher, runs the main
 * looper while the start-up sequence runs, and writes a PNG of each screen that comes up under target/.
 * Run by `mvn -B test-compile surefire:test -Dtest=StartApp`, not by the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.google.android.gms.common", "com.google.android.gms.cast", "com.google.android.play.core.appupdate",
        "com.adobe.mobile"},
        shadows = {ShadowGoogleApiAvailability.class, ShadowAdobeRequestHandler.class, PlayStore.class, CastHost.ShadowCastContext.class,
                CastHost.ShadowSessionManager.class, CastHost.ShadowSession.class, CastHost.ShadowCastSession.class,
                CastHost.ShadowFetchBitmapTask.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /** The app's started services that are running, by class. */
    private static final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private static int startId;

    @Test
    public void start() throws Exception {
        StubServer server = Boolean.getBoolean("start.offline") ? null : StubServer.start();
        device();
        try {
            Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            View buttons = splash.findViewById(com.cytetec.application.R.id.splashButtons);
            runUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null
                    || buttons.getVisibility() == View.VISIBLE);
            snap(splash, "start-1-splash.png");
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null) {
                System.out.println("START: the splash shows its error screen");
                return;
            }
            System.out.println("START: splash opened " + next.getComponent().getClassName());
            Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
            runUntil(() -> false);
            snap(main, "start-2-main.png");
            // The back end pushes a message; the host delivers it as GCM would, and the user taps the notification.
            PushMessage.deliver("{\"id\":42,\"title\":\"Weekend offer\",\"template\":\"promo\"}");
            Intent tapped = PushMessage.tap("promo", 42);
            System.out.println("START: push message 42 " + (tapped == null ? "shows no notification" : "opens " + tapped.getComponent().getClassName()));
            if (tapped != null) {
                snap(Robolectric.buildActivity(Class.forName(tapped.getComponent().getClassName()).asSubclass(Activity.class), tapped).setup().get(),
                        "start-3-notification.png");
            }
        } finally {
            if (server != null) {
                server.stop();
            }
        }
    }

    /** Lets the launcher run the start-up sequence and opens the MainActivity it asks for. */
    public static MainActivity openHome() throws InterruptedException {
        return openHome(null);
    }

    /** As openHome(), with the seed viewer signed in through the app's account service (no sign-in screens). */
    public static MainActivity openHomeSignedIn() throws InterruptedException {
        MainActivity main = openHome();
        new AccountService().login("viewer@example.com", "Popcorn123", null);
        runUntil(UserUtils::isUserLoggedIn);
        return main;
    }

    /** As openHome(), the launcher started with the given intent (a link opened from outside). */
    public static MainActivity openHome(Intent launch) throws InterruptedException {
        device();
        (launch == null ? Robolectric.buildActivity(SplashActivity.class) : Robolectric.buildActivity(SplashActivity.class, launch)).setup();
        runUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(MainActivity.class, home).setup().get();
    }

    /** A new process on a phone: storage mounted, the network's sticky broadcast there, the Play Store installed. */
    private static void device() {
        services.values().forEach(ServiceController::destroy); // the last process's, ended with it
        services.clear();
        // The last process's statics go with it: the download service's DownloadManager, the app's open database, and
        // the started and resumed activities that the process lifecycle (ProcessLifecycleOwner's one owner) counts.
        ReflectionHelpers.<Map<?, ?>>getStaticField(DownloadService.class, "downloadManagerHelpers").clear();
        ReflectionHelpers.setStaticField(FnowDB.class, "INSTANCE", null);
        LifecycleOwner process = ProcessLifecycleOwner.get();
        ReflectionHelpers.setField(process, "mStartedCounter", 0);
        ReflectionHelpers.setField(process, "mResumedCounter", 0);
        ReflectionHelpers.setField(process, "mPauseSent", true);
        ReflectionHelpers.setField(process, "mStopSent", true);
        // A phone creates the manifest's content providers as the process starts; Robolectric creates none.
        Application app = RuntimeEnvironment.getApplication();
        for (ProviderInfo provider : shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).providers) {
            Robolectric.buildContentProvider(ReflectionHelpers.loadClass(StartApp.class.getClassLoader(), provider.name)
                    .asSubclass(ContentProvider.class)).create(provider);
        }
        CastHost.newProcess();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        PlayStore.install();
    }

    /** Runs the main looper in 100 ms steps, up to 20 s, until the condition holds; starts the services asked for. */
    public static void runUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            startServices();
            Thread.sleep(100);
        }
    }

    /** As the device does: each service the app started runs, if the manifest declares it; one instance while it runs. */
    @SuppressWarnings("unchecked")
    private static void startServices() {
        Application app = RuntimeEnvironment.getApplication();
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            if (!app.getPackageName().equals(intent.getComponent().getPackageName())) {
                continue; // bound, not started: another app's service
            }
            if (app.getPackageManager().resolveService(intent, 0) == null) {
                System.out.println("START: no such service in the manifest: " + intent.getComponent());
                continue;
            }
            ServiceController<? extends Service> service = services.get(intent.getComponent().getClassName());
            if (service != null && shadowOf(service.get()).isStoppedBySelf()) {
                service.destroy(); // the system ends a service that stopped itself
                service = null;
            }
            if (service == null) {
                try {
                    service = Robolectric.buildService((Class<Service>) Class.forName(intent.getComponent().getClassName()), intent).create();
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
                services.put(intent.getComponent().getClassName(), service);
            }
            service.withIntent(intent).startCommand(0, ++startId);
        }
    }

    public static void snap(Activity activity, String name) throws Exception {
        snap(activity.getWindow().getDecorView(), name);
    }

    /** Writes a PNG of a window's root view (a screen's or a dialog's) under target/. */
    public static void snap(View root, String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // Two frames, as a screen draws them: the first starts the images' cross-fades, the second shows them done.
        root.draw(new Canvas(bitmap));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        root.draw(new Canvas(bitmap));
        File file = new File("target", name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("START: screen written to " + file.getAbsolutePath());
    }
}
