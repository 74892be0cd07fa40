/*
 * Fetches HTML content pages from the service-terms base and passes them to a ResultReceiver as
 * plain text. Each public getter chooses a page name and a device value, then delegates to
 * getDocument. getDocument builds the URL, enqueues the request and converts the HTML reply with
 * StringUtils.fromHtml. It then sends REQUEST_SUCCESS with the text under RESPONSE. Errors are
 * logged and reported as REQUEST_ERROR with an empty bundle.
 */
package com.brabelio.fandangonow.android.data.network.service

import android.os.Bundle
import android.os.ResultReceiver
import com.brabelio.fandangonow.android.data.model.ConfigurationProperties
import com.brabelio.fandangonow.android.data.model.Error
import com.brabelio.fandangonow.android.data.network.NetworkLayer
import com.brabelio.fandangonow.android.data.network.listeners.NetworkResponseListener
import com.brabelio.fandangonow.android.utils.Logout
import com.brabelio.fandangonow.android.utils.StringUtils

class DocumentService {

    fun getFaq(resultReceiver: ResultReceiver) {
        // Only the FAQ passes a device value. The other pages pass an empty one, so their URL ends
        // in "device=".
        getDocument("faq", "android", resultReceiver)
    }

    fun getTerms(resultReceiver: ResultReceiver) {
        getDocument("terms", "", resultReceiver)
    }

    fun getPrivacyPolicy(resultReceiver: ResultReceiver) {
        getDocument("privacy", "", resultReceiver)
    }

    fun getUsageRights(resultReceiver: ResultReceiver) {
        getDocument("userights", "", resultReceiver)
    }

    fun getPreOrderTerms(resultReceiver: ResultReceiver) {
        getDocument("offers", "", resultReceiver)
    }

    private fun getDocument(page: String, device: String, resultReceiver: ResultReceiver) {

        // For example, page "terms" with device "" gives base + "/v2/terms?format=html&device=".
        val url = ConfigurationProperties.getServiceTerms() + "/v2/" + page + "?" + "format=html&device=" + device

        val listener = object : NetworkResponseListener<String> {
            override fun onNetworkErrorResponse(error: Error) {
                // Logs the error message as text; a null message would be logged as "null".
                Logout.d("DocumentService", error.errorMessage.toString())

                resultReceiver.send(REQUEST_ERROR, Bundle())
            }

            override fun onNetworkResultResponse(response: String) {
                val bundle = Bundle()
                // The bundle stores the text converted from HTML, not the raw markup, so callers
                // receive plain text.
                bundle.putString(RESPONSE, StringUtils.fromHtml(response).toString())
                resultReceiver.send(REQUEST_SUCCESS, bundle)
            }
        }

        NetworkLayer().enqueue(url, String::class.java, listener)
    }

    companion object {
        const val REQUEST_SUCCESS = 1
        const val REQUEST_ERROR = 0
        const val RESPONSE = "RESPONSE"

        /**
         * The single instance lives in DocumentServiceKt.instance (the file's facade), created on
         * first call.
         */
        fun getInstance(): DocumentService? {
            if (DocumentServiceKt.instance == null) {
                DocumentServiceKt.instance = DocumentService()
            }

            return DocumentServiceKt.instance
        }
    }
}
