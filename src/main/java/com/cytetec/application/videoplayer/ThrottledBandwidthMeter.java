/*
 * Caps ExoPlayer's bandwidth estimate at a limit chosen from the user's streaming quality setting
 * for the current connection type. Transfer callbacks go to a wrapped DefaultBandwidthMeter, which
 * does the real measurement. getBitrateEstimate returns the smaller of that measurement and the
 * cap, and records the result in a static field. The cap starts as unlimited and changes only when
 * applyBandwidthLimit runs, either called directly or by the receiver from
 * getThrottledConnectivityReceiver on a connectivity change.
 */
package com.cytetec.application.videoplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Handler;

import com.brabelio.fandangonow.android.utils.ContextUtil;
import com.brabelio.fandangonow.android.utils.Logout;
import com.brabelio.fandangonow.android.utils.NetworkConnectedUtils;
import com.brabelio.fandangonow.android.utils.UserUtils;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.TransferListener;

public final class ThrottledBandwidthMeter implements BandwidthMeter, TransferListener {
  private static final String TAG = ThrottledBandwidthMeter.class.getName();

  /**
   * Any cap of zero or below, including this -1, is treated as no limit by getBitrateEstimate.
   */
  private static final long NO_MAX_BITRATE = -1;
  private static final long SD_MAX_BITRATE = 2 * 1000 * 1000; // 2 Mbps
  private static final long HD_MAX_BITRATE = 7 * 1000 * 1000; // 7 Mbps
  private static final long UHD_MAX_BITRATE = NO_MAX_BITRATE;
  /**
   * Static, so it is shared by every instance. It holds the last value returned by
   * getBitrateEstimate and stays -1 until the first call.
   */
  public static long lastEstimatedBitrate = -1;

  private DefaultBandwidthMeter mDefaultBandwidthMeter;
  /**
   * Written through the synchronized setter and read inside synchronized getBitrateEstimate, so
   * both use this instance's monitor.
   */
  private long mMaxAllowedBitrate;

  @SuppressWarnings("unused")
  ThrottledBandwidthMeter() {
    mMaxAllowedBitrate = NO_MAX_BITRATE;

    mDefaultBandwidthMeter = new DefaultBandwidthMeter.Builder(
            ContextUtil.getApplicationContext())
            .build();
  }

  ThrottledBandwidthMeter(Handler eventHandler, EventListener eventListener) {
    mMaxAllowedBitrate = NO_MAX_BITRATE;

    mDefaultBandwidthMeter = new DefaultBandwidthMeter.Builder(
            ContextUtil.getApplicationContext())
            .build();

    // Listeners are registered on the wrapped meter, so their events carry its measured values,
    // not the capped estimate.
    mDefaultBandwidthMeter.addEventListener(eventHandler, eventListener);
  }

  @Override public void addEventListener(Handler eventHandler, EventListener eventListener) {

    mDefaultBandwidthMeter.addEventListener(eventHandler, eventListener);
  }

  @Override public synchronized long getBitrateEstimate() {

    long actualBitrateEstimate = getActualBitrateEstimate();
    long estimate;
    // With a cap of 2,000,000 and a measured 5,000,000, this returns 2,000,000. With a measured
    // 1,500,000 the cap is not below it, so 1,500,000 is returned. A cap of -1 always passes the
    // measured value through.
    if (mMaxAllowedBitrate <= 0 || mMaxAllowedBitrate >= actualBitrateEstimate) {
      estimate = actualBitrateEstimate;
    } else {
      estimate = mMaxAllowedBitrate;
    }

    lastEstimatedBitrate = estimate;
    return estimate;
  }

  @Override
  public TransferListener getTransferListener() {
    // Returning this routes the player's transfer callbacks through the synchronized forwarding
    // methods below into the wrapped meter.
    return this;
  }

  private synchronized long getActualBitrateEstimate(){
    return mDefaultBandwidthMeter.getBitrateEstimate();
  }

  private String getFormattedBitRateMb(long bitrate) {
    // The float divisor keeps the fraction, so 2,500,000 formats as 2.5 Mb/s.
    float bitrateMBytes = (bitrate / 1000000f);
    return String.format("%s Mb/s", bitrateMBytes);
  }

  private synchronized void setThrottledBitrate(long bitrate) {
    mMaxAllowedBitrate = bitrate;
  }

  @Override
  public void removeEventListener(EventListener eventListener) {
    mDefaultBandwidthMeter.removeEventListener(eventListener);
  }

  @Override
  public synchronized void onTransferStart(DataSource source, DataSpec dataSpec, boolean isNetwork) {
    mDefaultBandwidthMeter.onTransferStart(source, dataSpec, isNetwork);
  }

  @Override
  public synchronized void onBytesTransferred(DataSource source, DataSpec dataSpec, boolean isNetwork, int bytes) {
    mDefaultBandwidthMeter.onBytesTransferred(source, dataSpec, isNetwork, bytes);
  }

  @Override
  public synchronized void onTransferEnd(DataSource source, DataSpec dataSpec, boolean isNetwork) {
    mDefaultBandwidthMeter.onTransferEnd(source, dataSpec, isNetwork);
  }

  @Override
  public void onTransferInitializing(DataSource source, DataSpec dataSpec, boolean isNetwork) {
    // no-op
  }

  /**
   * Apply limits based on the network type. Network type changes can be detected
   * using {@link #getThrottledConnectivityReceiver()}.
   */
  void applyBandwidthLimit() {
    String quality;
    // A metered connection uses the cellular quality setting. Any other connection uses the Wi-Fi
    // setting.
    if(NetworkConnectedUtils.isMeteredConnection()) {
      quality = UserUtils.getCellularStreamingQualitySelection();
    } else {
      quality = UserUtils.getWifiStreamingQualitySelection();
    }

    long mBitrate;
    // The labels are matched ignoring case. UHD and any unrecognised label both leave the cap
    // unlimited.
    if(quality.equalsIgnoreCase("Standard Definition (SD)")) {
      mBitrate = SD_MAX_BITRATE;
    } else if(quality.equalsIgnoreCase("High Definition (HD)")) {
      mBitrate = HD_MAX_BITRATE;
    } else if(quality.equalsIgnoreCase("4k Ultra HD (UHD)")) {
      mBitrate = UHD_MAX_BITRATE;
    } else {
      mBitrate = NO_MAX_BITRATE;
    }

    setThrottledBitrate(mBitrate);
  }

  BroadcastReceiver getThrottledConnectivityReceiver() {
    // Each call returns a new receiver. It does nothing until the caller registers it for
    // connectivity broadcasts.
    return new BroadcastReceiver() {
      @Override public void onReceive(Context context, Intent intent) {
        // Broadcasts with any other action, or with no action, are ignored.
        if (intent != null &&
                intent.getAction() != null &&
                intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
          Logout.d(TAG, "Network change detected.");
          applyBandwidthLimit();
        }
      }
    };
  }
}
