/*
 * Main word of a puzzle together with its sub-words, tracking which sub-words were found and
 * whether the main word itself was.
 */
package com.dalveza.Model;

import java.util.ArrayList;

public class MainWord {
    public int id;
    public String value;
    private ArrayList<Word> words = new ArrayList<>();
    private boolean finish=false;

    public MainWord() {

    }

    public MainWord(int id, String value) {
        this.id = id;
        this.value = value;
    }

    public ArrayList<Word> getWords() {
        return words;
    }

    public boolean isFinish() {
        return finish;
    }

    public void setFinish(boolean finish) {
        this.finish = finish;
    }

    /**
     * A guess equal to value sets finish; otherwise only the first sub-word with that value is
     * marked checked, and an unknown guess changes nothing. Example: with value "ab" and words [a,
     * b, a], the guess "a" marks index 0 only. A null value throws NullPointerException here.
     */
    public void setCheckedWord(String val){
        if(!value.equals(val)) {
            for (int i = 0; i < words.size(); i++) {
                if (words.get(i).value.equals(val)) {
                    words.get(i).setWordChecked(true);
                    return;
                }
            }
        }
        else{
            finish=true;
        }
    }
}
