/*
 * A sub-word of a MainWord; wordChecked starts false and is set once MainWord.setCheckedWord
 * matches this word's value.
 */
package com.dalveza.Model;

public class Word {
    public String value;
    private boolean wordChecked=false;

    public Word() {
    }

    public Word(String value) {
        this.value = value;
    }

    public Word(String value, boolean wordChecked) {
        this.value = value;
        this.wordChecked = wordChecked;
    }

    public void setWordChecked(boolean wordChecked) {
        this.wordChecked = wordChecked;
    }

    public boolean isWordChecked() {
        return wordChecked;
    }
}
