/*
 * Fetches a JSON pinning table from an address supplied by the native library, over a client that
 * itself pins that host with hashes from the same library. It turns the table into a
 * host-to-hashes map and an OkHttp CertificatePinner. The blocking getPin and getCertPinner run
 * the request on the calling thread. The listener overloads queue one-shot listeners and enqueue a
 * single request that all waiting callers share, with isActiveCall marking a request in flight.
 * Every outcome goes through notifyListener, which caches successes, clears isActiveCall and hands
 * results to queued listeners on the main looper.
 */
package com.brabelio.cp

import android.content.pm.PackageManager
import android.net.Uri
import android.os.Handler
import android.os.Looper
import androidx.annotation.Keep
import com.brabelio.cp.annotation.OpenForMock
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import okhttp3.Call
import okhttp3.Callback
import okhttp3.CertificatePinner
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.IOException
import java.util.Hashtable

/**
 * Implements Callback so it can pass itself to enqueue, and onResponse and onFailure then feed the
 * same notifyListener path as the blocking calls.
 */
@OpenForMock
open class CertPinningService(
    private val packageManager: PackageManager,
    private val packageName: String
) : Callback {

    /**
     * isActiveCall is set before enqueueing, so callers that arrive meanwhile only register
     * listeners and do not start another request.
     */
    @Synchronized
    private fun asynchronousCall(callback: Callback) {
        isActiveCall = true
        val call = client.newCall(request)
        FirebasePerfOkHttpClient.enqueue(call, callback)
    }

    @Synchronized
    @Throws(IOException::class)
    private fun synchronousCall() : Response {
        isActiveCall = true
        val call = client.newCall(request)
        return try {
            FirebasePerfOkHttpClient.execute(call)
        } catch (e: IOException) {
            // Queued listeners get the network error too, and then the IOException reaches the
            // blocking caller.
            notifyListener(null, ErrorCode.ERROR_FAIL_NETWORK.withMessage(e.message ?: ""))
            isActiveCall = false
            throw e
        }
    }

    /**
     * A non-null code wins over the table. Otherwise a null or empty table becomes
     * ERROR_EMPTY_PINNING_TABLE, and only a non-empty table is cached.
     */
    private fun notifyListener(
        hashtable: Hashtable<String, List<String>>?,
        code : ErrorCode? = null
    ) {

        var cert : ResultCert
        var item : Result
        code?.let {
            cert = ResultCert.Error(it)
            item = Result.Error(it)
        } ?: run {
            if (hashtable !== null && hashtable.isNotEmpty()) {
                val certificate = CertificatePinner.Builder()
                for (i in hashtable.entries) {
                    for (s in i.value) {
                        // Each hash is added for its host key, so a key example.com with two
                        // hashes yields two pins for that host.
                        certificate.add(i.key,s)
                    }
                }
                cert = ResultCert.CertificatePinning(certificate.build())
                item = Result.Table(hashtable)

                cacheManager.setCachedResultCert(cert, item)
            } else {
                cert = ResultCert.Error(ErrorCode.ERROR_EMPTY_PINNING_TABLE)
                item = Result.Error(ErrorCode.ERROR_EMPTY_PINNING_TABLE)
            }
        }

        isActiveCall = false
        // Results are posted to the main looper, so listeners run on the main thread even when the
        // result came from an OkHttp thread or a caller thread.
        Handler(Looper.getMainLooper()).post {
            notifyResultCertListeners(cert)
            notifyResultListeners(item)
        }
    }

    private fun notifyResultCertListeners(cert : ResultCert) {
        synchronized(this) {
            listenerListResultCert.forEach { c ->
                c(cert)
            }
            // Listeners are one-shot: the set is emptied after delivery, so a later request needs
            // a new registration.
            listenerListResultCert.clear()
        }
    }

    private fun notifyResultListeners(item : Result) {
        synchronized(this) {
            listenerListResult.forEach { c ->
                c(item)
            }
            listenerListResult.clear()
        }
    }

    private fun registerResultCertListener(listener : (ResultCert) -> Unit) {
        synchronized(this) {
            // The set holds one copy of an identical listener instance, so registering it twice
            // still calls it once.
            listenerListResultCert.add(listener)
        }
    }

    private fun registerResultListener(listener: (Result) -> Unit) {
        synchronized(this) {
            listenerListResult.add(listener)
        }
    }

    /**
     * Blocks on the network unless a cached pair exists. It returns ERROR_READ_JNI without any
     * request when the library is missing or supplied a blank address or no hashes.
     */
    @Throws(IOException::class)
    fun getCertPinner(): ResultCert {
        return if (url.isNotBlank() && hashes.isNotEmpty() && Companion.jniPresent) {
            if (cacheManager.isCachedResult()) {
                cacheManager.cachedResultCert.also { isActiveCall = false }
            } else {
                val call = synchronousCall()
                val body = call.body
                // A null body reads as an empty string and so reports ERROR_NO_JSON_DATA.
                val jSON = body?.string() ?: ""
                if (jSON.isEmpty()) {
                    notifyListener(null, ErrorCode.ERROR_NO_JSON_DATA)
                    isActiveCall = false
                    ResultCert.Error(ErrorCode.ERROR_NO_JSON_DATA)
                } else {
                    parser.parseJson(jSON)?.let {
                        val cert: ResultCert
                        val certificate = CertificatePinner.Builder()
                        for (i in it.entries) {
                            for (s in i.value) {
                                certificate.add(i.key,s)
                            }
                        }
                        cert = ResultCert.CertificatePinning(certificate.build())

                        notifyListener(it)
                        isActiveCall = false
                        // This return leaves getCertPinner itself, not only the let block.
                        return cert
                    } ?: run {
                        val code = ErrorCode.ERROR_FAIL_PARSING
                        val res = ResultCert.Error(code)

                        notifyListener(null, code)
                        isActiveCall = false
                        return res
                    }
                }
            }
        } else {
            ResultCert.Error(ErrorCode.ERROR_READ_JNI)
        }
    }

    @Throws(IOException::class)
    fun getPin(): Result {
        return if (url.isNotBlank() && hashes.isNotEmpty() && Companion.jniPresent) {
            if (cacheManager.isCachedResult()) {
                cacheManager.cachedResult
            } else {
                val call = synchronousCall()
                val body = call.body
                val jSON = body?.string() ?: ""
                if (jSON.isEmpty()) {
                    val code = ErrorCode.ERROR_NO_JSON_DATA
                    val res = Result.Error(code)
                    notifyListener(null, code)
                    isActiveCall = false
                    return res
                }

                parser.parseJson(jSON)?.let {
                    val res = Result.Table(it)

                    notifyListener(it)
                    isActiveCall = false
                    return res
                } ?: run { //error parsing
                    val code = ErrorCode.ERROR_FAIL_PARSING
                    val res = Result.Error(code)
                    notifyListener(null, code)
                    isActiveCall = false
                    return res
                }
            }
        } else {
            Result.Error(ErrorCode.ERROR_READ_JNI)
        }
    }


    /**
     * Handles an asynchronous network failure; the exception message is attached to the error
     * constant that the listeners receive.
     */
    override fun onFailure(call: Call, e: IOException) {
        val code = ErrorCode.ERROR_FAIL_NETWORK
        notifyListener(null, code.withMessage(e.message ?: ""))
        isActiveCall = false
    }

    override fun onResponse(call: Call, response: Response) {
        val body = response.body
        val jSON = body?.string() ?: ""
        if (jSON.isEmpty()) {
            val code = ErrorCode.ERROR_NO_JSON_DATA
            notifyListener(null, code)
        } else {
            parser.parseJson(jSON)?.let {
                notifyListener(it)
            } ?: run {
                val code = ErrorCode.ERROR_FAIL_PARSING
                notifyListener(null, code)
            }
        }
        isActiveCall = false
    }

    /**
     * A cached result reaches the listener at once, on the calling thread. Otherwise the listener
     * is queued, and if no request is running, one is enqueued with this object as its callback.
     */
    fun getPin(listener: (Result) -> Unit) {
        // The check and the registration run under the instance lock, so two callers cannot both
        // see isActiveCall false and start two requests.
        return if (url.isNotBlank() && hashes.isNotEmpty() && Companion.jniPresent) synchronized(this) {
            when {
                cacheManager.isCachedResult() -> {
                    listener(cacheManager.cachedResult)
                }
                isActiveCall -> {
                    registerResultListener(listener)
                }
                else -> {
                    registerResultListener(listener)
                    asynchronousCall(this)
                }
            }
        } else {
            listener(Result.Error(ErrorCode.ERROR_READ_JNI))
        }
    }

    /**
     * Same flow as the listener overload of getPin, but the listener goes into the pinner listener
     * set; both sets are served by the one request.
     */
    fun getCertPinner(listener: (ResultCert) -> Unit) {
        return if (url.isNotBlank() && hashes.isNotEmpty() && Companion.jniPresent) synchronized(this) {
            when {
                cacheManager.isCachedResult() -> {
                    listener(cacheManager.cachedResultCert)
                }
                isActiveCall -> {
                    registerResultCertListener(listener)
                }
                else -> {
                    registerResultCertListener(listener)
                    asynchronousCall(this)
                }
            }
        } else {
            listener(ResultCert.Error(ErrorCode.ERROR_READ_JNI))
        }
    }

    private val parser = ParserJsonCertificate()

    private val cacheManager = CacheManager()

    /**
     * Volatile because it is written from OkHttp callback threads and read by callers on other
     * threads.
     */
    @Volatile
    private var isActiveCall = false

    // pins the host of the configured url with the hashes read from the native library
    private val client by lazy {
        OkHttpClient.Builder()
            .certificatePinner(CertificatePinner.Builder().apply {
                val u = url;
                val s = hashes;
                add(Uri.parse(u).getHost()?: "", *s)
            }.build())
            .build()
    }

    /**
     * Lazy, like client, so url is read after construction and not before its own initializer
     * below has run.
     */
    private val request by lazy {
        Request.Builder().url(url).build()
    }

    private var listenerListResult : MutableSet<(Result) -> Unit> = hashSetOf()

    private var listenerListResultCert : MutableSet<(ResultCert) -> Unit> = hashSetOf()

    /**
     * Empty when the library failed to load, which makes every getPin and getCertPinner overload
     * return ERROR_READ_JNI.
     */
    private val url = if (jniPresent) a() else ""

    private val hashes = if (jniPresent) b() else arrayOf()

    // looked up by name from the native library
    @Keep
    fun gpm() = packageManager

    @Keep
    fun gpn() = packageName

    // native entry points; their names are bound by the native library
    private external fun a(): String

    private external fun b(): Array<String>

    /**
     * Loads the library once, when the class is initialized. A missing library clears jniPresent
     * instead of throwing, and each instance reads that flag when it sets url and hashes.
     */
    companion object {
        private var jniPresent = true

        init {
            try {
                System.loadLibrary("pin-head-jni")
            } catch (e : UnsatisfiedLinkError) {
                jniPresent = false
            }
        }
    }
}
