/*
 * Receives the result of a rewards-points request and passes the points to the callback that the
 * owner keeps in its callbacks map, keyed by this receiver. On result code 0 with rewards present,
 * it stores the points and the current time in AppPreferences and reports those points. Otherwise
 * it reports requestCode.
 */
package com.cytetec.mgodataaccess.persistence;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.util.Log;

import com.cytetec.mgodataaccess.model.RewardsResponse;
import com.cytetec.mgodataaccess.prefs.AppPreferences;

class RewardsServiceCache$1 extends ResultReceiver {
  final RewardsServiceCache owner;
  final int requestCode;

  RewardsServiceCache$1(RewardsServiceCache owner, Handler handler, int requestCode) {
    super(handler);
    this.owner = owner;
    this.requestCode = requestCode;
  }

  @Override
  protected void onReceiveResult(int resultCode, Bundle resultData) {
    // requestCode serves as the fallback value reported when the call fails or the response has no
    // rewards.
    int pointsToReturn = this.requestCode;
    RewardCallback callback = (RewardCallback) this.owner.callbacks.get(this);
    if (resultCode == 0) {
      RewardsResponse rewardsResponse = (RewardsResponse) resultData.getSerializable("RESULT");
      if (!(rewardsResponse == null || rewardsResponse.getRewards() == null)) {
        AppPreferences.put("USER_REWARD_POINTS", rewardsResponse.getRewards().getRewardPoints());
        AppPreferences.put("USER_REWARDS_POINTS_CACHE_TIME", System.currentTimeMillis());
        pointsToReturn = rewardsResponse.getRewards().getRewardPoints();
      }
    } else {
      Log.e("RewardsServiceCache", "Rewards Points call unsuccessful");
    }
    // With no registered callback, a successful result is still cached but nobody is told.
    if (callback != null) {
      callback.onRewardPoints(pointsToReturn);
    }
  }
}
