/*
 * Shows the hint buttons (shuffle, reveal first letter, reveal one word, reveal three letters,
 * solve the level, wheel of fortune) and carries each one out against the sibling words and
 * letters fragments. A click goes through onClick to a *Click method. That method first asks
 * RevealWordHelper whether anything is left to reveal, then calls the CoinsHelper method of the
 * same name, whose true result lets the hint go ahead. The public reveal method then updates
 * RevealWordHelper, redraws through WordsFragment and calls LettersFragment.levelSolved once the
 * level is passed. When CoinsHelper returns false and a rewarded video is ready, a coin-video
 * dialog opens instead. The video-mode first-letter hint and the wheel go through a watch-video
 * dialog, and the reward callback reads watchVideoForWheel to pick between them.
 */
package com.dalveza.Fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.dalveza.Activities.PlayActivity;
import com.dalveza.Controller.WordController;
import com.dalveza.CustomComponents.WatchVideoCoinsDialog;
import com.dalveza.CustomComponents.WatchVideoDialog;
import com.dalveza.CustomComponents.WheelOfFortuneDialog;
import com.dalveza.Helpers.AdsHelper;
import com.dalveza.Helpers.CoinsHelper;
import com.dalveza.Helpers.RevealWordHelper;
import com.dalveza.Helpers.SoundManager;
import com.dalveza.R;

import java.util.ArrayList;

public class HelpFragment extends Fragment implements View.OnClickListener, AdsHelper.AdsHelperListener {
    View view;
    View shuffle;
    View revealFirstLetter;
    View revealOneWord;
    View revealThreeLetters;
    View wheelOfFortune;
    View solveTheLevel;
    LettersFragment lettersFragment;
    WordsFragment wordsFragment;
    /**
     * Static, so every instance and LettersFragment share one flag; LettersFragment clears it for
     * one second after a level ends, and while it is false onClick drops every button press,
     * shuffle included.
     */
    public static boolean clickable = true;
    /**
     * Set just before the watch-video dialog opens: true sends a completed video to the wheel of
     * fortune, false to the first-letter reveal.
     */
    private boolean watchVideoForWheel;
    private TextView txtRevealFirstLetter;
    private TextView txtRevealFirstLetterValue;
    private ImageView imgRevealFirstLetter;
    private TextView txtRevealOneWordValue;
    private TextView txtRevealOneWord;
    private TextView txtReveal3Letters;
    private TextView txtReveal3LettersValue;
    private TextView txtSolveTheLevel;
    private TextView txtSolveTheLevelValue;
    private TextView txtWheel;
    private TextView txtShuffle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.help_fragment, container, false);
        // Must run first, because setOnClickListener and setTextViews dereference the fields it
        // fills.
        findViewById();
        setOnClickListener();
        setTextViews();
        return view;

    }

    private void findViewById() {
        shuffle = view.findViewById(R.id.shuffle);
        revealFirstLetter = view.findViewById(R.id.reveal_first_letter);
        revealOneWord = view.findViewById(R.id.reveal_one_word);
        revealThreeLetters = view.findViewById(R.id.reveal_three_letters);
        wheelOfFortune = view.findViewById(R.id.wheel_of_fortune);
        solveTheLevel = view.findViewById(R.id.solve_the_level);
        // The sibling fragments come from the activity's fragment manager by their layout ids and
        // are used by every hint method below.
        wordsFragment = (WordsFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.wordsFragment);
        lettersFragment = (LettersFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.lettersFragment);
        txtRevealFirstLetter = view.findViewById(R.id.txtRevealFirstLetter);
        txtRevealFirstLetterValue = view.findViewById(R.id.txtFirstLetterValue);
        imgRevealFirstLetter = view.findViewById(R.id.imgFirstLetter);
        txtRevealOneWord = view.findViewById(R.id.txtRevealWord);
        txtRevealOneWordValue = view.findViewById(R.id.txtOneWordValue);
        txtReveal3Letters = view.findViewById(R.id.txtReveal3Letters);
        txtReveal3LettersValue = view.findViewById(R.id.txt3letteersValue);
        txtSolveTheLevel = view.findViewById(R.id.txtSolveTheLevel);
        txtSolveTheLevelValue = view.findViewById(R.id.txtSolveLevelValue);
        txtWheel = view.findViewById(R.id.txtWheel);
        txtShuffle = view.findViewById(R.id.txtShuffle);
    }

    private void setOnClickListener() {
        shuffle.setOnClickListener(this);
        revealFirstLetter.setOnClickListener(this);
        revealOneWord.setOnClickListener(this);
        revealThreeLetters.setOnClickListener(this);
        wheelOfFortune.setOnClickListener(this);
        solveTheLevel.setOnClickListener(this);
    }

    private void setTextViews() {
        // The font path is read from a string resource and loaded from the app's assets, then
        // shared by all six labels.
        Typeface face = Typeface.createFromAsset(getContext().getAssets(), getResources().getString(R.string.ginora_semi_bold));
        txtRevealFirstLetter.setTypeface(face);
        txtRevealOneWord.setTypeface(face);
        txtReveal3Letters.setTypeface(face);
        txtSolveTheLevel.setTypeface(face);
        txtWheel.setTypeface(face);
        txtShuffle.setTypeface(face);
        // Hint prices come from CoinsHelper at view creation, so they are not refreshed while this
        // view lives.
        txtRevealOneWordValue.setText(String.valueOf(CoinsHelper.getInstance().getRevealOneWord()));
        txtReveal3LettersValue.setText(String.valueOf(CoinsHelper.getInstance().getRevealThreeLetters()));
        txtSolveTheLevelValue.setText(String.valueOf(CoinsHelper.getInstance().getSolveTheLevel()));

        // In video mode the layout's own value and icon stay; otherwise the coin price and the
        // money icon replace them.
        if (!CoinsHelper.getInstance().getRevealFirstLetterVideo()) {
            txtRevealFirstLetterValue.setText(String.valueOf(CoinsHelper.getInstance().getRevealFirstLetter()));
            imgRevealFirstLetter.setImageDrawable(getContext().getResources().getDrawable(R.drawable.money));

        }
    }

    @Override
    public void onClick(View view) {
        if (clickable) {
            switch (view.getId()) {
                case R.id.reveal_one_word:
                    revealOneWordClick();
                    break;
                case R.id.reveal_three_letters:
                    revealThreeLettersClick();
                    break;
                case R.id.solve_the_level:
                    solveTheLevelClick();
                    break;
                case R.id.wheel_of_fortune:
                    wheelOfFortuneClick();
                    break;
                case R.id.shuffle:
                    SoundManager.getInstance(getContext()).playSounds(R.raw.shuffle);
                    // Shuffling costs nothing and needs no availability test.
                    lettersFragment.shuffleLetters();
                    break;
                case R.id.reveal_first_letter:
                    revealFirstLetterClick();
                    break;
            }

        }
    }

    private void revealFirstLetterClick() {

        // The false call serves as an availability test: -1 means no first letter can be revealed,
        // and the reveal itself happens through the true call in revealFirstLetter().
        if (RevealWordHelper.getInstance(getContext()).revealFirstLetter(false) != -1) {

            if (CoinsHelper.getInstance().getRevealFirstLetterVideo()) {
                // Either a loaded rewarded video or a Unity reward video is enough to offer the
                // video.
                if (AdsHelper.getInstance().rewardedVideoAd.isLoaded() || AdsHelper.getInstance().hasUnityRewardVideo) {
                    watchVideoForWheel = false;
                    openWatchVideoDialog();
                } else
                    Toast.makeText(getContext(), getContext().getResources().getString(R.string.videoUnavailable), Toast.LENGTH_SHORT).show();

            } else {
                if (CoinsHelper.getInstance().revealFirstLetter()) {
                    revealFirstLetter();
                } else {
                    // With neither coins nor a video only the click sound plays, with no message.
                    if (AdsHelper.getInstance().rewardedVideoAd.isLoaded() || AdsHelper.getInstance().hasUnityRewardVideo)
                        openCoinsDialog();
                    else
                        SoundManager.getInstance(getContext()).playSounds(R.raw.click);

                }
            }

        } else {
            SoundManager.getInstance(getContext()).playSounds(R.raw.click);
            Toast.makeText(getContext(), getResources().getString(R.string.optionUnavailable), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Also reached from onRewardVideoCompleted after a video; letter index 0 makes WordsFragment
     * flip the first letter of the word whose id the true call returns.
     */
    public void revealFirstLetter() {
        SoundManager.getInstance(getContext()).playSounds(R.raw.filp_card);

        int id = RevealWordHelper.getInstance(getContext()).revealFirstLetter(true);
        wordsFragment.revealLetter(id, 0);


    }

    private void revealOneWordClick() {

        // As with the first letter, -1 from the false call means no word is left to reveal.
        if (RevealWordHelper.getInstance(getContext()).revealOneWord(false) != -1) {

            if (CoinsHelper.getInstance().revealOneWord()) {
                SoundManager.getInstance(getContext()).playSounds(R.raw.click);
                revealOneWord();
            } else {
                if (AdsHelper.getInstance().rewardedVideoAd.isLoaded() || AdsHelper.getInstance().hasUnityRewardVideo)
                    openCoinsDialog();
                else
                    SoundManager.getInstance(getContext()).playSounds(R.raw.click);
            }
        } else {
            SoundManager.getInstance(getContext()).playSounds(R.raw.click);
            Toast.makeText(getContext(), getResources().getString(R.string.optionUnavailable), Toast.LENGTH_LONG).show();
        }
    }

    public void revealOneWord() {

        // Order matters: the view flips the word with its sound, then WordController marks it
        // solved, so LevelPassed below already counts it.
        int id = RevealWordHelper.getInstance(getContext()).revealOneWord(true);
        wordsFragment.revealWord(id, true);
        WordController.getInstance(getContext()).solveWord(id);
        // Revealing the last open word ends the level here, just as typing it would.
        if (WordController.getInstance(getContext()).LevelPassed(WordController.getInstance(getContext()).getLevelNum())) {
            lettersFragment.levelSolved();

        }

    }

    private void revealThreeLettersClick() {
        // The list is flat, alternating word id and letter index.
        ArrayList<Integer> listID = RevealWordHelper.getInstance(getContext()).getIndexesForThreeLetters();
        // three (word, letter) index pairs are needed
        if (listID.size() >= 6) {
            if (CoinsHelper.getInstance().revealThreeLetters()) {
                SoundManager.getInstance(getContext()).playSounds(R.raw.click);
                revealThreeLetters(listID);
            } else {
                if (AdsHelper.getInstance().rewardedVideoAd.isLoaded() || AdsHelper.getInstance().hasUnityRewardVideo)
                    openCoinsDialog();
                else
                    SoundManager.getInstance(getContext()).playSounds(R.raw.click);
            }
        } else {
            SoundManager.getInstance(getContext()).playSounds(R.raw.click);
            Toast.makeText(getContext(), getResources().getString(R.string.optionUnavailable), Toast.LENGTH_LONG).show();
        }


    }

    public void revealThreeLetters(ArrayList<Integer> listID) {

        SoundManager.getInstance(getContext()).playSounds(R.raw.filp_card);

        RevealWordHelper.getInstance(getContext()).revealThreeLetters(listID);
        // Steps 0, 2, 4 read pairs; for example [2,0,5,3,1,1] flips word 2 letter 0, word 5 letter
        // 3 and word 1 letter 1. Entries past index 5 are ignored.
        for (int i = 0; i < 6; i = i + 2) {

            wordsFragment.revealLetter(listID.get(i), listID.get(i + 1));
        }
        // The three letters may complete the last words, so the level is checked afterwards.
        if (WordController.getInstance(getContext()).LevelPassed(WordController.getInstance(getContext()).getLevelNum())) {
            lettersFragment.levelSolved();
        }
    }

    private void solveTheLevelClick() {

        // There is no availability test here; only CoinsHelper's result decides.
        if (CoinsHelper.getInstance().solveTheLevel()) {
            SoundManager.getInstance(getContext()).playSounds(R.raw.click);
            solveTheLevel();
        } else {
            if (AdsHelper.getInstance().rewardedVideoAd.isLoaded() || AdsHelper.getInstance().hasUnityRewardVideo)
                openCoinsDialog();
            else
                SoundManager.getInstance(getContext()).playSounds(R.raw.click);
        }
    }

    public void solveTheLevel() {
        // Words are flipped without sound, and levelSolved is called regardless of LevelPassed.
        ArrayList<Integer> listID = RevealWordHelper.getInstance(getContext()).solveLevel();
        for (int i = 0; i < listID.size(); i++) {
            wordsFragment.revealWord(listID.get(i), false);

        }
        lettersFragment.levelSolved();
    }

    private void wheelOfFortuneClick() {
        // Set before the video check, so the flag is true even when only the unavailable toast
        // appears.
        watchVideoForWheel = true;
        if (AdsHelper.getInstance().rewardedVideoAd.isLoaded() || AdsHelper.getInstance().hasUnityRewardVideo)
            openWatchVideoDialog();
        else {
            SoundManager.getInstance(getContext()).playSounds(R.raw.click);
            Toast.makeText(getContext(), getContext().getResources().getString(R.string.videoUnavailable), Toast.LENGTH_SHORT).show();
        }

    }

    private void openCoinsDialog() {
        SoundManager.getInstance(getContext()).playSounds(R.raw.popup);
        // The cast requires the host activity to be PlayActivity.
        WatchVideoCoinsDialog popup = new WatchVideoCoinsDialog(getContext(), (PlayActivity) getActivity());
        popup.getWindow().getAttributes().windowAnimations = R.style.customDialogAnimation;
        popup.show();
    }

    private void openWatchVideoDialog() {
        SoundManager.getInstance(getContext()).playSounds(R.raw.popup);
        WatchVideoDialog popup = new WatchVideoDialog(getContext(), this);
        popup.getWindow().getAttributes().windowAnimations = R.style.customDialogAnimation;
        popup.show();
    }

    private void openWheelDialog() {
        // The wheel opens only from onRewardVideoCompleted, after a video was watched.
        WheelOfFortuneDialog wheelDialog = new WheelOfFortuneDialog(getContext(), this);
        wheelDialog.show();
    }

    public void watchVideo() {
        // Registering this fragment before showing the video is what routes the completion
        // callback to onRewardVideoCompleted here.
        AdsHelper.getInstance().setAdsHelperListener(this);
        AdsHelper.getInstance().showRewardVideo();
    }

    /**
     * Of the listener callbacks only onRewardVideoCompleted acts; this one and the rest are empty.
     */
    @Override
    public void onBannerLoaded(AdView banner) {

    }

    @Override
    public void onLoadingSplashClose() {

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
    public void onRewardVideoCompleted(String network) {
        // Only the "Unity" and "AdMob" networks, in any letter case, grant the reward. Other
        // names are ignored, and a null network would throw.
        if (network.equalsIgnoreCase("Unity") || network.equalsIgnoreCase("AdMob")) {
            // The reward is recorded with CoinsHelper before the wheel or the letter reveal runs.
            CoinsHelper.getInstance().rewardVideoCompleted();
            if (watchVideoForWheel)
                openWheelDialog();
            else
                revealFirstLetter();
        }
    }

    @Override
    public void onRewardVideoAmount(String network, int amount) {

    }

    @Override
    public void onRewardVideoLoaded(String network) {
    }

    @Override
    public void onRewardVideoClosed(String network) {

    }

    @Override
    public void onBannerClicked() {

    }

    @Override
    public void onNativeLoaded(UnifiedNativeAd ad, UnifiedNativeAdView adView) {

    }

    @Override
    public void onNativeFailedToLoad() {

    }

    @Override
    public void onNativeClicked() {

    }
}
