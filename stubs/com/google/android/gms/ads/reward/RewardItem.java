/*
 * Stand-in for the AdMob reward of a watched video (not the real ad SDK).
 */
package com.google.android.gms.ads.reward;

public class RewardItem {

    private final int amount;

    public RewardItem(int amount) {
        this.amount = amount;
    }

    public int getAmount() {
        return amount;
    }
}
