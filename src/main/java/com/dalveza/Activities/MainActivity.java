/*
 * Sets up the home screen: a fullscreen layout, the shared ad helper, coins, game data parsed from
 * XML, a one-column list of maps, music and sounds, and a local notification scheduled on first
 * launch. In onCreate the XML data is loaded before the map adapter is built. A local broadcast
 * named "FirebaseServiceReceiver" is received between onStart and onStop and opens an update
 * dialog. The same dialog opens after the loading splash closes if the launching intent carries
 * "Update" set to "Ok". A back press first tries an exit interstitial, and when one is shown the
 * activity finishes only from onInterstitialClosed.
 */
package com.dalveza.Activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.dalveza.Adapters.MapAdapter;
import com.dalveza.CustomComponents.UpdateAppDialog;
import com.dalveza.Helpers.AdsHelper;
import com.dalveza.Helpers.CoinsHelper;
import com.dalveza.Helpers.LocalNotificationManager;
import com.dalveza.Helpers.PreferencesManager;
import com.dalveza.Helpers.SoundManager;
import com.dalveza.Parsers.XMLParser;
import com.dalveza.R;

public class MainActivity extends Activity implements AdsHelper.AdsHelperListener {

	/**
	 * Tag from the runtime class name plus a suffix, e.g. "MainActivityTAG".
	 */
	private String TAG = getClass().getSimpleName() + "TAG";
	/**
	 * Registered in onStart and removed in onStop, so the update dialog can only be opened while
	 * the activity is started.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.i(TAG, "broadcastReceiver");
			UpdateAppDialog updateAppDialog = new UpdateAppDialog(MainActivity.this);
			updateAppDialog.show();

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, which Android rejects once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_main);

		// Right after the constructor this code calls getInstance(), so it relies on the
		// constructor making itself the shared instance.
		if (AdsHelper.getInstance() == null) {
			new AdsHelper(this, null);
			AdsHelper.getInstance().setAdsHelperListener(this);
			AdsHelper.getInstance().setAdsOrder(false, false, false, false, true, false, this);
		} else {
			// When the helper already exists it is reused and only its callbacks are pointed back
			// at this activity.
			AdsHelper.getInstance().setAdsHelperListener(this);
		}


		/*Initialize coins helper*/
		new CoinsHelper(this);

		/*Load maps, stages, words and letters from XML*/
		loadXML();

		/*Set Recycle View for Maps*/
		setRecycleView();

		/*Set background music, sound and states*/
		setSoundAndMusic();

		// Built before the first-start check because that branch reaches the manager through
		// LocalNotificationManager.getInstance().
		new LocalNotificationManager(this);
		/*Check if this the first time when we launch the application*/
		if (PreferencesManager.getInstance(this).getBooleanValue(PreferencesManager.IS_FIRST_START, true)) {
			// A missing key defaults to true and so counts as a first start; the flag is cleared
			// before the alarm is scheduled, so later launches skip this branch.
			PreferencesManager.getInstance(this).setBooleanValue(PreferencesManager.IS_FIRST_START, false);
			/*Add local notification*/
			LocalNotificationManager.getInstance().setAlarmNotification();
		}
	}

	/**
	 * Loads in the order maps, stages, words, letters. An exception stops the remaining loads and
	 * is only logged, so the screen can still be built from whatever was loaded.
	 */
	public void loadXML() {
		XMLParser parser = new XMLParser(getApplicationContext());
		try {
			parser.loadMaps();
			parser.loadStages();
			parser.loadWords();
			parser.loadLetters();
		} catch (Exception e) {
			Log.i(TAG, e.toString());
		}
	}

	private void setRecycleView() {
		RecyclerView recyclerView = findViewById(R.id.recycle_view);
		/*Use vertical*/
		GridLayoutManager layoutManager = new GridLayoutManager(this, 1);
		// A GridLayoutManager with span count 1 lays the maps out as a single vertical column.
		recyclerView.setLayoutManager(layoutManager);
		// Also called from onResume, so a fresh adapter is built each time the screen comes back.
		MapAdapter mapAdapter = new MapAdapter(this);
		recyclerView.setAdapter(mapAdapter);
	}

	private void setSoundAndMusic() {
		/*Set background music*/
		SoundManager.getInstance(this).setBackgroundMusicState(PreferencesManager.getInstance(this).getBooleanValue(PreferencesManager.IS_MUSIC_ON, true));
		// Any current track is stopped before R.raw.music is loaded, so a recreated activity does
		// not start a second track over the first.
		SoundManager.getInstance(this).stopBackgroundMusic();
		SoundManager.getInstance(this).loadBackgroundMusic(R.raw.music, true, 0.55f);

		/*Sound enable or not*/
		SoundManager.getInstance(this).initSoundPool(5);
		// The sound pool is created before the sound state is set and the sounds are loaded into
		// it.
		SoundManager.getInstance(this).setSoundState(PreferencesManager.getInstance(this).getBooleanValue(PreferencesManager.IS_SOUND_ON, true));
		/*Load sounds*/
		SoundManager.getInstance(this).loadSounds(R.raw.popup,
				R.raw.click,
				R.raw.word_correct,
				R.raw.letter,
				R.raw.coins,
				R.raw.filp_card,
				R.raw.level_solved,
				R.raw.shuffle,
				R.raw.wheel,
				R.raw.error,
				R.raw.lose,
				R.raw.win,
				R.raw.applause);
	}

	@Override
	public void onBackPressed() {
		// The helper is cleared in both branches. When the interstitial is shown, the activity is
		// not finished here; it waits for onInterstitialClosed.
		boolean isInterstitialShowed = AdsHelper.getInstance().showExitInterstitial();
		if (!isInterstitialShowed) {
			AdsHelper.getInstance().clear();
			super.onBackPressed();
		} else {
			AdsHelper.getInstance().clear();
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		SoundManager.getInstance(this).onPauseActivity();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The action string must match the one the sender broadcasts with, or the dialog never
		// opens.
		LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, new IntentFilter("FirebaseServiceReceiver"));
	}

	@Override
	protected void onStop() {
		super.onStop();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
		if(this.isFinishing()) {
			// The sound manager is released only when the activity is finishing; a plain stop
			// keeps it for onResume.
			SoundManager.getInstance(this).releaseSoundManager();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (AdsHelper.getInstance() != null) {
			// Takes the ad callbacks back after another screen, such as PlayActivity, pointed them
			// at itself in its own onResume.
			AdsHelper.getInstance().setAdsHelperListener(this);
		}
		SoundManager.getInstance(this).onResumeActivity();

		/*Update recycle view*/
		setRecycleView();
	}

	@Override
	public void onRewardVideoLoaded(String network) {

	}

	@Override
	public void onRewardVideoCompleted(String network) {

	}

	@Override
	public void onRewardVideoClosed(String network) {

	}

	@Override
	public void onInterstitialLoaded(String placement) {

	}

	@Override
	public void onInterstitialFailed(String placement) {

	}

	@Override
	public void onInterstitialClosed(String placement) {
		// The comparison ignores case, so "exit" also finishes the activity; closing any other
		// placement leaves the screen open.
		if (placement.equalsIgnoreCase("Exit")) {
			finish();
		}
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
		Bundle bundle = getIntent().getExtras();
		try {
			if (bundle != null) {
				// A bundle without "Update" gives null here. equalsIgnoreCase then throws, and the
				// exception is caught and logged, so no dialog is shown.
				String value = bundle.getString("Update");
				if (value.equalsIgnoreCase("Ok")) {
					UpdateAppDialog updateAppDialog = new UpdateAppDialog(this);
					updateAppDialog.show();
				}
			}
		} catch (NullPointerException ex) {
			Log.i(TAG,ex.toString());
		}
	}

	@Override
	public void onRewardVideoAmount(String network, int amount) {

	}
}
