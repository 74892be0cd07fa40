/*
 * Renders one TV episode row, showing the episode's image, air date, runtime, title and
 * description, and then either a download control (when the episode carries rights) or purchase
 * offers (when it does not). The adapter calls bind with the series detail, the episode, any
 * stored LocalMedia and a TVEpisodeViewStateCallback. Clicking the row expands a button holder and
 * asks that callback to collapse other rows and scroll to this one. Buy buttons lead to a purchase
 * dialog for logged-in users or to a login redirect. The download icon follows the download
 * tracker's LiveData, or the LocalMedia passed to bind, through the two updateDownloadButton
 * overloads.
 */
package com.cytetec.application.ui.recyclerview;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.res.ResourcesCompat;
import androidx.lifecycle.LifecycleOwner;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brabelio.fandangonow.android.data.model.DownloadStartParams;
import com.brabelio.fandangonow.android.data.model.DownloadState;
import com.brabelio.fandangonow.android.data.model.PurchasablePlayableMedia;
import com.brabelio.fandangonow.android.data.model.enums.ContentType;
import com.brabelio.fandangonow.android.data.model.enums.DownloadStatus;
import com.brabelio.fandangonow.android.data.model.servicesfacade.DetailResponse;
import com.brabelio.fandangonow.android.data.model.servicesfacade.FullDetailResponse;
import com.brabelio.fandangonow.android.data.model.servicesfacade.SeriesDetailResponse;
import com.brabelio.fandangonow.android.utils.ContextUtil;
import com.brabelio.fandangonow.android.utils.DateUtils;
import com.brabelio.fandangonow.android.utils.DeviceUtils;
import com.brabelio.fandangonow.android.utils.FullDetailResponseUtils;
import com.brabelio.fandangonow.android.utils.ImageLoaderUtil;
import com.brabelio.fandangonow.android.utils.ImageURIUtil;
import com.brabelio.fandangonow.android.utils.IntentUtil;
import com.brabelio.fandangonow.android.utils.NetworkConnectedUtils;
import com.brabelio.fandangonow.android.utils.OmnitureUtils;
import com.brabelio.fandangonow.android.utils.UserUtils;
import com.cytetec.application.R;
import com.cytetec.application.data.entity.LocalMedia;
import com.cytetec.application.di.AppComponent;
import com.cytetec.application.ui.Navigation;
import com.cytetec.application.ui.dialog.DownloadSettingDialogFragment;
import com.cytetec.application.ui.dialog.PurchaseDialogFragment;
import com.cytetec.application.ui.interfaces.OnDownloadEventListener;
import com.cytetec.application.utils.ActivityUtils;
import com.cytetec.application.utils.ManifestPermissionUtils;
import com.cytetec.application.views.MediaDetailPurchaseView;
import com.cytetec.application.views.PieProgressDrawable;

class TVEpisodeViewHolder extends RecyclerView.ViewHolder {

    /**
     * Set on each bind from the episode's rights list; it decides whether collapsing the row
     * brings the price label back.
     */
    private boolean hasRights = false;
    private AppCompatTextView titleView;
    private AppCompatTextView priceView;
    private LinearLayout buttonHolder;
    private AppCompatTextView buyHdPriceView;
    private AppCompatTextView buySdPriceView;
    /**
     * Shared click handler that expands or collapses the row, using the button holder's visibility
     * as the only record of which state the row is in.
     */
    private View.OnClickListener toggleListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Expanding uses INVISIBLE rather than GONE for the price, so the price keeps its
            // space and the row layout does not shift.
            if (!buttonHolder.isShown()) {
                priceView.setVisibility(View.INVISIBLE);
                buttonHolder.setVisibility(View.VISIBLE);
                // This is the position stored by bind, not the local declared below, so the
                // callback learns which row to leave open.
                viewStateCallback.closeOtherViews(position);
                titleView.setTextAppearance(v.getContext(), R.style.tv_episode_title_focused_style);
                // getAdapterPosition gives the holder's current place in the adapter, which can
                // differ from the value stored at bind time if items moved since.
                final int position = getAdapterPosition();
                viewStateCallback.scrollToPosition(position);
            } else {
                // Rows with rights never show a price, so the price is restored only for episodes
                // that must still be bought.
                if (!hasRights) {
                    priceView.setVisibility(View.VISIBLE);
                }
                buttonHolder.setVisibility(View.GONE);
                titleView.setTextAppearance(v.getContext(), R.style.tv_episode_title_normal_style);
            }
        }
    };
    private LinearLayout buyHdHolder;
    private LinearLayout buySdHolder;
    private AppCompatTextView detailsView;
    private AppCompatTextView runtimeView;
    private AppCompatImageView iconicView;
    private ImageView iconicOverlayView;
    private AppCompatTextView releaseDateView;
    private OnDownloadEventListener downloadListener;
    private ImageView downloadIconView;
    private PieProgressDrawable progressDrawable;

    /**
     * Episode and series detail from the last bind, which the click lambdas read when building the
     * purchasable media or download parameters.
     */
    private SeriesDetailResponse.Season.Episode episode;
    private FullDetailResponse detailResponse;
    private MediaDetailPurchaseView.DetailsLoginRedirectListener loginRedirectListener;
    /**
     * Adapter position handed in by bind and passed to closeOtherViews when this row expands.
     */
    private int position;
    private TVEpisodeViewStateCallback viewStateCallback;
    /**
     * Whatever the download state, tapping the icon through this listener sends the app-wide "show
     * downloads" broadcast over LocalBroadcastManager.
     */
    private View.OnClickListener showDownloadsListener = v ->
            LocalBroadcastManager.getInstance(ContextUtil.getApplicationContext()).sendBroadcast(IntentUtil.getShowDownloads());

    /**
     * Looks up every child view once, so each bind only writes new data into them; the login
     * listener is kept for buy taps made while signed out.
     */
    TVEpisodeViewHolder(final View itemView, MediaDetailPurchaseView.DetailsLoginRedirectListener listener) {
        super(itemView);

        loginRedirectListener = listener;
        iconicView = itemView.findViewById(R.id.tv_episode_iconic);
        iconicOverlayView = itemView.findViewById(R.id.tv_episode_iconic_overlay);
        downloadIconView = itemView.findViewById(R.id.tv_episode_download_icon);
        releaseDateView = itemView.findViewById(R.id.tv_episode_release_date);
        runtimeView = itemView.findViewById(R.id.tv_episode_runtime);
        titleView = itemView.findViewById(R.id.tv_episode_title);
        priceView = itemView.findViewById(R.id.tv_episode_price);
        buttonHolder = itemView.findViewById(R.id.tv_episode_button_holder);
        buyHdPriceView = itemView.findViewById(R.id.tv_episode_buy_hd_price);
        buySdPriceView = itemView.findViewById(R.id.tv_episode_buy_sd_price);
        buyHdHolder = itemView.findViewById(R.id.tv_episode_buy_hd_holder);
        buySdHolder = itemView.findViewById(R.id.tv_episode_buy_sd_holder);
        detailsView = itemView.findViewById(R.id.tv_episode_details);

        // One pie drawable per holder, coloured and given its border once here, then reused as the
        // progress icon across binds and states.
        progressDrawable = new PieProgressDrawable();
        progressDrawable.setColor(ResourcesCompat.getColor(itemView.getResources(), R.color.brabelio_blue, null));
        progressDrawable.setBorderWidth(2f, itemView.getResources().getDisplayMetrics());
    }

    /**
     * Fills the price label and the two buy buttons from the episode's current offers; it returns
     * at once if there is no episode or no offers block.
     */
    private void bindOffers(SeriesDetailResponse.Season.Episode episode) {
        if (episode == null || episode.getOffers() == null) {
            return;
        }

        // Each offer is checked against both definitions, so an offer whose definition is neither
        // "sd" nor "hd" changes nothing.
        for (DetailResponse.Offer offer : episode.getOffers().getCurrentOffers()) {
            final Double price = offer.getPurchasePrice().getPrice();

            // An SD offer sets the collapsed price label; with %s a Double prints through
            // toString, so 2.99 shows as "$2.99+" and 3.0 as "$3.0+", while 0 shows the free
            // string.
            if (offer.getDefinition().equalsIgnoreCase("sd")) {
                if (price != 0) {
                    priceView.setText(String.format("$%s+", price));
                } else {
                    priceView.setText(R.string.free);
                }
                // This click toggles only the price and button holder; unlike toggleListener it
                // leaves the title style alone and does not scroll.
                priceView.setOnClickListener(view -> {
                    if (!buttonHolder.isShown()) {
                        priceView.setVisibility(View.INVISIBLE);
                        buttonHolder.setVisibility(View.VISIBLE);
                        viewStateCallback.closeOtherViews(position);
                    } else {
                        priceView.setVisibility(View.VISIBLE);
                        buttonHolder.setVisibility(View.GONE);
                    }
                });
            }
            // The same SD offer also fills the SD buy button, and its click listener captures this
            // offer.
            if (offer.getDefinition().equalsIgnoreCase("sd")) {
                if (price != 0) {
                    buySdPriceView.setText(String.format("$%s+", price));
                } else {
                    buySdPriceView.setText(R.string.free);
                }
                buySdHolder.setOnClickListener(view -> {
                    // With no network the tap does nothing at all, with no message shown.
                    if (NetworkConnectedUtils.isNetworkConnected()) {
                        if (UserUtils.isUserLoggedIn()) {
                            PurchasablePlayableMedia convertedEpisodeItem = FullDetailResponseUtils.convertFullDetailResponseEpisodeToPurchasablePlayableMedia(episode, detailResponse);
                            showPurchaseDialog(view.getContext(), offer, convertedEpisodeItem);
                        } else {
                            PurchasablePlayableMedia convertedEpisodeItem = FullDetailResponseUtils.convertFullDetailResponseEpisodeToPurchasablePlayableMedia(episode, detailResponse);
                            ActivityUtils.setTitleToPurchaseBeforeSignIn(view.getContext(), convertedEpisodeItem, offer);

                            redirectToLogin();
                        }
                    }
                });
            }
            // HD offers fill only the HD buy button, with the same price format and the same
            // purchase or login flow as SD.
            if (offer.getDefinition().equalsIgnoreCase("hd")) {
                if (price != 0) {
                    buyHdPriceView.setText(String.format("$%s+", price));
                } else {
                    buyHdPriceView.setText(R.string.free);
                }
                buyHdHolder.setOnClickListener(view -> {
                    if (NetworkConnectedUtils.isNetworkConnected()) {
                        if (UserUtils.isUserLoggedIn()) {
                            PurchasablePlayableMedia convertedEpisodeItem = FullDetailResponseUtils.convertFullDetailResponseEpisodeToPurchasablePlayableMedia(episode, detailResponse);
                            showPurchaseDialog(view.getContext(), offer, convertedEpisodeItem);
                        } else {
                            PurchasablePlayableMedia convertedEpisodeItem = FullDetailResponseUtils.convertFullDetailResponseEpisodeToPurchasablePlayableMedia(episode, detailResponse);
                            ActivityUtils.setTitleToPurchaseBeforeSignIn(view.getContext(), convertedEpisodeItem, offer);

                            redirectToLogin();
                        }
                    }
                });
            }
        }
    }

    /**
     * Builds the title shown in the row from the episode number and the raw title.
     */
    private String formatTitle(SeriesDetailResponse.Season.Episode episode) {
        if (episode.getTitle().contains("-")) {
            // Only the second piece of the split is kept: number "1" and title "S1 - Pilot" give
            // "1.  Pilot" (two spaces, since the piece keeps its leading space), and "A-B-C" keeps
            // only "B".
            final String[] splitTitle = episode.getTitle().split("-");
            return episode.getNumber() + ". " + splitTitle[1];
        } else {
            return episode.getTitle();
        }
    }

    /**
     * Holders are reused, so every listener, visibility and text is set again on each call to
     * clear the state left by the previous episode.
     */
    void bind(FullDetailResponse detailResponse, final SeriesDetailResponse.Season.Episode episode, LocalMedia localMedia, OnDownloadEventListener listener, int thisPosition, TVEpisodeViewStateCallback focusCallback) {
        downloadListener = listener;
        this.episode = episode;
        this.detailResponse = detailResponse;
        position = thisPosition;
        viewStateCallback = focusCallback;

        // The listener, position and callback are stored before this check, so even an empty row
        // still reports the right position when expanded.
        if (episode == null) {
            return;
        }

        // An episode counts as owned when its rights list is non-null and non-empty.
        hasRights = hasRights(episode);

        String iconicImageUrl = ImageURIUtil.getEpisodeIconicImageUrl(episode);
        // With no episode image, the first season's image is used, which requires detailResponse
        // to have at least one season.
        if (TextUtils.isEmpty(iconicImageUrl)) {
            iconicImageUrl = ImageURIUtil.getSeasonIconicImageUrl(detailResponse.getSeasons().get(0));
        }

        // Images load only while the app is in the foreground and a URL exists; otherwise the view
        // keeps whatever image it already held.
        if (AppComponent.Companion.getInstance().getLifeCycleEventListener().isAppInForeground() && !TextUtils.isEmpty(iconicImageUrl)) {
            ImageLoaderUtil.loadTVEpisode(iconicImageUrl, iconicView);
        }
        // Owned episodes play when the image is tapped, follow live download updates and hide both
        // buy buttons.
        if (hasRights) {
            iconicOverlayView.setVisibility(View.VISIBLE);

            iconicView.setOnClickListener(view -> {

                if (view.getContext() != null) {
                    Intent intent = IntentUtil.getPlayContentIntent(episode.getId(), FullDetailResponseUtils.convertFullDetailResponseEpisodeToPurchasablePlayableMedia(episode, this.detailResponse), false);
                    Context context = view.getContext();
                    context.startActivity(intent);
                }
            });

            // The context is cast to LifecycleOwner, so the observer is tied to the hosting
            // activity and goes away with it rather than with this row.
            if (AppComponent.Companion.getInstance().getDownloadComponents().getDownloadTracker().getUpdateLiveData(episode.getId()) != null) {
                AppComponent.Companion.getInstance().getDownloadComponents().getDownloadTracker().getUpdateLiveData(episode.getId()).observe((LifecycleOwner) itemView.getContext(), this::updateDownloadButton);
            }
            titleView.setOnClickListener(toggleListener);
            itemView.setOnClickListener(toggleListener);
            buyHdHolder.setVisibility(View.GONE);
            buySdHolder.setVisibility(View.GONE);
        } else {
            // Unowned episodes expand on an image tap instead of playing, and show both buy
            // buttons.
            iconicOverlayView.setVisibility(View.INVISIBLE);
            iconicView.setOnClickListener(toggleListener);
            titleView.setOnClickListener(toggleListener);
            itemView.setOnClickListener(toggleListener);
            buyHdHolder.setVisibility(View.VISIBLE);
            buySdHolder.setVisibility(View.VISIBLE);
        }

        // Any exception from parsing the broadcast date falls back to showing the raw original
        // release date string.
        try {
            releaseDateView.setText(DateUtils.getEpisodeAiredDate(episode.getOriginalBroadcastDate()));
        } catch (Exception e) {
            releaseDateView.setText(episode.getOrigReleaseDate());
        }

        runtimeView.setText(episode.getRuntime());

        titleView.setText(formatTitle(episode));


        // Owned rows start collapsed, with the download icon drawn from the stored LocalMedia;
        // unowned rows hide the icon and show the price.
        if (hasRights) {
            priceView.setVisibility(View.INVISIBLE);
            buttonHolder.setVisibility(View.GONE);
            updateDownloadButton(localMedia);
        } else {
            downloadIconView.setVisibility(View.INVISIBLE);
            priceView.setVisibility(View.VISIBLE);
            bindOffers(episode);
        }

        detailsView.setText(episode.getDescription());
    }

    /**
     * Delegates to the listener passed to the constructor, which must be non-null by the time a
     * signed-out user taps buy.
     */
    private void redirectToLogin() {
        loginRedirectListener.doLoginRedirect();
    }

    /**
     * Asks whether to download despite low space; the message is the low-memory string, a space,
     * the episode title and a "?".
     */
    private void showLowMemoryDialog(View view, SeriesDetailResponse.Season.Episode episode) {
        final String confirmDownloadText = view.getContext().getResources().getString(R.string.alert_download_low_memory) + " " + episode.getTitle() + "?";
        AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext(), R.style.alertDialog);
        // Confirming runs the normal download path, while cancel has no listener and just
        // dismisses the dialog.
        builder.setMessage(confirmDownloadText).setPositiveButton(R.string.download_ok, (dialog, which) -> startDownload2(view, episode))
                .setNegativeButton(R.string.download_drm_cancel, null);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Sets the download icon from the stored LocalMedia that bind passes in.
     */
    private void updateDownloadButton(LocalMedia localMedia) {
        DownloadStatus downloadStatus = DownloadStatus.DOWNLOADABLE;
        // With no stored record the episode is treated as downloadable.
        if (localMedia != null) {
            // valueOf throws IllegalArgumentException if the stored string is not the exact name
            // of a DownloadStatus constant.
            downloadStatus = DownloadStatus.valueOf(localMedia.getDownloadStatus());
        }
        switch (downloadStatus) {
            case DOWNLOADED:
                downloadIconView.setImageResource(R.drawable.ic_downloaded_icon);
                downloadIconView.setOnClickListener(showDownloadsListener);
                iconicOverlayView.setAlpha(1.0f);
                break;
            case QUEUED_FOR_DOWNLOAD:
                downloadIconView.setOnClickListener(showDownloadsListener);
                downloadIconView.setImageDrawable(progressDrawable);
                progressDrawable.setLevel(5);
                downloadIconView.invalidate();
                break;
            case DOWNLOADING:
                downloadIconView.setOnClickListener(showDownloadsListener);
                downloadIconView.setImageDrawable(progressDrawable);
                // Progress never drops below level 5, so 3 percent draws at 5 and 42 percent draws
                // at 42, keeping a sliver visible as soon as a download starts.
                if (localMedia.getDownloadPercentage() > 5) {
                    progressDrawable.setLevel(localMedia.getDownloadPercentage());
                } else {
                    progressDrawable.setLevel(5);
                }
                downloadIconView.invalidate();
                break;
            // No DOWNLOADED case sets PAUSED here, so a paused record falls to default and leaves
            // the icon as it was.
            case NONE:
                downloadIconView.setOnClickListener(showDownloadsListener);
                break;
            // Only this state enables the icon and gives it a click that starts a download instead
            // of opening the downloads screen.
            case DOWNLOADABLE:
                downloadIconView.setImageResource(R.drawable.ic_download_icon);
                downloadIconView.setEnabled(true);
                iconicOverlayView.setAlpha(1.0f);
                downloadIconView.setVisibility(View.VISIBLE);
                downloadIconView.setOnClickListener(view -> {
                    // Without storage permission the listener is told first and permission is
                    // requested; the download does not start in this tap.
                    if (!ManifestPermissionUtils.hasDiskStoragePermission(view.getContext())) {
                        downloadListener.onDownloadStarted(episode);
                        ManifestPermissionUtils.requestWriteStoragePermission((AppCompatActivity) view.getContext());
                    } else {
                        if (DeviceUtils.hasSpaceToDownload()) {
                            startDownload2(view, episode);
                        } else {
                            showLowMemoryDialog(view, episode);
                        }
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * LiveData observer for the download tracker; it differs from the LocalMedia overload in its
     * null default and in treating PAUSED like DOWNLOADING.
     */
    private void updateDownloadButton(DownloadState downloadState) {
        // A null update is read as queued, so the icon shows minimal progress rather than the
        // download arrow.
        DownloadStatus downloadStatus = DownloadStatus.QUEUED_FOR_DOWNLOAD;
        if (downloadState != null) {
            downloadStatus = downloadState.getStatus();
        }
        switch (downloadStatus) {
            case DOWNLOADED:
                downloadIconView.setImageResource(R.drawable.ic_downloaded_icon);
                downloadIconView.setOnClickListener(showDownloadsListener);
                iconicOverlayView.setAlpha(1.0f);
                break;
            case QUEUED_FOR_DOWNLOAD:
                downloadIconView.setOnClickListener(showDownloadsListener);
                downloadIconView.setImageDrawable(progressDrawable);
                progressDrawable.setLevel(5);
                downloadIconView.invalidate();
                break;
            // Paused downloads keep the pie at their last percentage, with the same floor of 5.
            case DOWNLOADING:
            case PAUSED:
                downloadIconView.setOnClickListener(showDownloadsListener);
                downloadIconView.setImageDrawable(progressDrawable);
                if (downloadState.getPercentageDownloaded() > 5) {
                    progressDrawable.setLevel(downloadState.getPercentageDownloaded());
                } else {
                    progressDrawable.setLevel(5);
                }
                downloadIconView.invalidate();
                break;
            case NONE:
                downloadIconView.setOnClickListener(showDownloadsListener);
                break;
            case DOWNLOADABLE:
                downloadIconView.setImageResource(R.drawable.ic_download_icon);
                downloadIconView.setEnabled(true);
                iconicOverlayView.setAlpha(1.0f);
                downloadIconView.setVisibility(View.VISIBLE);
                downloadIconView.setOnClickListener(view -> {
                    if (!ManifestPermissionUtils.hasDiskStoragePermission(view.getContext())) {
                        downloadListener.onDownloadStarted(episode);
                        ManifestPermissionUtils.requestWriteStoragePermission((AppCompatActivity) view.getContext());
                    } else {
                        if (DeviceUtils.hasSpaceToDownload()) {
                            startDownload2(view, episode);
                        } else {
                            showLowMemoryDialog(view, episode);
                        }
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Requires the context to be an AppCompatActivity, because the dialog is shown through
     * Navigation with that cast.
     */
    private void showPurchaseDialog(Context context, DetailResponse.Offer offer, PurchasablePlayableMedia convertedEpisodeItem) {
        PurchaseDialogFragment fragment = PurchaseDialogFragment.newInstance(convertedEpisodeItem, offer);
        Navigation.showDialogFragment((AppCompatActivity) context, fragment);
    }

    /**
     * Starts a download after checking the network, the metered-connection setting and storage
     * permission, then shows queued progress until tracker updates arrive.
     */
    private void startDownload2(View view, SeriesDetailResponse.Season.Episode episode) {
        // A missing episode, no connection and offline mode all end in the same "no network"
        // toast.
        if (episode == null || !NetworkConnectedUtils.isNetworkConnected() || NetworkConnectedUtils.getIsOfflineMode()) {
            Toast.makeText(ContextUtil.getApplicationContext(), view.getContext().getString(R.string.download_no_network_connection), Toast.LENGTH_SHORT).show();
        } else {
            downloadListener.onDownloadStarted(episode);
            // On a metered connection with cellular downloads turned off, the settings dialog is
            // shown and the download is not started.
            if (NetworkConnectedUtils.isMeteredConnection() && !UserUtils.isCellularDownloadOn()) {
                DownloadSettingDialogFragment dialog = new DownloadSettingDialogFragment();
                Navigation.showDialogFragment((AppCompatActivity) view.getContext(), dialog);
            } else if (!ManifestPermissionUtils.hasDiskStoragePermission(view.getContext())) {
                downloadListener.onDownloadStarted(episode);
                ManifestPermissionUtils.requestWriteStoragePermission((AppCompatActivity) view.getContext());
            } else {
                OmnitureUtils.trackDownloadStart(episode.getId());
                // Integer.parseInt throws NumberFormatException if the episode number is not a
                // plain integer, before any download is started.
                int episodeNumber = Integer.parseInt(episode.getNumber());
                DetailResponse.Rating rating = null;
                // A rating object is sent only when the episode has a non-empty rating; otherwise
                // null is passed.
                if (!TextUtils.isEmpty(episode.getRating())) {
                    rating = new DetailResponse.Rating();
                    rating.setValue(episode.getRating());
                }
                AppComponent.Companion.getInstance().getDownloadController().startDownload(DownloadStartParams.makeDownloadStartParams(episode.getId(), ContentType.EPISODE.name(), episode.getTitle(), detailResponse.getSeriesId(), detailResponse.getSeasonId(), detailResponse.getSeasonNumber(), episodeNumber, rating, episode.getRuntime()), itemView.getContext());
                // Observes this episode's tracker LiveData right after the download starts, so
                // later state changes redraw the icon through the DownloadState overload.
                AppComponent.Companion.getInstance().getDownloadComponents().getDownloadTracker().getUpdateLiveData(episode.getId()).observe((LifecycleOwner) itemView.getContext(), this::updateDownloadButton);

                downloadListener.onDownloadStarted(episode);

                // Draws the pie at level 5 at once so the tap shows feedback before the first
                // tracker update.
                downloadIconView.setImageDrawable(progressDrawable);
                progressDrawable.setLevel(5);
                downloadIconView.invalidate();
            }
        }
    }

    private boolean hasRights(SeriesDetailResponse.Season.Episode episode) {
        return episode.getRights() != null && episode.getRights().size() > 0;
    }

    /**
     * Collapses the row the same way toggleListener does, but leaves the title style as it is.
     */
    void hideButtons() {
        if (!hasRights) {
            priceView.setVisibility(View.VISIBLE);
        }
        buttonHolder.setVisibility(View.GONE);
    }

    /**
     * Implemented by the list owner so an expanding row can collapse the other rows and bring
     * itself into view.
     */
    public interface TVEpisodeViewStateCallback {

        void closeOtherViews(int position);

        void scrollToPosition(int position);
    }
}
