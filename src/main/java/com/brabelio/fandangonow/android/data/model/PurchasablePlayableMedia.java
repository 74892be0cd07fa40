/*
 * Holds a title's detail data: identity, series and season numbering, offers, rights, trailers,
 * ratings and feature flags. Most members simply store and return values. getDefinition,
 * isDownloadable and isStreamable read only the first entry in rights and fall back to a default
 * when that entry is missing. The errors field is left out of serialization, and seasons starts as
 * an empty list.
 */
package com.brabelio.fandangonow.android.data.model;

import com.brabelio.fandangonow.android.data.model.servicesfacade.DetailResponse;
import com.brabelio.fandangonow.android.data.model.servicesfacade.MovieDetailResponse;
import com.brabelio.fandangonow.android.data.model.servicesfacade.SeriesDetailResponse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PurchasablePlayableMedia implements Serializable {


    private String contentType;
    private String description;
    private int episodeNumber;
    /**
     * Being transient, this field is skipped by Java serialization, and by Gson's default rules.
     * After Java deserialization it is null, not empty, because field initializers do not run for
     * a Serializable class that is being rebuilt. Read it with a null check.
     */
    private transient ArrayList<Error> errors = new ArrayList<>();
    private List<String> genres;
    private boolean hasDTS;
    private boolean hasL1;
    private String id;
    private boolean isMA;
    private boolean isRental;
    private DetailResponse.OffersObject offers;
    private String origBroadcastDate;
    private String origReleaseDate;
    private String provider;
    private String rating;
    private List<DetailResponse.Right> rights;
    private MovieDetailResponse.RottenTomatoes rottenTomatoes;
    private String runtime;
    private String seasonId;
    private int seasonNumber;
    /**
     * Starts empty, so getSeasons returns an empty list rather than null unless setSeasons has
     * been given null.
     */
    private List<SeriesDetailResponse.Season> seasons = new ArrayList<>();
    private String seriesId;
    private String seriesTitle;
    private String title;
    private List<DetailResponse.Trailer> trailers;


    public PurchasablePlayableMedia() {

    }

    public String getContentType() {
        return this.contentType;
    }

    /**
     * Only index 0 is consulted. A list of [null, r] gives "" even though r exists, and a null or
     * empty list gives "" as well.
     */
    public String getDefinition() {
        if (this.rights != null && this.rights.size() > 0 && this.rights.get(0) != null) {
            return this.rights.get(0).getDefinition();
        }
        return "";
    }

    public String getDescription() {
        return this.description;
    }

    public int getEpisodeNumber() {
        return this.episodeNumber;
    }

    public ArrayList<Error> getErrors() {
        return this.errors;
    }

    public List<String> getGenres() {
        return this.genres;
    }

    public String getId() {
        return this.id;
    }

    public DetailResponse.OffersObject getOffers() {
        return this.offers;
    }

    public String getOrigBroadcastDate() {
        return this.origBroadcastDate;
    }

    public String getOrigReleaseDate() {
        return this.origReleaseDate;
    }

    public String getProvider() {
        return this.provider;
    }

    public String getRating() {
        return this.rating;
    }

    public List<DetailResponse.Right> getRights() {
        return this.rights;
    }

    public MovieDetailResponse.RottenTomatoes getRottenTomatoes() {
        return this.rottenTomatoes;
    }

    public String getRuntime() {
        return this.runtime;
    }

    public String getSeasonId() {
        return this.seasonId;
    }

    public int getSeasonNumber() {
        return this.seasonNumber;
    }

    public List<SeriesDetailResponse.Season> getSeasons() {
        return this.seasons;
    }

    public String getSeriesId() {
        return this.seriesId;
    }

    public String getSeriesTitle() {
        return this.seriesTitle;
    }

    public String getTitle() {
        return this.title;
    }

    public List<DetailResponse.Trailer> getTrailers() {
        return this.trailers;
    }

    public boolean hasDTS() {
        return this.hasDTS;
    }

    /**
     * Same first-entry guard as getDefinition, but it falls back to false. With rights [r], where
     * r is not downloadable, the result is false; with rights [null, r] it is false without asking
     * r.
     */
    public boolean isDownloadable() {
        if (this.rights == null || this.rights.isEmpty() || this.rights.get(0) == null) {
            return false;
        }
        return this.rights.get(0).isDownloadable();
    }

    public boolean isHasL1() {
        return this.hasL1;
    }

    public boolean isMA() {
        return this.isMA;
    }

    public boolean isRental() {
        return this.isRental;
    }

    /**
     * Gives false for a null or empty rights list, or when the first entry is null; otherwise it
     * returns the first entry's own answer.
     */
    public boolean isStreamable() {
        if (this.rights == null || this.rights.isEmpty() || this.rights.get(0) == null) {
            return false;
        }
        return this.rights.get(0).isStreamable();
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEpisodeNumber(int episodeNumber) {
        this.episodeNumber = episodeNumber;
    }

    /**
     * Replaces the list instance instead of copying it, so a later change to the caller's list
     * shows up here.
     */
    public void setErrors(ArrayList<Error> errors) {
        this.errors = errors;
    }

    public void setGenres(List<String> genres) {
        this.genres = genres;
    }

    public void setHasDTS(boolean hasDTS) {
        this.hasDTS = hasDTS;
    }

    public void setHasL1(boolean hasL1) {
        this.hasL1 = hasL1;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * The setter is named setMA while the getter is isMA; the field it sets is isMA.
     */
    public void setMA(boolean MA) {
        this.isMA = MA;
    }

    public void setOffers(DetailResponse.OffersObject offers) {
        this.offers = offers;
    }

    public void setOrigBroadcastDate(String origBroadcastDate) {
        this.origBroadcastDate = origBroadcastDate;
    }

    public void setOrigReleaseDate(String origReleaseDate) {
        this.origReleaseDate = origReleaseDate;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    /**
     * This setter fills isRental, which is read back through isRental().
     */
    public void setRental(boolean rental) {
        this.isRental = rental;
    }

    public void setRights(List<DetailResponse.Right> rights) {
        this.rights = rights;
    }

    public void setRottenTomatoes(MovieDetailResponse.RottenTomatoes rottenTomatoes) {
        this.rottenTomatoes = rottenTomatoes;
    }

    public void setRuntime(String runtime) {
        this.runtime = runtime;
    }

    public void setSeasonId(String seasonId) {
        this.seasonId = seasonId;
    }

    public void setSeasonNumber(int seasonNumber) {
        this.seasonNumber = seasonNumber;
    }

    public void setSeasons(List<SeriesDetailResponse.Season> seasons) {
        this.seasons = seasons;
    }

    public void setSeriesId(String seriesId) {
        this.seriesId = seriesId;
    }

    public void setSeriesTitle(String seriesTitle) {
        this.seriesTitle = seriesTitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTrailers(List<DetailResponse.Trailer> trailers) {
        this.trailers = trailers;
    }
}
