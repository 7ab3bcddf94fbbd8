/*
 * Stand-in for the AdMob rewarded video ad (not the real ad SDK, which is not rebuilt here):
 * loading always succeeds, and a shown video plays to its end, rewards one unit and closes.
 * Callbacks come on the main thread.
 */
package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private RewardedVideoAdListener listener;
    private boolean loaded;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(String adUnitId, AdRequest adRequest) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    loaded = true;
                    listener.onRewardedVideoAdLoaded();
                }
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onRewarded(new RewardItem(1));
                listener.onRewardedVideoAdClosed();
            }
        });
    }

    /**
     * Drops the loaded video and the listener; nothing is reported after this.
     */
    public void destroy(Context context) {
        loaded = false;
        listener = null;
    }
}
