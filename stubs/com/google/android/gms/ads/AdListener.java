/*
 * Stand-in for the AdMob interstitial listener (not the real ad SDK).
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
