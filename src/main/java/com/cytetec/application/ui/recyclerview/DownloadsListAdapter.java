/*
 * Backs a RecyclerView of downloaded and downloading media, held in an insertion-ordered map from
 * id to gallery item, where position N is the Nth map value. Binding fills each row's title,
 * rental time, rating and runtime, and poster. setupButtons then picks which action button shows,
 * based on the stored download status. Live progress arrives through updateItem, which changes the
 * stored item and rebinds only the buttons of a visible row. A delete mode, turned on by
 * showDeleteCheckBoxes and off by hideDeleteCheckBoxes, replaces the buttons with checkboxes whose
 * selection flags live on the items; the EditDownloadsListener is told about selection counts and
 * finished deletes.
 */
package com.cytetec.application.ui.recyclerview;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.brabelio.fandangonow.android.data.model.DownloadStartParams;
import com.brabelio.fandangonow.android.data.model.DownloadState;
import com.brabelio.fandangonow.android.data.model.enums.ContentType;
import com.brabelio.fandangonow.android.data.model.enums.DownloadStatus;
import com.brabelio.fandangonow.android.data.model.enums.ExternalActionContentType;
import com.brabelio.fandangonow.android.data.model.servicesfacade.DetailResponse;
import com.brabelio.fandangonow.android.data.model.servicesfacade.FullDetailResponse;
import com.brabelio.fandangonow.android.utils.DateUtils;
import com.brabelio.fandangonow.android.utils.FirebaseAnalyticsUtil;
import com.brabelio.fandangonow.android.utils.FragmentUtils;
import com.brabelio.fandangonow.android.utils.FullDetailResponseUtils;
import com.brabelio.fandangonow.android.utils.IntentUtil;
import com.brabelio.fandangonow.android.utils.Logout;
import com.brabelio.fandangonow.android.utils.NetworkConnectedUtils;
import com.brabelio.fandangonow.android.utils.UserUtils;
import com.google.gson.Gson;
import com.cytetec.application.R;
import com.cytetec.application.data.entity.LocalMedia;
import com.cytetec.application.di.AppComponent;
import com.cytetec.application.model.DownloadsGalleryItem;
import com.cytetec.application.network.ImageProxy;
import com.cytetec.application.ui.Navigation;
import com.cytetec.application.ui.activity.MainActivity;
import com.cytetec.application.ui.activity.VideoPlayerActivity;
import com.cytetec.application.ui.dialog.AdminDownloadInfoDialog;
import com.cytetec.application.ui.dialog.DownloadSettingDialogFragment;
import com.cytetec.application.utils.ManifestPermissionUtils;
import com.cytetec.application.utils.ModuleUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DownloadsListAdapter extends RecyclerView.Adapter<DownloadListViewHolder> {
    /**
     * Iteration order defines adapter positions. commenceGroupDelete removes entries by item
     * getId, so keys must equal item ids.
     */
    private Map<String, DownloadsGalleryItem> dataMap = new LinkedHashMap<>();
    private int mNumDownloadsCompleted;
    /**
     * Delete mode flag read by setupButtons; while it is true every row shows only its checkbox
     * and no action button.
     */
    private boolean mShowCheckBoxes;

    private Activity mActivity;
    /**
     * Network state is sampled once in the constructor and never refreshed; onBindViewHolder uses
     * it to choose local poster files or proxy URLs.
     */
    private boolean online;
    private RecyclerView recyclerView;
    private int mImageHeight;
    private int mImageWidth;

    /**
     * Toolbar prompt restored when delete mode has nothing selected.
     */
    private String mSelectMoviesToDelete;

    private EditDownloadsListener mEditDownloadsListener;

    private DownloadsListAdapter.ShowProgressSpinnerListener mShowProgressSpinnerListener;

    public DownloadsListAdapter(Activity activity, RecyclerView recycler) {
        mActivity = activity;
        online = NetworkConnectedUtils.isNetworkConnected();
        recyclerView = recycler;

        mImageHeight = mActivity.getResources().getDimensionPixelSize(R.dimen.media_image_height);
        mImageWidth = mActivity.getResources().getDimensionPixelSize(R.dimen.media_image_width);

        mSelectMoviesToDelete = activity.getString(R.string.download_select_items);
    }

    /**
     * Recounts the selection by scanning every value on each checkbox click. With one or more
     * selected it enables delete and sets a title such as "3 " plus the items string formatted
     * with "s" ("" for exactly one); otherwise it disables delete and restores the prompt. Without
     * a listener nothing happens.
     */
    private void checkIfAnyDeleteSelected() {
        if (mEditDownloadsListener != null) {
            ArrayList<DownloadsGalleryItem> numDeleteSelected = new ArrayList<>();
            Iterator<DownloadsGalleryItem> iterator = dataMap.values().iterator();
            while (iterator.hasNext()) {
                DownloadsGalleryItem current = iterator.next();
                Logout.d("downloads ", current.getTitle() + " selected=" + current.getIsSelected());

                if (current.getIsSelected()) {
                    numDeleteSelected.add(current);
                }
            }
            if (numDeleteSelected.size() > 0) {
                mEditDownloadsListener.deleteEnable();

                String numItems = mActivity.getString(R.string.download_items_selected);
                if(numDeleteSelected.size() == 1) {
                    numItems = String.format(numItems, "");
                } else {
                    numItems = String.format(numItems, "s");
                }
                mEditDownloadsListener.setToolbarTitleAndSize((numDeleteSelected.size() + " "  + numItems), 16);
            } else {
                mEditDownloadsListener.deleteDisable();

                mEditDownloadsListener.setToolbarTitleAndSize(mSelectMoviesToDelete, 16);
            }

        }
    }

    /**
     * Rebinding every row afterwards is what makes the checkboxes show unchecked.
     */
    private void clearCheckBoxes() {
        for (DownloadsGalleryItem item: dataMap.values()) {
            item.setIsSelected(false);
        }

        notifyDataSetChanged();
    }


    /**
     * The cast requires mActivity to be a FragmentActivity. Always returns true, matching a
     * consumed click result.
     */
    private boolean showDownloadInfoDialog(DownloadsGalleryItem item, View parentView) {
        Bundle args = new Bundle();
        args.putString("mediaId", item.getId());

        AdminDownloadInfoDialog downloadInfoDialog = new AdminDownloadInfoDialog();
        downloadInfoDialog.setArguments(args);
        FragmentActivity fragmentActivity = (FragmentActivity) mActivity;
        downloadInfoDialog.show(fragmentActivity.getSupportFragmentManager(), "DownloadInfoTag");

        return true;
    }

    private void launchVideoPlayer(LocalMedia localMedia) {
        Intent playContent;

        playContent = new Intent(mActivity, VideoPlayerActivity.class);
        playContent.putExtra("CONTENT_ID", localMedia.getContentId());
        playContent.putExtra("CONTENT_TYPE", localMedia.getContentType());
        playContent.putExtra("CONTENT_TITLE", localMedia.getTitle());
        playContent.putExtra("ACTION_TYPE", ExternalActionContentType.VOD);
        // The poster file path is sent under the ICONIC_CONTENT_ID key.
        playContent.putExtra("ICONIC_CONTENT_ID", localMedia.getPosterFilePath());
        playContent.putExtra("PURCHASE_STATUS", "PURCHASE_COMPLETE");
        // Request code 1111 routes the player's result back to mActivity's onActivityResult.
        mActivity.startActivityForResult(playContent, 1111);
    }

    /**
     * The controller call takes no item and pauses downloads as a whole; the media is used only
     * for the log entry.
     */
    private void pauseDownload(LocalMedia locaMedia) {
        AppComponent.Companion.getInstance().getDownloadController().pauseDownloads();
        ModuleUtils.logDownloadEvent("User paused download", "", locaMedia, null);
    }

    /**
     * Logs the play first, then stops if the item has no full details. Episodes played from
     * MainActivity go through a playable built from those details; every other case opens the
     * player directly from the local media.
     */
    private void playMedia(DownloadsGalleryItem item) {
        FullDetailResponse detailResponse = item.getLocalMediaItem().getFullDetails();
        ModuleUtils.logDownloadEvent("Play media from downloads", "", item.getLocalMediaItem(), null);
        if (detailResponse != null) {
            if (mActivity != null && mActivity.getClass().equals(MainActivity.class) &&
                    (detailResponse.getContentType().equals(ContentType.EPISODE.toString()))) {
                Intent videoPlayerIntent = IntentUtil.getPlayContentIntent(item.getId(), FullDetailResponseUtils.convertFullDetailResponseToPurchasablePlayableMedia(detailResponse), false);
                mActivity.startActivity(videoPlayerIntent);
            } else {
                launchVideoPlayer(item.getLocalMediaItem());
            }
        }
    }

    /**
     * As with pause, the controller resumes without an item; the media only feeds the log.
     */
    private void resumeDownload(LocalMedia locaMedia) {

        AppComponent.Companion.getInstance().getDownloadController().resumeDownloads();
        ModuleUtils.logDownloadEvent("User resumed download", "", locaMedia, null);
    }

    /**
     * Starts with all four action buttons hidden because holders are reused across rows and this
     * is also called again from updateItem.
     */
    private void setupButtons(DownloadListViewHolder viewHolder, DownloadsGalleryItem item) {
        viewHolder.corruptedDownloadButton.setVisibility(View.GONE);
        viewHolder.pauseDownloadButton.setVisibility(View.GONE);
        viewHolder.playDownloadButton.setVisibility(View.GONE);
        viewHolder.resumeOrStartDownloadButton.setVisibility(View.GONE);

        if (mShowCheckBoxes) {
            viewHolder.mCheckBox.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mCheckBox.setVisibility(View.GONE);

            // valueOf throws IllegalArgumentException if the stored status string names no
            // DownloadStatus constant.
            DownloadStatus status = DownloadStatus.valueOf(item.getLocalMediaItem().getDownloadStatus());

            // Corrupted rows offer a retry and removing rows show only a status text; both hide
            // the progress area.
            if (status.equals(DownloadStatus.CORRUPTED) || status.equals(DownloadStatus.REMOVING)) {
                viewHolder.downloadLayout.setVisibility(View.GONE);
                if (status.equals(DownloadStatus.CORRUPTED)) {
                    viewHolder.corruptedDownloadButton.setVisibility(View.VISIBLE);
                    viewHolder.corruptedDownloadButton.setOnClickListener(view -> {
                        // Without disk storage permission the click only requests it, so the user
                        // must tap again after granting.
                        if (!ManifestPermissionUtils.hasDiskStoragePermission(view.getContext())){
                            ManifestPermissionUtils.requestWriteStoragePermission((AppCompatActivity)view.getContext());
                        } else {
                            startDownloadRetry(item.getLocalMediaItem());
                        }
                    });
                } else {
                    viewHolder.setCurrentStatusText(mActivity.getResources().getString(R.string.download_removing));
                }
            } else if (status.equals(DownloadStatus.DOWNLOADING) || status.equals(DownloadStatus.QUEUED_FOR_DOWNLOAD) ||
                    status.equals(DownloadStatus.PAUSED)) {
                viewHolder.downloadLayout.setVisibility(View.VISIBLE);
                // Paused rows show resume and clear the percentage; downloading and queued rows
                // show pause plus progress.
                if (status.equals(DownloadStatus.PAUSED)) {
                    viewHolder.resumeOrStartDownloadButton.setVisibility(View.VISIBLE);
                    viewHolder.resumeOrStartDownloadButton.setOnClickListener(view -> resumeDownload(item.getLocalMediaItem()));
                    viewHolder.setCurrentStatusText(mActivity.getResources().getString(R.string.download_paused));
                    viewHolder.downloadPercentageTextView.setText("");
                } else {
                    int downloadPercentage = item.getLocalMediaItem().getDownloadPercentage();
                    String statusMessage;
                    if (status.equals(DownloadStatus.DOWNLOADING)) {
                        statusMessage = mActivity.getResources().getString(R.string.downloading_upcase);
                    } else {
                        statusMessage = mActivity.getResources().getString(R.string.download_queued);
                    }
                    viewHolder.setCurrentStatusText(statusMessage);

                    if (DownloadStatus.DOWNLOADING.equals(status)) {
                        // Only active downloads show a percentage, e.g. 42 formatted through the
                        // percentage string in the US locale. Queued rows still set the bar from
                        // the stored value.
                        viewHolder.downloadPercentageTextView.setText(String.format(Locale.US, mActivity.getString(R.string.percentage), downloadPercentage));
                    } else {
                        viewHolder.downloadPercentageTextView.setText("");
                    }
                    viewHolder.progressBar.setProgress(downloadPercentage);

                    viewHolder.pauseDownloadButton.setVisibility(View.VISIBLE);
                    viewHolder.pauseDownloadButton.setOnClickListener(view -> pauseDownload(item.getLocalMediaItem()));
                }
            } else {
                // Any other status, such as DOWNLOADED, hides progress and offers play.
                viewHolder.downloadLayout.setVisibility(View.GONE);
                viewHolder.playDownloadButton.setVisibility(View.VISIBLE);
                viewHolder.playDownloadButton.setOnClickListener(view -> playMedia(item));
            }
        }
    }

    /**
     * Display a warning message when a user chooses to download a movie which results in a new
     * rental.
     */
    private void showDownloadRentalWarning(final LocalMedia localMediaItem) {
        AlertDialog.Builder alert = new AlertDialog.Builder(mActivity, R.style.alertDialog);
        alert.setMessage(R.string.alert_download_rental_message)
                .setPositiveButton(R.string.download_ok, (dialog, which) -> {
                    startDownload(localMediaItem.getFullDetails());
                })
                .setNegativeButton(R.string.download_drm_cancel, (dialog, which) -> {
                });
        AlertDialog alertDialog = alert.create();
        alertDialog.show();
    }

    /**
     * Builds start params from the details' id, type, title, series and season, adds the runtime,
     * and passes them with the activity to the download controller.
     */
    private void startDownload(FullDetailResponse fullDeatailResponse) {
        DownloadStartParams downloadStartParams = DownloadStartParams.makeDownloadStartParams(
                fullDeatailResponse.getId(),
                fullDeatailResponse.getContentType(),
                fullDeatailResponse.getTitle(),
                fullDeatailResponse.getSeriesId(),
                fullDeatailResponse.getSeasonId());
        downloadStartParams.setRuntime(fullDeatailResponse.getRuntime());
        AppComponent.Companion.getInstance().getDownloadController().startDownload(downloadStartParams, mActivity);
    }

    /**
     * Details are rebuilt from the stored JSON rather than from getFullDetails. A missing network
     * or offline mode shows a toast. A metered connection with cellular downloads off opens the
     * settings dialog instead of starting. A movie whose first right is rental, streamable and
     * downloadable asks for confirmation first, and anything else starts at once.
     */
    private void startDownloadRetry(LocalMedia localMediaItem) {
        Gson gson = AppComponent.Companion.getInstance().getGson();
        FullDetailResponse fullDeatailResponse = gson.fromJson(localMediaItem.getFullDetailsAsJson(), FullDetailResponse.class);
        ModuleUtils.logDownloadEvent("User retried download", "", localMediaItem, null);

        if (NetworkConnectedUtils.isNetworkConnected() && !NetworkConnectedUtils.getIsOfflineMode()) {
            if (NetworkConnectedUtils.isMeteredConnection() && !UserUtils.isCellularDownloadOn()) {
                DownloadSettingDialogFragment downloadSettingFragment = new DownloadSettingDialogFragment();
                Navigation.showDialogFragment((AppCompatActivity) mActivity, downloadSettingFragment);
            } else {
                // valueOf throws if the stored content type names no ContentType constant.
                ContentType contentType = ContentType.valueOf(localMediaItem.getContentType());
                if (ContentType.MOVIE.equals(contentType)) {
                    final List<DetailResponse.Right> rightsList = fullDeatailResponse.getRights();

                    boolean isRental = rightsList != null && rightsList.size() > 0 && rightsList.get(0).isRental() &&
                            rightsList.get(0).isStreamable() &&
                            rightsList.get(0).isDownloadable();
                    if (isRental) {
                        showDownloadRentalWarning(localMediaItem);
                    } else {
                        startDownload(fullDeatailResponse);
                    }
                } else {
                    startDownload(fullDeatailResponse);
                }
            }
        } else {
            FragmentUtils.showToast(mActivity, null, mActivity.getResources().getString(R.string.download_no_network_connection), Toast.LENGTH_SHORT);
        }
    }
    /**
     * Takes a snapshot of the selected items before asking for confirmation, and does nothing when
     * none are selected. The remove string gets "s" for more than one item.
     */
    public void commenceGroupDelete() {
        ArrayList<DownloadsGalleryItem> deleteThese = new ArrayList<>();
        Iterator<DownloadsGalleryItem> iterator = dataMap.values().iterator();
        while (iterator.hasNext()) {
            DownloadsGalleryItem current = iterator.next();
            if (current.getIsSelected()) {
                deleteThese.add(current);
            }
        }
        if (deleteThese.size() > 0 ) {
            FirebaseAnalyticsUtil.Companion.getInstance().logDownloadEvent("Group download delete", "user deleting " + deleteThese.size() + " items");

            AppCompatActivity container = (AppCompatActivity) mActivity;

            AlertDialog.Builder alert = new AlertDialog.Builder(container, R.style.alertDialog);

            String deleteWord = mActivity.getString(R.string.download_remove);

            if (deleteThese.size() == 1) {
                deleteWord = String.format(deleteWord, "");
            } else {
                deleteWord = String.format(deleteWord, "s");
            }

            alert.setMessage(deleteWord)
                    .setPositiveButton(R.string.download_yes, (dialog, which) -> {
                        // Each download is removed from the controller and its row from dataMap;
                        // the adapter refresh comes from hideDeleteCheckBoxes below.
                        for (DownloadsGalleryItem delete : deleteThese) {
                            AppComponent.Companion.getInstance().getDownloadController().removeDownload(delete.getLocalMediaItem().getContentId());
                            dataMap.remove(delete.getId());
                        }

                        if (mEditDownloadsListener != null) {
                            mEditDownloadsListener.deleteFinished();

                            hideDeleteCheckBoxes();
                        }
                    })
                    .setNegativeButton(R.string.download_no, (dialog, which) -> {
                        // do nothing
                    });
            AlertDialog alertDialog = alert.create();
            alertDialog.show();
        }
    }
    @Override
    public int getItemCount() {
        return dataMap.size();
    }

    @Override
    public long getItemId(int position) {
        // Position indexes map values in insertion order, copying them to an array on each call;
        // the id is the hash of that item's toString.
        return dataMap.values().toArray()[position].toString().hashCode();
    }

    /**
     * Leaves delete mode, clearing every selection and rebinding so setupButtons shows action
     * buttons again.
     */
    public void hideDeleteCheckBoxes() {
        mShowCheckBoxes = false;
        clearCheckBoxes();
        notifyDataSetChanged();
    }

    public void setEditDownloadsListener(EditDownloadsListener listener) {
        mEditDownloadsListener = listener;
    }

    /**
     * Clears the previous map, then keeps a reference to the caller's map. updateItem and group
     * delete change that map in place.
     */
    public void setMap(Map<String, DownloadsGalleryItem> map) {
        dataMap.clear();
        dataMap = map;
        notifyDataSetChanged();
        mNumDownloadsCompleted = 0;
    }

    public void setShowProgressSpinnerListener(DownloadsListAdapter.ShowProgressSpinnerListener event) {
        mShowProgressSpinnerListener = event;
    }

    public void showDeleteCheckBoxes() {
        mShowCheckBoxes = true;
        notifyDataSetChanged();
    }

    /**
     * Applies the controller's status and percentage to the stored item. Ids not in the map, or
     * items without local media, are ignored. Only a row on screen is rebound, and only its
     * buttons; off-screen rows pick up the change on their next bind.
     */
    public void updateItem(String id, DownloadState downloadState) {
        if (dataMap.containsKey(id) && dataMap.get(id).getLocalMediaItem() != null) {
            dataMap.get(id).getLocalMediaItem().setDownloadStatus(downloadState.getStatus().name());
            dataMap.get(id).getLocalMediaItem().setDownloadPercentage(downloadState.getPercentageDownloaded());

            ArrayList<DownloadsGalleryItem> values = new ArrayList<>(dataMap.values());
            // The index in map order matches how onBindViewHolder turns positions into items.
            int position = values.indexOf(dataMap.get(id));

            DownloadListViewHolder viewHolder = (DownloadListViewHolder)recyclerView.findViewHolderForAdapterPosition(position);
            if (viewHolder != null) {
                setupButtons(viewHolder, dataMap.get(id));
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull DownloadListViewHolder holder, int position) {
        if (dataMap.values().size() > position) {
            DownloadsGalleryItem item = (DownloadsGalleryItem) dataMap.values().toArray()[position];

            setupButtons(holder, item);

            if (!TextUtils.isEmpty(item.getTitle())) {
                String titleText = item.getTitle();
                // An episode title like "Show: Season 2 Episode 5 - Pilot" splits into title
                // "Show" and episode text "S2 E5: Pilot"; titles that do not match are shown
                // whole.
                if (item.getContentType().equals(ContentType.EPISODE.toString())) {
                    Matcher matcher = EPISODE_TITLE_PATTERN.matcher(item.getTitle());
                    if (matcher.find()) {
                        titleText = matcher.group(1);
                        holder.setEpisodeText(String.format("S%s E%s: %s", matcher.group(2), matcher.group(3), matcher.group(4)));
                    }
                } else {
                    titleText = item.getTitle();
                }
                holder.setPosterTitleText(titleText);
            }

            FullDetailResponse detailResponse = item.getLocalMediaItem().getFullDetails();
            if (detailResponse != null) {
                if (ContentType.MOVIE.toString().equals(item.getLocalMediaItem().getContentType()) &&
                        detailResponse.getRights() != null &&
                        detailResponse.getRights().size() > 0) {
                    DetailResponse.Right rights = (DetailResponse.Right) detailResponse.getRights().get(0);

                    if (rights.isRental()) {
                        long firstPlayOnDateInMillis = item.getLocalMediaItem().getFirstPlayedOnDate();
                        if (firstPlayOnDateInMillis > 0) {
                            // 48 hour rental window, counted from the first play
                            long downloadTimeRemaining = firstPlayOnDateInMillis + 172800000L;
                            // e.g. a first play 10 hours ago leaves 38 hours in milliseconds.
                            // Before any play, the remaining time comes from the rights instead.
                            long rentalTimeRemaining = downloadTimeRemaining - System.currentTimeMillis();
                            holder.setRentalText(DateUtils.getRentalTimeRemaining(rentalTimeRemaining, mActivity.getResources()));
                        } else
                            holder.setRentalText(DateUtils.getRentalTimeRemaining(rights, mActivity.getResources()));
                    }
                }

                // Rating then runtime, e.g. rating "R" and runtime "95 min" give "R 95 min"; the
                // meta text is left unset when both are empty.
                String metaInfoText = "";
                if (detailResponse.getRating() != null && detailResponse.getRating().getValue() != null) {
                    metaInfoText = detailResponse.getRating().getValue() + " ";
                }
                if (!TextUtils.isEmpty(detailResponse.getRuntime())) {
                    metaInfoText += detailResponse.getRuntime();
                }
                if (!TextUtils.isEmpty(metaInfoText)) {
                    holder.setMetaText(metaInfoText);
                }
            }

            // Offline rows load the saved poster file if a path exists; online rows request the
            // poster through the image proxy, sized from the dimension resources.
            if (!online) {
                if (item.getPosterImagePath() != null && item.getPosterImagePath().length() > 0) {
                    File file = new File(item.getPosterImagePath());
                    Uri imageUri = Uri.fromFile(file);
                    holder.setLocalImageBitmap(imageUri);
                }
            } else {
                String imageUrl = ImageProxy.getInstance().getImageURL(item.getId(), mImageWidth, mImageHeight, 65).toString();
                if (!TextUtils.isEmpty(imageUrl)) {
                    holder.setImageUri(imageUrl);
                }
            }

            if (mActivity != null && mActivity.getClass().equals(MainActivity.class)) {
                // Setup item click
                holder.itemView.setOnClickListener(view -> {
                    // A visible checkbox means delete mode, so taps do not navigate then.
                    if (holder.mCheckBox != null && (holder.mCheckBox.getVisibility() != View.VISIBLE)) {

                        // Episodes open the details of their season rather than the episode.
                        String mediaType = item.getContentType().equals(ContentType.EPISODE.toString()) ? ContentType.SEASON.toString()
                                : item.getContentType();
                        Fragment details = Navigation.createMediaDetailsFragment(item.getId(), mediaType, true);
                        if (details != null) {
                            Navigation.showFragment((AppCompatActivity) mActivity, details, true, true);
                        } else {
                            Toast.makeText(mActivity, mActivity.getResources().getText(R.string.unable_to_get_media_details_message), Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }




            holder.mCheckBox.setChecked(item.getIsSelected());
            // The item rides on the checkbox tag, so the click updates the item this holder
            // currently shows.
            holder.mCheckBox.setTag(item);
            holder.mCheckBox.setOnClickListener(view -> {
                CheckBox cb = (CheckBox) view;
                DownloadsGalleryItem galleryItem = (DownloadsGalleryItem) cb.getTag();

                galleryItem.setIsSelected(cb.isChecked());

                checkIfAnyDeleteSelected();
            });
        }

    }

    @NonNull
    @Override
    public DownloadListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mActivity);
        View view = inflater.inflate(R.layout.download_list_element, parent, false);
        return new DownloadListViewHolder(view);
    }

    @Override
    public void onViewRecycled(@NonNull DownloadListViewHolder holder) {
        holder.reset();
    }

    /**
     * Implemented by the host screen. This adapter always passes 16 as the second argument of
     * setToolbarTitleAndSize.
     */
    public interface EditDownloadsListener {
        void deleteEnable();
        void deleteDisable();
        void setToolbarTitleAndSize(String title, int numItemsSelected);

        void deleteFinished();
    }

    public interface ShowProgressSpinnerListener {
        void showProgressSpinner();

        void hideProgressSpinner();
    }

    /**
     * Groups: series title, season number, episode number, episode name; the greedy first group
     * keeps any earlier colons in the title.
     */
    private static final Pattern EPISODE_TITLE_PATTERN = Pattern.compile("^(.*):\\s+Season\\s+(\\d+)\\s+Episode\\s+(\\d+)\\s+-\\s+(.*)");
}
