/*
 * Wraps a configuration record named by id, slug and title, with its settings kept in a nested
 * mutable content object. Each top-level read-only property forwards to one content field, so a
 * read always reflects that field's current value.
 */
package com.brabelio.fandangonow.android.data.model

import java.io.Serializable

data class RemoteConfig(
        val id: Int = 0,
        val slug: String = "",
        val title: String = "",
        val content: RemoteConfigContent = RemoteConfigContent()
) : Serializable {
    /**
     * This property's name differs from the content field it reads, doNotSellMyInfo.
     */
    val enableDoNotSellInfo: Boolean
        get() = content.doNotSellMyInfo

    val enablePasswordRules: Boolean
        get() = content.enablePasswordRules

    val enableTrailersTab: Boolean
        get() = content.enableTrailersTab

    val imaxModels: ArrayList<String>
        get() = content.imaxModels

    val mandatoryUpgradeVersion: Int
        get() = content.mandatoryUpgradeVersion

    val optionalUpgradeVersion: Int
        get() = content.optionalUpgradeVersion

    val privacyPolicyUrl: String?
        get() = content.privacyPolicyUrl

    val termsOfUseUrl: String?
        get() = content.termsOfUseUrl

    val useSixSecondSegmentsForDownloads: Boolean
        get() = content.useSixSecondSegmentsForDownloads


    /**
     * Any field left unset keeps its default: flags off, URLs null and an empty model list.
     */
    class RemoteConfigContent : Serializable {
        var doNotSellMyInfo = false
        var enablePasswordRules = false
        var enableTrailersTab = false
        var privacyPolicyUrl: String? = null
        var termsOfUseUrl: String? = null
        var useSixSecondSegmentsForDownloads = false
        var mandatoryUpgradeVersion = 33023
        var optionalUpgradeVersion = 33023
        var imaxModels = ArrayList<String>()
    }
}
