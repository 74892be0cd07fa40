package com.brabelio.fandangonow.android.utils;

import com.brabelio.fandangonow.android.data.model.servicesfacade.DetailResponse;
import com.brabelio.fandangonow.android.data.model.servicesfacade.SeriesDetailResponse;

import java.util.List;

public class ImageURIUtil
{
    /**
     * Type labels are compared with equalsIgnoreCase, so "Episode Iconic" and "H" also match.
     */
    private static final String IMAGE_HORIZONTAL = "h";
    private static final String IMAGE_EPISODE_ICONIC = "episode iconic";
    private static final String IMAGE_SERIES_ICONIC = "series iconic";
    private static final String IMAGE_SEASON_ICONIC = "season iconic";

    /**
     * A null episode or null image list gives null; otherwise the first horizontal episode-iconic
     * image wins.
     */
    public static String getEpisodeIconicImageUrl(SeriesDetailResponse.Season.Episode episode)
    {
        String iconicImageUrl = null;

        if (episode != null && episode.getImages() != null)
        {
            for (DetailResponse.Image image : episode.getImages())
            {
                if (image.getType().equalsIgnoreCase(IMAGE_EPISODE_ICONIC))
                {
                    if (image.getOrientation().equalsIgnoreCase(IMAGE_HORIZONTAL))
                    {
                        // Only the scheme prefix is rewritten; the rest of the URL is kept as is.
                        iconicImageUrl = image.getUrl().replace("http://", "https://");
                        break;
                    }
                }
            }
            // No episode image matched, so the season and then series iconic images of the same
            // episode are tried.
            if (iconicImageUrl == null)
            {
                iconicImageUrl = getSeasonIconicImageUrlForEpisode(episode);
            }
        }

        return iconicImageUrl;
    }

    /**
     * The episode loop keeps running after a match, so a season-iconic image in a later episode
     * replaces an earlier result, while series-iconic images are tried only while nothing has been
     * found yet.
     */
    public static String getSeasonIconicImageUrl(SeriesDetailResponse.Season season)
    {
        String iconicImageUrl = null;

        if (season != null && season.getEpisodes() != null)
        {
            List<SeriesDetailResponse.Season.Episode> episodes = season.getEpisodes();

            for (int i = 0; episodes.size() > i; i++)
            {
                SeriesDetailResponse.Season.Episode episode = episodes.get(i);
                if (episode != null)
                {
                    List<DetailResponse.Image> images = episode.getImages();
                    if (images != null && images.size() > 0)
                    {
                        for (DetailResponse.Image image : images)
                        {
                            if (image.getType().equalsIgnoreCase(IMAGE_SEASON_ICONIC))
                            {
                                if (image.getOrientation().equalsIgnoreCase(IMAGE_HORIZONTAL))
                                {
                                    iconicImageUrl = image.getUrl().replace("http://", "https://");
                                    break;
                                }
                            }
                        }

                        if (iconicImageUrl == null)
                        {
                            for (DetailResponse.Image image : images)
                            {
                                if (image.getType().equalsIgnoreCase(IMAGE_SERIES_ICONIC))
                                {
                                    if (image.getOrientation().equalsIgnoreCase(IMAGE_HORIZONTAL))
                                    {
                                        iconicImageUrl = image.getUrl().replace("http://", "https://");
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        return iconicImageUrl;
    }

    /**
     * Expects the episode's image list to be non-null; season-iconic horizontal images take
     * priority over series-iconic ones.
     */
    public static String getSeasonIconicImageUrlForEpisode(SeriesDetailResponse.Season.Episode episode)
    {
        String iconicImageUrl = null;

        if (episode != null)
        {
            for (DetailResponse.Image image : episode.getImages())
            {
                if (image.getType().equalsIgnoreCase(IMAGE_SEASON_ICONIC))
                {
                    if (image.getOrientation().equalsIgnoreCase(IMAGE_HORIZONTAL))
                    {
                        iconicImageUrl = image.getUrl().replace("http://", "https://");
                        break;
                    }
                }
            }

            // Series iconic is the last fallback; when it also misses, null is returned.
            if (iconicImageUrl == null)
            {
                for (DetailResponse.Image image : episode.getImages())
                {
                    if (image.getType().equalsIgnoreCase(ImageURIUtil.IMAGE_SERIES_ICONIC))
                    {
                        if (image.getOrientation().equalsIgnoreCase(ImageURIUtil.IMAGE_HORIZONTAL))
                        {
                            iconicImageUrl = image.getUrl().replace("http://", "https://");
                            break;
                        }
                    }
                }
            }
        }

        return iconicImageUrl;
    }
}
