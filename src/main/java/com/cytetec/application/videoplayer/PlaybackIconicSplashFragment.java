/*
 * Shows a loading splash while a stream starts. It inflates a layout with a background image, a
 * loading text and a centre logo, and asks the catalog service for a landscape iconic image for
 * the content id in the arguments. Once its view exists it pulses the logo in and records in
 * startTime when that finished. A caller later runs fadeOutIcon to pulse the logo out and be told
 * when it is gone.
 */
package com.cytetec.application.videoplayer;

import android.os.Bundle;
import android.os.ResultReceiver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;

import com.brabelio.fandangonow.android.data.model.catalog.CatalogImage;
import com.brabelio.fandangonow.android.utils.ImageLoaderUtil;
import com.cytetec.application.R;
import com.cytetec.application.di.AppComponent;

/**
 * In charge of showing the iconic images for a content while a stream is loading.
 */
public class PlaybackIconicSplashFragment extends Fragment {

    /**
     * Callback for fadeOutIcon, run once the pulse-out animation has ended and the logo is hidden.
     */
    public interface IPlaybackIconicSplashFragmentEventListener {
        void onFaded();
    }

    private ImageView centerLogo;
    private AppCompatImageView iconicImage;      //holds Background Image
    private TextView mLoadingText;               //holds Loading Text
    /**
     * Wall-clock millis at which the pulse-in finished; it stays -1 until then, so callers can
     * tell the logo has not yet fully appeared.
     */
    private long startTime = -1;

    /**
     * Needs the view to exist, because centerLogo is only set in onCreateView, and a non-null
     * listener, which is called with no check. The 450 ms duration replaces whatever the animation
     * resource declares.
     */
    public void fadeOutIcon(IPlaybackIconicSplashFragmentEventListener listener) {
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.pulse_out);
        animation.setDuration(450);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                centerLogo.setVisibility(View.INVISIBLE);
                listener.onFaded();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });


        centerLogo.startAnimation(animation);
    }

    public long getStartTime() {
        return startTime;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup v = (ViewGroup) inflater.inflate(R.layout.fragment_playbackiconic, container, false);
        iconicImage = v.findViewById(R.id.iconic_image);
        mLoadingText = v.findViewById(R.id.loading_text);
        centerLogo = v.findViewById(R.id.center_logo);


        //Get Content ID as argument
        Bundle args = getArguments();
        if (null != args) {
            // The id comes from the ICONIC_CONTENT_ID argument; with no arguments or no id no
            // image is requested and the background stays as the layout defines it.
            String contentId = args.getString("ICONIC_CONTENT_ID");

            if (null != contentId) {
                // A ResultReceiver built with a null handler runs onReceiveResult on whichever
                // thread sends the result. Only code 0 counts as success here, and the image is
                // loaded only while the fragment is visible, so a reply that arrives after it is
                // hidden is dropped.
                ResultReceiver resultReceiver = new ResultReceiver(null) {
                    @Override
                    protected void onReceiveResult(int resultCode, Bundle resultData) {
                        if (resultCode == 0) {
                            CatalogImage ci = (CatalogImage) resultData.get("RESULT_ICONIC_IMAGE_LANDSCAPE");
                            if (null != ci && isVisible()) {
                                ImageLoaderUtil.load(ci.getUrl(), iconicImage);
                            }
                        }
                    }
                };

                //Async call using CatalogService, which is responsible to extract content
                // Asset information.
                AppComponent.Companion.getInstance().getCatalogService().getIconicImage(contentId, resultReceiver);
            }
        }

        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Pulses the logo in over 450 ms after a 300 ms offset; the loading text is hidden as the
        // pulse begins, and the logo stays visible once it ends.
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.pulse_in);
        animation.setStartOffset(300);
        animation.setDuration(450);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mLoadingText.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                centerLogo.setVisibility(View.VISIBLE);
                startTime = System.currentTimeMillis();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });


        centerLogo.startAnimation(animation);
    }
}
