package com.dalveza.Helpers;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ProgressBar;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.dalveza.R;

/**
 * Loads and shows the game's ads: rewarded videos from AdMob and Unity, and AdMob interstitials
 * for placements such as "Back" and "Exit". As in CoinsHelper, only the first instance is kept;
 * every callback goes to the listener set last.
 */
public class AdsHelper implements RewardedVideoAdListener, IUnityAdsListener {

    private static AdsHelper instance;
    private Activity activity;
    private AdsHelperListener adsHelperListener;

    public RewardedVideoAd rewardedVideoAd;
    /**
     * True while Unity has a rewarded video ready.
     */
    public boolean hasUnityRewardVideo = false;

    private InterstitialAd interstitialAd;
    // placement of the interstitial on screen, reported when it closes
    private String interstitialPlacement;
    private Dialog loadingSplash;

    public AdsHelper(Activity activity, AdsHelperListener adsHelperListener) {
        if (instance != null)
            return;

        instance = this;
        this.activity = activity;
        this.adsHelperListener = adsHelperListener;

        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(activity);
        rewardedVideoAd.setRewardedVideoAdListener(this);
        loadRewardVideo();

        UnityAds.initialize(activity, activity.getString(R.string.unity_game_id), this);
        UnityAds.load(activity.getString(R.string.unity_reward_placement_id));

        interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(activity.getString(R.string.admob_interstitial_id));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                closeLoadingSplash();
            }

            @Override
            public void onAdClosed() {
                AdsHelper.this.adsHelperListener.onInterstitialClosed(interstitialPlacement);
                if (instance == AdsHelper.this)
                    loadInterstitial();
            }
        });
        loadInterstitial();
    }

    public static AdsHelper getInstance() {
        return instance;
    }

    public void setAdsHelperListener(AdsHelperListener adsHelperListener) {
        this.adsHelperListener = adsHelperListener;
    }

    /**
     * Chooses which ads the starting screen shows. Only the loading splash is used by the game: it
     * covers the screen until the first interstitial has loaded.
     */
    public void setAdsOrder(boolean banner, boolean nativeAd, boolean startInterstitial, boolean startRewardVideo, boolean loadingSplash, boolean exitNative, Activity activity) {
        if (loadingSplash && !interstitialAd.isLoaded()) {
            this.loadingSplash = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            this.loadingSplash.setContentView(new ProgressBar(activity));
            this.loadingSplash.setCancelable(false);
            this.loadingSplash.show();
        }
    }

    private void closeLoadingSplash() {
        if (loadingSplash != null) {
            loadingSplash.dismiss();
            loadingSplash = null;
            adsHelperListener.onLoadingSplashClose();
        }
    }

    private void loadRewardVideo() {
        rewardedVideoAd.loadAd(activity.getString(R.string.admob_reward_video_id), new AdRequest.Builder().build());
    }

    private void loadInterstitial() {
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Shows the AdMob video when it is ready, else Unity's; nothing when neither is.
     */
    public void showRewardVideo() {
        if (rewardedVideoAd.isLoaded()) {
            rewardedVideoAd.show();
        } else if (hasUnityRewardVideo) {
            hasUnityRewardVideo = false;
            UnityAds.show(activity, activity.getString(R.string.unity_reward_placement_id));
        }
    }

    /**
     * Shows an interstitial for the placement if one is loaded; onInterstitialClosed reports the
     * placement when it closes, onInterstitialFailed at once when none is ready.
     */
    public void showInterstitialForAction(Activity activity, String placement) {
        if (interstitialAd.isLoaded()) {
            interstitialPlacement = placement;
            interstitialAd.show();
        } else {
            adsHelperListener.onInterstitialFailed(placement);
        }
    }

    /**
     * Returns whether the "Exit" interstitial is shown; its close comes to onInterstitialClosed.
     */
    public boolean showExitInterstitial() {
        boolean loaded = interstitialAd.isLoaded();
        showInterstitialForAction(activity, "Exit");
        return loaded;
    }

    /**
     * Releases the ads when the game leaves. An interstitial already on screen still reports its
     * close; the next MainActivity sets up a new helper.
     */
    public void clear() {
        if (loadingSplash != null) {
            loadingSplash.dismiss();
            loadingSplash = null;
        }
        rewardedVideoAd.destroy(activity);
        hasUnityRewardVideo = false;
        instance = null;
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        adsHelperListener.onRewardVideoLoaded("AdMob");
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        adsHelperListener.onRewardVideoCompleted("AdMob");
        adsHelperListener.onRewardVideoAmount("AdMob", rewardItem.getAmount());
    }

    @Override
    public void onRewardedVideoAdClosed() {
        adsHelperListener.onRewardVideoClosed("AdMob");
        loadRewardVideo();
    }

    @Override
    public void onUnityAdsReady(String placementId) {
        hasUnityRewardVideo = true;
        adsHelperListener.onRewardVideoLoaded("Unity");
    }

    @Override
    public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
        if (finishState == UnityAds.FinishState.COMPLETED) {
            adsHelperListener.onRewardVideoCompleted("Unity");
        }
        adsHelperListener.onRewardVideoClosed("Unity");
        UnityAds.load(placementId);
    }

    /**
     * Callbacks of the ads to the screen in front.
     */
    public interface AdsHelperListener {
        void onRewardVideoLoaded(String network);

        void onRewardVideoCompleted(String network);

        void onRewardVideoClosed(String network);

        void onRewardVideoAmount(String network, int amount);

        void onInterstitialLoaded(String placement);

        void onInterstitialFailed(String placement);

        void onInterstitialClosed(String placement);

        void onNativeLoaded(UnifiedNativeAd unifiedNativeAd, UnifiedNativeAdView unifiedNativeAdView);

        void onNativeFailedToLoad();

        void onNativeClicked();

        void onBannerLoaded(AdView adView);

        void onBannerClicked();

        void onLoadingSplashClose();
    }
}
