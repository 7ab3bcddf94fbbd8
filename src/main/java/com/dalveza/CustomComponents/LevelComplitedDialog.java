/*
 * Shows a full-screen level-complete popup that plays a sound, shows the background of the next
 * attraction and animates the stage progress bar. While building the popup, it also reads the
 * stage progress counter from WordController, shows it as "value/count" and stores it plus one. So
 * every time the popup is created, the progress counter advances by exactly one. Tapping the close
 * button dismisses the popup and loads the next level into the words and letters fragments that
 * were passed in.
 */
package com.dalveza.CustomComponents;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalveza.Controller.WordController;
import com.dalveza.Fragments.LettersFragment;
import com.dalveza.Fragments.WordsFragment;
import com.dalveza.Helpers.ProgressBarAnimation;
import com.dalveza.Helpers.SoundManager;
import com.dalveza.Model.Atraction;
import com.dalveza.R;

public class LevelComplitedDialog extends Dialog implements View.OnClickListener {

    Context activity;
    /**
     * Target percentage for the bar. The animation ends here and starts at progress minus
     * increment.
     */
    float progress = 0;
    /**
     * How much the bar advances in this popup. For example, progress 60 and increment 10 animate
     * the bar from 50 to 60.
     */
    float increment;
    ProgressBar progressBar;
    TextView progressBarTxt;
    String show_progress;
    int progress_value, level_count;
    WordsFragment wordsFragment;
    LettersFragment lettersFragment;
    private ImageView btnClose;
    ImageView destinationImage;

    public LevelComplitedDialog(Context activity, float progress, float increment, WordsFragment wordsFragment, LettersFragment lettersFragment) {
        super(activity);
        this.activity = activity;
        this.progress = progress;
        this.wordsFragment = wordsFragment;
        this.lettersFragment = lettersFragment;
        this.increment = increment;
    }

    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // requestWindowFeature has to run before setContentView, because the platform rejects it
        // once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.dialog_level_complited);
        SoundManager.getInstance(getContext()).playSounds(R.raw.level_solved);
        // initialize must run before setOnClickListeners and before the animation below, because
        // it assigns btnClose and progressBar.
        initialize();
        setOnClickListeners();
        setDimensions();
        ProgressBarAnimation anim = new ProgressBarAnimation(progressBar, progress - increment, progress);
        anim.setDuration(1000);
        progressBar.startAnimation(anim);
    }

    private void initialize() {
        btnClose = findViewById(R.id.btnClose);
        destinationImage = findViewById(R.id.destination_image);
        Atraction atraction = getAtraction();
        // Resolves a drawable id from the attraction's background name. getIdentifier returns 0
        // when no drawable has that name.
        int imageResource = activity.getResources().getIdentifier(atraction.background, "drawable", activity.getPackageName());
        destinationImage.setImageResource(imageResource);
        progressBar = findViewById(R.id.progress_bar);
        progressBarTxt = findViewById(R.id.progress_bar_txt);
        level_count = WordController.getInstance(activity).getStage().levelCount;
        progress_value = WordController.getInstance(activity).getProgressValue();
        // Shows the value as it was before this level counts. For example, a stored 3 with 10
        // levels shows "3/10" and then saves 4.
        show_progress = progress_value + "/" + level_count;
        progressBarTxt.setText(show_progress);

        //update progress
        progress_value++;
        WordController.getInstance(activity).setProgressValue(progress_value);
    }

    /**
     * Returns the first attraction, in stage order, whose level is at or above the current level,
     * or null if there is none. For example, with levels 5, 10 and 15 and a current level of 7, it
     * returns the level-10 attraction.
     */
    private Atraction getAtraction() {
        int level = WordController.getInstance(activity).getLevelNum();
        for (Atraction atraction : WordController.getInstance(activity).getStage().getAtractions()) {
            if (atraction.level >= level) {
                return atraction;
            }
        }
        return null;
    }

    /**
     * Copies the current window attributes and changes only the size to MATCH_PARENT, so the popup
     * fills the screen and keeps its other settings.
     */
    private void setDimensions() {
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(getWindow().getAttributes());
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);
    }

    /**
     * Looks up the main word for the current level number and passes the words fragment the
     * zero-based index. For example, level 4 becomes startLevel(3).
     */
    private void newLevel() {
        int level = WordController.getInstance(getContext()).getLevelNum();
        String levelMainWord = WordController.getInstance(getContext()).getNextLevelMainWord(level);
        wordsFragment.startLevel(level - 1);
        lettersFragment.setLetters(levelMainWord);
    }

    private void setOnClickListeners() {
        btnClose.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        SoundManager.getInstance(activity).playSounds(R.raw.click);
        // Only btnClose has this listener, so the switch has a single case.
        switch (v.getId()){
            case R.id.btnClose:
                // Plays on top of the click sound that started just before.
                SoundManager.getInstance(getContext()).playSounds(R.raw.coins);
                dismiss();
                newLevel();
                break;
        }
    }
}
