/*
 * Serializable catalog entry holding text metadata, series and season links, and feature flags for
 * one title. Every field has a plain getter and setter with no checks, so the object is only as
 * complete as whatever populated it. Unset strings read null and unset flags read false. Dates,
 * runtime and season number are kept as raw strings, so callers must parse them and handle null or
 * malformed text themselves.
 */
package com.brabelio.fandangonow.android.data.model.catalog;

import java.io.Serializable;

public class CatalogDetail implements Serializable {

    /**
     * Description and shortDescription are independent; nothing here falls back from one to the
     * other.
     */
    private String description;
    private String id;

    /**
     * Series and season fields are simply null when unset, and nothing here ties them to
     * contentType.
     */
    private String contentType;
    private String mgoId;
    private String origReleaseDate;
    private String originalBroadcastDate;
    private String runtime;
    private String seasonId;
    private String seasonNumber;
    private String seasonTitle;
    private String seriesId;
    private String seriesTitle;
    private String shortDescription;
    private String slugId;
    private String title;

    /**
     * The fields is4KStreaming, isSCSA and isUltraviolet keep the prefix in the field name, while
     * rental and the has* fields do not. Any name-based mapping of these fields sees those exact
     * names.
     */
    private boolean is4KStreaming;
    private boolean hasDTS;
    private boolean hasHDR;
    private boolean hasOffers;
    private boolean isSCSA;
    private boolean isUltraviolet;
    private boolean rental;

    public String getContentType() {
        return contentType;
    }

    public String getDescription() {
        return description;
    }

    public String getId() {
        return id;
    }

    public String getMgoId() {
        return mgoId;
    }

    public String getOrigReleaseDate() {
        return origReleaseDate;
    }

    public String getOriginalBroadcastDate() {
        return originalBroadcastDate;
    }

    public String getRuntime() {
        return runtime;
    }

    public String getSeasonId() {
        return seasonId;
    }

    public String getSeasonNumber() {
        return seasonNumber;
    }

    public String getSeasonTitle() {
        return seasonTitle;
    }

    public String getSeriesId() {
        return seriesId;
    }

    public String getSeriesTitle() {
        return seriesTitle;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public String getSlugId() {
        return slugId;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Shares its name with the field it returns, which Java allows because methods and fields live
     * in separate namespaces.
     */
    public boolean is4KStreaming() {
        return is4KStreaming;
    }

    /**
     * The has* getters add an is prefix, giving isHasDTS, isHasHDR and isHasOffers.
     */
    public boolean isHasDTS() {
        return hasDTS;
    }

    public boolean isHasHDR() {
        return hasHDR;
    }

    public boolean isHasOffers() {
        return hasOffers;
    }

    public boolean isRental() {
        return rental;
    }

    public boolean isSCSA() {
        return isSCSA;
    }

    public boolean isUltraviolet() {
        return isUltraviolet;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setHasDTS(boolean hasDTS) {
        this.hasDTS = hasDTS;
    }

    public void setHasHDR(boolean hasHDR) {
        this.hasHDR = hasHDR;
    }

    public void setHasOffers(boolean hasOffers) {
        this.hasOffers = hasOffers;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIs4KStreaming(boolean is4KStreaming) {
        this.is4KStreaming = is4KStreaming;
    }

    public void setMgoId(String mgoId) {
        this.mgoId = mgoId;
    }

    public void setOrigReleaseDate(String origReleaseDate) {
        this.origReleaseDate = origReleaseDate;
    }

    public void setOriginalBroadcastDate(String originalBroadcastDate) {
        this.originalBroadcastDate = originalBroadcastDate;
    }

    public void setRental(boolean rental) {
        this.rental = rental;
    }

    public void setRuntime(String runtime) {
        this.runtime = runtime;
    }

    /**
     * The parameter name differs from the field, so the bare assignment needs no this qualifier.
     * Renaming the parameter to isSCSA would shadow the field and turn the assignment into a
     * no-op.
     */
    public void setSCSA(boolean SCSA) {
        isSCSA = SCSA;
    }

    public void setSeasonId(String seasonId) {
        this.seasonId = seasonId;
    }

    public void setSeasonNumber(String seasonNumber) {
        this.seasonNumber = seasonNumber;
    }

    public void setSeasonTitle(String seasonTitle) {
        this.seasonTitle = seasonTitle;
    }

    public void setSeriesId(String seriesId) {
        this.seriesId = seriesId;
    }

    public void setSeriesTitle(String seriesTitle) {
        this.seriesTitle = seriesTitle;
    }

    public void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
    }

    public void setSlugId(String slugId) {
        this.slugId = slugId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Writes the field isUltraviolet from a differently named parameter, so the property name
     * implied by setUltraviolet and isUltraviolet is ultraviolet, not the field name.
     */
    public void setUltraviolet(boolean ultraviolet) {
        isUltraviolet = ultraviolet;
    }
}
