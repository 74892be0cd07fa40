/*
 * Fetches full details for one content id on a background thread, then on the main thread stores
 * the response as JSON in the local media repository under the response's own id.
 */
package com.cytetec.application.downloads.exoplayer

import android.os.AsyncTask
import com.brabelio.fandangonow.android.data.model.servicesfacade.FullDetailResponse
import com.brabelio.fandangonow.android.data.model.servicesfacade.RequestResult
import com.cytetec.application.di.AppComponent

class DetailsTask: AsyncTask<String, Void, RequestResult>() {
    override fun doInBackground(vararg params: String?): RequestResult {
        // params[0] is the content id. A null response becomes a Failure, which onPostExecute
        // ignores.
        val fullDetailResponse = AppComponent.instance.detailsService.getDetailsFromNetworkBlocking(params[0])
        return when(fullDetailResponse != null) {
            true -> RequestResult.Success(fullDetailResponse)
            else -> RequestResult.Failure("error getting details")
        }
    }

    override fun onPostExecute(result: RequestResult?) {
        if (result is RequestResult.Success) {
            val detailResponse = result.result as FullDetailResponse
            // A successful response that has no id is dropped without being stored.
            detailResponse.id?.let { id ->
                AppComponent.instance.localMediaRepo.updateFullDetails(id, AppComponent.instance.gson.toJson(detailResponse))
            }
        }
    }
}
