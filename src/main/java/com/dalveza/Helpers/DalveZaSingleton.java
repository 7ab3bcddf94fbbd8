package com.dalveza.Helpers;

import android.content.Context;

import com.dalveza.Model.Letter;
import com.dalveza.Model.MainWord;
import com.dalveza.Model.Map;
import com.dalveza.Model.Stage;

import java.util.ArrayList;

/**
 * Process-wide holder of the game data. XMLParser fills the lists from the asset XML files;
 * WordController and MapAdapter read them.
 */
public class DalveZaSingleton {

    private static DalveZaSingleton instance;

    public ArrayList<Map> maps = new ArrayList<>();
    public ArrayList<Stage> stages = new ArrayList<>();
    public ArrayList<MainWord> words = new ArrayList<>();
    public ArrayList<Letter> letters = new ArrayList<>();

    private DalveZaSingleton() {
    }

    /**
     * The context is not kept; the lists stay for the lifetime of the process.
     */
    public static synchronized DalveZaSingleton getInstance(Context context) {
        if (instance == null) {
            instance = new DalveZaSingleton();
        }
        return instance;
    }
}
