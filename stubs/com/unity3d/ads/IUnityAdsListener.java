/*
 * Stand-in for the Unity Ads listener (not the real ad SDK).
 */
package com.unity3d.ads;

public interface IUnityAdsListener {

    void onUnityAdsReady(String placementId);

    void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState);
}
