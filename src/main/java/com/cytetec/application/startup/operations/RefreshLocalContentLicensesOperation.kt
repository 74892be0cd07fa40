/*
 * Refreshes the licenses of downloaded local media, but only after renewing the account token.
 * start loads every DOWNLOADED item. It calls accountService.refreshToken only when the device is
 * online, the user is logged in with a refresh token, and at least one item exists. The receiver
 * then walks the stored list. Every path ends as COMPLETED_SUCCESS, so refresh problems never fail
 * the operation.
 */
package com.cytetec.application.startup.operations

import android.os.Bundle
import android.os.ResultReceiver
import android.text.TextUtils
import com.brabelio.fandangonow.android.data.model.enums.DownloadStatus
import com.brabelio.fandangonow.android.data.model.enums.LoginResultCode
import com.brabelio.fandangonow.android.utils.NetworkConnectedUtils
import com.brabelio.fandangonow.android.utils.Operation
import com.brabelio.fandangonow.android.utils.OperationStatus
import com.brabelio.fandangonow.android.utils.UserUtils
import com.cytetec.application.data.entity.LocalMedia
import com.cytetec.application.di.AppComponent
import com.cytetec.application.utils.RefreshLicenseUtil

class RefreshLocalContentLicensesOperation : Operation() {
    /**
     * Filled in start before the token request. refreshLocalContentLicenses relies on it being
     * non-null, and the doRefresh checks guarantee that.
     */
    private var localMediaList: List<LocalMedia>? = null

    // Refresh one license at a time
    private fun refreshLocalContentLicenses() {
        for (localMedia in localMediaList!!) {
            RefreshLicenseUtil.refreshLicense(localMedia)
        }
    }

    override fun start() {
        localMediaList = AppComponent.getInstance().localMediaRepo.getAllLocalMediaForStatus(DownloadStatus.DOWNLOADED.name)
        val refreshTokenReceiver = object : ResultReceiver(null) {
            override fun onReceiveResult(resultCode: Int, resultData: Bundle) {
                // A missing or non-SUCCESS result skips the license refresh but still completes.
                val loginResultCode = resultData.getSerializable("RESULT") as LoginResultCode?
                if (loginResultCode == LoginResultCode.SUCCESS) {
                    // call refresh local content license
                    refreshLocalContentLicenses()
                }
                mStatus = OperationStatus.COMPLETED_SUCCESS
                finish()
            }
        }
        var doRefresh = true
        if (NetworkConnectedUtils.isNetworkConnected()) {
            // Without a login or a refresh token there is nothing to renew, so no request is made.
            if (!UserUtils.isUserLoggedIn() || TextUtils.isEmpty(UserUtils.getRefreshToken())) {
                doRefresh = false
            }
            // With no downloaded media there are no licenses to refresh, so the token request is
            // skipped as well.
            if (localMediaList == null || localMediaList!!.isEmpty()) {
                doRefresh = false
            }
            if (doRefresh) {
                AppComponent.getInstance().accountService.refreshToken(refreshTokenReceiver, true)
            } else {
                mStatus = OperationStatus.COMPLETED_SUCCESS
                finish()
            }
        } else {
            // When offline, neither the token nor the licenses are attempted.
            mStatus = OperationStatus.COMPLETED_SUCCESS
            finish()
        }
    }
}
