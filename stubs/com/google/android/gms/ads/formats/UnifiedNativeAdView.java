/*
 * Stand-in for the AdMob native ad view (not the real ad SDK): only its type is used, by the
 * onNativeLoaded callback.
 */
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.widget.FrameLayout;

public class UnifiedNativeAdView extends FrameLayout {

    public UnifiedNativeAdView(Context context) {
        super(context);
    }
}
