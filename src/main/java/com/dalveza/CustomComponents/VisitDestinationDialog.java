/*
 * Shows a full-screen popup when an attraction is reached. It animates the bar up to 100, shows
 * the coin reward from CoinsHelper and the progress text, and then resets the stored progress to
 * 1. It fills in the facts and image of the attraction whose level equals the current level, and
 * marks that attraction complete. The collect button dismisses the popup. If the current level is
 * within the last_level string, it loads the next level into the fragments and updates
 * PlayActivity's static name and background views; otherwise it finishes the activity. In
 * onCreate, initialize finds the views before setTypeface, the listeners and showAtraction use
 * them.
 */
package com.dalveza.CustomComponents;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalveza.Activities.PlayActivity;
import com.dalveza.Controller.WordController;
import com.dalveza.Fragments.LettersFragment;
import com.dalveza.Fragments.WordsFragment;
import com.dalveza.Helpers.CoinsHelper;
import com.dalveza.Helpers.ProgressBarAnimation;
import com.dalveza.Helpers.SoundManager;
import com.dalveza.Model.Atraction;
import com.dalveza.R;

import java.util.ArrayList;

public class VisitDestinationDialog extends Dialog implements View.OnClickListener {

    private ProgressBar progressBar;
    private ImageView destinationImage;
    private TextView description;
    private TextView money, collect;
    /**
     * Must be an Activity, because onClick casts it in order to call finish.
     */
    private Context activity;
    /**
     * Size of the last step of the bar. The animation always ends at 100.
     */
    private float increment;
    private RelativeLayout btnCollect;
    TextView progressBarTxt;
    String show_progress;
    int progress_value, level_count;
    private WordsFragment wordsFragment;
    private LettersFragment lettersFragment;

    public VisitDestinationDialog(Context activity, WordsFragment wordsFragment, LettersFragment lettersFragment, float increment) {
        super(activity);
        this.activity = activity;
        this.wordsFragment = wordsFragment;
        this.lettersFragment = lettersFragment;
        this.increment = increment;
    }

    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.dialog_visit_destination);
        SoundManager.getInstance(getContext()).playSounds(R.raw.popup);
        initialize();
        setTypeface();
        setOnClickListeners();
        setDimensions();
        showAtraction();
    }

    private void initialize() {
        progressBar = findViewById(R.id.progress_bar);
        destinationImage = findViewById(R.id.destination_image);
        description = findViewById(R.id.description);
        money = findViewById(R.id.money);
        collect = findViewById(R.id.collect);
        // For example, an increment of 20 animates the bar from 80 to 100 over one second.
        ProgressBarAnimation anim = new ProgressBarAnimation(progressBar, 100 - increment, 100);
        anim.setDuration(1000);
        progressBar.startAnimation(anim);
        btnCollect = findViewById(R.id.btn_collect);
        // Shows the attraction coin reward that CoinsHelper currently reports.
        money.setText(String.valueOf(CoinsHelper.getInstance().getAttraction()));

        progressBarTxt = findViewById(R.id.progress_bar_txt);
        level_count = WordController.getInstance(activity).getStage().levelCount;
        progress_value = WordController.getInstance(activity).getProgressValue();
        // Shows the count reached before the reset, for example "10/10".
        show_progress = progress_value + "/" + level_count;
        progressBarTxt.setText(show_progress);

        //update progress
        progress_value = 1;
        // Resets the count to 1 instead of adding one, so counting starts again for the next
        // attraction.
        WordController.getInstance(activity).setProgressValue(progress_value);
    }

    private void setDimensions() {
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(getWindow().getAttributes());
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);
    }

    /**
     * Loads the next level in the same way as the level-complete popup: the main word for the
     * current level, then the fragment index level minus 1. It then updates PlayActivity's static
     * name and background views from the next attraction.
     */
    private void newLevel() {
        int level = WordController.getInstance(getContext()).getLevelNum();
        String levelMainWord = WordController.getInstance(getContext()).getNextLevelMainWord(level);
        wordsFragment.startLevel(level - 1);
        lettersFragment.setLetters(levelMainWord);
        // Uses the at-or-above match, so it finds the coming attraction and not the one just
        // shown.
        Atraction atraction = getNextAtraction();
        PlayActivity.attractionName.setText(atraction.name);
        int imageId = activity.getResources().getIdentifier(atraction.background, "drawable", activity.getPackageName());
        PlayActivity.background.setBackgroundResource(imageId);
    }

    /**
     * Matches only an attraction whose level equals the current level, and returns null otherwise.
     * getNextAtraction matches at or above the current level instead.
     */
    private Atraction getAtraction() {
        int level = WordController.getInstance(getContext()).getLevelNum();
        for (Atraction atraction : WordController.getInstance(activity).getStage().getAtractions()) {
            if (atraction.level == level) {
                return atraction;
            }
        }
        return null;
    }

    /**
     * Scans the attractions by index in list order and returns the first one whose level is at or
     * above the current level, or null if there is none. For example, with levels 5 and 10 and a
     * current level of 6, it returns the level-10 attraction.
     */
    private Atraction getNextAtraction() {
        int level = WordController.getInstance(getContext()).getLevelNum();
        ArrayList<Atraction> atractions = WordController.getInstance(activity).getStage().getAtractions();
        for (int i = 0; i < atractions.size(); i++) {
                if (atractions.get(i).level >= level){
                return atractions.get(i);
            }
        }
        return null;
    }

    /**
     * Uses the attraction's image rather than its background, and reports the attraction id to
     * CoinsHelper as complete.
     */
    private void showAtraction() {
        Atraction atraction = getAtraction();
        description.setText(atraction.facts);
        int imageId = activity.getResources().getIdentifier(atraction.image, "drawable", activity.getPackageName());
        destinationImage.setImageResource(imageId);
        CoinsHelper.getInstance().attractionComplete(atraction.id);
    }

    private void setTypeface() {
        // The asset path of the font comes from a string resource. The font is loaded from assets
        // on every call.
        Typeface tf = Typeface.createFromAsset(activity.getAssets(), activity.getResources().getString(R.string.ginora_bold));
        description.setTypeface(tf);
        money.setTypeface(tf);
        collect.setTypeface(tf);
    }

    private void setOnClickListeners() {
        btnCollect.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        SoundManager.getInstance(activity).playSounds(R.raw.click);
        switch (v.getId()) {
            case R.id.btn_collect:
                SoundManager.getInstance(getContext()).playSounds(R.raw.coins);
                dismiss();
                // Parses last_level as an int on every tap. For example, with a last level of 100,
                // level 100 still loads a new level and level 101 finishes the activity.
                if (WordController.getInstance(getContext()).getLevelNum() <= Integer.parseInt(activity.getResources().getString(R.string.last_level)))
                    newLevel();
                else
                    ((Activity) activity).finish();
        }
    }
}
