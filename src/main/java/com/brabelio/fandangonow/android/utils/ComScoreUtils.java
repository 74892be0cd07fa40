/*
 * Builds the ComScore metadata for one playback. Every descriptive field starts as the "*null"
 * marker and is then replaced where inputs apply. A non-empty genre replaces its marker, and the
 * brand always replaces its marker, with an empty string when none is given. For episodes the
 * title fields are rearranged and the season and episode numbers are filled in.
 */
package com.brabelio.fandangonow.android.utils;

import android.text.TextUtils;

import com.brabelio.fandangonow.android.data.model.ComScoreMetadata;
import com.brabelio.fandangonow.android.data.model.enums.ContentType;

public class ComScoreUtils {

    public static ComScoreMetadata createMetadata(boolean isTrailerPlayback, String contentAssetId, String contentType, String programTitle, String contentGenre, String brandName, String seriesTitle, String seasonNumber, String episodeNumber) {
        ComScoreMetadata coScoreMetadata = new ComScoreMetadata();
        coScoreMetadata.setContentAssetId(contentAssetId);
        coScoreMetadata.setStationtitle("*null");
        coScoreMetadata.setTmsGracenoteId("*null");
        coScoreMetadata.setAdLoadFlag(false);
        coScoreMetadata.setDigitalAirdate("*null");
        coScoreMetadata.setTvAirdate("*null");
        coScoreMetadata.setCompleteEpisodeFlag(true);
        // Bonus content and trailers are marked as not full episodes; every other case keeps true.
        if (ContentType.BONUS.toString().equals(contentType) || isTrailerPlayback) {
            coScoreMetadata.setCompleteEpisodeFlag(false);
        }
        coScoreMetadata.setPublisherBrandName("*null");
        coScoreMetadata.setEpisodeTitle("*null");
        coScoreMetadata.setEpisodeSeasonNumber("*null");
        coScoreMetadata.setEpisodeNumber("*null");
        coScoreMetadata.setContentGenre("*null");
        coScoreMetadata.setClipLength("*null");
        coScoreMetadata.setProgramTitle(programTitle);
        // Each comma gets a following space, so "Drama,Comedy" becomes "Drama, Comedy"; an empty
        // genre keeps "*null".
        if (!TextUtils.isEmpty(contentGenre)) {
            coScoreMetadata.setContentGenre(contentGenre.replaceAll(",", ", "));
        }
        // A missing brand becomes an empty string rather than "*null".
        coScoreMetadata.setPublisherBrandName(TextUtils.isEmpty(brandName) ? "" : brandName);
        // For episodes the series title becomes the program title, and the given program title
        // moves to the episode title. Season and episode numbers are taken as given, even when
        // null.
        if (ContentType.EPISODE.toString().equals(contentType)) {
            coScoreMetadata.setProgramTitle(seriesTitle);
            coScoreMetadata.setEpisodeSeasonNumber(seasonNumber);
            coScoreMetadata.setEpisodeNumber(episodeNumber);
            coScoreMetadata.setEpisodeTitle(programTitle);
        }
        return coScoreMetadata;
    }
}
