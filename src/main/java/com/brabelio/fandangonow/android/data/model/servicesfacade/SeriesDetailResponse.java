/*
 * Adds series data on top of BundleDetailResponse: an id, title and description for the series, a
 * list of season summaries and a list of full seasons. Each Season nests its Episodes, and each
 * Episode may carry a single OfferObject next to its OffersObject. All state is plain fields moved
 * through getters and setters, and no method derives, checks or links one value to another, so
 * keeping ids, numbers and lists consistent is up to whoever fills them. The class is abstract, so
 * instances exist only through a subclass.
 */
package com.brabelio.fandangonow.android.data.model.servicesfacade;

import java.io.Serializable;
import java.util.List;

/**
 * Extended class used to map Series data.
 */

public abstract class SeriesDetailResponse extends BundleDetailResponse {

    /**
     * Summary entries kept apart from seasons below; nothing here ties the two lists to the same
     * length or order.
     */
    private List<SeasonNumber> seasonNumbers;
    private List<Season> seasons;
    private String seriesDescription;
    /**
     * Independent of each Season.seriesId; nothing here keeps the two equal.
     */
    private String seriesId;
    private String seriesTitle;

    /**
     * Like the other list getters, returns the stored list itself, or null if it was never set.
     */
    public List<SeasonNumber> getSeasonNumbers() {
        return seasonNumbers;
    }

    /**
     * Full Season objects, each with its own Episodes; null if never set.
     */
    public List<Season> getSeasons() {
        return seasons;
    }

    public String getSeriesDescription() {
        return seriesDescription;
    }

    public String getSeriesId() {
        return seriesId;
    }

    public String getSeriesTitle() {
        return seriesTitle;
    }

    public void setSeasonNumbers(List<SeasonNumber> seasonNumbers) {
        this.seasonNumbers = seasonNumbers;
    }

    /**
     * Stores the given list without copying, so edits the caller makes afterwards are visible
     * through getSeasons.
     */
    public void setSeasons(List<Season> seasons) {
        this.seasons = seasons;
    }

    public void setSeriesDescription(String seriesDescription) {
        this.seriesDescription = seriesDescription;
    }

    public void setSeriesId(String seriesId) {
        this.seriesId = seriesId;
    }

    public void setSeriesTitle(String seriesTitle) {
        this.seriesTitle = seriesTitle;
    }

    /**
     * Holds one season's data: its episode list and its per-season offers, rights, trailers and
     * videos. Because it is Serializable, Java serialization of a Season also needs the type of
     * every non-null field to be serializable.
     */
    public static class Season implements Serializable {

        private String contentType;
        private String description;
        private List<Episode> episodes;
        private String id;
        /**
         * Primitive, so false both when the season is not in the watchlist and when the flag was
         * never set.
         */
        private boolean isInWatchlist;
        /**
         * Kept as text: compared as strings, "10" sorts before "2", so parse it before ordering
         * seasons by number.
         */
        private String number;
        private DetailResponse.OffersObject offers;
        private DetailResponse.RewardPointsObject rewardPoints;
        private List<DetailResponse.Right> rights;
        private String seriesId;
        private String title;
        private List<DetailResponse.Trailer> trailers;
        /**
         * Trailers and videos are separate lists of their own types, and either may be null.
         */
        private List<DetailResponse.Video> videos;
        private DetailResponse.WatchStatus watchStatus;

        public String getContentType() {
            return contentType;
        }

        public String getDescription() {
            return description;
        }

        /**
         * Returns the list held by the season, not a copy.
         */
        public List<Episode> getEpisodes() {
            return episodes;
        }

        public String getId() {
            return id;
        }

        /**
         * Getter named after the field itself rather than isIsInWatchlist, paired with
         * setInWatchlist below.
         */
        public boolean isInWatchlist() {
            return isInWatchlist;
        }

        public String getNumber() {
            return number;
        }

        public DetailResponse.OffersObject getOffers() {
            return offers;
        }

        public DetailResponse.RewardPointsObject getRewardPoints() {
            return rewardPoints;
        }

        public List<DetailResponse.Right> getRights() {
            return rights;
        }

        public String getSeriesId() {
            return seriesId;
        }

        public String getTitle() {
            return title;
        }

        public List<DetailResponse.Trailer> getTrailers() {
            return trailers;
        }

        public List<DetailResponse.Video> getVideos() {
            return videos;
        }

        public DetailResponse.WatchStatus getWatchStatus() {
            return watchStatus;
        }

        public void setContentType(String contentType) {
            this.contentType = contentType;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setEpisodes(List<Episode> episodes) {
            this.episodes = episodes;
        }

        public void setId(String id) {
            this.id = id;
        }

        /**
         * The parameter name differs from the field, so the plain assignment needs no this
         * qualifier.
         */
        public void setInWatchlist(boolean inWatchlist) {
            isInWatchlist = inWatchlist;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public void setOffers(DetailResponse.OffersObject offers) {
            this.offers = offers;
        }

        public void setRewardPoints(DetailResponse.RewardPointsObject rewardPoints) {
            this.rewardPoints = rewardPoints;
        }

        public void setRights(List<DetailResponse.Right> rights) {
            this.rights = rights;
        }

        public void setSeriesId(String seriesId) {
            this.seriesId = seriesId;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTrailers(List<DetailResponse.Trailer> trailers) {
            this.trailers = trailers;
        }

        public void setVideos(List<DetailResponse.Video> videos) {
            this.videos = videos;
        }

        public void setWatchStatus(DetailResponse.WatchStatus watchStatus) {
            this.watchStatus = watchStatus;
        }

        /**
         * One episode inside a Season, with its own offers, rights, images, playback position and
         * rights and wish-list flags.
         */
        public static class Episode implements Serializable {

            private String description;
            private String id;
            private List<DetailResponse.Image> images;
            private String number;
            /**
             * Single OfferObject, set separately from offers below; nothing here derives one from
             * the other.
             */
            private OfferObject offer;
            private DetailResponse.OffersObject offers;
            /**
             * Both dates are raw strings stored as given; no parsing or format check happens here.
             */
            private String origReleaseDate;
            private String originalBroadcastDate;
            /**
             * Stored as a long count of milliseconds, with 0 both when unset and at the very
             * start; a point 1 min 30 s in is stored as 90000.
             */
            private long playPositionInMilliseconds;
            private String rating;
            private List<DetailResponse.Right> rights;
            /**
             * Free text with no unit enforced, so its format is whatever the setter received.
             */
            private String runtime;
            private String title;
            private DetailResponse.WatchStatus watchStatus;
            /**
             * Set independently of the rights list, so this can read true while rights is null or
             * empty.
             */
            private boolean hasRights;
            /**
             * Primitive flag, false until set, and separate from the Season's watchlist flag.
             */
            private boolean inWishList;

            public String getDescription() {
                return description;
            }

            public String getId() {
                return id;
            }

            /**
             * Image list as stored; it may be null or empty.
             */
            public List<DetailResponse.Image> getImages() {
                return images;
            }

            public String getNumber() {
                return number;
            }

            public OfferObject getOffer() {
                return offer;
            }

            public DetailResponse.OffersObject getOffers() {
                return offers;
            }

            public String getOrigReleaseDate() {
                return origReleaseDate;
            }

            public String getOriginalBroadcastDate() {
                return originalBroadcastDate;
            }

            public long getPlayPositionInMilliseconds() {
                return playPositionInMilliseconds;
            }

            public String getRating() {
                return rating;
            }

            public List<DetailResponse.Right> getRights() {
                return rights;
            }

            public String getRuntime() {
                return runtime;
            }

            public String getTitle() {
                return title;
            }

            public DetailResponse.WatchStatus getWatchStatus() {
                return watchStatus;
            }

            /**
             * Bean-style getter for the hasRights flag, paired with setHasRights.
             */
            public boolean isHasRights() {
                return hasRights;
            }

            public boolean isInWishList() {
                return inWishList;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public void setHasRights(boolean hasRights) {
                this.hasRights = hasRights;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setImages(List<DetailResponse.Image> images) {
                this.images = images;
            }

            public void setInWishList(boolean inWishList) {
                this.inWishList = inWishList;
            }


            public void setNumber(String number) {
                this.number = number;
            }

            public void setOffer(OfferObject offer) {
                this.offer = offer;
            }

            /**
             * Sets the OffersObject field only; offer keeps its own value.
             */
            public void setOffers(DetailResponse.OffersObject offers) {
                this.offers = offers;
            }

            public void setOrigReleaseDate(String origReleaseDate) {
                this.origReleaseDate = origReleaseDate;
            }

            public void setOriginalBroadcastDate(String originalBroadcastDate) {
                this.originalBroadcastDate = originalBroadcastDate;
            }

            /**
             * Accepts any long, negative values included; no bound against runtime is applied.
             */
            public void setPlayPositionInMilliseconds(long playPositionInMilliseconds) {
                this.playPositionInMilliseconds = playPositionInMilliseconds;
            }

            public void setRating(String rating) {
                this.rating = rating;
            }

            public void setRights(List<DetailResponse.Right> rights) {
                this.rights = rights;
            }

            public void setRuntime(String runtime) {
                this.runtime = runtime;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public void setWatchStatus(DetailResponse.WatchStatus watchStatus) {
                this.watchStatus = watchStatus;
            }

            /**
             * One purchasable option for an episode: acquisition type, definition, lowest price
             * and SKU, all strings except the price object.
             */
            public static class OfferObject implements Serializable {

                private String acquisitionType;
                private String definition;
                private DetailResponse.Price lowestPrice;
                private String sku;

                public String getAcquisitionType() {
                    return acquisitionType;
                }

                public String getDefinition() {
                    return definition;
                }

                public DetailResponse.Price getLowestPrice() {
                    return lowestPrice;
                }

                public String getSku() {
                    return sku;
                }

                public void setAcquisitionType(String acquisitionType) {
                    this.acquisitionType = acquisitionType;
                }

                public void setDefinition(String definition) {
                    this.definition = definition;
                }

                /**
                 * Stores the given price object by reference.
                 */
                public void setLowestPrice(DetailResponse.Price lowestPrice) {
                    this.lowestPrice = lowestPrice;
                }

                public void setSku(String sku) {
                    this.sku = sku;
                }
            }
        }
    }

    /**
     * Lightweight season entry with an id, number, title and description plus an ownership flag,
     * but no episodes or offers.
     */
    public static class SeasonNumber implements Serializable {

        private String description;
        private String id;
        /**
         * Text like Season.number, so the same string-ordering caveat applies.
         */
        private String number;
        /**
         * False until set; it only reports ownership as supplied, and nothing here counts owned
         * episodes.
         */
        private boolean ownsEpisode;
        private String title;

        public String getDescription() {
            return description;
        }

        public String getId() {
            return id;
        }

        public String getNumber() {
            return number;
        }

        public String getTitle() {
            return title;
        }

        public boolean isOwnsEpisode() {
            return ownsEpisode;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public void setOwnsEpisode(boolean ownsEpisode) {
            this.ownsEpisode = ownsEpisode;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
