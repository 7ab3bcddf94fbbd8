/*
 * Data holder for a stage: its number, name, level count and end value, plus an attractions list
 * that callers fill through getAtractions.
 */
package com.dalveza.Model;

import java.util.ArrayList;

public class Stage {
    public String name;
    private ArrayList<Atraction> atractions = new ArrayList<>();
    public int stage;
    public int levelCount;
    public int stageEnd;

    public Stage() {
    }

    public Stage(int stage,int levelCount,int stageEnd) {
        this.stage = stage;
        this.levelCount=levelCount;
        this.stageEnd=stageEnd;
    }


    public ArrayList<Atraction> getAtractions() {
        return atractions;
    }
}
