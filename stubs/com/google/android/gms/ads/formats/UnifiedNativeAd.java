/*
 * Stand-in for the AdMob native ad (not the real ad SDK): only its type is used, by the
 * onNativeLoaded callback.
 */
package com.google.android.gms.ads.formats;

public abstract class UnifiedNativeAd {
}
