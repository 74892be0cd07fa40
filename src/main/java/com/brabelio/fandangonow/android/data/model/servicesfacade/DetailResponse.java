/*
 * Abstract, serializable model of a title's detail data: scalar fields, with nested types for
 * cast, crew, images, rights, ratings, trailers, child entries, offers, prices and reward points.
 * Almost all of it is plain storage through getters and setters, with no validation or derived
 * state. The few methods that compute something are these: OffersObject merges its purchase and
 * rental lists, RewardPointsObject picks a list from a content-type string, and Offer classifies
 * itself by comparing its strings with enum constant names. Subclasses add type-specific data, and
 * MovieDetailResponse reads contentType and id from here to choose which offers to return.
 */
package com.brabelio.fandangonow.android.data.model.servicesfacade;

import android.text.TextUtils;

import com.brabelio.fandangonow.android.data.model.enums.ContentType;
import com.brabelio.fandangonow.android.data.model.enums.DefinitionType;
import com.brabelio.fandangonow.android.data.model.enums.PurchaseType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Abstract, so only subclasses are created. Each nested type held by these fields also implements
 * Serializable. Java serialization needs that for every non-null field it writes.
 */
public abstract class DetailResponse implements Serializable {

    /**
     * Definition string for three-dimensional titles. It is kept as a plain constant beside the
     * DefinitionType names that Offer compares against.
     */
    public static final String DEFINTION_THREE_D = "3D";

    private String id;
    private String slugId;
    private String title;
    private String contentTitle;
    /**
     * Kept as a raw string rather than a ContentType. MovieDetailResponse.getOffers compares it
     * against ContentType names ignoring case, so "season" and "SEASON" behave the same there.
     */
    private String contentType;
    private String description;
    private String releaseYear;
    private List<CrewItem> crew;
    private List<CastItem> cast;
    /**
     * Child entries, each carrying its own offers, rights, images and watch status, separate from
     * the top-level fields.
     */
    private List<Child> children;
    private List<Image> images;
    private String origReleaseDate;
    private String originalBroadcastDate;
    private String runtime;
    private String copyright;
    /**
     * Right records with a definition, streaming and download flags, rental state and
     * remaining-time counters.
     */
    private List<Right> rights;
    private List<Trailer> trailers;
    private Profile profile;
    private String provider;
    private DeviceMediaObject deviceMedia;
    private List<RelatedItem> relatedItems;
    /**
     * These boolean flags are false when the data never sets them, so false can mean either "no"
     * or "not supplied".
     */
    private boolean isUltraviolet;
    private boolean is4KStreaming;
    private boolean isInWatchlist;
    private boolean isMA;
    private boolean isSCSA;
    private String reasonForRating;
    private List<String> genres;
    private Rating rating;
    private boolean hasIMAX;
    private boolean hasHDR;
    private boolean hasDTS;
    private String shortDescription;
    private List<Thumbnail> thumbnails;
    private List<OttOffer> ott_offers;


    /**
     * List getters return the stored list itself, not a copy. They return null if nothing was set,
     * so callers must null-check before iterating.
     */
    public List<CastItem> getCast() {
        return cast;
    }

    public List<Child> getChildren() {
        return children;
    }

    public String getContentTitle() {
        return contentTitle;
    }

    public String getContentType() {
        return contentType;
    }

    public String getCopyright() {
        return copyright;
    }

    public List<CrewItem> getCrew() {
        return crew;
    }

    public String getDescription() {
        return description;
    }

    public List<String> getGenres() {
        return genres;
    }

    public String getId() {
        return id;
    }

    public List<Image> getImages() {
        return images;
    }

    public String getOrigReleaseDate() {
        return origReleaseDate;
    }

    public String getOriginalBroadcastDate() {
        return originalBroadcastDate;
    }

    public String getProvider() {
        return provider;
    }

    public Rating getRating() {
        return rating;
    }

    public List<RelatedItem> getRelatedItems() {
        return relatedItems;
    }

    public String getReleaseYear() {
        return releaseYear;
    }

    public List<Right> getRights() {
        return rights;
    }

    public String getRuntime() {
        return runtime;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public String getTitle() {
        return title;
    }

    public List<Trailer> getTrailers() {
        return trailers;
    }

    /**
     * False unless set through setHasIMAX or by whatever fills the fields.
     */
    public boolean hasIMAX() {
        return hasIMAX;
    }

    public boolean isHasDTS() {
        return hasDTS;
    }

    public boolean isHasHDR() {
        return hasHDR;
    }

    /**
     * Reads the field isInWatchlist. The matching setter is setInWatchlist.
     */
    public boolean isInWatchlist() {
        return isInWatchlist;
    }

    public boolean isMA() {
        return isMA;
    }

    public void setCast(List<CastItem> cast) {
        this.cast = cast;
    }

    public void setContentTitle(String contentTitle) {
        this.contentTitle = contentTitle;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setGenres(List<String> genres) {
        this.genres = genres;
    }

    public void setHasHDR(boolean hasHDR) {
        this.hasHDR = hasHDR;
    }

    public void setHasIMAX(boolean hasIMAX) {
        this.hasIMAX = hasIMAX;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImages(List<Image> images) {
        this.images = images;
    }

    public void setInWatchlist(boolean inWatchlist) {
        isInWatchlist = inWatchlist;
    }

    public void setMA(boolean MA) {
        isMA = MA;
    }

    public void setOriginalBroadcastDate(String originalBroadcastDate) {
        this.originalBroadcastDate = originalBroadcastDate;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public void setRating(Rating rating) {
        this.rating = rating;
    }

    public void setReleaseYear(String releaseYear) {
        this.releaseYear = releaseYear;
    }

    public void setRights(List<Right> rights) {
        this.rights = rights;
    }

    public void setRuntime(String runtime) {
        this.runtime = runtime;
    }

    public void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
    }

    public void setTitle(String title) {
        this.title = title;
    }


    /**
     * A titled group of related entries with a query string. Its items list may be null, like the
     * other lists.
     */
    public static class RelatedItem implements Serializable {
        private String description;
        private List<RelatedItemListItem> items;
        private String listType;
        private String queryString;
        private String title;
        private String totalCount;


        public String getDescription() {
            return description;
        }

        public List<RelatedItemListItem> getItems() {
            return items;
        }

        public String getQueryString() {
            return queryString;
        }

        public String getTitle() {
            return title;
        }


        public void setDescription(String description) {
            this.description = description;
        }

        public void setItems(List<RelatedItemListItem> items) {
            this.items = items;
        }

        public void setQueryString(String queryString) {
            this.queryString = queryString;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * Has getters but no setters, so code outside this class cannot change an entry through its
     * methods.
     */
    public static class RelatedItemListItem implements Serializable {
        private String contentType;
        private String description;
        private String detailUrl;
        private String id;
        private String template;
        private String title;


        public String getContentType() {
            return contentType;
        }

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }
    }

    public static class Video {
        private String bitrate;
        private String description;
        private String lang;
        private String runtime;
        private String thumbnail;
        private String type;
        private String url;


        public String getDescription() {
            return description;
        }

        public String getLang() {
            return lang;
        }

        public String getRuntime() {
            return runtime;
        }

        public String getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setLang(String lang) {
            this.lang = lang;
        }

        public void setRuntime(String runtime) {
            this.runtime = runtime;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setUrl(String url) {
            this.url = url;
        }


    }


    public static class Profile implements Serializable {
        private String account_id;
        private boolean adminProfile;
        private String avatar_url;
        private String profile_id;
    }

    /**
     * Wraps a single playable flag and is shared by the detail response and Child.
     */
    public static class DeviceMediaObject implements Serializable {
        private boolean isPlayable;
    }

    /**
     * The long date fields and millisecond counters are returned exactly as stored. No unit or
     * time-zone conversion happens here.
     */
    public static class Right implements Serializable {

        private String definition;
        private long activationWindowEndDate;
        private long activationWindowStartDate;
        private String alid;
        private String contentId;
        private String contentName;
        private long createDate;
        private String downloadDefinition;
        private boolean isDownloadable;
        private boolean isStreamable;
        private boolean ma;
        private boolean rental;
        private String rentalExpiration;
        private boolean scsa;
        private String status;
        private String streamingDefinition;
        private long timeLeftToActivateInMS;
        private long timeLeftToViewInMS;
        private String transactionId;
        private long viewWindowEndDate;
        private long viewWindowStartDate;
        private boolean parentalControlRestricted;

        public String getContentId() {
            return contentId;
        }

        public String getDefinition() {
            return definition;
        }

        public String getStatus() {
            return status;
        }

        public long getTimeLeftToActivateInMS() {
            return timeLeftToActivateInMS;
        }

        public long getTimeLeftToViewInMS() {
            return timeLeftToViewInMS;
        }

        public boolean isDownloadable() {
            return isDownloadable;
        }

        /**
         * This per-right flag is separate from the outer isMA field. The two are never
         * synchronised by this class.
         */
        public boolean isMa() {
            return ma;
        }

        public boolean isRental() {
            return rental;
        }

        public boolean isStreamable() {
            return isStreamable;
        }

        public void setContentId(String contentId) {
            this.contentId = contentId;
        }

        public void setDefinition(String definition) {
            this.definition = definition;
        }

        public void setDownloadable(boolean downloadable) {
            isDownloadable = downloadable;
        }

        public void setMa(boolean ma) {
            this.ma = ma;
        }

        public void setRental(boolean rental) {
            this.rental = rental;
        }

        public void setStatus(String status) {
            this.status = status;
        }


    }

    /**
     * Rating source and value are plain strings, returned unchanged without parsing.
     */
    public static class Rating implements Serializable {
        private String source;
        private String value;
        private String reason;
        private List<String> advisories;

        public String getSource() {
            return source;
        }

        public String getValue() {
            return value;
        }

        public void setSource(String source) {
            this.source = source;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    public static class Trailer implements Serializable {
        private int bitrate;
        private String source;
        private String url;


        public String getSource() {
            return source;
        }

        public String getUrl() {
            return url;
        }

        public void setSource(String source) {
            this.source = source;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    public static class CastItem implements Serializable {
        private String id;
        private String name;


        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    public static class CrewItem implements Serializable {
        private String id;
        private String name;
        private String role;


        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getRole() {
            return role;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * Width and height are ints, so they read as 0 when never set rather than null.
     */
    public static class Image implements Serializable {
        private int height;
        private String orientation;
        private boolean preferred;
        private String source;
        private String type;
        private String url;
        private int width;


        public int getHeight() {
            return height;
        }

        public String getOrientation() {
            return orientation;
        }

        public String getSource() {
            return source;
        }

        public String getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }

        public int getWidth() {
            return width;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public void setOrientation(String orientation) {
            this.orientation = orientation;
        }

        public void setSource(String source) {
            this.source = source;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setWidth(int width) {
            this.width = width;
        }
    }

    public static class Thumbnail implements Serializable {
        private int height;
        private String url;
        private int width;


        public int getHeight() {
            return height;
        }

        public String getUrl() {
            return url;
        }

        public int getWidth() {
            return width;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setWidth(int width) {
            this.width = width;
        }
    }

    /**
     * Pending flag for a child entry. A missing value reads as false.
     */
    public static class WatchStatus implements Serializable {
        private boolean pending;
        private String availableOn;

        public boolean isPending() {
            return pending;
        }
    }

    /**
     * Child entry holding its own offers and rights. Its score type is borrowed from
     * MovieDetailResponse.RottenTomatoes, so both share one representation.
     */
    public static class Child implements Serializable {
        private String contentType;
        private String description;
        private DeviceMediaObject deviceMedia;
        private String id;
        private List<Image> images;
        private OffersObject offers;
        private String releaseYear;
        private List<Right> rights;
        private MovieDetailResponse.RottenTomatoes rotten_tomatoes;
        private String runtime;
        private String title;
        private WatchStatus watchStatus;


        public String getContentType() {
            return contentType;
        }

        public String getDescription() {
            return description;
        }

        public String getId() {
            return id;
        }

        public List<Image> getImages() {
            return images;
        }

        public OffersObject getOffers() {
            return offers;
        }

        public String getReleaseYear() {
            return releaseYear;
        }

        public List<Right> getRights() {
            return rights;
        }

        public String getRuntime() {
            return runtime;
        }

        public String getTitle() {
            return title;
        }

        public void setContentType(String contentType) {
            this.contentType = contentType;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setImages(List<Image> images) {
            this.images = images;
        }

        public void setOffers(OffersObject offers) {
            this.offers = offers;
        }

        public void setReleaseYear(String releaseYear) {
            this.releaseYear = releaseYear;
        }

        public void setRights(List<Right> rights) {
            this.rights = rights;
        }

        public void setRuntime(String runtime) {
            this.runtime = runtime;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * Name and URL pair. Both may be null.
     */
    public static class OttOffer implements Serializable {
        private String name;
        private String url;

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * Purchase and rental offer lists plus one StartingFrom summary per kind. Either list may be
     * null.
     */
    public static class OffersObject implements Serializable {
        private List<Offer> PURCHASE;
        private List<Offer> RENTAL;
        private StartingFrom purchaseStartingFrom;
        private StartingFrom rentalStartingFrom;

        /**
         * Builds a fresh list on each call: all purchase offers first, then all rental offers.
         * Null lists are skipped, so the result is never null and is empty when both are absent.
         * For example, PURCHASE [a, b] with RENTAL null gives [a, b]. Adding to or removing from
         * the result leaves the stored lists untouched, but the Offer objects themselves are
         * shared.
         */
        public ArrayList<Offer> getCurrentOffers() {

            ArrayList<Offer> currentOffers = new ArrayList<>();

            if (PURCHASE != null) {
                currentOffers.addAll(PURCHASE);
            }

            if (RENTAL != null) {
                currentOffers.addAll(RENTAL);
            }

            return currentOffers;
        }

        /**
         * Unlike getCurrentOffers, this returns the raw list and may be null.
         */
        public List<Offer> getPURCHASE() {
            return PURCHASE;
        }

        public StartingFrom getPurchaseStartingFrom() {
            return purchaseStartingFrom;
        }

        public List<Offer> getRENTAL() {
            return RENTAL;
        }

        public StartingFrom getRentalStartingFrom() {
            return rentalStartingFrom;
        }

        public void setPurchaseStartingFrom(StartingFrom purchaseStartingFrom) {
            this.purchaseStartingFrom = purchaseStartingFrom;
        }

        public void setRentalStartingFrom(StartingFrom rentalStartingFrom) {
            this.rentalStartingFrom = rentalStartingFrom;
        }

        /**
         * Summary of a price and a SKU. Only the price is exposed.
         */
        public static class StartingFrom implements Serializable {
            private Price purchasePrice;
            private String sku;

            public Price getPurchasePrice() {
                return purchasePrice;
            }

            public void setPurchasePrice(Price purchasePrice) {
                this.purchasePrice = purchasePrice;
            }

        }

    }

    /**
     * One reward-point list per content kind. getRewardPoints selects among them by string.
     */
    public static class RewardPointsObject implements Serializable {
        private List<RewardPoint> BUNDLE;
        private List<RewardPoint> EPISODE;
        private List<RewardPoint> MOVIE;
        private List<RewardPoint> SEASON;

        public List<RewardPoint> getBUNDLE() {
            return BUNDLE;
        }

        public List<RewardPoint> getEPISODE() {
            return EPISODE;
        }

        public List<RewardPoint> getMOVIE() {
            return MOVIE;
        }

        /**
         * Returns null for a null or empty type. For example, "movie" becomes "MOVIE", maps to
         * ContentType.MOVIE and returns the MOVIE list, which may itself be null.
         */
        public List<RewardPoint> getRewardPoints(String type) {
            List<RewardPoint> rewardPoints = null;

            if (!TextUtils.isEmpty(type)) {

                // Uppercasing with Locale.US keeps the result stable under locales with special
                // casing rules. valueOf throws IllegalArgumentException when the uppercased string
                // names no ContentType constant.
                ContentType contentType = ContentType.valueOf(type.toUpperCase(Locale.US));


                switch (contentType) {

                    case MOVIE:
                        rewardPoints = MOVIE;
                        break;
                    case SEASON:
                        rewardPoints = SEASON;
                        break;
                    case BUNDLE:
                        rewardPoints = BUNDLE;
                        break;
                    case EPISODE:
                        rewardPoints = EPISODE;
                        break;
                    // Any other ContentType constant leaves the result null.
                    default:
                        break;
                }
            }

            return rewardPoints;
        }

        public List<RewardPoint> getSEASON() {
            return SEASON;
        }

        public void setBUNDLE(List<RewardPoint> BUNDLE) {
            this.BUNDLE = BUNDLE;
        }

        public void setEPISODE(List<RewardPoint> EPISODE) {
            this.EPISODE = EPISODE;
        }

        public void setMOVIE(List<RewardPoint> MOVIE) {
            this.MOVIE = MOVIE;
        }

        public void setSEASON(List<RewardPoint> SEASON) {
            this.SEASON = SEASON;
        }

    }

    /**
     * One acquisition type with its point count. The count is 0 when unset.
     */
    public static class RewardPoint implements Serializable {
        private String acquisitionType;
        private int rewardPoints;
    }

    /**
     * A single purchasable or rentable offer. The predicate methods below classify it by exact,
     * case-sensitive comparison of its strings with enum constant names.
     */
    public static class Offer implements Serializable {

        private String acquisitionType;
        private String acquisitionUrl;
        private String contentAvailabilityDate;
        private String contentFlowPoId;
        private String contentTitle;
        private String contentType;
        private String definition;
        private String externalId;
        private String featuredFromDate;
        private String featuredToDate;
        private boolean isScsa;
        private boolean isUltraviolet;
        private String name;
        private String offerEndDate;
        private Price originalPrice;
        private String offerStartDate;
        private float price;
        private String providerIcon;
        private String providerId;
        private String providerName;
        private Price purchasePrice;
        private String releaseType;
        private Object rules;
        private String sku;
        private String status;
        private String studioName;
        private String subStudioName;
        private String technicolorId;
        private String type;
        private String newsFromDate;
        private String newsToDate;
        private String imageUrl;
        private boolean isFeatured;
        private boolean hasPromotions;
        private boolean isInWishList;
        private boolean isNew;
        List<String> tags;

        List<String> upSells;
        List<String> crossSells;
        List<String> bitrate;
        List<String> promotions;
        List<String> devices;
        List<String> genres;
        private String definitionName;


        public String getAcquisitionType() {
            return acquisitionType;
        }

        public String getContentAvailabilityDate() {
            return contentAvailabilityDate;
        }

        public String getContentType() {
            return contentType;
        }

        public String getDefinition() {
            return definition;
        }

        public Price getOriginalPrice() {
            return originalPrice;
        }

        public Price getPurchasePrice() {
            return purchasePrice;
        }

        public String getReleaseType() {
            return releaseType;
        }

        public String getSku() {
            return sku;
        }

        public String getTechnicolorId() {
            return technicolorId;
        }

        /**
         * definition must be non-null, because calling equals on a null field throws
         * NullPointerException. "hd" in lower case does not match.
         */
        public boolean isHD() {
            return definition.equals(DefinitionType.HD.name());
        }

        /**
         * acquisitionType must be non-null. A value that differs from PURCHASE and RENTAL,
         * including a different case, makes both isPurchase and isRental false.
         */
        public boolean isPurchase() {
            return acquisitionType.equals(PurchaseType.PURCHASE.name());
        }

        public boolean isRental() {
            return acquisitionType.equals(PurchaseType.RENTAL.name());
        }

        public boolean isSD() {
            return definition.equals(DefinitionType.SD.name());
        }

        /**
         * Counts both plain and HDR ultra-high definition. A definition equal to the UHD_HDR name
         * returns true here, while isHD and isSD both return false.
         */
        public boolean isUHD() {
            return definition.equals(DefinitionType.UHD.name()) || definition.equals(DefinitionType.UHD_HDR.name());
        }


        public void setAcquisitionType(String acquisitionType) {
            this.acquisitionType = acquisitionType;
        }

        public void setContentAvailabilityDate(String contentAvailabilityDate) {
            this.contentAvailabilityDate = contentAvailabilityDate;
        }

        public void setContentType(String contentType) {
            this.contentType = contentType;
        }

        public void setDefinition(String definition) {
            this.definition = definition;
        }

        public void setReleaseType(String releaseType) {
            this.releaseType = releaseType;
        }
    }

    /**
     * The price is a boxed Double, so getPrice can return null. Unboxing it into a double at the
     * call site would then throw.
     */
    public static class Price implements Serializable {
        private String currency;
        private Double price;

        public String getCurrency() {
            return currency;
        }

        public Double getPrice() {
            return price;
        }

        public void setCurrency(String currency) {
            this.currency = currency;
        }

        public void setPrice(Double price) {
            this.price = price;
        }
    }
}
