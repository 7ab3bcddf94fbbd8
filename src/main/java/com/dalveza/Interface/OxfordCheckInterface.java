package com.dalveza.Interface;

/**
 * Interface for oxford dictionary
 */
public interface OxfordCheckInterface {
    /**
     * Callback carrying the check result and the raw response text.
     */
    void onCheck(boolean isCorrect, String responseString);
}
