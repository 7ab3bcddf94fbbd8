/*
 * Holds the letter-drawing board for the current level, checks each word the player forms and
 * drives the end-of-level sequence. DrawLetters reports a formed word through returnDrawLetters.
 * That method matches it against the level through WordController, reveals it in WordsFragment and
 * records it in RevealWordHelper. Wrong words of two or more letters go to OxfordCheck, whose
 * onCheck answer passes a known word to PlayActivity. levelSolved, also called by HelpFragment,
 * advances a saved progress value and, after a one-second pause with hints disabled, shows the
 * level-complete dialog, or, when progress fills up, starts the activity's animation with this
 * fragment as its listener.
 */
package com.dalveza.Fragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Toast;

import com.dalveza.Activities.PlayActivity;
import com.dalveza.Controller.WordController;
import com.dalveza.CustomComponents.DrawLetters;
import com.dalveza.CustomComponents.LevelComplitedDialog;
import com.dalveza.CustomComponents.VisitDestinationDialog;
import com.dalveza.Helpers.OxfordCheck;
import com.dalveza.Helpers.PreferencesManager;
import com.dalveza.Helpers.RevealWordHelper;
import com.dalveza.Helpers.SoundManager;
import com.dalveza.Interface.OxfordCheckInterface;
import com.dalveza.Model.Stage;
import com.dalveza.R;

public class LettersFragment extends Fragment implements DrawLetters.DrawLettersListener, Animation.AnimationListener, OxfordCheckInterface {

    /**
     * The view of this fragment, on which setLetters and shuffleLetters act.
     */
    private DrawLetters drawLetters;
    /**
     * The level's main word, whose letters DrawLetters lays out.
     */
    String word;
    WordsFragment wordFragment;
    /**
     * Progress share of one level; kept as a field so onAnimationEnd can pass it to the
     * destination dialog.
     */
    private float increment;
    /**
     * -1 until onCreateView reads the level; returnDrawLetters reads it again on every word.
     */
    int level = -1;
    private OxfordCheck oxfordCheck;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.letters_fragment, container, false);
        level = WordController.getInstance(getContext()).getLevelNum();
        word = WordController.getInstance(getContext()).getNextLevelMainWord(level);
        drawLetters = view.findViewById(R.id.draw_letters);
        drawLetters.setDrawLettersListener(this);
        drawLetters.setLetters(word);
        // Created with this fragment as its interface, so lookup results arrive in onCheck.
        oxfordCheck= new OxfordCheck(getContext(),this);
        return view;
    }


    //when the user connect the letters to make a word
    @Override
    public void returnDrawLetters(String wordFormed) {

        // A word that was already found gets only a toast, with no sound and no lookup.
        if (RevealWordHelper.getInstance(getContext()).isWordSolved(wordFormed)) {
            Toast.makeText(getContext(), getResources().getString(R.string.wordIsFounded), Toast.LENGTH_SHORT).show();
            return;
        }
        level = WordController.getInstance(getContext()).getLevelNum();
        int id = WordController.getInstance(getContext()).checkIfWordIsCorrect(wordFormed, level);
        // Read right after checkIfWordIsCorrect and before wordSolved records the id.
        boolean levelSolved = WordController.getInstance(getContext()).LevelPassed(level);
        if (id != -1) {
            // Looked up on each correct word rather than kept from creation.
            wordFragment = (WordsFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.wordsFragment);
            wordFragment.revealWord(id, true);
            RevealWordHelper.getInstance(getContext()).wordSolved(id);
            if (levelSolved) {
                levelSolved();
            }
        }
//        an empty selection does nothing; a single letter is not looked up
        else if (wordFormed.length() > 0)
        {
            SoundManager.getInstance(getContext()).playSounds(R.raw.error);
            if(wordFormed.length()>1)
                oxfordCheck.checkWord(wordFormed);
        }

    }

    //when the level is solved
    public void levelSolved() {
        // The solved level's saved state is cleared first.
        RevealWordHelper.getInstance(getContext()).deleteLevel();
        Stage stage = WordController.getInstance(getContext()).getStage();
        float max_progress = Float.parseFloat(getContext().getResources().getString(R.string.max_progress));
        // Example: a max of 100 and a stage of 4 levels gives an increment of 25.
        increment = max_progress / stage.levelCount;
        String key = getContext().getResources().getString(R.string.save_progress);
        float value = PreferencesManager.getInstance(getContext()).getFloatValue(key, 0);
        // A stored value above the max starts again from 0.
        value = (value > max_progress) ? 0 : value;
        value += increment;


        //animation for the last level
        if (max_progress - value < 1) {
            HelpFragment.clickable=false;
            value = 0;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    HelpFragment.clickable=true;
                    PlayActivity playActivity = (PlayActivity) getActivity();
                    // Once the screen is left there is no animation to wait for, so the level
                    // moves on at once.
                    if (playActivity == null)
                        WordController.getInstance(getContext()).setNextStageAndLevel(null);
                    else
                        playActivity.startAnimation(LettersFragment.this);
                }
            }, 1000);

        } else {
            final LevelComplitedDialog dialog = new LevelComplitedDialog(getContext(), value, increment, (WordsFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.wordsFragment), this);
            dialog.getWindow().getAttributes().windowAnimations = R.style.customDialogAnimation;
            HelpFragment.clickable=false;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    HelpFragment.clickable=true;
                    // The dialog has no window to show in once the screen is left.
                    if (isAdded())
                        dialog.show();
                    // Runs whether or not the dialog was shown.
                    WordController.getInstance(getContext()).setNextStageAndLevel(getActivity());

                }
            }, 1000);

        }
        // The new progress is saved at once, while the dialog or animation waits for its
        // one-second delay.
        PreferencesManager.getInstance(getContext()).setFloatValue(key, value);

    }

    public void setLetters(String lettersString) {
        drawLetters.setLetters(lettersString);
    }

    public void shuffleLetters() {
        drawLetters.shuffleLetters();
    }

    @Override
    public void onAnimationStart(Animation animation) {
        ((PlayActivity) getActivity()).imgAnimation.setVisibility(View.VISIBLE);
        // Runs when the activity starts the animation this fragment listens to.
        SoundManager.getInstance(getContext()).playSounds(R.raw.applause);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        ((PlayActivity) getActivity()).imgAnimation.setVisibility(View.INVISIBLE);
        // The destination dialog gets the same increment used to fill the progress.
        VisitDestinationDialog popup = new VisitDestinationDialog(getContext(), (WordsFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.wordsFragment), this, increment);
        popup.getWindow().getAttributes().windowAnimations = R.style.customDialogAnimation;
        popup.show();
        // The next stage and level are set as the dialog opens, as in the non-final branch of
        // levelSolved.
        WordController.getInstance(getContext()).setNextStageAndLevel(getActivity());


    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onCheck(boolean exists,final String word) {
        // Words the dictionary does not know are ignored, and so are answers that come after the
        // screen is left.
        final PlayActivity playActivity = (PlayActivity) getActivity();
        if(exists && playActivity != null)
       {
           // The found word is recorded before the UI step, so later tries of it get the
           // already-found toast.
           RevealWordHelper.getInstance(playActivity).addSolvedWord(word);
           // The activity update is posted to the UI thread, where view changes must run.
           playActivity.runOnUiThread(new Runnable() {
               @Override
               public void run() {

                   playActivity.correctWord(word);
               }
           });

       }

    }
}
