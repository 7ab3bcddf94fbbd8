/*
 * Stand-in for the AdMob rewarded video listener (not the real ad SDK).
 */
package com.google.android.gms.ads.reward;

public interface RewardedVideoAdListener {

    void onRewardedVideoAdLoaded();

    void onRewarded(RewardItem rewardItem);

    void onRewardedVideoAdClosed();
}
