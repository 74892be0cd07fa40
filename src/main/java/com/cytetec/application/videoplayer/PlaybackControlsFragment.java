/*
 * Draws a video player's overlay controls (play/pause, 15-second jumps, a seek bar with a
 * thumbnail preview while scrubbing, a closed-caption toggle and a back button) and passes user
 * actions to a listener: the parent fragment if there is one, otherwise the host activity.
 * Starting values come from the fragment arguments in onCreateView. After that, the host pushes
 * position through updateTimeAndDuration and play state through setPlaying/setPaused. A weakly
 * held Handler runs delayed HIDE_CONTROLS and HIDE_BIF messages, and most taps cancel and re-post
 * the hide, so the controls fade about three seconds after the last interaction. Hiding the
 * controls also reapplies immersive full-screen flags, and the system bars coming back shows the
 * controls again.
 */
package com.cytetec.application.videoplayer;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.ResultReceiver;
import android.text.format.DateUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.mediarouter.app.MediaRouteButton;

import com.brabelio.fandangonow.android.data.model.DeviceMediaResponse;
import com.brabelio.fandangonow.android.data.model.enums.DefinitionType;
import com.brabelio.fandangonow.android.utils.Logout;
import com.brabelio.fandangonow.android.utils.NetworkConnectedUtils;
import com.brabelio.fandangonow.android.utils.OmnitureUtils;
import com.brabelio.fandangonow.android.utils.UserUtils;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.cytetec.application.R;
import com.cytetec.application.di.AppComponent;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Locale;

/**
 * Implements IPlaybackControls so the host can drive this UI, and listens for system UI visibility
 * so that revealed system bars bring the controls up.
 */
public class PlaybackControlsFragment extends Fragment implements IPlaybackControls, View.OnSystemUiVisibilityChangeListener {
    /**
     * Time in milliseconds from the last interaction until the overlay fades out.
     */
    public static final long HIDE_CONTROLS_DELAY = 3000;
    /**
     * The thumbnail preview lingers this many milliseconds after a scrub ends.
     */
    private static final long HIDE_BIF_DELAY = 1500;
    /**
     * Message codes for mMessageHandler's msg.what; the two must differ so removeMessages cancels
     * only one kind.
     */
    private static final int HIDE_CONTROLS = 0;
    private static final int HIDE_BIF = 1;
    /**
     * Milliseconds moved per fast-forward or rewind tap; the result is clamped to the range
     * 0..mDuration.
     */
    private static final int JUMP_DURATION = 15000;

    public static final String TAG = PlaybackControlsFragment.class.getName();

    /**
     * Argument keys read in onCreateView; the title, episode title and definition type use literal
     * keys instead.
     */
    public static final String DURATION = "DURATION",
            IS_PAUSED = "IS_PAUSED",
            BIF_FILE_PATH = "BIF_FILE_PATH",
            CLOSED_CAPTION_SETTING = "CLOSED_CAPTION_SETTING",
            IS_TRAILER = "IS_TRAILER",
            CURRENT_TIME = "CURRENT_TIME";

    private ImageButton
            mPlayPauseButton,
            mDisplayClosedCaptionsButton;
    private TextView
            mCurrentTimeText,
            mDurationText,
            mBifTime,
            mNoBifTime;
    private ImageView mBifPreviewImage;

    private String mDefinitionType, mBifFilePath;
    /**
     * mScrubTriggeredPause is set only when a scrub starts during playback, so releasing the seek
     * bar resumes only a pause that the scrub itself caused.
     */
    private boolean mIsPaused = false, mScrubTriggeredPause = false, mIsControlsShowing = false;
    /**
     * Overwritten from the arguments when a bundle is present, then chosen on by the switch in
     * onCreateView.
     */
    private ClosedCaptionSetting mClosedCaptionSetting = ClosedCaptionSetting.UNAVAILABLE;
    /**
     * The caption state shown on the button, flipped on each tap and reported to the listener.
     */
    private boolean mIsViewClosedCaptions = false;


    private MediaRouteButton mMediaRouteButton;
    private View
            allVisibleControls,
            mPlayerControlsButtonsArea,
            mProgressArea,
            mTopArea,
            mBifPreviewHolder;
    /**
     * Created lazily on the first scrub whose BIF file exists, then reused for later scrubs.
     */
    private BifParser bifParser;
    private SeekBar mSeekBar;

    /**
     * Both times are in milliseconds and hold the last values pushed by the host; the jump buttons
     * compute from them.
     */
    private long mDuration = 0;
    private long mCurrentTime = 0;
    /**
     * True between onStartTrackingTouch and onStopTrackingTouch; it stops playback updates from
     * moving the thumb and stops a touch-up from toggling the overlay.
     */
    private boolean scrubOperationActive = false;
    private IPlaybackControlsEventListener playbackControlEventListener = null;
    private MyInnerHandler mMessageHandler = new MyInnerHandler(this);


    private DeviceMediaResponse mDeviceMediaResponse = null;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (this.getParentFragment() == null) {
            // if the contractor is the activity.
            this.playbackControlEventListener = (IPlaybackControlsEventListener) activity;
        } else {
            // if the contractor is a fragment.
            this.playbackControlEventListener = (IPlaybackControlsEventListener) this.getParentFragment();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Only the controls timer is dropped; a pending HIDE_BIF can still run, and hideBif checks
        // isVisible() itself.
        mMessageHandler.removeMessages(HIDE_CONTROLS);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        ViewGroup v = (ViewGroup) inflater.inflate(R.layout.fragment_playbackcontrols, container, false);

        allVisibleControls = v.findViewById(R.id.allVisibleControls);
        mPlayerControlsButtonsArea = v.findViewById(R.id.player_controls_buttons_area);
        mProgressArea = v.findViewById(R.id.progress_area);
        mTopArea = v.findViewById(R.id.topArea);
        TextView contentTitle = v.findViewById(R.id.contentTitle);
        TextView contentSubTitle = v.findViewById(R.id.episodeTitle);

        mMediaRouteButton = v.findViewById(R.id.media_route_button);
        mSeekBar = v.findViewById(R.id.seekbar);
        mCurrentTimeText = v.findViewById(R.id.CurrentTime);
        mDurationText = v.findViewById(R.id.Duration);
        mPlayPauseButton = v.findViewById(R.id.play_pause_button);
        mDisplayClosedCaptionsButton = v.findViewById(R.id.closed_caption_marker);
        TextView mDefinitionTypeTxt = v.findViewById(R.id.definition_text);
        mBifTime = v.findViewById(R.id.bifTime);
        mNoBifTime = v.findViewById(R.id.noBifTime);
        mBifPreviewImage = v.findViewById(R.id.bifPreviewImage);
        mBifPreviewHolder = v.findViewById(R.id.bifHolder);

        ImageButton ffButton = v.findViewById(R.id.ff_button);
        ImageButton rwButton = v.findViewById(R.id.rw_button);
        String contentTitleString = "";
        String subTitle = "";
        boolean isTrailer = false;
        // Without arguments the times stay 0 and the caption setting stays UNAVAILABLE.
        Bundle bundle = getArguments();
        if (null != bundle) {
            mCurrentTime = bundle.getLong(CURRENT_TIME, 0);
            mDuration = bundle.getLong(DURATION, 0);
            mDefinitionType = bundle.getString("DEFINITION_TYPE", DefinitionType.SD.toString());
            mIsPaused = bundle.getBoolean(IS_PAUSED, false);
            mBifFilePath = bundle.getString(BIF_FILE_PATH);
            mClosedCaptionSetting = (ClosedCaptionSetting) bundle.getSerializable(CLOSED_CAPTION_SETTING);
            contentTitleString = bundle.getString("CONTENT_TITLE", "");
            subTitle = bundle.getString("EPISODE_TITLE", "");
            isTrailer = bundle.getBoolean(IS_TRAILER);
        }
        contentTitle.setText(contentTitleString);
        if (subTitle != null) {
            // Shortens episode text, e.g. "Season 2 Episode 5" becomes "S2 Episode 5" and then "S2
            // Ep 5".
            subTitle = subTitle.replace("Season ", "S").replace("Episode", "Ep");
            contentSubTitle.setText(subTitle);
            contentSubTitle.setVisibility(View.VISIBLE);
        }
        // This stores the values; text and seek progress are drawn only once isVisible() holds and
        // the duration is positive.
        updateTimeAndDuration(mCurrentTime, mDuration);

        ffButton.setOnClickListener(view -> {
            mMessageHandler.removeMessages(HIDE_CONTROLS);
            mMessageHandler.sendMessageDelayed(mMessageHandler.obtainMessage(HIDE_CONTROLS), HIDE_CONTROLS_DELAY);
            // Example: at 50,000 of 60,000, the sum 65,000 exceeds the duration, so the seek goes
            // to 60,000. Taps made before the host pushes a new time all start from the same
            // mCurrentTime.
            long currTime = mCurrentTime + JUMP_DURATION > mDuration ?
                    mDuration : mCurrentTime + JUMP_DURATION;
            if (null != playbackControlEventListener)
                playbackControlEventListener.onSeeked(currTime);
        });

        rwButton.setOnClickListener(view -> {
            mMessageHandler.removeMessages(HIDE_CONTROLS);
            mMessageHandler.sendMessageDelayed(mMessageHandler.obtainMessage(HIDE_CONTROLS), HIDE_CONTROLS_DELAY);
            // Example: at 10,000 the difference is -5,000, so the seek goes to 0.
            long currTime = mCurrentTime - JUMP_DURATION < 0 ?
                    0 : mCurrentTime - JUMP_DURATION;
            if (null != playbackControlEventListener)
                playbackControlEventListener.onSeeked(currTime);
        });

        if (mIsPaused) {
            mPlayPauseButton.setImageResource(R.drawable.playbackcontrols_play);
        } else {
            mPlayPauseButton.setImageResource(R.drawable.playbackcontrols_pause);
        }

        // The definition label is hidden for trailers and when no type is known.
        if (null != mDefinitionType && !isTrailer)
            mDefinitionTypeTxt.setText(mDefinitionType);
        else
            mDefinitionTypeTxt.setVisibility(View.GONE);

        // Each branch sets the local flag and reports it through setCaptionsDisplayed, so the
        // player starts out matching the button.
        switch (mClosedCaptionSetting) {
            case ON:
                mDisplayClosedCaptionsButton.setVisibility(View.VISIBLE);
                mIsViewClosedCaptions = true;
                mDisplayClosedCaptionsButton.setImageResource(R.drawable.ic_cc_selected);
                setCaptionsDisplayed();
                break;
            case OFF:
                mDisplayClosedCaptionsButton.setVisibility(View.VISIBLE);
                mIsViewClosedCaptions = false;
                mDisplayClosedCaptionsButton.setImageResource(R.drawable.ic_cc_deselected);
                setCaptionsDisplayed();
                break;
            case UNAVAILABLE:
                mDisplayClosedCaptionsButton.setVisibility(View.GONE);
                mIsViewClosedCaptions = false;
                setCaptionsDisplayed();
                break;
        }

        mDisplayClosedCaptionsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping restarts the three-second hide timer, like the other buttons.
                mMessageHandler.removeMessages(HIDE_CONTROLS);
                mMessageHandler.sendMessageDelayed(mMessageHandler.obtainMessage(HIDE_CONTROLS), HIDE_CONTROLS_DELAY);

                boolean nextClosedCaptionState;
                if (mIsViewClosedCaptions) {
                    mIsViewClosedCaptions = false;
                    mDisplayClosedCaptionsButton.setImageResource(R.drawable.ic_cc_deselected);
                    nextClosedCaptionState = false;
                } else {
                    mIsViewClosedCaptions = true;
                    mDisplayClosedCaptionsButton.setImageResource(R.drawable.ic_cc_selected);
                    nextClosedCaptionState = true;
                }

                // With a null Handler, onReceiveResult runs on whichever thread sends the result;
                // code 0 is the only case that records the setting change.
                ResultReceiver resultReceiver = new ResultReceiver(null) {
                    @Override
                    protected void onReceiveResult(int resultCode, Bundle resultData) {
                        super.onReceiveResult(resultCode, resultData);
                        if (resultCode == 0) {
                            OmnitureUtils.trackSettingToggle(OmnitureUtils.SETTING_CLOSED_CAPTIONING, UserUtils.getClosedCaptionSetting());
                        }
                    }
                };
                // The new preference is saved through the account service, but the local toggle is
                // applied straight away, whatever the result.
                AppComponent.Companion.getInstance().getAccountService().updateClosedCaption(nextClosedCaptionState, resultReceiver);
                setCaptionsDisplayed();
            }
        });

        // The overlay starts hidden, which matches mIsControlsShowing being false.
        mProgressArea.setVisibility(View.INVISIBLE);
        mPlayerControlsButtonsArea.setVisibility(View.INVISIBLE);

        // ACTION_UP toggles the overlay only when no scrub is active; every other action,
        // including ACTION_DOWN, also toggles. Returning false leaves the event unconsumed.
        v.setOnTouchListener((view, motionEvent) -> {
            if ((motionEvent.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                if (!scrubOperationActive) {
                    toggleVisibility();
                    view.performClick();
                }
            } else {
                toggleVisibility();
            }

            return false;
        });

        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
                if (scrubOperationActive) {
                    // Example: progress 250 of max 1000 gives 0.25; with a duration of 7,200,000
                    // the preview time is 1,800,000, shown as "30:00".
                    double pctComplete = (double) seekBar.getProgress() / seekBar.getMax();
                    int seekToTime = (int) Math.floor(mDuration * pctComplete);
                    setBifTimePreviewArea(seekToTime);
                    setBifPreview(pctComplete);
                    setBifPosition(pctComplete);
                    // Both timers are cancelled on every drag step, so neither the overlay nor the
                    // preview fades while the thumb moves.
                    mMessageHandler.removeMessages(HIDE_CONTROLS);
                    mMessageHandler.removeMessages(HIDE_BIF);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                Logout.d(TAG, "START tracking touch");
                mMessageHandler.removeMessages(HIDE_CONTROLS);
                mMessageHandler.removeMessages(HIDE_BIF);
                scrubOperationActive = true;
                // Pauses only if playing, and records that the scrub caused the pause.
                if (!mIsPaused) {
                    mScrubTriggeredPause = true;
                    setPaused();
                    if (playbackControlEventListener != null) {
                        playbackControlEventListener.onPausePressed();
                    }
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // All release handling, including clearing scrubOperationActive, runs only when a
                // listener is attached.
                if (playbackControlEventListener != null) {
                    Logout.d(TAG, "STOP tracking touch");
                    scrubOperationActive = false;
                    mMessageHandler.removeMessages(HIDE_BIF);
                    mMessageHandler.sendMessageDelayed(mMessageHandler.obtainMessage(HIDE_BIF), HIDE_BIF_DELAY);
                    mMessageHandler.removeMessages(HIDE_CONTROLS);
                    mMessageHandler.sendMessageDelayed(mMessageHandler.obtainMessage(HIDE_CONTROLS), HIDE_CONTROLS_DELAY);

                    double pctComplete = (double) seekBar.getProgress() / seekBar.getMax();
                    int seekToTime = (int) Math.floor(mDuration * pctComplete);
                    // The seek is sent before any resume, so playback restarts at the new
                    // position.
                    playbackControlEventListener.onSeeked(seekToTime);
                    // A video the user had paused before scrubbing stays paused after the release.
                    if (mIsPaused && mScrubTriggeredPause) {
                        setPlaying();
                        if (playbackControlEventListener != null) {
                            playbackControlEventListener.onPlayPressed();
                        }
                    }
                    mScrubTriggeredPause = false;
                }
            }
        });

        // Toggles play state; pressing pause clears mScrubTriggeredPause, so a later scrub release
        // will not resume playback.
        mPlayPauseButton.setOnClickListener(view ->
        {
            mMessageHandler.removeMessages(HIDE_CONTROLS);
            mMessageHandler.sendMessageDelayed(mMessageHandler.obtainMessage(HIDE_CONTROLS), HIDE_CONTROLS_DELAY);
            if (mIsPaused) {
                setPlaying();
                if (null != playbackControlEventListener) {
                    playbackControlEventListener.onPlayPressed();
                }
            } else {
                mScrubTriggeredPause = false;
                setPaused();
                if (null != playbackControlEventListener) {
                    playbackControlEventListener.onPausePressed();
                }
            }
        });

        View backButton = v.findViewById(R.id.back_button);
        backButton.setOnClickListener(view -> {
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
        });

        v.setOnSystemUiVisibilityChangeListener(this);
        // Enters immersive mode as soon as the view exists.
        setNavStatusBarHide();
        return v;
    }

    /**
     * Sticky immersive lets swiped-in system bars hide again by themselves; the LAYOUT flags keep
     * content laid out as if the bars were hidden, so the overlay does not shift. Called at
     * creation and each time the controls hide.
     */
    private void setNavStatusBarHide() {
        if (getActivity() != null) {
            int flags = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN;
            getActivity().getWindow().getDecorView().setSystemUiVisibility(flags);
        }
    }

    @Override
    public void updateTimeAndDuration(long currentTime, long duration) {
        mDuration = duration;
        mCurrentTime = currentTime;
        if (isVisible() && duration > 0) {
            mCurrentTimeText.setText(formatTime(currentTime));
            mDurationText.setText(String.format(Locale.US, "%s", formatTime(duration - currentTime)));

            int seekProgress = (int) Math.floor(mSeekBar.getMax() * ((double) currentTime / duration));
            // The thumb is left alone during a scrub so playback updates do not fight the user's
            // drag.
            if (!scrubOperationActive) {
                mSeekBar.setProgress(seekProgress);
            }
        }
    }

    /**
     * Both labels get the same text because setBifPreview shows only one of them, depending on
     * whether a thumbnail was found.
     */
    private void setBifTimePreviewArea(int seekToTime) {
        String timeString = formatTime(seekToTime);
        mBifTime.setText(timeString);
        mNoBifTime.setText(timeString);
    }

    /**
     * The frame index is the entry count times the fraction, truncated, e.g. 100 entries at 0.257
     * gives frame 25. The holder is always shown; the image and its time label appear with a
     * bitmap, otherwise only the plain time label does.
     */
    private void setBifPreview(double pctComplete) {
        if (mBifFilePath != null) {
            File bifFile = new File(mBifFilePath);
            if (bifFile.exists()) {
                if (bifParser == null) {
                    bifParser = new BifParser();
                    bifParser.readBifMap(mBifFilePath);
                }
            }
        }
        boolean displayBif = false;
        if (bifParser != null) {
            int entries = bifParser.getNumEntries();
            if (entries > 0) {
                Bitmap bifBmp = bifParser.getBitmap(mBifFilePath, (int) ((entries) * pctComplete));
                if (bifBmp != null) {
                    mBifPreviewImage.setImageBitmap(bifBmp);
                    displayBif = true;
                }
            }
        }
        mBifPreviewHolder.setVisibility(View.VISIBLE);
        if (displayBif) {
            mBifPreviewImage.setVisibility(View.VISIBLE);
            mBifTime.setVisibility(View.VISIBLE);
            mNoBifTime.setVisibility(View.GONE);
        } else {
            mBifPreviewImage.setVisibility(View.GONE);
            mBifTime.setVisibility(View.GONE);
            mNoBifTime.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Places the preview over the thumb: track start plus the fraction of the padded track width,
     * plus twice the thumb offset, minus half the holder width. Example: x 0, padding 20, width
     * 1040, fraction 0.5, thumb offset 10, holder 200 gives 20+500+20-100 = 440.
     */
    private void setBifPosition(double pctComplete) {
        /*
         * center the BIF window above the scrub position
         */

        int bifViewWidth = mBifPreviewHolder.getWidth();
        // The largest left edge that keeps the holder fully inside allVisibleControls.
        int maxAllowedWidth = allVisibleControls.getWidth() - bifViewWidth;
        double seekBarWidth = mSeekBar.getWidth() - mSeekBar.getPaddingLeft() - mSeekBar.getPaddingRight();
        double desiredLeft = mSeekBar.getX() + mSeekBar.getPaddingLeft() + (pctComplete * seekBarWidth) + mSeekBar.getThumbOffset() * 2 - bifViewWidth / 2;
        if (desiredLeft < 0) {
            // don't go off the left of the screen
            desiredLeft = 0;
        } else if (desiredLeft > maxAllowedWidth) {
            // don't go off the right of the screen
            desiredLeft = maxAllowedWidth;
        }
        mBifPreviewHolder.setX((int) desiredLeft);
    }

    /**
     * Truncates to whole seconds, formats as "MM:SS" or "H:MM:SS", then drops one leading zero:
     * 65,000 becomes "01:05" and then "1:05"; 5,000 becomes "0:05".
     */
    private String formatTime(long millis) {
        millis = (long) Math.floor(millis / 1000.0);
        String formatTime = DateUtils.formatElapsedTime(millis);
        if (formatTime.charAt(0) == '0' && formatTime.charAt(1) != ':') {
            formatTime = formatTime.substring(1);
        }
        return formatTime;
    }

    /**
     * Changes only the flag and icon without calling the listener, so the host can sync state
     * without triggering an echo.
     */
    @Override
    public void setPlaying() {
        mIsPaused = false;
        mPlayPauseButton.setImageResource(R.drawable.playbackcontrols_pause);
    }

    /**
     * Like setPlaying, this makes no listener call.
     */
    @Override
    public void setPaused() {
        mIsPaused = true;
        mPlayPauseButton.setImageResource(R.drawable.playbackcontrols_play);
    }

    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0)
            showPlayerControls();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The cast button is wired on every resume, and hidden while the app is in offline mode.
        CastButtonFactory.setUpMediaRouteButton(getActivity(), mMediaRouteButton);
        if (NetworkConnectedUtils.getIsOfflineMode()) {
            mMediaRouteButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Looks up settings_button on each call and does nothing if the view has not been created.
     */
    public void resetSettingsIcon() {
        if (this.getView() != null) {
            ((ImageButton) this.getView().findViewById(R.id.settings_button))
                    .setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_settings, null));
        }
    }

    /**
     * Static, holding the fragment through a WeakReference, so delayed messages do not keep the
     * fragment alive; messages for a collected fragment are ignored. The no-argument Handler binds
     * to the Looper of the thread that builds the fragment.
     */
    static class MyInnerHandler extends Handler {
        WeakReference<PlaybackControlsFragment> fragmentRef;

        MyInnerHandler(PlaybackControlsFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            PlaybackControlsFragment theFragment = fragmentRef.get();
            if (theFragment != null) {
                switch (msg.what) {
                    case HIDE_CONTROLS:
                        theFragment.hidePlayerControls();
                        // A timed hide also restores immersive mode, since the bars may have been
                        // revealed.
                        theFragment.setNavStatusBarHide();
                        break;
                    case HIDE_BIF:
                        theFragment.hideBif();
                        break;
                }
            }
        }
    }

    /**
     * mIsControlsShowing decides the direction; hiding also reapplies the full-screen flags.
     */
    private void toggleVisibility() {
        if (mIsControlsShowing) {
            hidePlayerControls();
            setNavStatusBarHide();
        } else {
            showPlayerControls();
        }
    }

    @Override
    public void showPlayerControls() {
        if (isVisible()) {
            mIsControlsShowing = true;
            mMessageHandler.removeMessages(HIDE_CONTROLS);
            mMessageHandler.sendMessageDelayed(mMessageHandler.obtainMessage(HIDE_CONTROLS), HIDE_CONTROLS_DELAY);
            Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
            mPlayerControlsButtonsArea.startAnimation(anim);
            mTopArea.startAnimation(anim);
            mProgressArea.startAnimation(anim);
            mProgressArea.setVisibility(View.VISIBLE);
            mPlayerControlsButtonsArea.setVisibility(View.VISIBLE);
            mTopArea.setVisibility(View.VISIBLE);
            allVisibleControls.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.extra_right_grid_bg_color, null));
        }
    }

    @Override
    public void hidePlayerControls() {
        if (isVisible()) {
            mIsControlsShowing = false;
            Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);
            anim.setStartOffset(250);
            mPlayerControlsButtonsArea.startAnimation(anim);
            mProgressArea.startAnimation(anim);
            mTopArea.startAnimation(anim);
            mPlayerControlsButtonsArea.setVisibility(View.INVISIBLE);
            mProgressArea.setVisibility(View.INVISIBLE);
            mTopArea.setVisibility(View.INVISIBLE);
            allVisibleControls.setBackgroundColor(ResourcesCompat.getColor(getResources(), android.R.color.transparent, null));
            mMessageHandler.removeMessages(HIDE_CONTROLS);
        }
    }

    /**
     * Same fade pattern as hidePlayerControls, applied to the preview holder only.
     */
    private void hideBif() {
        if (isVisible()) {
            Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);
            anim.setStartOffset(250);
            mBifPreviewHolder.startAnimation(anim);
            mBifPreviewHolder.setVisibility(View.INVISIBLE);
            mMessageHandler.removeMessages(HIDE_BIF);
        }
    }

    /**
     * Sends the current mIsViewClosedCaptions to the listener, if one is attached.
     */
    private void setCaptionsDisplayed() {
        if (null != playbackControlEventListener) {
            playbackControlEventListener.onDisplayClosedCaptions(mIsViewClosedCaptions);
        }
    }

    /**
     * Real display size minus usable size gives the navigation bar space, e.g. real 1080x2340 and
     * usable 1080x2214 give a bottom margin of 126 and a right margin of 0. These margins keep
     * allVisibleControls clear of the bar.
     */
    private void setPlaybackControlMargins() {
        if (getActivity() != null && getActivity().getWindowManager() != null) {
            Point point1 = new Point();
            Point point2 = new Point();
            Display d = getActivity().getWindowManager().getDefaultDisplay();
            d.getRealSize(point1);
            d.getSize(point2);
            int bottomMargin = point1.y - point2.y;
            int rightMargin = point1.x - point2.x;
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) allVisibleControls.getLayoutParams();
            params.setMargins(0, 0, rightMargin, bottomMargin);
            allVisibleControls.setLayoutParams(params);
        }
    }
}
