/*
 * Application class that sets up process-wide singletons and third-party SDKs once at startup.
 * onCreate runs in a deliberate order: crash reporting first, then dependency components, fonts,
 * Adobe configuration from an asset, the shared application context and build properties. Next
 * comes comScore, which reads those build properties. Last, it schedules a daily license job on a
 * background thread and, on older devices, registers a connectivity receiver.
 */
package com.cytetec.application

import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context
import android.content.IntentFilter
import android.os.AsyncTask
import android.os.Build
import androidx.multidex.MultiDex
import androidx.multidex.MultiDexApplication
import com.adobe.mobile.Config
import com.comscore.Analytics
import com.comscore.PublisherConfiguration
import com.crashlytics.android.Crashlytics
import com.crashlytics.android.answers.Answers
import com.brabelio.fandangonow.android.utils.BuildConfigUtils
import com.brabelio.fandangonow.android.utils.ContextUtil
import com.brabelio.fandangonow.android.utils.OmnitureUtils
import com.brabelio.trailers.di.TrailersTabComponent
import com.cytetec.application.di.AppComponent
import com.cytetec.application.di.AppModule
import com.cytetec.application.receiver.ConnectivityReceiver
import com.cytetec.application.service.DownloadLicenseUpdateJobService
import com.cytetec.application.trailers.TrailersModule
import com.cytetec.mgoui.font.FontManager
import io.fabric.sdk.android.Fabric
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import java.io.IOException
import java.util.concurrent.TimeUnit

class MGoApplication : MultiDexApplication() {
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Installs secondary dex files before onCreate touches classes that may live in them.
        MultiDex.install(this)
    }

    override fun onCreate() {
        super.onCreate()
        // Started first so later startup errors, such as the asset failure below, can be reported
        // through Crashlytics.
        Fabric.with(this, Crashlytics(), Answers())
        // Both component singletons are set before anything that might resolve dependencies from
        // them.
        AppComponent.setInstance(AppModule(this))
        TrailersTabComponent.setInstance(TrailersModule())
        FontManager.init(this)
        // Omniture
        OmnitureUtils.APP_NAME = "brabelio now android"
        OmnitureUtils.SERVER_NAME = "fnow android"
        try {
            Config.setDebugLogging(false) // Disables debug logging
            // If the asset cannot be opened, the IOException is reported and startup continues.
            val st = assets.open("ADBMobileConfig.prod.json")
            Config.overrideConfigStream(st)
        } catch (ex: IOException) {
            Crashlytics.logException(ex)
        }

        ContextUtil.setApplicationContext(applicationContext)

        // Must run before the comScore builder below, which reads its publisher values back
        // through getBuildConfigProperty.
        BuildConfigUtils.setAppBuildConfigProperties(
            false,
            "prod",
            "upload",
            "com.cytetec.application",
            "3.8",
            33052
        )

        // initialize comscore
        val configuration = PublisherConfiguration.Builder()
            .publisherSecret(
                BuildConfigUtils.getBuildConfigProperty(
                    "BUILD_CONFIG_COMSCORE_CUSTOMER_PUBLISHER_SECRET"
                )
            )
            .publisherId(
                BuildConfigUtils.getBuildConfigProperty(
                    "BUILD_CONFIG_COMSCORE_CUSTOMER_C2"
                )
            )
            .usagePropertiesAutoUpdateInterval(60)
            .build()

        // The client is added before Analytics.start so collection begins with this configuration.
        Analytics.getConfiguration().addClient(configuration)

        //start the Analytics collection
        Analytics.start(applicationContext)

        //Schedule a daily job to download license file updates.
        val jobInfo = JobInfo.Builder(
            33,
            ComponentName(this, DownloadLicenseUpdateJobService::class.java)
        ).setPeriodic(TimeUnit.DAYS.toMillis(1))
            .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
        // Scheduling reuses job id 33, so each launch replaces the existing periodic job instead
        // of adding another.
        val jobScheduler = getSystemService(JOB_SCHEDULER_SERVICE) as JobScheduler

        // Runs the schedule call on the AsyncTask pool rather than the main thread; the scope is
        // not kept, so nothing cancels it.
        CoroutineScope(AsyncTask.THREAD_POOL_EXECUTOR.asCoroutineDispatcher()).launch {
            jobScheduler.schedule(jobInfo.build())
        }

        // To track API level 24 or less phones
        if (Build.VERSION.SDK_INT <= 24) {
            // Registered at runtime against the application, so it lasts for the process lifetime;
            // only devices on API 24 or lower get it.
            registerReceiver(
                ConnectivityReceiver(),
                IntentFilter("android.net.conn.CONNECTIVITY_CHANGE")
            )
        }
    }
}
