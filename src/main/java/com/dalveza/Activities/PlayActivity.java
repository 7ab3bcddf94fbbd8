/*
 * Runs one puzzle level. It takes the level and stage from WordController, shows the coin total
 * and the attraction name, starts WordsFragment with the level minus one, and picks the background
 * from the first attraction whose level is at or above the current one. The coin label is a public
 * static view, refreshed through onTotalCoins once onResume registers this activity with
 * CoinsHelper. For reward videos, watchVideo clears completed and shows the video. A completed
 * Unity or AdMob video sets completed and credits coins, and onRewardVideoClosed plays the coin
 * sound only when completed is set. correctWord animates a found word and credits extra-word coins
 * when its animation ends. The update-dialog broadcast is handled between onStart and onStop.
 */
package com.dalveza.Activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.dalveza.Controller.WordController;
import com.dalveza.CustomComponents.SettingsDialog;
import com.dalveza.CustomComponents.UpdateAppDialog;
import com.dalveza.CustomComponents.WatchVideoCoinsDialog;
import com.dalveza.Fragments.WordsFragment;
import com.dalveza.Helpers.AdsHelper;
import com.dalveza.Helpers.CoinsHelper;
import com.dalveza.Helpers.SoundManager;
import com.dalveza.Model.Atraction;
import com.dalveza.R;

import java.util.List;

public class PlayActivity extends AppCompatActivity implements View.OnClickListener, AdsHelper.AdsHelperListener, CoinsHelper.CoinsHelperListener {

	private String TAG = getClass().getSimpleName();
	/**
	 * Public static, so other classes can reach it without a reference to the activity; each
	 * onCreate overwrites it with the new screen's view.
	 */
	public static TextView coinValue;
	private ImageView backButton, btnSettings;
	public static ConstraintLayout background;
	public static TextView attractionName;

	private RelativeLayout coinsLayout;
	private int level, stage;
	/**
	 * Set by onRewardVideoCompleted and cleared by watchVideo; it decides whether closing the
	 * video plays the coin sound.
	 */
	private boolean completed;
	private WordsFragment wordFragment;
	public ImageView imgAnimation;
	private TextView txtCorrectWord;
	/**
	 * Same update-dialog receiver as on the home screen, registered in onStart and removed in
	 * onStop.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.i(TAG, "broadcastReceiver");
			UpdateAppDialog updateAppDialog = new UpdateAppDialog(PlayActivity.this);
			updateAppDialog.show();

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_play);

		// Takes no arguments, so it is an overload of the framework's findViewById(int); the calls
		// inside it resolve to the int version.
		findViewById();

		setOnClickListener();

		setTypeface();

		// Runs last because it writes to coinValue and attractionName, which findViewById()
		// assigns.
		initialize();

	}

	@Override
	protected void onResume() {
		super.onResume();
		if (AdsHelper.getInstance() != null) {
			AdsHelper.getInstance().setAdsHelperListener(this);
		}
		SoundManager.getInstance(this).onResumeActivity();
		/*Set CoinsHelperListener*/
		CoinsHelper.getInstance().setCoinsHelperListener(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		SoundManager.getInstance(this).onPauseActivity();
	}

	@Override
	protected void onStart() {
		super.onStart();
		LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, new IntentFilter("FirebaseServiceReceiver"));
	}

	@Override
	protected void onStop() {
		super.onStop();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
	}

	private void initialize() {
		/*Get current launching level and stage*/
		level = WordController.getInstance(this).getLevelNum();
		stage = WordController.getInstance(this).getStageNum();

		// CoinsHelper.getInstance() must already return a helper; MainActivity.onCreate constructs
		// one.
		coinValue.setText(String.valueOf(CoinsHelper.getInstance().getTotal()));

		Atraction atraction = WordController.getInstance(this).getLevelAtraction();
		// No attraction is left once the level is past every attraction of the stage.
		attractionName.setText(atraction == null ? "" : atraction.name);

		// The fragment comes from the layout set in onCreate, so it can be found by id here.
		wordFragment = (WordsFragment) getSupportFragmentManager().findFragmentById(R.id.wordsFragment);

		// The fragment gets the level minus one, e.g. level 3 calls startLevel(2).
		wordFragment.startLevel(level - 1);

		/*Set background*/
		Atraction atr = getAtraction();
		// getIdentifier looks the drawable up by the attraction's background name and returns 0 if
		// none exists; with no attraction the background stays empty as well.
		int backgroundResource = atr == null ? 0 : getResources().getIdentifier(atr.background, "drawable", getPackageName());
		background = findViewById(R.id.background);
		// A resource id of 0 removes the background.
		background.setBackgroundResource(backgroundResource);
	}

	/**
	 * Scans the stage's attractions in list order and returns the first with level >= current
	 * level. For attraction levels 5, 10 and 15, level 7 gives the one at 10, and level 16 gives
	 * null.
	 */
	private Atraction getAtraction() {
		/*Find the first atraction reaching the current level*/
		int level = WordController.getInstance(this).getLevelNum();
		List<Atraction> atractionList = WordController.getInstance(this).getStage().getAtractions();
		for (Atraction atr : atractionList) {
			if (atr.level >= level) {
				return atr;
			}
		}
		return null;
	}

	private void findViewById() {
		coinValue = findViewById(R.id.coin_value);
		backButton = findViewById(R.id.back_btn);
		btnSettings = findViewById(R.id.settings_btn);
		attractionName = findViewById(R.id.atraction_name);
		coinsLayout = findViewById(R.id.coinsLayout);

		imgAnimation = findViewById(R.id.imgAnimation);
		txtCorrectWord = findViewById(R.id.txtCorrectWord);
	}

	private void setOnClickListener() {
		backButton.setOnClickListener(this);
		btnSettings.setOnClickListener(this);
		coinsLayout.setOnClickListener(this);

	}

	private void setTypeface() {
		// The font file path is read from a string resource and loaded from assets.
		Typeface ginoraRegular = Typeface.createFromAsset(getAssets(), getResources().getString(R.string.ginora_regular));
		coinValue.setTypeface(ginoraRegular);
		txtCorrectWord.setTypeface(ginoraRegular);

	}

	public void watchVideo() {
		/*Set completed to false*/
		completed = false;
		/*Set ads listener*/
		AdsHelper.getInstance().setAdsHelperListener(this);
		/*Show reward video; coins are added in onRewardVideoCompleted*/
		AdsHelper.getInstance().showRewardVideo();
	}

	public void startAnimation(Animation.AnimationListener animationListener) {
		/*Start scale animation*/
		ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		scaleAnimation.setDuration(1000);
		scaleAnimation.setFillAfter(true);
		scaleAnimation.setInterpolator(new DecelerateInterpolator());
		imgAnimation.startAnimation(scaleAnimation);
		/*Start alpha animation*/
		AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
		alphaAnimation.setInterpolator(new AccelerateInterpolator());
		// The fade from 1 to 0 starts after the 1000 ms scale and runs for another 1000 ms, so the
		// whole set lasts about 2000 ms.
		alphaAnimation.setStartOffset(1000);
		alphaAnimation.setFillAfter(true);
		alphaAnimation.setDuration(1000);
		// The set is built with false, so each child keeps its own interpolator.
		AnimationSet animationSet = new AnimationSet(false);
		animationSet.addAnimation(scaleAnimation);
		animationSet.addAnimation(alphaAnimation);
		// The caller's listener is attached to the set started on the next line, so its end
		// callback comes after the fade.
		animationSet.setAnimationListener(animationListener);
		imgAnimation.startAnimation(animationSet);
	}

	@Override
	public void onBackPressed() {
		// Finishes immediately after asking for the "Back" interstitial, without waiting for it to
		// close as the home screen's exit does.
		AdsHelper.getInstance().showInterstitialForAction(this, "Back");
		finish();
	}

	public void correctWord(String word) {
		// Shows the word upper-cased. The view stays visible only while the extra_word animation
		// runs.
		txtCorrectWord.setText(word.toUpperCase());
		Animation animation = AnimationUtils.loadAnimation(PlayActivity.this, R.anim.extra_word);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				txtCorrectWord.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				txtCorrectWord.setVisibility(View.INVISIBLE);
				// Coins are credited and the sound played in onAnimationEnd, so the reward follows
				// the animation.
				CoinsHelper.getInstance().extraWord();
				SoundManager.getInstance(PlayActivity.this).playSounds(R.raw.coins);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
		txtCorrectWord.startAnimation(animation);
	}

	@Override
	public void onClick(View view) {
		// A switch on the clicked view's id; ids with no case are ignored.
		switch (view.getId()) {
			case R.id.back_btn:
				SoundManager.getInstance(this).playSounds(R.raw.click);
				// The on-screen back button only finishes; it does not ask for the interstitial
				// used by the system back key.
				finish();
				break;
			case R.id.settings_btn:
				SoundManager.getInstance(this).playSounds(R.raw.popup);
				final SettingsDialog settingsDialog = new SettingsDialog(this, this);
				// The window animation style is set before show().
				settingsDialog.getWindow().getAttributes().windowAnimations = R.style.customDialogAnimation;
				settingsDialog.show();
				break;
			case R.id.coinsLayout:
				SoundManager.getInstance(this).playSounds(R.raw.popup);
				final WatchVideoCoinsDialog watchVideoCoinsDialog = new WatchVideoCoinsDialog(this, this);
				watchVideoCoinsDialog.getWindow().getAttributes().windowAnimations = R.style.customDialogAnimation;
				watchVideoCoinsDialog.show();
				break;
		}
	}


	@Override
	public void onTotalCoins(int total) {
		// CoinsHelper calls this with the new total after coins change.
		coinValue.setText(String.valueOf(total));
	}

	@Override
	public void onRewardVideoCompleted(String network) {
		// Only these two network names, compared ignoring case, credit coins. setRewardVideo runs
		// before rewardVideoCompleted.
		if (network.equalsIgnoreCase("Unity") || (network.equalsIgnoreCase("AdMob"))) {
			completed = true;
			/*Set that we watched reward video*/
			CoinsHelper.getInstance().setRewardVideo();
			/*Add total coins*/
			CoinsHelper.getInstance().rewardVideoCompleted();
		}
	}

	@Override
	public void onRewardVideoClosed(String network) {
		// The coin sound plays only when a completed reward came before the close.
		if (completed) {
			SoundManager.getInstance(this).playSounds(R.raw.coins);
		}
	}

	@Override
	public void onRewardVideoLoaded(String network) {

	}

	@Override
	public void onInterstitialLoaded(String placement) {

	}

	@Override
	public void onInterstitialFailed(String placement) {

	}

	@Override
	public void onInterstitialClosed(String placement) {

	}

	@Override
	public void onNativeLoaded(UnifiedNativeAd unifiedNativeAd, UnifiedNativeAdView unifiedNativeAdView) {

	}

	@Override
	public void onNativeFailedToLoad() {

	}

	@Override
	public void onNativeClicked() {

	}

	@Override
	public void onBannerLoaded(AdView adView) {

	}

	@Override
	public void onBannerClicked() {

	}

	@Override
	public void onLoadingSplashClose() {

	}

	@Override
	public void onRewardVideoAmount(String network, int amount) {

	}
}
