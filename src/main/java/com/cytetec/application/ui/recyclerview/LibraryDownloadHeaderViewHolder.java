/*
 * Shows a downloads button whose badge counts items that finished or became corrupted after the
 * user last viewed the downloads list. All work runs once from the constructor. The two
 * last-viewed dates are read from user settings, every local media item is checked against them,
 * and the count stays fixed for this holder's lifetime. Tapping the button opens
 * DownloadsListFragment, which requires the given context to be an AppCompatActivity.
 */
package com.cytetec.application.ui.recyclerview;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.crashlytics.android.Crashlytics;
import com.brabelio.fandangonow.android.data.model.enums.DownloadStatus;
import com.brabelio.fandangonow.android.utils.NetworkConnectedUtils;
import com.brabelio.fandangonow.android.utils.UserUtils;
import com.cytetec.application.R;
import com.cytetec.application.data.sqlite.LocalMediaItem;
import com.cytetec.application.di.AppComponent;
import com.cytetec.application.ui.Navigation;
import com.cytetec.application.ui.fragment.DownloadsListFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LibraryDownloadHeaderViewHolder extends RecyclerView.ViewHolder {

    private View mDownloadsButton;
    private TextView mNewDownloadItemsNumberText;
    private Context mActivityContext;

    public static final SimpleDateFormat DOWNLOADED_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
    public LibraryDownloadHeaderViewHolder(View itemView, Context activityContext) {
        super(itemView);
        mActivityContext = activityContext;
        mDownloadsButton = itemView.findViewById(R.id.download_button);
        mNewDownloadItemsNumberText = itemView.findViewById(R.id.downloads_number_text);

        setupDownloadsArea();
    }

    /**
     * In offline mode only fully downloaded items count; online every item is considered.
     */
    private boolean canDisplay(LocalMediaItem item) {
        return !NetworkConnectedUtils.getIsOfflineMode() || item.getDownloadStatus() == DownloadStatus.DOWNLOADED;
    }

    private void setupDownloadsArea() {
        Date lastDownloadFinishedTime;
        Date lastDownloadCorruptedTime = null;
        try {
            String strLastDownloadFinishedTime = UserUtils.getLastCompletedDownloadViewedInListDate();
            // A stored "0" or an unparsable date leaves the cutoff null, so every matching item
            // counts as new; parse errors are also logged to Crashlytics.
            if (!"0".equals(strLastDownloadFinishedTime)) {
                lastDownloadFinishedTime = DOWNLOADED_DATE_FORMAT.parse(strLastDownloadFinishedTime);
            } else {
                lastDownloadFinishedTime = null;
            }
        } catch(ParseException e) {
            lastDownloadFinishedTime = null;
            Crashlytics.logException(e);
        }

        try {
            String strLastDownloadCorruptedTime = UserUtils.getLastCorruptedDownloadViewedInListDate();
            if (!"0".equals(strLastDownloadCorruptedTime)) {
                lastDownloadCorruptedTime = DOWNLOADED_DATE_FORMAT.parse(strLastDownloadCorruptedTime);
            }
        } catch(ParseException e) {
            Crashlytics.logException(e);
        }


        int numDownloadsNewlyCompleted = 0;

        for (LocalMediaItem item: AppComponent.Companion.getInstance().getLocalMediaItemDAO().findLocalMediaItems()) {
            if (canDisplay(item)) {
                // Corrupted and downloaded items use separate cutoffs, and the comparison is
                // strict. An item downloaded exactly at the last-viewed time adds nothing, while
                // one after it adds one.
                if (item.getDownloadStatus().equals(DownloadStatus.CORRUPTED)) {
                    if (lastDownloadCorruptedTime == null || item.getLastDownloadDate().after(lastDownloadCorruptedTime)) {
                        numDownloadsNewlyCompleted++;
                    }
                } else if (item.getDownloadStatus().equals(DownloadStatus.DOWNLOADED)) {
                    if (lastDownloadFinishedTime == null || item.getLastDownloadDate().after(lastDownloadFinishedTime)) {
                        numDownloadsNewlyCompleted++;
                    }
                }
            }
        }

        mDownloadsButton.setVisibility(View.VISIBLE);
        mDownloadsButton.setOnClickListener(view -> {
            DownloadsListFragment downloads = new DownloadsListFragment();
            Navigation.showFragment((AppCompatActivity)mActivityContext, downloads, true, true);
        });

        // The badge is hidden when the count is zero.
        if (numDownloadsNewlyCompleted > 0) {
            mNewDownloadItemsNumberText.setVisibility(View.VISIBLE);
            mNewDownloadItemsNumberText.setText(String.format(Locale.US, "%d", numDownloadsNewlyCompleted));
        } else {
            mNewDownloadItemsNumberText.setVisibility(View.GONE);
        }

    }
}
