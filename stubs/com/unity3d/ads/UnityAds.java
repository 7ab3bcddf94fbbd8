/*
 * Stand-in for Unity Ads (not the real ad SDK, which is not rebuilt here): a loaded placement is
 * ready at once, and a shown video plays to its end. Callbacks come on the main thread.
 */
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public class UnityAds {

    public enum FinishState {ERROR, SKIPPED, COMPLETED}

    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final Set<String> ready = new HashSet<>();
    private static IUnityAdsListener listener;

    public static void initialize(Activity activity, String gameId, IUnityAdsListener unityAdsListener) {
        listener = unityAdsListener;
    }

    public static void load(final String placementId) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ready.add(placementId);
                listener.onUnityAdsReady(placementId);
            }
        });
    }

    public static boolean isReady(String placementId) {
        return ready.contains(placementId);
    }

    public static void show(Activity activity, final String placementId) {
        if (!ready.remove(placementId)) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
            }
        });
    }
}
