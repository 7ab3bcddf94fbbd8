/*
 * Builds the letter grid for a level's words out of FlipImageView tiles. Each tile shows an empty
 * slot until it is flipped to reveal its letter image. startLevel fetches the words from
 * WordController, creates one tile per letter, and restores the revealed state saved in
 * RevealWordHelper. It then lays out the words in one column, or in two when there are more than
 * four. Tile size comes from the screen size, the word count and the longest word. flipWord and
 * flipLetter let callers reveal tiles afterwards by word and letter position.
 */
package com.dalveza.CustomComponents;

import android.app.Activity;
import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalveza.Controller.WordController;
import com.dalveza.Helpers.RevealWordHelper;
import com.dalveza.Model.RevealWord;
import com.dalveza.R;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class WordsView extends ConstraintLayout {

    private Context context;
    /**
     * One list of tiles per word, in the same order as words, so a word index addresses both.
     */
    private ArrayList<ArrayList<FlipImageView>> imgWords;
    private ArrayList<String> words;
    private Activity activity;
    /**
     * Base tile size computed by setLayouts and read by setLetters, so setLayouts must set it
     * before any row is built.
     */
    private int width;
    /**
     * Length of the longest word in the level; the available width is divided by it, so every
     * word's row fits.
     */
    private int maxSize = 0;

    public WordsView(Context context) {
        super(context);
        this.context = context;
    }

    public WordsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public WordsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public void startLevel(int levelIndex, Activity activity) {
        // Clearing the old views and resetting maxSize lets the same view be reused for a new
        // level without leftover rows or sizes.
        this.removeAllViews();
        maxSize = 0;
        words = WordController.getInstance(context).getWordsForLevel(levelIndex);
        imgWords = new ArrayList<>();
        this.activity = activity;
        for (int j = 0; j < words.size(); j++) {
            ArrayList<FlipImageView> letters = new ArrayList<>();
            for (int i = 0; i < words.get(j).length(); i++) {
                FlipImageView f = new FlipImageView(context);
                f.setDrawable(context.getResources().getDrawable(R.drawable.empty_letter));
                // Each tile's revealed image is looked up by name: WordController maps the letter
                // to a drawable name, and getResId resolves that name to an id in R.drawable.
                f.setFlippedDrawable(context.getResources().getDrawable(getResId(WordController.getInstance(getContext()).getLetterImage(String.valueOf(words.get(j).charAt(i))), R.drawable.class)));
                letters.add(f);
            }
            imgWords.add(letters);
            if (words.get(j).length() > maxSize) {
                maxSize = words.get(j).length();
            }
        }
        // Restoring progress before layout works because flipping only changes the tiles, which
        // setLetters attaches afterwards.
        revealLetters();
        setLayouts();
    }

    private void revealLetters() {
        ArrayList<RevealWord> currentLevel = RevealWordHelper.getInstance(context).getCurrentLevel();
        // Saved progress is applied only when its word count matches this level's, so data from
        // another level is ignored.
        if (currentLevel.size() == words.size()) {
            for (int i = 0; i < currentLevel.size(); i++) {
                if (currentLevel.get(i).getSolved()) {
                    flipWord(i);
                } else {
                    if (currentLevel.get(i).getLastRevealedLetter() != 0) {
                        for (int j = 0; j < currentLevel.get(i).getLastRevealedLetter(); j++) {
                            // A partly revealed word shows its first getLastRevealedLetter
                            // letters, counted from the start of the word.
                            flipLetter(i, j);
                        }
                    }
                }
            }
        }
    }

    // looks up a resource id by its field name, -1 if not found
    private int getResId(String resName, Class<?> c) {

        try {
            Field idField = c.getDeclaredField(resName);
            // The id fields of R.drawable are static, so the object passed to getInt is ignored.
            return idField.getInt(idField);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    private void setLayouts() {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int space = 5;
        // A 5-pixel margin is taken from each side of the screen width, and the words area gets
        // 32% of the screen height.
        int sizeOfScreen = metrics.widthPixels - (2 * space);
        int height = (int) (metrics.heightPixels * 0.32);
        LinearLayout lv = null, lh = null, lv1 = null, lv2 = null;
        if (words.size() > 4) {
            lh = new LinearLayout(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            lh.setLayoutParams(params);
            lh.setOrientation(LinearLayout.HORIZONTAL);
            lh.setWeightSum(2);
            lv1 = new LinearLayout(context);
            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f);
            lv1.setLayoutParams(params1);
            lv1.setOrientation(LinearLayout.VERTICAL);
            lv2 = new LinearLayout(context);
            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f);
            lv2.setLayoutParams(params2);
            lv2.setOrientation(LinearLayout.VERTICAL);
            // Rows per column are half the word count rounded up. For example, 5 words give 3
            // rows: words 0 to 2 on the left and 3 to 4 on the right.
            int num = words.size() / 2;
            if ((words.size() % 2) != 0) {
                num++;
            }
            int h = height / num;
            int w = sizeOfScreen / 2;
            w = w / maxSize;
            // These steps make width the smaller of h + 10 and the space per letter. On a
            // 1080x1920 screen with 5 words of up to 6 letters: h = 614 / 3 = 204, w = 535 / 6 =
            // 89, so width = 89.
            if ((h + 10) > w) {
                h = h - ((h + 10) - w);
            }
            width = h + 10;
            lv1.setWeightSum(num);
            // Both columns use the same weight sum, so a shorter right column keeps rows the same
            // height as the left.
            lv2.setWeightSum(num);
            setWords(lv1, 0, num - 1);
            setWords(lv2, num, words.size() - 1);
            lh.addView(lv1);
            lh.addView(lv2);
            addView(lh);
        } else {
            // In the single-column case each letter gets an equal share of the width, less 7
            // pixels. With 8 letters, 1070 / 8 - 7 = 126, and 4 words give h = 153, so width
            // becomes 126.
            sizeOfScreen = sizeOfScreen / maxSize;
            sizeOfScreen = sizeOfScreen - 7;
            int h = height / words.size();
            if ((h + 10) > sizeOfScreen) {
                h = h - ((h + 10) - sizeOfScreen);
            }
            width = h + 10;
            lv = new LinearLayout(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            lv.setLayoutParams(params);
            lv.setOrientation(LinearLayout.VERTICAL);
            lv.setWeightSum(words.size());
            setWords(lv, 0, words.size() - 1);
            addView(lv);
        }
    }

    private void setWords(LinearLayout ls, int start, int end) {
        LinearLayout l;
        for (int i = start; i <= end; i++) {
            l = new LinearLayout(context);
            // Zero height with weight 1 splits the column evenly among its rows.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f);
            l.setLayoutParams(params);
            l.setOrientation(LinearLayout.HORIZONTAL);
            l.setPadding(0, 5, 0, 5);
            l.setGravity(Gravity.CENTER);
            setLetters(l, i);
            ls.addView(l);
        }
    }

    private void setLetters(LinearLayout ls, int index) {
        // Tiles are narrower than tall: with width 89 a tile is 59 by 76 pixels.
        int w = width - 30;
        ArrayList<FlipImageView> list = imgWords.get(index);
        // One LayoutParams object is shared by every tile in the row, so all tiles in the row get
        // the same size.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, (width - 13));
        for (int i = 0; i < list.size(); i++) {
            list.get(i).setLayoutParams(params);
            list.get(i).setPadding(0, 4, 0, 4);
            list.get(i).setScaleType(ImageView.ScaleType.FIT_XY);
            list.get(i).setAdjustViewBounds(true);
            ls.addView(list.get(i));
        }
    }

    /**
     * Only hidden tiles are flipped, and the result is true when at least one changed, so a word
     * that was already fully shown returns false. An index past the end is ignored and returns
     * false.
     */
    public boolean flipWord(int wordIndex) {
        int changedCounter = 0;
        if (wordIndex < imgWords.size()) {
            ArrayList<FlipImageView> list = imgWords.get(wordIndex);
            for (int i = 0; i < list.size(); i++) {
                if (!(list.get(i).isFlipped())) {
                    list.get(i).toggleFlip();
                    changedCounter++;
                }
            }
        }
        if (changedCounter > 0) {
            return true;
        } else {
            return false;
        }
    }

    public void flipLetter(int wordIndex, int letterIndex) {
        if (wordIndex < imgWords.size()) {
            ArrayList<FlipImageView> list = imgWords.get(wordIndex);
            if (letterIndex < list.size()) {
                // toggleFlip reverses the tile's state, so calling this on a letter that is
                // already revealed hides it again. Indexes past the end are ignored.
                list.get(letterIndex).toggleFlip();
            }
        }
    }
}
