/*
 * Holds the metadata of one video clip as plain strings and flags, set one at a time through
 * setters. The static makeComScoreHashMap then flattens a filled instance into a string-to-string
 * map. Each getter supplies one ns_st_* key, each flag becomes "1" or "0", and three c* keys get
 * fixed literals. The class implements Serializable and its fields are only String and boolean, so
 * a filled instance can be serialized as a whole and rebuilt before the map is made.
 */
package com.brabelio.fandangonow.android.data.model;

import java.io.Serializable;
import java.util.HashMap;

/**
 * This is the collection of all the metadata required for ComScore Beacon pings.
 */
public class ComScoreMetadata implements Serializable {
    /**
     * These fields start as false or null and are only set through the setters below. The map
     * builder reads them through the getters, not directly.
     */
    private boolean     adLoadFlag;
    private String      clipLength;
    private boolean     completeEpisodeFlag;
    private String      contentAssetId;
    private String      contentGenre;
    private String      digitalAirdate;
    private String      episodeNumber;
    private String      episodeSeasonNumber;
    private String      episodeTitle;
    private String      programTitle;
    private String      publisherBrandName;
    private String      stationtitle;
    private String      tmsGracenoteId;
    private String      tvAirdate;

    /**
     * Builds a new map on each call, so later changes to the metadata do not reach a map built
     * earlier. The metadata must be non-null, or the first getter call throws a
     * NullPointerException. Any string field left unset is stored as a null value under its key,
     * which HashMap allows. The map keeps the key and does not drop it.
     */
    public static HashMap<String, String> makeComScoreHashMap(ComScoreMetadata metadata) {
        HashMap<String, String> hashMap = new HashMap<>();

        hashMap.put("ns_st_ci", metadata.getContentAssetId());
        hashMap.put("ns_st_cl", metadata.getClipLength());
        hashMap.put("ns_st_st", metadata.getStationtitle());
        hashMap.put("ns_st_pu", metadata.getPublisherBrandName());
        hashMap.put("ns_st_pr", metadata.getProgramTitle());
        hashMap.put("ns_st_ep", metadata.getEpisodeTitle());
        hashMap.put("ns_st_sn", metadata.getEpisodeSeasonNumber());
        hashMap.put("ns_st_en", metadata.getEpisodeNumber());
        hashMap.put("ns_st_ge", metadata.getContentGenre());
        hashMap.put("ns_st_ti", metadata.getTmsGracenoteId());
        // A flag becomes a digit string: adLoadFlag true gives "1", and false gives "0".
        hashMap.put("ns_st_ia", (metadata.isAdLoadFlag()) ? "1" : "0");
        // The test is negated but the branches are swapped to match, so the result is the same as
        // the line above: completeEpisodeFlag true gives "1", and false gives "0".
        hashMap.put("ns_st_ce", (!metadata.isCompleteEpisodeFlag()) ? "0" : "1");
        hashMap.put("ns_st_ddt", metadata.getDigitalAirdate());
        hashMap.put("ns_st_tdt", metadata.getTvAirdate());
        // These last three entries are fixed literals, identical for every call whatever the
        // metadata holds.
        hashMap.put("c3","YOUR_COMSCORE_C3_VALUE");
        // "*null" is a literal five-character string, not a Java null, so this key always has a
        // non-null value.
        hashMap.put("c4","*null");
        hashMap.put("c6","*null");

        return hashMap;
    }

    /**
     * An empty constructor: all strings start null and both flags start false until the setters
     * are called.
     */
    public ComScoreMetadata() {
    }

    public String getClipLength() {
        return clipLength;
    }

    public String getContentAssetId() {
        return contentAssetId;
    }

    public String getContentGenre() {
        return contentGenre;
    }

    public String getDigitalAirdate() {
        return digitalAirdate;
    }

    public String getEpisodeNumber() {
        return episodeNumber;
    }

    public String getEpisodeSeasonNumber() {
        return episodeSeasonNumber;
    }

    public String getEpisodeTitle() {
        return episodeTitle;
    }

    public String getProgramTitle() {
        return programTitle;
    }

    public String getPublisherBrandName() {
        return publisherBrandName;
    }

    public String getStationtitle() {
        return stationtitle;
    }

    public String getTmsGracenoteId() {
        return tmsGracenoteId;
    }

    public String getTvAirdate() {
        return tvAirdate;
    }

    public boolean isAdLoadFlag() {
        return adLoadFlag;
    }

    public boolean isCompleteEpisodeFlag() {
        return completeEpisodeFlag;
    }

    public void setAdLoadFlag(boolean adLoadFlag) {
        this.adLoadFlag = adLoadFlag;
    }

    public void setClipLength(String clipLength) {
        this.clipLength = clipLength;
    }

    public void setCompleteEpisodeFlag(boolean completeEpisodeFlag) {
        this.completeEpisodeFlag = completeEpisodeFlag;
    }

    public void setContentAssetId(String contentAssetId) {
        this.contentAssetId = contentAssetId;
    }

    public void setContentGenre(String contentGenre) {
        this.contentGenre = contentGenre;
    }

    public void setDigitalAirdate(String digitalAirdate) {
        this.digitalAirdate = digitalAirdate;
    }

    public void setEpisodeNumber(String episodeNumber) {
        this.episodeNumber = episodeNumber;
    }

    public void setEpisodeSeasonNumber(String episodeSeasonNumber) {
        this.episodeSeasonNumber = episodeSeasonNumber;
    }

    public void setEpisodeTitle(String episodeTitle) {
        this.episodeTitle = episodeTitle;
    }

    public void setProgramTitle(String programTitle) {
        this.programTitle = programTitle;
    }

    public void setPublisherBrandName(String publisherBrandName) {
        this.publisherBrandName = publisherBrandName;
    }

    public void setStationtitle(String stationtitle) {
        this.stationtitle = stationtitle;
    }

    public void setTmsGracenoteId(String tmsGracenoteId) {
        this.tmsGracenoteId = tmsGracenoteId;
    }

    public void setTvAirdate(String tvAirdate) {
        this.tvAirdate = tvAirdate;
    }
}
