/*
 * Declares the app-wide dependency container: read-only properties for network services,
 * repositories, a DAO, a Gson instance, a lifecycle listener and download helpers, so callers get
 * shared objects from one component instead of building them. The companion holds one static
 * implementation in a lateinit field. setInstance must run before getInstance or any read of
 * instance, or Kotlin throws UninitializedPropertyAccessException. Callers therefore depend only
 * on this interface, and the concrete wiring is chosen by whoever calls setInstance.
 */
package com.cytetec.application.di

import com.brabelio.cp.CertPinningService
import com.brabelio.fandangonow.android.data.network.service.AccountService
import com.brabelio.fandangonow.android.data.network.service.CampaignService
import com.brabelio.fandangonow.android.data.network.service.CatalogService
import com.brabelio.fandangonow.android.data.network.service.DeviceConfigService
import com.brabelio.fandangonow.android.data.network.service.DeviceMediaService
import com.brabelio.fandangonow.android.data.network.service.DeviceService
import com.brabelio.fandangonow.android.data.network.service.DocumentService
import com.brabelio.fandangonow.android.data.network.service.GeoService
import com.brabelio.fandangonow.android.data.network.service.LibraryService
import com.brabelio.fandangonow.android.data.network.service.ListService
import com.brabelio.fandangonow.android.data.network.service.PaymentService
import com.brabelio.fandangonow.android.data.network.service.RemoteConfigService
import com.brabelio.fandangonow.android.data.network.service.SearchService
import com.brabelio.fandangonow.android.data.network.service.StreamManagerService
import com.brabelio.fandangonow.android.data.network.service.TrailersTabService
import com.brabelio.fandangonow.android.data.network.service.WatchListService
import com.google.gson.Gson
import com.cytetec.application.data.repository.LocalMediaRepo
import com.cytetec.application.data.repository.MediaListRepo
import com.cytetec.application.data.repository.MediaRepo
import com.cytetec.application.data.sqlite.LocalMediaItemDAO
import com.cytetec.application.downloads.exoplayer.DownloadComponents
import com.cytetec.application.downloads.exoplayer.DownloadController
import com.cytetec.application.network.service.CachedListService
import com.cytetec.application.network.service.DetailsService
import com.cytetec.application.network.service.BrabelioNowAnalyticsService
import com.cytetec.application.startup.InAppUpdateController

interface AppComponent {
    // service layer
    val accountService: AccountService
    /**
     * Each member is an abstract val, so the implementation decides whether a read returns one
     * cached object or builds a new one each time; nothing here requires sameness across reads.
     */
    val searchService: SearchService
    val catalogService: CatalogService
    val libraryService: LibraryService
    val paymentService: PaymentService
    val deviceService: DeviceService
    val deviceConfigService: DeviceConfigService
    val listService: ListService
    val cachedListService: CachedListService
    val trailersTabService: TrailersTabService
    val detailsService: DetailsService
    val brabelioNowAnalyticsService: BrabelioNowAnalyticsService
    val streamManagerService: StreamManagerService
    val campaignService: CampaignService
    val deviceMediaService: DeviceMediaService
    val certPinningService: CertPinningService
    val remoteConfigService: RemoteConfigService
    val watchListService: WatchListService
    val documentService: DocumentService
    val geoService: GeoService

    // application controller
    val inAppUpdateController: InAppUpdateController

    // repo
    val mediaRepo: MediaRepo
    val localMediaRepo: LocalMediaRepo
    val mediaListRepo: MediaListRepo

    // sqlite
    val localMediaItemDAO: LocalMediaItemDAO

    //Gson
    val gson: Gson

    // global listener
    val lifeCycleEventListener: LifeCycleEventListener

    // Download Component
    val downloadComponents: DownloadComponents
    val downloadController: DownloadController

    /**
     * A lateinit var in a companion gets JVM accessors named getInstance and setInstance, which
     * would clash with the two functions below; the JvmName annotations give those functions other
     * JVM names, while Kotlin source still calls them getInstance and setInstance.
     */
    companion object {
        /**
         * Reference to the app component
         */
        lateinit var instance: AppComponent

        /** The form in which Kotlin callers read [instance]. */
        @JvmName("callGetInstance")
        fun getInstance(): AppComponent = instance

        /** The form in which Kotlin callers set [instance]. */
        @JvmName("callSetInstance")
        fun setInstance(component: AppComponent) {
            // Replaces any earlier component for all later readers; code that already read the old
            // reference keeps using it.
            instance = component
        }
    }

}
