/*
 * Game-progress logic over shared data in DalveZaSingleton and values saved through
 * PreferencesManager. The current level and stage are saved 1-based numbers, default 1, and index
 * the singleton's words and stages lists after subtracting one. getWordsForLevel builds a level's
 * answer list, ending with the main word, and checking, solving and the pass test all index into
 * that list. setNextStageAndLevel advances the saved level and stage and awards coins.
 */
package com.dalveza.Controller;

import android.app.Activity;
import android.content.Context;

import com.dalveza.Helpers.CoinsHelper;
import com.dalveza.Helpers.PreferencesManager;
import com.dalveza.Helpers.DalveZaSingleton;
import com.dalveza.Interface.WordInterface;
import com.dalveza.Model.Atraction;
import com.dalveza.Model.Letter;
import com.dalveza.Model.MainWord;
import com.dalveza.Model.RevealWord;
import com.dalveza.Model.Stage;
import com.dalveza.Model.Word;
import com.dalveza.R;

import java.util.ArrayList;
import java.util.Collections;

public class WordController implements WordInterface {

    private static WordController ourInstance;
    Context context;

    /**
     * The Context passed on the first call is kept for the singleton's lifetime, and later
     * arguments are ignored.
     */
    public static WordController getInstance(Context context) {
        if (ourInstance == null)
            ourInstance = new WordController(context);
        return ourInstance;
    }

    private WordController(Context context) {
        this.context = context;
    }


    /**
     * levelNum is 1-based and is shifted to a list index. Returns the word's index in the
     * getWordsForLevel list, where the main word is last, and marks it checked; returns -1 and
     * marks nothing when no entry matches.
     */
    public int checkIfWordIsCorrect(String word,int levelNum){
        int index=-1;
        levelNum=levelNum-1;
        ArrayList<String> words=getWordsForLevel(levelNum);

        for(int i=0;i<words.size();i++){
            if(words.get(i).equals(word)){
                index=i;
                DalveZaSingleton.getInstance(context).words.get(levelNum).setCheckedWord(word);
                break;
            }
        }
        return index;

    }


    public int getLevelNum(){
        String levelString=context.getResources().getString(R.string.level_num);
        return PreferencesManager.getInstance(context).getIntValue(levelString,1);
    }

    public int getStageNum(){
        String stageString=context.getResources().getString(R.string.stage_num);
        return PreferencesManager.getInstance(context).getIntValue(stageString,1);
    }


    public Atraction getLevelAtraction(){
        int level= getLevelNum();
        ArrayList<Atraction> atractions=getStage().getAtractions();
        for(int i=0;i<atractions.size();i++){
            // Returns the first attraction, in list order, at or above the saved level; null when
            // all are below it.
            if(atractions.get(i).level>=level){
                return atractions.get(i);
            }
        }
        return null;

    }

    public Stage getStage(){
        int stage= getStageNum();
        return DalveZaSingleton.getInstance(context).stages.get(stage-1);
    }



    public String getNextLevelMainWord(int levelNum){
        return DalveZaSingleton.getInstance(context).words.get(levelNum-1).value;

    }

    public boolean LevelPassed(int levelNum){
        boolean result=true;
        MainWord mainWord=DalveZaSingleton.getInstance(context).words.get(levelNum-1);
        if(mainWord.isFinish()){
            // The count starts at 1 for the main word, already covered by isFinish. Three
            // sub-words, all checked, give 4, which matches the 4-entry answer list, so the level
            // passes.
            int checkedWords=1;
            for(Word word:mainWord.getWords()){
                if(word.isWordChecked()){
                    checkedWords++;
                }
            }

            if(checkedWords!=getWordsForLevel(levelNum-1).size()){
                result=false;
            }
        }else{
            result=false;
        }

        return result;

    }


    public void setNextStageAndLevel(Activity activity){
        int level= getLevelNum();
        int stage=getStageNum();
        // Read before the new level is saved, so this is the stage of the level just completed.
        Stage stageobject=WordController.getInstance(context).getStage();

        int lastLevel=Integer.parseInt(context.getString(R.string.last_level));
        if(level> lastLevel){
            activity.finish();
        }else{
            CoinsHelper.getInstance().levelComplete(level);
            level++;
            String levelString=context.getResources().getString(R.string.level_num);
            PreferencesManager.getInstance(context).setIntValue(levelString,level);

            // Example: with stageEnd 10, completing level 10 saves level 11 and, if 11 is not past
            // last_level, awards the stage and moves to the next one. The stage is written back
            // even when unchanged.
            if(level==stageobject.stageEnd+1 && level<= lastLevel){
                CoinsHelper.getInstance().stageCompleted(stage);
                stage++;
            }
            String stageString=context.getResources().getString(R.string.stage_num);
            PreferencesManager.getInstance(context).setIntValue(stageString,stage);
        }

    }


    /**
     * Expects a non-empty list whose last entry is the main word. Only when it matches the current
     * level's main word are its solved state and sub-words replaced by the other entries, in
     * order.
     */
    public void setWordsFromDB(ArrayList<RevealWord> words){
        MainWord mainWord=DalveZaSingleton.getInstance(context).words.get(WordController.getInstance(context).getLevelNum()-1);
        if((words.get(words.size()-1).getValue()).equals(mainWord.value)){
            mainWord.setFinish(words.get(words.size()-1).getSolved());
            mainWord.getWords().clear();
            for(int j=0;j<words.size()-1;j++){
                Word word=new Word(words.get(j).getValue(),words.get(j).getSolved());
                mainWord.getWords().add(word);
            }
        }



    }

    /**
     * index is a position in the current level's getWordsForLevel list, so the last index solves
     * the main word.
     */
    public void solveWord(int index){
        ArrayList<String> words=getWordsForLevel(WordController.getInstance(context).getLevelNum()-1);
        DalveZaSingleton.getInstance(context).words.get(WordController.getInstance(context).getLevelNum()-1).setCheckedWord(words.get(index));

    }


    /**
     * Takes a 0-based index, unlike the other methods. Sub-words keep their order and the main
     * word comes last; above 10 sub-words only the last 9 are kept. With s1 to s11, reversing
     * gives s11..s1, the first nine are s11..s3, and the final reverse returns s3..s11 and then
     * the main word.
     */
    public ArrayList<String> getWordsForLevel(int levelNum){
        MainWord mainword=DalveZaSingleton.getInstance(context).words.get(levelNum);
        ArrayList<String> words=new ArrayList<>();
        for(int i=0;i<mainword.getWords().size();i++){
            words.add(mainword.getWords().get(i).value);
        }

        ArrayList<String> resultWords=new ArrayList<>();
        Collections.reverse(words);
        resultWords.add(mainword.value);

        if(mainword.getWords().size()>10){
            for(int i=0;i<9;i++){
                resultWords.add(words.get(i));
            }
        }else{
            resultWords.addAll(words);
        }

        Collections.reverse(resultWords);
        return resultWords;
    }

    public int getProgressValue(){
        String progressString=context.getResources().getString(R.string.show_progress);
        return PreferencesManager.getInstance(context).getIntValue(progressString,1);
    }

    public void setProgressValue(int progress){
        String progressString=context.getResources().getString(R.string.show_progress);
        PreferencesManager.getInstance(context).setIntValue(progressString,progress);

    }


    /**
     * Linear search by exact name; null when no letter matches.
     */
    public String getLetterImage(String letter){
        for(Letter let:DalveZaSingleton.getInstance(context).letters){
            if(let.name.equals(letter)){
                return let.picture;
            }
        }

        return null;
    }






}
