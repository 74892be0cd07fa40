package com.cytetec.application.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.brabelio.fandangonow.android.utils.DeviceUtils;
import com.brabelio.fandangonow.android.utils.UserUtils;
import com.cytetec.application.R;

public class RateAppDialog extends AlertDialog implements DialogInterface.OnCancelListener {

  private final String APP_PNAME;
  private final RateAppDialogListener mListener;

  public interface RateAppDialogListener {
    /**
     * Called when the confirm button is tapped in the dialog, before
     * the store is launched.
     */
    public void onAppRated();

    /**
     * Called when the cancel button is tapped.
     */
    public void onRatingDecline();

    /**
     * Called when the dialog is canceled.
     */
    public void onCancel();
  }

  /**
   * Marks the dialog as seen when it is constructed, whether or not it is ever shown.
   */
  RateAppDialog(Context theContext, final RateAppDialogListener theListener) {
    super(theContext);
    mListener = theListener;

    final Context context = this.getContext();
    String titleStr = context.getResources().getString(R.string.rate_app_title);
    APP_PNAME = context.getPackageName();

    this.setTitle(titleStr);

    setMessageBody();

    String positiveStr = context.getResources().getString(R.string.rate_app_confirm);
    // The listener runs before the store opens. AlertDialog buttons also dismiss the dialog after
    // the click.
    this.setButton(DialogInterface.BUTTON_POSITIVE, positiveStr, (dialog, which) -> {
      if (mListener != null) {
        mListener.onAppRated();
      }
      launchRateAppSite();
    });

    String negativeStr = context.getResources().getString(R.string.rate_app_cancel);
    // Dismissing through this button does not trigger onCancel, so the listener gets only
    // onRatingDecline.
    this.setButton(DialogInterface.BUTTON_NEGATIVE, negativeStr, (dialog, which) -> {
      if (mListener != null) {
        mListener.onRatingDecline();
      }
      dismiss();
    });
    this.setOnCancelListener(this);

    //Set that the Rate App Dialog has been seen.
    UserUtils.setRateAppDialogSeen(true);
  }

  /**
   * Launches the Android Market to review this application.
   */
  private void launchAndroidMarketReview() {
    boolean playStoreInstalled = DeviceUtils.canHandlePlayStoreIntent(getContext());
    if(playStoreInstalled) {
      getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + APP_PNAME)));
    } else {
      // If play store isn't installed view the app in the store using the browser.
      getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + APP_PNAME)));
    }
  }

  /**
   * Launches the store/site for the given platform for this
   * application.
   */
  private void launchRateAppSite() {
    launchAndroidMarketReview();
  }

  /**
   * Sets the body of the dialog message.
   */
  private void setMessageBody() {

    final Context context = this.getContext();
    String messageStr = context.getResources().getString(R.string.rate_app_message);
    // rate_app_message must hold a format placeholder that takes the store name.
    this.setMessage(String.format(messageStr, context.getString(R.string.rate_app_android_market_store_name)));
  }

  @Override
  public void onCancel(DialogInterface dialog) {
    if(mListener != null) {
      mListener.onCancel();
    }
  }
}
