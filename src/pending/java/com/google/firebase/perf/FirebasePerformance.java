/*
 * Holds the process-wide performance object and decides whether collection is on. c() lazily
 * creates the single instance through FirebaseApp. The constructor reads the app's meta-data
 * bundle into c, hands it and the context to perfConfig, then sets the flag d from perfConfig. b()
 * reports d, or the app-wide default when d is null, and a() returns a copy of map a.
 */
package com.google.firebase.perf;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.google.android.gms.internal.firebase_perf.zzah;
import com.google.android.gms.internal.firebase_perf.zzbo;
import com.google.firebase.FirebaseApp;
import com.google.firebase.perf.internal.GaugeManager;
import com.google.firebase.perf.internal.RemoteConfigManager;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FirebasePerformance {
    /**
     * volatile so that the double-checked read in c() sees a fully published instance.
     */
    private static volatile FirebasePerformance e = null;
    private final Map<String, String> a;
    private final zzbo c;
    @Nullable
    private Boolean d;
    private final zzah b;

    @Retention(RetentionPolicy.SOURCE)
    public @interface HttpMethod {
    }

    FirebasePerformance(FirebaseApp firebaseApp, FirebaseRemoteConfig firebaseRemoteConfig) {
        this(firebaseApp, firebaseRemoteConfig, RemoteConfigManager.zzci(), zzah.s(), GaugeManager.zzby());
    }

    @NonNull
    public static FirebasePerformance c() {
        // The unlocked check skips synchronization once the instance is set; the second check
        // inside the lock stops two threads from both assigning it.
        if (e == null) {
            synchronized (FirebasePerformance.class) {
                if (e == null) {
                    e = FirebaseApp.getInstance().a(FirebasePerformance.class);
                }
            }
        }
        return e;
    }

    @NonNull
    public final Map<String, String> a() {
        // Returns a new HashMap, so callers cannot change the ConcurrentHashMap held in a.
        return new HashMap<>(this.a);
    }

    public boolean b() {
        Boolean bool = this.d;
        // A null d means no explicit setting, so the FirebaseApp data-collection default decides.
        return bool != null ? bool.booleanValue() : FirebaseApp.getInstance().isDataCollectionDefaultEnabled();
    }

    private static zzbo a(Context context) {
        zzbo metadata;
        Bundle bundle = null;
        try {
            bundle = context.getPackageManager().getApplicationInfo(context.getPackageName(), 128).metaData;
        } catch (PackageManager.NameNotFoundException | NullPointerException e) {
            String message = String.valueOf(e.getMessage());
            if (message.length() != 0) {
                "No perf enable meta data found ".concat(message);
            } else {
                new String("No perf enable meta data found ");
            }
        }
        // If the lookup threw, bundle is still null and the no-argument zzbo is used instead.
        metadata = bundle != null ? new zzbo(bundle) : new zzbo();
        return metadata;
    }

    @VisibleForTesting
    private FirebasePerformance(FirebaseApp firebaseApp, FirebaseRemoteConfig firebaseRemoteConfig, RemoteConfigManager remoteConfigManager, zzah perfConfig, GaugeManager gaugeManager) {
        this.d = null;
        this.a = new ConcurrentHashMap<>();
        // With no FirebaseApp, collection is forced off, an empty Bundle is used, and no
        // remote-config, context or gauge setup happens.
        if (firebaseApp == null) {
            this.d = Boolean.valueOf(false);
            this.b = perfConfig;
            this.c = new zzbo(new Bundle());
            return;
        }
        Context context = firebaseApp.a();
        this.c = a(context);
        remoteConfigManager.zza(firebaseRemoteConfig);
        this.b = perfConfig;
        perfConfig.a(this.c);
        this.b.b(context);
        gaugeManager.zzc(context);
        // Set only after perfConfig has been given the meta-data and the context.
        this.d = perfConfig.i();
    }
}
