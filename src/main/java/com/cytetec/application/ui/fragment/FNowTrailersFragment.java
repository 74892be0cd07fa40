/*
 * Fits the trailers tab into the app's main screen. When presentation mode begins or ends, and
 * when the fragment resumes, it applies the requested orientation and the bottom-navigation state,
 * both taken from the view model's expanded flag. A back press closes expanded mode instead of
 * leaving the screen, and pausing stops the current player.
 */
package com.cytetec.application.ui.fragment;

import android.app.Activity;

import com.brabelio.fandangonow.android.utils.DeviceUtils;
import com.brabelio.trailers.TrailersTabFragment;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.cytetec.application.R;
import com.cytetec.application.ui.activity.MainActivity;

public final class FNowTrailersFragment extends TrailersTabFragment implements FullScreenPresenter, FragmentBackButtonHandler {
   /**
    * Does nothing unless the host is MainActivity. It marks the video item, then hides the bottom
    * navigation while expanded and shows it otherwise.
    */
   private final void setControls() {
      Activity activity = this.getActivity();
      MainActivity mainActivity;
      if (activity instanceof MainActivity) {
         mainActivity = (MainActivity)activity;
      } else {
         mainActivity = null;
      }

      if (mainActivity != null) {
         mainActivity.setBottomNavItemChecked(R.id.action_video);
      }

      MainActivity navActivity;
      if (this.shouldHideBottomNavigation()) {
         activity = this.getActivity();
         if (activity instanceof MainActivity) {
            navActivity = (MainActivity)activity;
         } else {
            navActivity = null;
         }

         if (navActivity != null) {
            navActivity.hideBottomNavigation();
         }
      } else {
         activity = this.getActivity();
         if (activity instanceof MainActivity) {
            navActivity = (MainActivity)activity;
         } else {
            navActivity = null;
         }

         if (navActivity != null) {
            navActivity.showBottomNavigation();
         }
      }

   }

   private final void setOrientation() {
      Activity activity = this.getActivity();
      if (activity != null) {
         activity.setRequestedOrientation(this.requestedOrientation());
      }

   }

   @Override
   public boolean onBackButtonPressed() {
      boolean handled;
      // Back is consumed only while expanded. Otherwise it returns false, so the caller handles
      // back as usual.
      if (this.getViewModel().getExpanded()) {
         this.endPresentationMode();
         handled = true;
      } else {
         handled = false;
      }

      return handled;
   }

   @Override
   protected void onBeginPresentationMode() {
      super.onBeginPresentationMode();
      this.setOrientation();
      this.setControls();
   }

   @Override
   protected void onEndPresentationMode() {
      super.endPresentationMode();
      this.setOrientation();
      this.setControls();
   }

   @Override
   public void onPause() {
      super.onPause();
      SimpleExoPlayer currentPlayer = this.getViewModel().getCurrentPlayer();
      if (currentPlayer != null) {
         // Stops playback but leaves the player itself in place.
         currentPlayer.setPlayWhenReady(false);
      }

   }

   @Override
   public void onResume() {
      super.onResume();
      this.setOrientation();
      this.setControls();
   }

   // Tablets and the expanded player may rotate freely; otherwise lock to portrait
   @Override
   public int requestedOrientation() {
      // -1 and 1 are the platform's unspecified and portrait orientation values. A tablet gets -1
      // even when not expanded; a phone gets 1 unless expanded.
      return DeviceUtils.isTablet(this.getContext()) ? -1 : (this.getViewModel().getExpanded() ? -1 : 1);
   }

   @Override
   public boolean shouldHideBottomNavigation() {
      // setControls also reads this, so the bottom bar is hidden exactly while the player is
      // expanded.
      return this.getViewModel().getExpanded();
   }
}
