/*
 * Movie-level layer of the detail response, adding offers, watch status, reward points, review
 * scores and videos. Its getOffers depends on contentType: for season and episode content it
 * treats the object as a FullDetailResponse and takes offers from the first season, or from the
 * matching episode in it. Otherwise it returns its own offers field.
 */
package com.brabelio.fandangonow.android.data.model.servicesfacade;

import com.brabelio.fandangonow.android.data.model.enums.ContentType;

import java.io.Serializable;
import java.util.List;

/**
 * Also the home of RottenTomatoes, which DetailResponse.Child reuses.
 */
public abstract class MovieDetailResponse extends DetailResponse {
    private boolean hasL1;
    private OffersObject offers;
    private WatchStatus watchStatus;
    private RewardPointsObject rewardPoints;
    private RottenTomatoes rotten_tomatoes;
    private List<Video> videos;

    /**
     * Resolution order is: first-season offers for SEASON, then the matching episode's offers for
     * EPISODE, then the stored field. A season with null offers, or no matching episode, falls
     * through to the stored field. A matching episode with null offers returns null directly.
     */
    public OffersObject getOffers() {

        if (ContentType.SEASON.name().equalsIgnoreCase(this.getContentType())) {
            // For SEASON or EPISODE content the object must really be a FullDetailResponse.
            // Otherwise this cast throws ClassCastException.
            FullDetailResponse fullDetails = (FullDetailResponse) this;

            if (fullDetails.getSeasons() != null && !fullDetails.getSeasons().isEmpty()
                    && fullDetails.getSeasons().get(0).getOffers() != null) {
                SeriesDetailResponse.Season season = fullDetails.getSeasons().get(0);
                return season.getOffers();
            }
        }

        if (ContentType.EPISODE.name().equalsIgnoreCase(this.getContentType())) {
            FullDetailResponse fullDetails = (FullDetailResponse) this;
            if (fullDetails.getSeasons() != null && !fullDetails.getSeasons().isEmpty()
                    && fullDetails.getSeasons().get(0).getEpisodes() != null) {
                // Only the first season is searched, so an episode listed under a later season is
                // never matched.
                for (SeriesDetailResponse.Season.Episode episode : fullDetails.getSeasons().get(0).getEpisodes()) {
                    // getId must be non-null here, or equalsIgnoreCase throws
                    // NullPointerException. Ids are matched ignoring case.
                    if (getId().equalsIgnoreCase(episode.getId())) {
                        return episode.getOffers();
                    }
                }
            }
        }
        return offers;
    }

    public RottenTomatoes getRotten_tomatoes() {
        return rotten_tomatoes;
    }

    public WatchStatus getWatchStatus() {
        return watchStatus;
    }

    public boolean isHasL1() {
        return hasL1;
    }

    public void setHasL1(boolean hasL1) {
        this.hasL1 = hasL1;
    }

    public void setOffers(OffersObject offers) {
        this.offers = offers;
    }

    /**
     * Audience and critics scores are ints, reading as 0 when absent.
     */
    public static class RottenTomatoes implements Serializable {
        private String audience_icon ;
        private String audience_rating ;
        private int audience_score ;
        private String critics_icon ;
        private String critics_rating ;
        private int critics_score ;
        private int id ;
        private String url ;


        public String getAudience_icon() {
            return audience_icon;
        }

        public int getAudience_score() {
            return audience_score;
        }

        public String getCritics_icon() {
            return critics_icon;
        }

        public int getCritics_score() {
            return critics_score;
        }

        public int getId() {
            return id;
        }

        public String getUrl() {
            return url;
        }


        public void setId(int id) {
            this.id = id;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
