/*
 * Builds a plain-text share Intent for a detail response and shows toasts only while the screen
 * can still display them. The share text and subject depend on content type: movies and bundles
 * link by encoded title and id, and anything else links by season id when one is set, or else by
 * encoded series title and series id.
 */
package com.brabelio.fandangonow.android.utils;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.brabelio.fandangonow.android.data.model.enums.ContentType;
import com.brabelio.fandangonow.android.data.model.servicesfacade.FullDetailResponse;

public class FragmentUtils
{
    /**
     * Each template takes a URL-encoded title and then an id, except the season one, which takes
     * only the season id.
     */
    private static final String SHARE_MOVIE_DEEP_LINK = "https://www.streamhub.example/details/movie/%s/%s?cmp=streamhubandroidshare";
    private static final String SHARE_TV_SERIES_DEEP_LINK = "https://www.streamhub.example/details/series/%s/%s?cmp=streamhubandroidshare";
    private static final String SHARE_TV_SEASON_DEEP_LINK = "https://www.streamhub.example/details/%s?cmp=streamhubandroidshare";
    
    public static Intent getSharingIntent(FullDetailResponse fullDetailResponse)
    {
        // Stays null for a null response, so callers must check the result before starting a
        // chooser or activity.
        Intent movieIntent = null;
        if (fullDetailResponse != null)
        {
            movieIntent = new Intent(android.content.Intent.ACTION_SEND);
            movieIntent.setType("text/plain");
            
            String shareSubject;
            String shareMessage;
            
            // Content type is compared exactly against the enum's toString form, so only MOVIE and
            // BUNDLE take the movie link and every other type falls through to the series branch.
            if (fullDetailResponse.getContentType().equals(ContentType.MOVIE.toString()) || fullDetailResponse.getContentType().equals(ContentType.BUNDLE.toString()))
            {
                shareSubject = String.format("Watch %s on StreamHub", fullDetailResponse.getTitle());
                shareMessage = String.format(SHARE_MOVIE_DEEP_LINK, UriUtils.encode(fullDetailResponse.getTitle()), fullDetailResponse.getId());
            }
            else
            {
                shareSubject = String.format("Watch %s on StreamHub", fullDetailResponse.getSeriesTitle());
                // A null or empty season id falls back to the series link built from the encoded
                // series title and series id.
                if (fullDetailResponse.getSeasonId() != null && !fullDetailResponse.getSeasonId().isEmpty())
                {
                    shareMessage = String.format(SHARE_TV_SEASON_DEEP_LINK, fullDetailResponse.getSeasonId());
                }
                else
                {
                    shareMessage = String.format(SHARE_TV_SERIES_DEEP_LINK, UriUtils.encode(fullDetailResponse.getSeriesTitle()), fullDetailResponse.getSeriesId());
                }
            }

            shareMessage = shareSubject + " " + shareMessage;
            
            movieIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, shareSubject);
            movieIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareMessage);
        }
        return movieIntent;
    }
    
    public static void showToast(Activity activity, Fragment fragment, String message, int duration)
    {
        // The toast is dropped silently if the message is empty, the activity is finishing, or the
        // fragment is null, hidden, being removed or detached.
        if (!TextUtils.isEmpty(message) && activity != null && !activity.isFinishing() && fragment != null
                && fragment.isVisible() && !fragment.isRemoving() && !fragment.isDetached())
        {
            Toast toast = Toast.makeText(activity, message, duration);
            toast.show();
        }
    }
}
