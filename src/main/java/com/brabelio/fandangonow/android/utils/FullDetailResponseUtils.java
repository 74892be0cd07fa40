/*
 * Turns detail payloads and their episodes into PurchasablePlayableMedia objects, and derives
 * summaries from payload data: availability window, purchase status, and download, stream and
 * rental flags. The main converter first copies shared fields and then overrides some of them by
 * content type, using getEpisodeFromFullDetailResponse to find the matching episode for episode
 * payloads. createEpisodeFromSeason changes an existing media object in place so it describes its
 * first season's first episode. getAvailabilityWindow gathers purchase and rental offers and
 * leaves the window decision to MediaUtils.
 */
package com.brabelio.fandangonow.android.utils;

import com.crashlytics.android.Crashlytics;
import com.brabelio.fandangonow.android.data.model.PurchasablePlayableMedia;
import com.brabelio.fandangonow.android.data.model.enums.ContentType;
import com.brabelio.fandangonow.android.data.model.servicesfacade.DetailResponse;
import com.brabelio.fandangonow.android.data.model.servicesfacade.FullDetailResponse;
import com.brabelio.fandangonow.android.data.model.servicesfacade.SeriesDetailResponse;

import java.util.ArrayList;
import java.util.List;

public class FullDetailResponseUtils
{
    /**
     * Per-episode fields come from the episode, while series title, trailers, genres, season
     * number, DTS flag, provider and seasons come from the parent payload; neither argument may be
     * null.
     */
    public static PurchasablePlayableMedia convertFullDetailResponseEpisodeToPurchasablePlayableMedia(SeriesDetailResponse.Season.Episode episode, FullDetailResponse fullDetailResponsePayload)
    {
        PurchasablePlayableMedia episodeForPurchase = new PurchasablePlayableMedia();
        episodeForPurchase.setId(episode.getId());
        episodeForPurchase.setContentType(ContentType.EPISODE.name());
        episodeForPurchase.setDescription(episode.getDescription());
        episodeForPurchase.setTitle(episode.getTitle());
        episodeForPurchase.setSeriesTitle(fullDetailResponsePayload.getSeriesTitle());
        episodeForPurchase.setTrailers(fullDetailResponsePayload.getTrailers());
        episodeForPurchase.setGenres(fullDetailResponsePayload.getGenres());
        episodeForPurchase.setRating(episode.getRating());
        episodeForPurchase.setSeasonNumber(fullDetailResponsePayload.getSeasonNumber());
        episodeForPurchase.setHasDTS(fullDetailResponsePayload.isHasDTS());
        // The episode number arrives as a string; a non-numeric value such as "S1" is logged to
        // Crashlytics and the episode number is left at the object's default rather than failing
        // the conversion.
        try
        {
            episodeForPurchase.setEpisodeNumber(Integer.parseInt(episode.getNumber()));
        }
        catch (NumberFormatException e)
        {
            Crashlytics.logException(e);
        }
        
        episodeForPurchase.setProvider(fullDetailResponsePayload.getProvider());
        // The MA flag starts from the payload and is replaced by the first right's flag only when
        // the episode has at least one right; otherwise rights stay unset.
        episodeForPurchase.setMA(fullDetailResponsePayload.isMA());

        if (episode.getRights() != null && episode.getRights().size() > 0)
        {
            episodeForPurchase.setRights(episode.getRights());
            episodeForPurchase.setMA(episode.getRights().get(0).isMa());
        }
        episodeForPurchase.setOrigReleaseDate(episode.getOrigReleaseDate());
        episodeForPurchase.setOrigBroadcastDate(episode.getOriginalBroadcastDate());
        episodeForPurchase.setRuntime(episode.getRuntime());
        episodeForPurchase.setOffers(episode.getOffers());
        episodeForPurchase.setSeasons(fullDetailResponsePayload.getSeasons());
        return episodeForPurchase;
    }
    
    /**
     * Generic fields are copied first, and the content-type branches below then override id,
     * title, offers, runtime or seasons as needed.
     */
    public static PurchasablePlayableMedia convertFullDetailResponseToPurchasablePlayableMedia(FullDetailResponse fullDetailResponsePayload)
    {
        PurchasablePlayableMedia media = new PurchasablePlayableMedia();

        media.setId(fullDetailResponsePayload.getId());
        media.setContentType(fullDetailResponsePayload.getContentType());
        media.setDescription(fullDetailResponsePayload.getDescription());
        media.setTitle(fullDetailResponsePayload.getTitle());
        media.setTrailers(fullDetailResponsePayload.getTrailers());
        media.setGenres(fullDetailResponsePayload.getGenres());
        media.setProvider(fullDetailResponsePayload.getProvider());        
        media.setRights(fullDetailResponsePayload.getRights());       
        media.setHasDTS(fullDetailResponsePayload.isHasDTS());
        media.setMA(fullDetailResponsePayload.isMA());       
        media.setOrigReleaseDate(fullDetailResponsePayload.getOrigReleaseDate());
        media.setRottenTomatoes(fullDetailResponsePayload.getRotten_tomatoes());
        media.setHasL1(fullDetailResponsePayload.isHasL1());
        // Rating is copied as its inner value, and only when the payload has one.
        if (fullDetailResponsePayload.getRating() != null)
        {
            media.setRating(fullDetailResponsePayload.getRating().getValue());
        }
        media.setHasDTS(fullDetailResponsePayload.isHasDTS());
        
        // Type names are matched case-insensitively against the enum names; the season and series
        // branches expect a non-empty seasons list, because they read element 0.
        if (ContentType.SEASON.name().equalsIgnoreCase(fullDetailResponsePayload.getContentType()))
        {            
            media.setOffers(fullDetailResponsePayload.getSeasons().get(0).getOffers());
            media.setSeasons(fullDetailResponsePayload.getSeasons());           
        }
        else if (ContentType.SERIES.name().equalsIgnoreCase(fullDetailResponsePayload.getContentType()))
        {
            // For a series, the media takes the first season's id and title, so it ends up
            // describing that season rather than the series.
            media.setOffers(fullDetailResponsePayload.getSeasons().get(0).getOffers());
            media.setSeasons(fullDetailResponsePayload.getSeasons());
            media.setId(fullDetailResponsePayload.getSeasons().get(0).getId());
            media.setTitle(fullDetailResponsePayload.getSeasons().get(0).getTitle());            
        }
        else if (ContentType.EPISODE.name().equalsIgnoreCase(fullDetailResponsePayload.getContentType()))
        {
            // When no episode in the first season matches the payload id, title, numbering and
            // series fields keep their payload values, and runtime and offers stay unset.
            SeriesDetailResponse.Season.Episode episode = getEpisodeFromFullDetailResponse(fullDetailResponsePayload);
            if (episode != null)
            {
                media.setTitle(episode.getTitle());
                media.setEpisodeNumber(fullDetailResponsePayload.getEpisodeNumber());            
                media.setSeasonNumber(fullDetailResponsePayload.getSeasonNumber());
                media.setSeasonId(fullDetailResponsePayload.getSeasonId());
                media.setSeriesId(fullDetailResponsePayload.getSeriesId());
                media.setSeriesTitle(fullDetailResponsePayload.getSeriesTitle());     
                // Runtime and offers are taken from the episode, but only when the payload itself
                // has a non-null value for that field.
                if (fullDetailResponsePayload.getRuntime() != null)
                    media.setRuntime(episode.getRuntime());
                if (fullDetailResponsePayload.getOffers() != null)
                    media.setOffers(episode.getOffers());
            }
            if (fullDetailResponsePayload.getSeasons() != null)                
                media.setSeasons(fullDetailResponsePayload.getSeasons());
        }
        else
        {
            // Movies, bundles and any unrecognised type take runtime and offers straight from the
            // payload.
            media.setRuntime(fullDetailResponsePayload.getRuntime());
            media.setOffers(fullDetailResponsePayload.getOffers());
        }        
        return media;
    }
    
    /**
     * Returns the same object it was given, now rewritten as an episode, or null when there is no
     * first season with at least one episode.
     */
    public static PurchasablePlayableMedia createEpisodeFromSeason(PurchasablePlayableMedia media)
    {
        PurchasablePlayableMedia episodeMedia = null;
        if (media != null && media.getSeasons() != null && !media.getSeasons().isEmpty() && media.getSeasons().get(0).getEpisodes() != null && !media.getSeasons().get(0).getEpisodes().isEmpty())
        {
            SeriesDetailResponse.Season.Episode episode = media.getSeasons().get(0).getEpisodes().get(0);
            
            media.setId(episode.getId());
            media.setContentType(ContentType.EPISODE.name());
            media.setDescription(episode.getDescription());
            media.setTitle(episode.getTitle());
            // When the episode has no rights, the season's rights and MA flag are kept.
            if (episode.getRights() != null && !episode.getRights().isEmpty())
            {
                media.setRights(episode.getRights());
                media.setMA(episode.getRights().get(0).isMa());
            }
            media.setOrigReleaseDate(episode.getOrigReleaseDate());
            media.setRuntime(episode.getRuntime());
            media.setOffers(episode.getOffers());
            
            return media;
        }
        return episodeMedia;
    }

    public static String getAvailabilityWindow(FullDetailResponse fullDetailResponsePayload)
    {
        String availabilityWindow = null;
        // Only acquisition type and release type are copied into fresh Offer objects, purchase
        // offers first and then rentals.
        ArrayList<DetailResponse.Offer> allOffers = new ArrayList<>();
        if (fullDetailResponsePayload != null && fullDetailResponsePayload.getOffers() != null)
        {
            if (fullDetailResponsePayload.getOffers().getPURCHASE() != null)
            {
                for (DetailResponse.Offer purchaseOffer : fullDetailResponsePayload.getOffers().getPURCHASE())
                {
                    DetailResponse.Offer offer = new DetailResponse.Offer();
                    offer.setAcquisitionType(purchaseOffer.getAcquisitionType());
                    offer.setReleaseType(purchaseOffer.getReleaseType());
                    allOffers.add(offer);
                }
            }
            if (fullDetailResponsePayload.getOffers().getRENTAL() != null)
            {
                for (DetailResponse.Offer rentalOffer : fullDetailResponsePayload.getOffers().getRENTAL())
                {
                    DetailResponse.Offer offer = new DetailResponse.Offer();
                    offer.setAcquisitionType(rentalOffer.getAcquisitionType());
                    offer.setReleaseType(rentalOffer.getReleaseType());
                    allOffers.add(offer);
                }
            }
        }
        else
        {
            // A null payload or null offers gives null; present but empty purchase and rental
            // lists also give null, because MediaUtils is then never called.
            return null;
        }
        if (allOffers.size() > 0)
        {
            availabilityWindow = MediaUtils.getAvailabilityWindow(allOffers);
        }
        return availabilityWindow;
    }
    
    /**
     * Only the first season is searched, with a case-insensitive id match; the payload and its id
     * must be non-null.
     */
    public static SeriesDetailResponse.Season.Episode getEpisodeFromFullDetailResponse(FullDetailResponse fullDetailResponsePayload)
    {
        if (fullDetailResponsePayload.getSeasons() != null && fullDetailResponsePayload.getSeasons().size() > 0 && fullDetailResponsePayload.getSeasons().get(0).getEpisodes() != null)
        {
            for (SeriesDetailResponse.Season.Episode episode : fullDetailResponsePayload.getSeasons().get(0).getEpisodes())
            {
                if (fullDetailResponsePayload.getId().equalsIgnoreCase(episode.getId()))
                {
                    return episode;
                }
            }
        }
        return null;
    }
    
    public static String getPurchaseStatus(List<DetailResponse.Right> rights)
    {
        // The last right decides: for example [purchase, rental] yields rented, [rental, purchase]
        // yields purchased, and null or empty yields not purchased.
        String purchaseStatus = MediaUtils.PURCHASE_STATUS_NOT_PURCHASED;

        if (rights != null)
        {
            for (DetailResponse.Right right : rights)
            {
                purchaseStatus = right.isRental() ? MediaUtils.PURCHASE_STATUS_RENTED : MediaUtils.PURCHASE_STATUS_PURCHASED;
            }
        }
        return purchaseStatus;
    }

    /**
     * True as soon as any right is downloadable; null rights give false, but the payload itself
     * must be non-null.
     */
    public static boolean isDownloadable(FullDetailResponse fullDetailResponsePayload)
    {
        List<DetailResponse.Right> rights = fullDetailResponsePayload.getRights();
        if (rights != null)
        {
            for (DetailResponse.Right right : rights)
            {
                if (right.isDownloadable())
                {
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * Same scan as isDownloadable, but testing the streamable flag of each right.
     */
    public static boolean isStreamable(FullDetailResponse fullDetailResponsePayload)
    {
        List<DetailResponse.Right> rights = fullDetailResponsePayload.getRights();
        if (rights != null)
        {
            for (DetailResponse.Right right : rights)
            {
                if (right.isStreamable())
                {
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * True if any right is a rental, even when another right is an outright purchase.
     */
    public static boolean isRental(FullDetailResponse fullDetailResponsePayload)
    {
        List<DetailResponse.Right> rights = fullDetailResponsePayload.getRights();
        if (rights != null)
        {
            for (DetailResponse.Right right : rights)
            {
                if (right.isRental())
                {
                    return true;
                }
            }
        }
        return false;
    }
}
