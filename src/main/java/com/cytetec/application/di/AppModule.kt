/*
 * Builds and holds the shared objects that the AppComponent interface exposes, so callers get one
 * instance of each service, repository, controller and helper through this module. Every member
 * except the lifecycle listener is a lazy property: nothing is constructed until its first read,
 * and Kotlin's default synchronized lazy mode makes every later read return that same instance.
 * The certificate pinning service, the two download classes and the in-app update controller are
 * the only members built from the application context; all the others take no constructor
 * arguments.
 */
package com.cytetec.application.di

import android.content.Context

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

/**
 * appContext is not stored as a property, but the lazy blocks below capture it, so whatever
 * Context is passed stays reachable for as long as this module is.
 */
class AppModule(appContext: Context) : AppComponent {
    /**
     * Declaring a service here costs nothing until it is first read; if a constructor throws, the
     * exception surfaces at that read, and the next read runs the initializer again because lazy
     * keeps no value after a failure.
     */
    override val watchListService: WatchListService by lazy { WatchListService() }
    override val paymentService: PaymentService by lazy { PaymentService() }
    override val accountService: AccountService by lazy { AccountService() }
    override val streamManagerService: StreamManagerService by lazy { StreamManagerService() }
    override val deviceService: DeviceService by lazy { DeviceService() }
    override val geoService: GeoService by lazy { GeoService() }
    override val documentService: DocumentService by lazy { DocumentService() }
    override val deviceConfigService: DeviceConfigService by lazy { DeviceConfigService() }
    override val listService: ListService by lazy { ListService() }
    override val campaignService: CampaignService by lazy { CampaignService() }
    override val catalogService: CatalogService by lazy { CatalogService() }
    override val libraryService: LibraryService by lazy { LibraryService() }
    override val deviceMediaService: DeviceMediaService by lazy { DeviceMediaService() }
    override val searchService: SearchService by lazy { SearchService() }
    override val cachedListService: CachedListService by lazy { CachedListService() }
    override val detailsService: DetailsService by lazy { DetailsService() }
    override val brabelioNowAnalyticsService: BrabelioNowAnalyticsService by lazy { BrabelioNowAnalyticsService() }
    override val trailersTabService: TrailersTabService by lazy { TrailersTabService() }
    override val localMediaRepo: LocalMediaRepo by lazy { LocalMediaRepo() }
    override val mediaListRepo: MediaListRepo by lazy { MediaListRepo() }
    override val mediaRepo: MediaRepo by lazy { MediaRepo() }
    /**
     * The package manager and package name are read from the context at first access of this
     * property, not when AppModule is constructed.
     */
    override val certPinningService: CertPinningService by lazy { CertPinningService(
        appContext.getPackageManager(),
        appContext.getPackageName()
    ) }
    override val localMediaItemDAO: LocalMediaItemDAO by lazy { LocalMediaItemDAO() }
    /**
     * DownloadComponents and DownloadController are separate lazy properties, so reading one never
     * builds the other, and each gets the same captured context.
     */
    override val downloadComponents: DownloadComponents by lazy { DownloadComponents(appContext) }
    override val downloadController: DownloadController by lazy { DownloadController(appContext) }
    override val remoteConfigService: RemoteConfigService by lazy { RemoteConfigService() }
    override val inAppUpdateController: InAppUpdateController by lazy { InAppUpdateController(appContext) }
    /**
     * A single Gson instance is handed to every consumer that reads it from the component.
     */
    override val gson: Gson by lazy { Gson() }
    /**
     * Unlike the other members this is created eagerly, when AppModule itself is constructed, so
     * its constructor runs even if nothing ever reads it.
     */
    override val lifeCycleEventListener: LifeCycleEventListener = LifeCycleEventListener()

}
