/*
 * Keeps the player's coin balance and the coin rewards, prices and counters the game uses, loading
 * them from Flurry remote config with local resource values as defaults. The constructor starts
 * Flurry and a config fetch. The config listener calls fetchData once a fetch ends without a fresh
 * activation, and fetchData also reloads the stored balance. Each change to the balance goes
 * through setTotal, which tells the registered listener and writes the new total to the settings
 * preferences. Completion methods add rewards and log analytics events that carry how many reward
 * videos were watched since the last event of that kind.
 */
package com.dalveza.Helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryConfig;
import com.flurry.android.FlurryConfigListener;
import com.dalveza.R;

import java.util.HashMap;
import java.util.Map;

public class CoinsHelper {

    private String TAG = this.getClass().getSimpleName();
    /**
     * Set only by the first constructor call, so getInstance returns null until a CoinsHelper has
     * been built.
     */
    private static CoinsHelper instance;
    private Context context;

    private int startCoins;
    /**
     * Current coin balance; it stays 0 until fetchData reads it from preferences, with startCoins
     * as the default when nothing was stored.
     */
    private int total;

    private FlurryConfig flurryConfig;

    private SharedPreferences sharedPreferences;

    private CoinsHelperListener coinsHelperListener;

    //Coin values, fetched from the remote config
    private int extraWord;
    private int level;
    private int revealFirstLetter;
    private boolean revealFirstLetterVideo;
    private int revealOneWord;
    private int revealThreeLetters;
    private int rewardVideo;
    private int solveTheLevel;
    private int attraction;
    private int stage;
    private int wheelCoinsBig;
    private int wheelCoinsSmall;
    private int wheelHack;

    //Reward videos watched since the last event of each kind
    private int levelRewardVideo;
    private int attractionRewardVideo;
    private int stageRewardVideo;


    /**
     * Only the first object built becomes the shared instance; a later one returns at once with
     * every field unset, so callers use getInstance.
     */
    public CoinsHelper(Context context) {
        if (instance != null)
            return;

        instance = this;
        this.context = context;
        // Set before Flurry is asked: registerListener may answer at once, and fetchData reads it.
        sharedPreferences = context.getSharedPreferences(context.getString(R.string.sharedPreferences_settings_key), Context.MODE_PRIVATE);
        setFlurry();

        //Events
        levelRewardVideo = 0;
        attractionRewardVideo = 0;
        stageRewardVideo = 0;
    }


    /**
     * Must be set before any coin change, because setTotal calls the listener without checking it.
     */
    public void setCoinsHelperListener(CoinsHelperListener coinsHelperListener) {
        this.coinsHelperListener = coinsHelperListener;
    }

    public static CoinsHelper getInstance() {
        return instance;
    }

    private void setFlurry() {
        new FlurryAgent.Builder()
                .withLogEnabled(true)
                .build(context, context.getString(R.string.FLURRY_API_KEY));


        flurryConfig = FlurryConfig.getInstance();

        // The callbacks funnel into onActivateComplete. A fetch error or an unchanged config leads
        // to onActivateComplete(false), which loads the values, while a successful fetch activates
        // the new config and leaves loading to the activation callback.
        flurryConfig.registerListener(new FlurryConfigListener() {
            @Override
            public void onFetchSuccess() {
                Log.i(TAG, "onFetchSuccess");
                flurryConfig.activateConfig();
            }

            @Override
            public void onFetchNoChange() {
                Log.i(TAG, "onFetchNoChange");
                onActivateComplete(false);
            }

            @Override
            public void onFetchError(boolean isRetrying) {

                Log.i(TAG, "onFetchError");
                onActivateComplete(false);

                if (isRetrying) {
                    Log.i(TAG, "isRetrying == true");
                } else {
                    Log.i(TAG, "isRetrying == false");
                }
            }

            @Override
            public void onActivateComplete(boolean b) {
                // Only a false argument makes it call fetchData; with true, nothing is reloaded
                // here.
                Log.i(TAG, "onActivateComplete");
                if (b) {
                    Log.i(TAG, "isCache == false");
                } else
                {
                    Log.i(TAG, "isCache == true");

                    fetchData();
                }
            }
        });

        // Fetching is asynchronous, so the balance and every price keep the Java default of 0
        // until a callback reaches fetchData.
        flurryConfig.fetchConfig();
    }

    //Reads the config values, falling back to the local resource defaults
    private void fetchData() {
        attraction = flurryConfig.getInt("Attraction", context.getResources().getInteger(R.integer.attraction));
        level = flurryConfig.getInt("Level", context.getResources().getInteger(R.integer.level));
        revealFirstLetter = flurryConfig.getInt("RevealFirstLetter", context.getResources().getInteger(R.integer.revealFirstLetter));
        revealFirstLetterVideo = flurryConfig.getBoolean("RevealFirstLetterVideo", context.getResources().getBoolean(R.bool.revealFirstLetterVideo));
        revealOneWord = flurryConfig.getInt("RevealOneWord", context.getResources().getInteger(R.integer.revealOneWord));
        revealThreeLetters = flurryConfig.getInt("RevealThreeLetters", context.getResources().getInteger(R.integer.revealThreeLetters));
        rewardVideo = flurryConfig.getInt("RewardVideo", context.getResources().getInteger(R.integer.rewardVideo));
        solveTheLevel = flurryConfig.getInt("SolveTheLevel", context.getResources().getInteger(R.integer.solveTheLevel));
        stage = flurryConfig.getInt("Stage", context.getResources().getInteger(R.integer.stage));
        startCoins = flurryConfig.getInt("StartCoins", context.getResources().getInteger(R.integer.startCoins));
        wheelCoinsBig = flurryConfig.getInt("WheelCoinsBig", context.getResources().getInteger(R.integer.wheelCoinsBig));
        wheelCoinsSmall = flurryConfig.getInt("WheelCoinsSmall", context.getResources().getInteger(R.integer.wheelCoinsSmall));
        wheelHack = flurryConfig.getInt("WheelHack", context.getResources().getInteger(R.integer.wheelHack));
        extraWord = flurryConfig.getInt("ExtraWord", context.getResources().getInteger(R.integer.extraWord));

        // The balance is restored here because its default, startCoins, only becomes known from
        // the config; with no stored total a player starts with startCoins.
        total = sharedPreferences.getInt(context.getString(R.string.sharedPreferences_total_key), startCoins);
    }

    /*
    Adds the value to the total, notifies the listener and stores the new total
     */
    private void setTotal(int amount) {
        // No lower bound is checked here; the spending methods go through checkCoins first.
        total += amount;
        coinsHelperListener.onTotalCoins(total);

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(context.getString(R.string.sharedPreferences_total_key), total);
        editor.apply();
        editor.commit();
    }

    /**
     * Each event carries the balance and, for each kind name found in the event (e.g. Level7
     * contains Level), the number of reward videos since that kind's last event. That counter then
     * restarts at 0.
     */
    private void sendFlurryEvent(String event) {
        Map<String, String> eventValue = new HashMap<>();
        eventValue.put("Coins", String.valueOf(total));

        if (event.contains("Level")) {
            eventValue.put("Level Reward Video", String.valueOf(levelRewardVideo));
            levelRewardVideo = 0;
        }

        if (event.contains("Attraction")) {
            eventValue.put("Attraction Reward Video", String.valueOf(attractionRewardVideo));
            attractionRewardVideo = 0;
        }

        if (event.contains("Stage")) {
            eventValue.put("Stage Reward Video", String.valueOf(stageRewardVideo));
            stageRewardVideo = 0;
        }

        FlurryAgent.logEvent(event, eventValue);
    }

    /**
     * Applies the amount only if the balance stays at or above 0. With total 80 and amount -50,
     * the total becomes 30 and true is returned; with total 30, the call returns false and nothing
     * changes.
     */
    private boolean checkCoins(int amount) {
        if ((total + amount) >= 0) {
            setTotal(amount);
            return true;
        } else {
            return false;
        }
    }

    public int getCoinsForRewardVideo() {
        return rewardVideo;
    }

    public int getTotal() {
        return total;
    }

    /**
     * checkCoins adds the stored value unchanged, so a price stored as a negative number lowers
     * the balance; these getters negate it, turning a stored -50 into 50.
     */
    public int getRevealFirstLetter() {
        return revealFirstLetter * -1;
    }

    public int getRevealOneWord() {
        return revealOneWord * -1;
    }

    public int getRevealThreeLetters() {
        return revealThreeLetters * -1;
    }

    public int getSolveTheLevel() {
        return solveTheLevel * -1;
    }

    public int getAttraction() {
        return attraction;
    }

    /**
     * Counts one video for each of the three event kinds; each counter is cleared on its own when
     * its kind of event is logged.
     */
    public void rewardVideoCompleted() {
        levelRewardVideo++;
        attractionRewardVideo++;
        stageRewardVideo++;
    }

    /**
     * The reward is added before the event is logged, so the event's Coins value already includes
     * it.
     */
    public void attractionComplete(int attractionId) {
        setTotal(attraction);

        sendFlurryEvent("Attraction" + attractionId);
    }

    public void levelComplete(int levelNum) {
        setTotal(level);

        sendFlurryEvent("Level" + levelNum);
    }

    public void stageCompleted(int stageNum) {
        setTotal(stage);

        sendFlurryEvent("Stage" + stageNum);
    }

    public boolean revealFirstLetter() {
        return checkCoins(revealFirstLetter);
    }

    public boolean revealThreeLetters() {
        return checkCoins(revealThreeLetters);
    }

    public boolean revealOneWord() {
        return checkCoins(revealOneWord);
    }

    public boolean solveTheLevel() {
        return checkCoins(solveTheLevel);
    }


    public boolean extraWord() {
        return checkCoins(extraWord);
    }

    public void setRewardVideo() {
        setTotal(rewardVideo);
    }

    public void setWheelCoinsSmall() {
        setTotal(wheelCoinsSmall);
    }

    public void setWheelCoinsBig() {
        setTotal(wheelCoinsBig);
    }

    /**
     * Acts as a count of remaining uses: with wheelHack 2, calls return true, true, then false. A
     * later fetchData sets it back to the config value.
     */
    public boolean getWheelHack() {
        if (wheelHack > 0) {
            wheelHack--;
            return true;
        }

        return false;
    }

    public boolean getRevealFirstLetterVideo() {
        return revealFirstLetterVideo;
    }

    public interface CoinsHelperListener {
        void onTotalCoins(int total);
    }
}
