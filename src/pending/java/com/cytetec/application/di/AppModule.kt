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
 * Holds one instance of each dependency for the lifetime of this module. All but the listener are
 * created on first access through Kotlin's default lazy, which is synchronized, so concurrent
 * first calls still build only one instance. Because creation is deferred, the order of these
 * declarations does not decide construction order.
 */
class AppModule(appContext: Context) : AppComponent {
    /**
     * None of these constructors takes another dependency from this module, so any entry can be
     * built alone without triggering the others.
     */
    private val watchListService: WatchListService by lazy { WatchListService() }
    private val paymentService: PaymentService by lazy { PaymentService() }
    private val accountService: AccountService by lazy { AccountService() }
    private val streamManagerService: StreamManagerService by lazy { StreamManagerService() }
    private val deviceService: DeviceService by lazy { DeviceService() }
    private val geoService: GeoService by lazy { GeoService() }
    private val documentService: DocumentService by lazy { DocumentService() }
    private val deviceConfigService: DeviceConfigService by lazy { DeviceConfigService() }
    private val listService: ListService by lazy { ListService() }
    private val campaignService: CampaignService by lazy { CampaignService() }
    private val catalogService: CatalogService by lazy { CatalogService() }
    private val libraryService: LibraryService by lazy { LibraryService() }
    private val deviceMediaService: DeviceMediaService by lazy { DeviceMediaService() }
    private val searchService: SearchService by lazy { SearchService() }
    private val cachedListService: CachedListService by lazy { CachedListService() }
    private val detailsService: DetailsService by lazy { DetailsService() }
    private val brabelioNowAnalyticsService: BrabelioNowAnalyticsService by lazy { BrabelioNowAnalyticsService() }
    private val trailersTabService: TrailersTabService by lazy { TrailersTabService() }
    private val localMediaRepo: LocalMediaRepo by lazy { LocalMediaRepo() }
    private val mediaListRepo: MediaListRepo by lazy { MediaListRepo() }
    private val mediaRepo: MediaRepo by lazy { MediaRepo() }
    /**
     * Reads the package manager and package name only when the service is first requested. The
     * values are fixed once it is built, because later calls return the same instance.
     */
    private val certPinningService: CertPinningService by lazy { CertPinningService(
        appContext.getPackageManager(),
        appContext.getPackageName()
    ) }
    private val localMediaItemDAO: LocalMediaItemDAO by lazy { LocalMediaItemDAO() }
    /**
     * These lambdas capture appContext, so the module keeps that Context reachable for as long as
     * it lives. Creating a download component or controller does not create the other; each is
     * built separately on first use.
     */
    private val downloadComponents: DownloadComponents by lazy { DownloadComponents(appContext) }
    private val downloadController: DownloadController by lazy { DownloadController(appContext) }
    private val remoteConfigService: RemoteConfigService by lazy { RemoteConfigService() }
    private val inAppUpdateController: InAppUpdateController by lazy { InAppUpdateController(appContext) }
    private val gson: Gson by lazy { Gson() }
    /**
     * Unlike the other members, this is created eagerly when the module is constructed, so it
     * exists before any getter is called.
     */
    override val lifeCycleEventListener: LifeCycleEventListener = LifeCycleEventListener()

    /**
     * Every getter below returns the cached instance, never a new one. The first call to each
     * getter pays that object's construction cost.
     */
    override fun getWatchListService(): WatchListService = watchListService

    override fun getPaymentService(): PaymentService = paymentService

    override fun getAccountService(): AccountService = accountService

    override fun getStreamManagerService(): StreamManagerService = streamManagerService

    override fun getDeviceService(): DeviceService = deviceService

    override fun getGeoService(): GeoService = geoService

    override fun getDocumentService(): DocumentService = documentService

    override fun getDeviceConfigService(): DeviceConfigService = deviceConfigService

    override fun getListService(): ListService = listService

    override fun getCampaignService(): CampaignService = campaignService

    override fun getCatalogService(): CatalogService = catalogService

    override fun getLibraryService(): LibraryService = libraryService

    override fun getDeviceMediaService(): DeviceMediaService = deviceMediaService

    override fun getSearchService(): SearchService = searchService

    override fun getCachedListService(): CachedListService = cachedListService

    override fun getDetailsService(): DetailsService = detailsService

    override fun getBrabelioNowAnalyticsService(): BrabelioNowAnalyticsService = brabelioNowAnalyticsService

    override fun getTrailersTabService(): TrailersTabService = trailersTabService

    override fun getLocalMediaRepo(): LocalMediaRepo = localMediaRepo

    override fun getMediaListRepo(): MediaListRepo = mediaListRepo

    override fun getMediaRepo(): MediaRepo = mediaRepo

    override fun getCertPinningService(): CertPinningService = certPinningService

    override fun getLocalMediaItemDAO(): LocalMediaItemDAO = localMediaItemDAO

    override fun getDownloadComponents(): DownloadComponents = downloadComponents

    override fun getDownloadController(): DownloadController = downloadController

    override fun getRemoteConfigService(): RemoteConfigService = remoteConfigService

    override fun getInAppUpdateController(): InAppUpdateController = inAppUpdateController

    override fun getGson(): Gson = gson

}
