/*
 * Tracks the words of the current level and their reveal state, both in memory and as RevealWord
 * rows in a greenDAO database named words-db. newLevel or getCurrentLevel must run first, because
 * they fill the word list and the list of solved word values that the other methods read. The
 * reveal methods find the next word or letter to show, update the in-memory word and write its row
 * back. revealThreeLetters also tells WordController when a word gets fully revealed.
 */
package com.dalveza.Helpers;

import android.content.Context;

import com.dalveza.Controller.WordController;
import com.dalveza.Model.DaoMaster;
import com.dalveza.Model.DaoSession;
import com.dalveza.Model.RevealWord;

import java.util.ArrayList;

import org.greenrobot.greendao.database.Database;

public class RevealWordHelper {
    private static RevealWordHelper instance;
    private Context context;
    private DaoSession daoSession;

    private ArrayList<RevealWord> words;
    private ArrayList<String> revealedWords;

    //constructor. Creates daoSession for database
    private RevealWordHelper(Context context) {
        this.context = context;

        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(this.context, "words-db");
        Database db = helper.getWritableDb();
        daoSession = new DaoMaster(db).newSession();
    }

    /**
     * Not synchronized; the context from the first call is kept for database and WordController
     * access.
     */
    public static RevealWordHelper getInstance(Context context) {
        if (instance == null) {
            instance = new RevealWordHelper(context);
        }

        return instance;
    }

    //Ensures there are no database leftovers
    public void deleteLevel() {
        // Needs a level loaded first, since words is null until newLevel or getCurrentLevel runs.
        words.clear();
        daoSession.getRevealWordDao().deleteAll();
    }

    public void newLevel(int index) {
        words = new ArrayList<>();
        revealedWords = new ArrayList<>();

        // Words keep the order WordController gives, and that position is the index the other
        // methods return and accept.
        ArrayList<String> original = WordController.getInstance(context).getWordsForLevel(index);

        for (int i = 0; i < original.size(); i++) {
            words.add(new RevealWord(original.get(i)));
        }

        for (int i = 0; i < words.size(); i++) {
            daoSession.insert(words.get(i));
        }
    }

    //Loads the stored level from the database and rebuilds the list of solved words
    public ArrayList<RevealWord> getCurrentLevel() {
        words = new ArrayList<>(daoSession.getRevealWordDao().queryBuilder().list());
        revealedWords = new ArrayList<>();

        for (int i = 0; i < words.size(); i++) {
            if (words.get(i).getSolved()) {
                revealedWords.add(words.get(i).getValue());
            }
        }

        return words;
    }

    public void addSolvedWord(String word) {
        revealedWords.add(word);
    }

    public boolean isWordSolved(String word) {
        return revealedWords.contains(word);
    }

    /**
     * Returns the index of the first unsolved word with no letter shown, or -1 if there is none.
     * With update false it only finds the index and changes nothing; with true, the word's
     * revealed count becomes 1 and is saved.
     */
    public int revealFirstLetter(boolean update) {
        for (int i = 0; i < words.size(); i++) {
            if (!words.get(i).getSolved() && words.get(i).getLastRevealedLetter() == 0) {
                if (update) {
                    words.get(i).setLastRevealedLetter(1);

                    daoSession.getRevealWordDao().update(words.get(i));
                }
                return i;
            }
        }

        return -1;
    }

    /**
     * Same search as revealFirstLetter but for any unsolved word. When update is true, that word
     * is marked solved, added to the solved values and saved.
     */
    public int revealOneWord(boolean update) {
        for (int i = 0; i < words.size(); i++) {
            if (!words.get(i).getSolved()) {
                if (update) {
                    words.get(i).setSolved(true);
                    revealedWords.add(words.get(i).getValue());
                    daoSession.getRevealWordDao().update(words.get(i));
                }

                return i;
            }
        }

        return -1;
    }


    public void wordSolved(int index) {
        words.get(index).setSolved(true);
        revealedWords.add(words.get(index).getValue());

        daoSession.getRevealWordDao().update(words.get(index));

    }

    /**
     * Only lists the indexes of unsolved words; nothing is marked or saved.
     */
    public ArrayList<Integer> solveLevel() {
        ArrayList<Integer> indexes = new ArrayList<>();

        for (int i = 0; i < words.size(); i++) {
            if (!words.get(i).getSolved()) {
                indexes.add(i);
            }
        }

        return indexes;
    }


    /*
    Returns up to three (word index, letter index) pairs of the next letters to reveal,
    taking one letter per unsolved word per pass, with at most three passes
     */
    public ArrayList<Integer> getIndexesForThreeLetters() {
        // Works on copies of the words, so planning marks nothing in the real list. Example: cat
        // with 2 letters shown and dog with none give, in pass one, (0,2), which completes cat in
        // the copy, and (1,0); pass two adds (1,1), reaching six entries: [0,2,1,0,1,1]. Fewer
        // than six come back when the unsolved letters run out within three passes.
        ArrayList<Integer> indexes = new ArrayList<>();
        boolean stop = false;
        int counter = 0;

        ArrayList<RevealWord> duplicatesOfWords = new ArrayList<>();
        for (int i = 0; i < words.size(); i++) {
            duplicatesOfWords.add(new RevealWord(words.get(i)));
        }

        while (!stop) {
            for (int i = 0; i < duplicatesOfWords.size(); i++) {
                if (!duplicatesOfWords.get(i).getSolved()) {
                    indexes.add(i);
                    indexes.add(duplicatesOfWords.get(i).getLastRevealedLetter());
                    duplicatesOfWords.get(i).setLastRevealedLetter(duplicatesOfWords.get(i).getLastRevealedLetter() + 1);

                    if (duplicatesOfWords.get(i).getLastRevealedLetter() == duplicatesOfWords.get(i).getValue().length()) {
                        duplicatesOfWords.get(i).setSolved(true);
                    }
                }

                if (indexes.size() == 6) {
                    break;
                }
            }

            counter++;

            if (counter == 3 || indexes.size() >= 6) {
                stop = true;
            }
        }

        return indexes;
    }

    /**
     * Reads exactly the first three pairs, so the list must hold at least six entries. Each pair
     * sets the word's revealed count to the letter index plus one; pairs for one word come in
     * rising order, so the last one wins. For [0,2,1,0,1,1], cat reaches 3 of 3 letters and is
     * solved, and dog ends with 2.
     */
    public void revealThreeLetters(ArrayList<Integer> indexes) {
        for (int i = 0; i < 6; i += 2) {
            words.get(indexes.get(i)).setLastRevealedLetter(indexes.get(i + 1) + 1);

            if (words.get(indexes.get(i)).getValue().length() == indexes.get((i + 1)) + 1) {
                words.get(indexes.get(i)).setSolved(true);
                revealedWords.add(words.get(indexes.get(i)).getValue());

                WordController.getInstance(context).solveWord(indexes.get(i));
            }

            daoSession.getRevealWordDao().update(words.get(indexes.get(i)));
        }
    }
}
