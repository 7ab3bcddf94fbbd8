/*
 * Contract for the word game's stage and level logic. It covers reading stage, level and progress
 * state and fetching a level's words. It also covers checking a guessed word, solving words,
 * restoring saved RevealWord records and advancing to the next stage and level.
 */
package com.dalveza.Interface;

import android.app.Activity;

import com.dalveza.Model.Atraction;
import com.dalveza.Model.RevealWord;
import com.dalveza.Model.Stage;

import java.util.ArrayList;

public interface WordInterface {
    int getStageNum();

    ArrayList<String> getWordsForLevel(int levelNum);

    int checkIfWordIsCorrect(String value, int level);

    String getLetterImage(String letter);

    void setNextStageAndLevel(Activity activity);

    void solveWord(int wordIndex);

    void setWordsFromDB(ArrayList<RevealWord> savedWordsList);

    int getLevelNum();

    Atraction getLevelAtraction();

    Stage getStage();

    int getProgressValue();

    void setProgressValue(int value);

    boolean LevelPassed(int levelNum);

    String getNextLevelMainWord(int levelNum);
}
