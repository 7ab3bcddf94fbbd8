/*
 * Persistent record of a word being revealed: its text, the index of the last revealed letter and
 * whether it is solved, with a Long id that RevealWordDao maps to the _id column.
 */
package com.dalveza.Model;

public class RevealWord {

    private Long id;
    private String value;
    private int lastRevealedLetter;
    private boolean solved;

    /**
     * New words start unsolved with lastRevealedLetter 0 and no id.
     */
    public RevealWord(String value) {
        this.value = value;
        this.solved = false;
        this.lastRevealedLetter = 0;
    }

    /**
     * Copies value, progress and solved flag but leaves id null, so RevealWordDao.hasKey reports
     * that the copy has no key.
     */
    public RevealWord(RevealWord revealWord) {
        this.value = revealWord.getValue();
        this.lastRevealedLetter = revealWord.getLastRevealedLetter();
        this.solved = revealWord.getSolved();
    }

    public RevealWord(Long id, String value, int lastRevealedLetter, boolean solved) {
        this.id = id;
        this.value = value;
        this.lastRevealedLetter = lastRevealedLetter;
        this.solved = solved;
    }

    /**
     * No-argument constructor that leaves every field at its default: id and value null, 0 and
     * false.
     */
    public RevealWord() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getValue() {
        return this.value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getLastRevealedLetter() {
        return this.lastRevealedLetter;
    }

    public void setLastRevealedLetter(int lastRevealedLetter) {
        this.lastRevealedLetter = lastRevealedLetter;
    }

    public boolean getSolved() {
        return this.solved;
    }

    public void setSolved(boolean solved) {
        this.solved = solved;
    }
}
