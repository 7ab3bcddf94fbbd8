package com.dalveza.Interface;

/**
 * Interface for oxford dictionary
 */
public interface OxfordCheckInterface {
    /**
     * Callback carrying the check result and the word that was checked.
     */
    void onCheck(boolean isCorrect, String word);
}
