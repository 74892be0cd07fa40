/*
 * Reads the Play install referrer and forwards it as an INSTALL_REFERRER broadcast to a fixed
 * receiver component in another package. reportInstallReferrer first checks a boolean flag in a
 * private SharedPreferences file, then connects an InstallReferrerClient, and on an OK setup
 * result hands the referrer string to fireInstallReferrer. The flag that gates reporting is
 * written by setReferrerReported and read by referrerReported, so a referrer is fetched again on
 * each call until that flag is set.
 */
package com.brabelio.fandangonow.android.utils

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener

class GooglePlayInstallReferrerUtil {
    companion object {
        /**
         * Serves both as the log tag and as the SharedPreferences file name, so renaming it loses
         * any stored flag.
         */
        private const val CLASS_NAME = "PlayInstallReferrerUtil"
        private const val KEY_REFERRER_REPORTED = "reported_referrer"

        /**
         * Returns false when context is null or the flag was never written.
         */
        fun referrerReported(context: Context?): Boolean {
            var reported = false
            val prefs: SharedPreferences? = context?.getSharedPreferences(CLASS_NAME, 0)
            if (prefs != null) {
                reported = prefs.getBoolean(KEY_REFERRER_REPORTED, false)
            }
            return reported
        }

        fun setReferrerReported(context: Context?) {
            val prefs: SharedPreferences? = context?.getSharedPreferences(CLASS_NAME, 0)
            // apply() commits to disk asynchronously, but later reads in this process see the new
            // value at once.
            prefs?.edit()?.putBoolean(KEY_REFERRER_REPORTED, true)?.apply()
            Logout.d(CLASS_NAME, "Marked Referrer as reported")
        }

        fun reportInstallReferrer(context: Context?) {
            if (context == null) {
                return
            }
            if (referrerReported(context)) {
                Logout.d(CLASS_NAME, "Install Referrer already reported")
                return
            }
            // startConnection is asynchronous, so this method returns before any referrer is read
            // or broadcast.
            val client = InstallReferrerClient.newBuilder(context).build()
            client.startConnection(object : InstallReferrerStateListener {
                override fun onInstallReferrerSetupFinished(i: Int) {
                    when (i) {
                        InstallReferrerClient.InstallReferrerResponse.SERVICE_DISCONNECTED ->
                            Logout.e(CLASS_NAME, "Install Referrer service disconnected")
                        InstallReferrerClient.InstallReferrerResponse.OK -> {
                            if (client.isReady) {
                                val referrerDetails = client.installReferrer
                                // A null details object still sends a broadcast, with an empty
                                // referrer string.
                                fireInstallReferrer(context, referrerDetails?.installReferrer ?: "")
                                Logout.d(CLASS_NAME, "InstallReferrer ${referrerDetails?.installReferrer}")
                            }
                        }
                        InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED ->
                            Logout.e(CLASS_NAME, "Install Referrer service not supported")
                        InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE ->
                            Logout.e(CLASS_NAME, "Install Referrer service unavailable")
                        InstallReferrerClient.InstallReferrerResponse.DEVELOPER_ERROR ->
                            Logout.e(CLASS_NAME, "Install Referrer developer error")
                    }
                    // Runs after every setup result, including the error cases, so the connection
                    // is always released here.
                    client?.endConnection()
                }

                override fun onInstallReferrerServiceDisconnected() {
                    Logout.e(CLASS_NAME, "Install Referrer service not disconnected")
                }
            })
        }

        internal fun fireInstallReferrer(context: Context?, installReferrer: String) {
            context ?: return
            val intent = Intent()
            intent.action = "com.android.vending.INSTALL_REFERRER"
            intent.putExtra("referrer", installReferrer)
            // Lets the broadcast reach the target app even if it was never launched or was
            // force-stopped.
            intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES)
            intent.component = ComponentName("com.cytetec.application", "com.cytetec.application.receiver.GPBroadcastReceiver")
            context.sendBroadcast(intent)
            Logout.e(CLASS_NAME, "Broadcast Sent")
        }
    }
}
