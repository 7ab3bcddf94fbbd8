/*
 * Stand-in for the AdMob banner view (not the real ad SDK): only its type is used, by the
 * onBannerLoaded callback.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context) {
        super(context);
    }
}
