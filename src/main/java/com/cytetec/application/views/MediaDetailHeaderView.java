/*
 * Fills a media detail header with the title, release date or season label, rating, runtime,
 * poster art, critics and audience scores, a price tag, playback controls and a watchlist heart. A
 * screen calls one of the displayHeader overloads with either a library item or a full detail
 * response. That call pushes values through the setters and decides which views are visible. The
 * full-detail path keeps the response and the locally stored media record in fields. Click
 * handlers, the price tag and the watchlist callbacks read those fields later, after the call has
 * returned. The watchlist heart is driven by asynchronous service results, which re-run the button
 * setup once the service answers.
 */
package com.cytetec.application.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.brabelio.fandangonow.android.data.model.LibraryList;
import com.brabelio.fandangonow.android.data.model.enums.ContentType;
import com.brabelio.fandangonow.android.data.model.servicesfacade.DetailResponse;
import com.brabelio.fandangonow.android.data.model.servicesfacade.FullDetailResponse;
import com.brabelio.fandangonow.android.data.model.servicesfacade.MovieDetailResponse;
import com.brabelio.fandangonow.android.data.network.service.WatchListService;
import com.brabelio.fandangonow.android.utils.FileUtils;
import com.brabelio.fandangonow.android.utils.FullDetailResponseUtils;
import com.brabelio.fandangonow.android.utils.ImageLoaderUtil;
import com.brabelio.fandangonow.android.utils.MediaUtils;
import com.brabelio.fandangonow.android.utils.NetworkConnectedUtils;
import com.brabelio.fandangonow.android.utils.OmnitureUtils;
import com.brabelio.fandangonow.android.utils.UserUtils;
import com.cytetec.application.R;
import com.cytetec.application.data.entity.LocalMedia;
import com.cytetec.application.di.AppComponent;
import com.cytetec.application.network.ImageProxy;
import com.cytetec.application.ui.Navigation;
import com.cytetec.application.ui.fragment.MovieDetailsFragment;
import com.cytetec.application.ui.fragment.SignInPromptInterceptFragment;
import com.cytetec.application.ui.fragment.TVDetailsFragment;
import com.cytetec.application.utils.ActivityUtils;
import com.cytetec.application.viewmodel.WatchlistViewModel;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Locale;

public class MediaDetailHeaderView extends LinearLayout {

    /**
     * Layout inflation and the activity-scoped view model lookup both use this context, so it must
     * be a FragmentActivity.
     */
    private Context mContext;
    private TextView mTitle;
    private TextView mDateView;
    private TextView mRuntime;
    private View mRottenTomatoesHolder;
    private TextView mRottenTomatosScore;
    private TextView mFlixsterScore;
    private AppCompatImageView mRottenTomatoIcon;
    private AppCompatImageView mFlixsterIcon;
    private ImageView mMoviesAnywhereImage;
    private TextView mRatingText;
    private PlayableContentControlsView mControls;
    private AppCompatImageView mWatchListButton;
    private AppCompatTextView mPrice;
    private AppCompatImageView mMediaImage;
    private ImageView mLocalMediaImage;
    /**
     * Shared with other views of the same activity, so watchlist changes made here are visible
     * there without a refetch.
     */
    private WatchlistViewModel mWatchListViewModel;
    /**
     * Taken from the local media repository by content id, not from the LocalMedia argument of
     * displayHeader; the controls use it for download state and playback.
     */
    private LocalMedia mLocalMediaItem;
    /**
     * Set at the start of the full-detail displayHeader and read later by the price click, the
     * sign-in prompt and the toast title, so those handlers need that overload to have run first.
     */
    private FullDetailResponse mFullDetailResponse;
    private TextView mSeasonView;
    /**
     * May stay null; the season label's click handler checks for that before notifying.
     */
    private AllSeasonClickListener mSeasonClickListener;

    /**
     * Lets the host screen react when the user taps the season label, for example by showing a
     * list of all seasons.
     */
    public interface AllSeasonClickListener {
        void onAllSeasonsClick();
    }

    public MediaDetailHeaderView(Context context) {
        super(context);
        mContext = context;
        createViews();
    }

    public MediaDetailHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        createViews();
    }

    /**
     * Interpolation curve that overshoots 1 and settles back, which gives the heart its bounce.
     */
    class DampedBounceInterpolator implements Interpolator {
        private double damping;
        private double frequency;

        DampedBounceInterpolator(double damping, double frequency) {
            this.damping = damping;
            this.frequency = frequency;
        }

        // Damped oscillation: 1 - e^(-t / damping) * cos(frequency * t)
        @Override
        public float getInterpolation(float input) {
            // With damping 0.1 and frequency 10, t=0 gives 0, t=0.1 gives about 1 - 0.368 * 0.540
            // ≈ 0.80, t=0.3 gives about 1.05 (overshoot), and t=1 gives almost exactly 1.
            return (float) (Math.pow(Math.E, -input / this.damping) * -1.0 * Math.cos(this.frequency * input) + 1.0);
        }
    }

    /**
     * Plays a haptic tick, then the button_bounce animation with its interpolator replaced by the
     * damped bounce curve above.
     */
    private void animateHeart(final View view) {
        view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);

        final Animation myAnim;
        myAnim = AnimationUtils.loadAnimation(getContext(), R.anim.button_bounce);

        DampedBounceInterpolator interpolator = new DampedBounceInterpolator(0.1, 10);
        myAnim.setInterpolator(interpolator);

        view.startAnimation(myAnim);
    }

    /**
     * Counts a score label up from 0 to its target by posting itself again on the main-thread
     * handler until the value passes the target.
     */
    private class ScoreAnimator {
        private int current;
        private int target;

        /**
         * Created on the thread that builds the animator, which is the UI thread because
         * animateScore is called from view setup.
         */
        private Handler handler = new Handler();
        /**
         * Zero delay means each step runs on the next pass of the message queue, so the speed of
         * the count follows the looper rather than a timer.
         */
        private long delay = 0;

        /**
         * Weak so a pending tick does not keep a detached label alive; once the label is
         * collected, the ticks keep advancing without drawing until the target is passed.
         */
        private WeakReference<TextView> textRef;

        private ScoreAnimator(TextView textView, int target) {
            this.textRef = new WeakReference<>(textView);
            this.target = target;
        }

        /**
         * Removing any pending tick first keeps two tick chains of this animator from running at
         * once.
         */
        private void start() {
            handler.removeCallbacks(tick);
            handler.postDelayed(tick, delay);
        }

        private Runnable tick = new Runnable() {
            @Override
            public void run() {
                // Stops the chain once current exceeds target; a target of 0 shows "0%" once and
                // then ends.
                if (textRef == null || current > target) {
                    return;
                }

                String format = "%d%%";

                // Pads single-digit values with a leading space, so " 7%" and "85%" stay close in
                // width while counting.
                if (current < 10) {
                    format = " " + format;
                }

                if (textRef.get() != null) {
                    textRef.get().setText(String.format(Locale.US, format, current));
                }

                // The next tick is posted before current is advanced, so the value just drawn is
                // the one from before this step.
                handler.postDelayed(tick, delay);

                // Count up in steps of three, then by one close to the target
                if (current % 3 > 0 && current < (target - 2)) {
                    // For a target of 85 the drawn values are 0, 1, 4, 7, …, 82, 85; the value
                    // then becomes 86, and the next tick stops.
                    current += 3;
                } else {
                    current++;
                }
            }
        };
    }

    /**
     * Makes the label visible before the first tick, so it shows the count from the start; each
     * call creates a new animator with its own handler.
     */
    private void animateScore(int score, TextView textView) {
        textView.setVisibility(VISIBLE);

        ScoreAnimator scoreAnimator = new ScoreAnimator(textView, score);
        scoreAnimator.start();
    }

    /**
     * Inflates the shared header layout into this LinearLayout and caches every child view, so all
     * setters must run after construction.
     */
    private void createViews() {
        inflate(mContext, R.layout.include_media_header, this);

        mTitle = findViewById(R.id.title);
        mDateView = findViewById(R.id.content_release_year_txt);
        mSeasonView = findViewById(R.id.content_season_number_txt);
        mRuntime = findViewById(R.id.content_runtime_txt);
        mRottenTomatoesHolder = findViewById(R.id.content_tomatoes_holder);
        mRottenTomatosScore = findViewById(R.id.content_tomato_score);
        mFlixsterScore = findViewById(R.id.content_flixster_score);
        mRottenTomatoIcon = findViewById(R.id.content_tomato_icon);
        mFlixsterIcon = findViewById(R.id.content_flixster_icon);
        mMoviesAnywhereImage = findViewById(R.id.content_movies_anywhere_image);
        mRatingText = findViewById(R.id.content_rating_text);
        mWatchListButton = findViewById(R.id.watchlist_button);
        mPrice = findViewById(R.id.movie_price);
        mMediaImage = findViewById(R.id.media_image);
        mLocalMediaImage = findViewById(R.id.local_media_image);
        mControls = findViewById(R.id.controls);
        // The cast fails if the view is inflated with a context that is not a FragmentActivity,
        // for example a wrapped context.
        mWatchListViewModel = ViewModelProviders.of((FragmentActivity) mContext).get(WatchlistViewModel.class);
    }

    /**
     * Light path for library items: it sets only the fields that are present and touches neither
     * the watchlist, the controls nor the scores.
     */
    public void displayHeader(LibraryList.LibraryListItem item) {
        setTitle(item.getTitle());
        if (item.getOrigReleaseDate() != null && !item.getOrigReleaseDate().isEmpty()) {
            setDate(item.getOrigReleaseDate());
        }

        // Calls getRating() on the item directly, so it expects every library item to carry a
        // rating object, even an empty one.
        if (!TextUtils.isEmpty(item.getRating().getValue())) {
            setRating(item.getRating().getValue());
        }

        if (item.getRuntime() != null && !item.getRuntime().isEmpty()) {
            setRuntime(item.getRuntime());
            showRuntime();
        }

        // Uses the first thumbnail URL directly, without the sized image proxy used by the
        // full-detail path.
        if (item.getThumbnails().get(0) != null) {
            setPosterArt(item.getThumbnails().get(0).getUrl());
        }
    }

    /**
     * Default for detail screens: the watchlist heart is shown and the price tag is not.
     */
    public void displayHeader(FullDetailResponse fullDetailResponse, LocalMedia localMedia, Fragment fragment) {
        displayHeader(fullDetailResponse, localMedia, fragment, true, false);
    }

    public void setTitleTextSize(float fontSize) {
        mTitle.setTextSize(fontSize);
    }

    public void setTitleTypeface(int resourceId) {
        mTitle.setTypeface(ResourcesCompat.getFont(getContext(), resourceId));
    }

    /**
     * Both flags are independent: showWatchlistAndPrice picks between the watchlist heart and the
     * playback controls, and showPriceForMovieDetails alone decides whether the price tag is set.
     */
    public void displayHeader(final FullDetailResponse fullDetailResponse, final LocalMedia localMedia, final Fragment fragment, boolean showWatchlistAndPrice, boolean showPriceForMovieDetails) {
        mFullDetailResponse = fullDetailResponse;
        mLocalMediaItem = AppComponent.Companion.getInstance().getLocalMediaRepo().getLocalMediaForContentId(fullDetailResponse.getId());
        // The controls get the fragment and response first, so setControls below can set download
        // state and listeners on an initialised view.
        mControls.setFullDetailResponse(fragment, mFullDetailResponse);
        // The purchase status is worked out once from the rights and shared by setControls and
        // setPrice.
        String purchaseStatus = FullDetailResponseUtils.getPurchaseStatus(mFullDetailResponse.getRights());
        // When true, only the heart is set up and setControls is never called, so the controls
        // keep whatever visibility the layout gives them.
        if (showWatchlistAndPrice) {
            setUpWatchListButtons(fullDetailResponse.getId(), fragment);
        } else {
            setControls(purchaseStatus, fragment);
            mWatchListButton.setVisibility(View.GONE);
        }
        if (showPriceForMovieDetails) {
            setPrice(purchaseStatus);
        }
        setTitle(fullDetailResponse.getTitle());

        if (fullDetailResponse.isMA()) {
            showMoviesAnywhere();
        } else {
            hideMoviesAnywhere();
        }

        // Seasons and series show a season label instead of a release year; any other type shows
        // the date only when one is present.
        if (fullDetailResponse.getContentType().equals(ContentType.SEASON.toString()) ||
                fullDetailResponse.getContentType().equals(ContentType.SERIES.toString())
        ) {
            mDateView.setVisibility(View.GONE);

            // A negative season number means none, and the season label is then left in its
            // previous state.
            if (fullDetailResponse.getSeasonNumber() >= 0) {
                mSeasonView.setVisibility(View.VISIBLE);
                mSeasonView.setText(String.format("%s %s", getResources().getString(R.string.season),
                        fullDetailResponse.getSeasonNumber()));
                // The listener is read when the label is tapped, not when this click handler is
                // set, so setSeasonClickListener may be called before or after displayHeader.
                mSeasonView.setOnClickListener(view -> {
                    if (mSeasonClickListener != null) {
                        mSeasonClickListener.onAllSeasonsClick();
                    }
                });
            }
        } else if (fullDetailResponse.getOrigReleaseDate() != null && !fullDetailResponse.getOrigReleaseDate().isEmpty()) {
            mSeasonView.setVisibility(View.GONE);
            setDate(fullDetailResponse.getOrigReleaseDate());
        }

        // A missing rating value leaves the rating label in its previous state rather than
        // clearing it.
        if (fullDetailResponse.getRating() != null && fullDetailResponse.getRating().getValue() != null) {
            setRating(fullDetailResponse.getRating().getValue());
        }

        if (fullDetailResponse.getRuntime() != null && !fullDetailResponse.getRuntime()
                .isEmpty()) {
            setRuntime(fullDetailResponse.getRuntime());
            showRuntime();
        }

        // Only a non-null score block is passed, so the branch in showRottenTomatoes that hides
        // the holder for null input is not reached from here.
        if (fullDetailResponse.getRotten_tomatoes() != null) {
            showRottenTomatoes(fullDetailResponse.getRotten_tomatoes());

        }
        // Poster selection uses the LocalMedia argument, while the controls use the record looked
        // up from the repository.
        setPosterArt(localMedia, fullDetailResponse.getId());

    }

    public void hideMoviesAnywhere() {
        mMoviesAnywhereImage.setVisibility(GONE);
    }

    /**
     * The content description is filled from a string resource, so screen readers get a full
     * phrase instead of the bare date.
     */
    public void setDate(String date) {
        mDateView.setText(date);
        mDateView.setContentDescription(String.format(Locale.US, getResources().getString
                (R.string.cd_date), date));
    }

    public void setRating(String rating) {
        if (!TextUtils.isEmpty(rating)) {
            mRatingText.setText(rating);
            mRatingText.setContentDescription(String.format(Locale.US, getResources().getString(R.string.cd_rated), rating));
            mRatingText.setVisibility(VISIBLE);
        }
    }

    public void setRuntime(String runtime) {
        if (runtime != null) {
            // The display text is lower-cased, while the content description keeps the original
            // casing of the runtime.
            mRuntime.setText(runtime.toLowerCase(Locale.US));
            mRuntime.setContentDescription(
                    String.format(Locale.US, getResources().getString(R.string.cd_runtime), runtime));
        }

    }

    public void setSeasonClickListener(AllSeasonClickListener seasonClickListener) {
        mSeasonClickListener = seasonClickListener;
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    /**
     * The filled heart needs both a positive state and a visible fragment; in any other case the
     * empty heart with an add action is shown.
     */
    public void setWatchListAdded(boolean added, String contentId, Fragment fragment) {
        if (added && fragment.isVisible()) {
            mWatchListButton.setImageResource(R.drawable.ic_heart_icon_selected);
            mWatchListButton.setOnClickListener(getRemoveFromWishlistClick(contentId, fragment));
        } else {
            mWatchListButton.setImageResource(R.drawable.ic_heart_icon_deselected);
            mWatchListButton.setOnClickListener(getAddToWishListClick(contentId, fragment));
        }
        mWatchListButton.setVisibility(View.VISIBLE);
    }

    public void showMoviesAnywhere() {
        mMoviesAnywhereImage.setVisibility(VISIBLE);
    }

    /**
     * Each of the two scores is shown only when its icon URL is present and its value is not
     * negative.
     */
    public void showRottenTomatoes(MovieDetailResponse.RottenTomatoes rottenTomatoes) {
        // The holder is shown if at least one score qualifies, so a response with only an audience
        // score still shows the row.
        if (rottenTomatoes != null && rottenTomatoes.getAudience_score() > -1 && rottenTomatoes.getAudience_icon() != null
                || rottenTomatoes != null && rottenTomatoes.getCritics_score() > -1 && rottenTomatoes.getCritics_icon() != null) {
            mRottenTomatoesHolder.setVisibility(VISIBLE);
        } else {
            mRottenTomatoesHolder.setVisibility(GONE);
        }

        if (rottenTomatoes != null) {
            if (rottenTomatoes.getCritics_icon() != null && rottenTomatoes.getCritics_score() >= 0) {
                // Clearing the icon before the asynchronous load stops an earlier image from
                // showing while the new one is loading.
                mRottenTomatoIcon.setImageResource(android.R.color.transparent);
                ImageLoaderUtil.load(rottenTomatoes.getCritics_icon(), mRottenTomatoIcon);
                mRottenTomatoIcon.setVisibility(VISIBLE);
                animateScore(rottenTomatoes.getCritics_score(), mRottenTomatosScore);
                mRottenTomatosScore.setContentDescription(String.format(Locale.US,
                        getResources().getString(R.string.cd_critics_score),
                        rottenTomatoes.getCritics_score()));
            } else {
                mRottenTomatoIcon.setVisibility(GONE);
                mRottenTomatosScore.setVisibility(GONE);
            }

            if (rottenTomatoes.getAudience_icon() != null && rottenTomatoes.getAudience_score() >= 0) {
                mFlixsterIcon.setImageResource(android.R.color.transparent);
                ImageLoaderUtil.load(rottenTomatoes.getAudience_icon(), mFlixsterIcon);
                mFlixsterIcon.setVisibility(VISIBLE);
                animateScore(rottenTomatoes.getAudience_score(), mFlixsterScore);
                mFlixsterScore.setContentDescription(String.format(Locale.US,
                        getResources().getString(R.string.cd_audience_score),
                        rottenTomatoes.getAudience_score()));
            } else {
                mFlixsterIcon.setVisibility(GONE);
                mFlixsterScore.setVisibility(GONE);
            }
        }
    }

    public void showRuntime() {
        mRuntime.setVisibility(VISIBLE);
    }

    /**
     * Each click starts the service call, updates the shared view model at once and shows a toast,
     * without waiting for the service result.
     */
    private View.OnClickListener getAddToWishListClick(String contentId, Fragment fragment) {
        return view -> {
            AppComponent.Companion
                    .getInstance()
                    .getWatchListService()
                    .addToWatchList(
                            contentId,
                            getUpdatedWatchListReceiver(contentId, fragment));
            // Updates the shared list right away, so other views change at once; the heart itself
            // is only redrawn when the service result arrives.
            mWatchListViewModel.reAddItemToWishList(contentId);
            Toast.makeText(view.getContext(),
                    String.format(view.getContext().getResources().getString(R.string.added_to_watchlist), getTitleForWatchListToast()),
                    Toast.LENGTH_LONG).show();
        };
    }

    private View.OnClickListener getRemoveFromWishlistClick(String contentId, Fragment fragment) {
        return view -> {
            AppComponent.Companion
                    .getInstance()
                    .getWatchListService()
                    .removeFromWatchList(contentId,
                            getUpdatedWatchListReceiver(contentId, fragment));
            mWatchListViewModel.removeItemFromWishList(contentId);
            Toast.makeText(view.getContext(),
                    String.format(view.getContext().getResources().getString(R.string.removed_from_watchlist), getTitleForWatchListToast()),
                    Toast.LENGTH_LONG).show();
        };
    }

    /**
     * On success it re-runs the full watchlist setup, which asks the service again and redraws the
     * heart from the stored state.
     */
    private ResultReceiver getUpdatedWatchListReceiver(final String contentId, final Fragment fragment) {
        return new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                if (resultCode == WatchListService.RESPONSE_SUCCESS) {
                    setUpWatchListButtons(contentId, fragment);
                }
            }
        };
    }

    /**
     * The playback and download controls are shown only for purchased or rented titles, compared
     * without regard to case.
     */
    private void setControls(String purchanseStatus, Fragment fragment) {
        if (MediaUtils.PURCHASE_STATUS_PURCHASED.equalsIgnoreCase(purchanseStatus) || MediaUtils.PURCHASE_STATUS_RENTED.equalsIgnoreCase(purchanseStatus)) {
            mControls.setDownloadStatus(mFullDetailResponse,mLocalMediaItem);
            // Exact class match, so subclasses of MovieDetailsFragment and TV screens get download
            // state but no play or download listeners from here.
            if (fragment.getClass().equals(MovieDetailsFragment.class)) {
                mControls.setPlayButtonListener(((MovieDetailsFragment) fragment).getPlayDrmListener(mFullDetailResponse, mLocalMediaItem));
                mControls.setDownloadStartButtonListener(((MovieDetailsFragment) fragment).getDownloadListener(mFullDetailResponse));
            }
            mControls.setVisibility(View.VISIBLE);
        } else {
            mControls.setVisibility(View.GONE);
        }
    }

    /**
     * Owned titles hide the price; otherwise the lowest positive current offer price is shown with
     * a plus sign, or the free label if none is positive.
     */
    private void setPrice(String purchaseStatus) {
        if (MediaUtils.PURCHASE_STATUS_PURCHASED.equalsIgnoreCase(purchaseStatus) ||
                MediaUtils.PURCHASE_STATUS_RENTED.equalsIgnoreCase(purchaseStatus)) {
            mPrice.setVisibility(GONE);
        } else {
            // Zero serves as a marker for "no price found yet".
            Double price = 0d;
            if (mFullDetailResponse != null && mFullDetailResponse.getOffers() != null) {
                for (DetailResponse.Offer offer : mFullDetailResponse.getOffers().getCurrentOffers()) {
                    Double newPrice = offer.getPurchasePrice().getPrice();
                    // Offers of 3.99, 0 and 2.99 give 3.99, then keep 3.99 because 0 is skipped,
                    // then 2.99, so the tag reads "$2.99+".
                    if (price != 0d && newPrice > 0d && newPrice < price || price == 0d) {
                        price = newPrice;
                    }
                }
            }
            if (price > 0) {
                mPrice.setText(String.format(Locale.US, "$%s+", price));
            } else {
                mPrice.setText(R.string.free);
            }
            // Tapping the price opens a fresh details screen for the same content id and content
            // type.
            mPrice.setOnClickListener(v -> {
                Fragment fragment = Navigation.createMediaDetailsFragment(mFullDetailResponse.getId(), mFullDetailResponse.getContentType(), false);
                Navigation.showFragment((AppCompatActivity) getContext(), fragment, true, true);
            });
            mPrice.setVisibility(VISIBLE);
        }
    }

    /**
     * The remote image view is made visible before the load starts, so the loader's placeholder
     * can show while the image arrives.
     */
    private void setPosterArt(String posterUrl) {
        mMediaImage.setVisibility(View.VISIBLE);
        ImageLoaderUtil.loadThumbnail(posterUrl, mMediaImage);
    }

    /**
     * Offline, the poster comes from the downloaded file; online, it comes from the image proxy at
     * the header's size.
     */
    private void setPosterArt(LocalMedia localMedia, String contentId) {
        // Offline without a local record or poster path, both image views are left as they are.
        if (NetworkConnectedUtils.getIsOfflineMode() && localMedia != null) {
            String posterPath = localMedia.getPosterFilePath();
            if (posterPath != null) {
                try {
                    // The whole poster file is read into memory and decoded at full size.
                    final byte[] fileArray = FileUtils.FileToByteArray(new File(posterPath));
                    final Bitmap mBitmap = BitmapFactory.decodeByteArray(fileArray, 0, fileArray.length);
                    mMediaImage.setVisibility(View.GONE);
                    mLocalMediaImage.setVisibility(View.VISIBLE);
                    mLocalMediaImage.setImageBitmap(mBitmap);

                } catch (IOException e) {
                    // If reading fails, the image views keep their previous visibility and
                    // content.
                    e.printStackTrace();
                }
            }
        } else {
            // The size is taken from dimension resources, so the proxy returns an image sized for
            // this header.
            int width = this.getResources().getDimensionPixelSize(R.dimen.media_details_image_width);
            int height = this.getResources().getDimensionPixelSize(R.dimen.media_details_image_height);
            String posterUrl = ImageProxy.getInstance().getImageURL(contentId, width, height).toString();
            setPosterArt(posterUrl);
        }
    }

    /**
     * Offline, the method returns at once and the heart keeps its earlier state and listener.
     */
    private void setUpWatchListButtons(final String contentId, final Fragment fragment) {
        if (NetworkConnectedUtils.getIsOfflineMode()) {
            return;
        }
        // A signed-out user always sees an empty heart, and tapping it opens a sign-in prompt
        // instead of changing the watchlist.
        if (!UserUtils.isUserLoggedIn()) {
            mWatchListButton.setImageResource(R.drawable.ic_heart_icon_deselected);
            mWatchListButton.setVisibility(View.VISIBLE);
            mWatchListButton.setOnClickListener((View v) -> {
                Fragment signInPrompt = new SignInPromptInterceptFragment();
                Bundle bundle = new Bundle();
                // The prompt gets the full response and the name of the detail screen to return to
                // after sign-in.
                bundle.putSerializable("FULL_DETAIL_RESPONSE", mFullDetailResponse);
                // Season, episode and series content goes back to the TV details screen; all other
                // types go back to the movie details screen.
                if (ContentType.SEASON.name().equalsIgnoreCase(mFullDetailResponse.getContentType())
                        || ContentType.EPISODE.name().equalsIgnoreCase(mFullDetailResponse.getContentType())
                        || ContentType.SERIES.name().equalsIgnoreCase(mFullDetailResponse.getContentType())) {
                    bundle.putString("AUTH_INTERCEPT_FRAGMENT", TVDetailsFragment.class.getName());
                } else {
                    bundle.putString("AUTH_INTERCEPT_FRAGMENT", MovieDetailsFragment.class.getName());
                }
                signInPrompt.setArguments(bundle);

                Navigation.showFragment((AppCompatActivity) mContext, signInPrompt, true, true);
                // Records which content was favourited before sign-in, so the action can be
                // handled once sign-in completes.
                ActivityUtils.setFavoriteSelectedBeforeSignIn(mContext, mFullDetailResponse.getId());
            });

        } else {
            // Called after an add or remove; result code 1 starts a fresh contains query, so the
            // heart matches the service's state.
            ResultReceiver updatedReceiver = new ResultReceiver(null) {
                @Override
                protected void onReceiveResult(int resultCode, Bundle resultData) {
                    if (resultCode == 1) {
                        setUpWatchListButtons(contentId, fragment);
                    }
                }
            };

            // Both click listeners animate the heart, send an analytics event flagged true for add
            // and false for remove, call the service, update the view model and show a toast.
            View.OnClickListener addClickListener = v -> {
                {
                    animateHeart(mWatchListButton);

                    OmnitureUtils.trackAddRemoveToWatchlistClick(contentId,
                            getTitleForWatchListToast(),
                            mFullDetailResponse.getContentType(),
                            true);

                    AppComponent.Companion
                            .getInstance()
                            .getWatchListService()
                            .addToWatchList(contentId,
                                    updatedReceiver);
                    mWatchListViewModel.reAddItemToWishList(contentId);
                    Toast.makeText(v.getContext(),
                            String.format(v.getContext().getResources().getString(R.string.added_to_watchlist), getTitleForWatchListToast()),
                            Toast.LENGTH_LONG).show();
                }
            };

            View.OnClickListener removeClickListener = v -> {
                {
                    animateHeart(mWatchListButton);

                    OmnitureUtils.trackAddRemoveToWatchlistClick(contentId,
                            getTitleForWatchListToast(),
                            mFullDetailResponse.getContentType(),
                            false);

                    AppComponent.Companion
                            .getInstance()
                            .getWatchListService()
                            .removeFromWatchList(contentId, updatedReceiver);

                    mWatchListViewModel.removeItemFromWishList(contentId);
                    Toast.makeText(v.getContext(),
                            String.format(v.getContext().getResources().getString(R.string.removed_from_watchlist), getTitleForWatchListToast()),
                            Toast.LENGTH_LONG).show();
                }
            };

            // Result of the contains query: on success with the fragment still visible, the heart
            // is drawn filled with a remove action or empty with an add action.
            ResultReceiver receiver = new ResultReceiver(null) {
                @Override
                protected void onReceiveResult(int resultCode, Bundle resultData) {
                    if (resultCode == WatchListService.RESPONSE_SUCCESS) {
                        // If the fragment is no longer visible, the result is dropped and the
                        // heart is not changed.
                        if (fragment.isVisible()) {
                            boolean contains = resultData.getBoolean("RESULT_CONTAINS");
                            if (contains) {
                                mWatchListButton.setImageResource(R.drawable.ic_heart_icon_selected);
                                mWatchListButton.setOnClickListener(removeClickListener);
                            } else {
                                mWatchListButton.setImageResource(R.drawable.ic_heart_icon_deselected);
                                mWatchListButton.setOnClickListener(addClickListener);
                            }
                            mWatchListButton.setVisibility(View.VISIBLE);
                        }
                    }
                }
            };

            // The heart is drawn only when this query answers, so until then it keeps its earlier
            // icon and visibility.
            AppComponent.Companion
                    .getInstance()
                    .getWatchListService()
                    .watchListContains(contentId, receiver);
        }
    }

    /**
     * Prefers the season title when it is non-empty, so season pages name the season in the toast
     * and the analytics event; this needs a full-detail displayHeader call first.
     */
    public String getTitleForWatchListToast() {
        return TextUtils.isEmpty(mFullDetailResponse.getSeasonTitle()) ? mFullDetailResponse.getTitle() : mFullDetailResponse.getSeasonTitle();
    }
}
