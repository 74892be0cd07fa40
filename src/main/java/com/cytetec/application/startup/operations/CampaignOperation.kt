/*
 * Asks the campaign service for the current campaign, then compares the reply with the campaign
 * JSON saved through UserUtils and rewrites it when needed. The operation always ends as
 * COMPLETED_SUCCESS whatever the result code, so a failed fetch is never reported as a failure.
 */
package com.cytetec.application.startup.operations

import android.os.Bundle
import android.os.ResultReceiver
import com.brabelio.fandangonow.android.data.model.CampaignData
import com.brabelio.fandangonow.android.data.model.CampaignResponse
import com.brabelio.fandangonow.android.utils.JsonUtils
import com.brabelio.fandangonow.android.utils.Operation
import com.brabelio.fandangonow.android.utils.OperationStatus
import com.brabelio.fandangonow.android.utils.UserUtils
import com.cytetec.application.di.AppComponent

class CampaignOperation : Operation() {
    /**
     * Fetches the current campaign and stores it when it differs from the saved one
     */
    override fun start() {
        // Because the handler is null, onReceiveResult runs on whichever thread sends the result.
        val receiver = object : ResultReceiver(null) {
            override fun onReceiveResult(resultCode: Int, bundle: Bundle?) {
                // Only result code 0 touches the saved data. Any other code goes straight to
                // completion.
                if (resultCode == 0) {
                    val campaignResponse = bundle?.get("RESPONSE") as CampaignResponse
                    var changed = false
                    var campaignData: CampaignData
                    val campaignDataJson = UserUtils.getCampaignData()
                    // Saved data counts as changed when nothing is stored yet, or when the
                    // response has a non-null id that differs from the stored one. Example: with A
                    // stored, receiving B rewrites the data, while receiving a null id keeps A.
                    if ("" != campaignDataJson) {
                        campaignData = JsonUtils.fromJson(campaignDataJson, CampaignData::class.java)
                        if (campaignResponse.campaignId != null && campaignResponse.campaignId != campaignData.campaignResponse.campaignId) {
                            changed = true
                        }
                    } else {
                        changed = true
                    }
                    if (changed) {
                        // A fresh CampaignData is written, so other fields of the previously saved
                        // object are not carried over.
                        campaignData = CampaignData()
                        campaignData.campaignResponse = campaignResponse
                        UserUtils.setCampaignData(JsonUtils.toJson(campaignData))
                    }
                }
                mStatus = OperationStatus.COMPLETED_SUCCESS
                finish()
            }
        }
        AppComponent.getInstance().campaignService.getCampaign(receiver)
    }
}
