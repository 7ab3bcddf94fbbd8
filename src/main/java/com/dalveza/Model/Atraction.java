/*
 * Plain data holder for an attraction tied to a level, with image, name, facts and background
 * strings and a numeric id.
 */
package com.dalveza.Model;

public class Atraction {

    public String image;
    public String name;
    public String facts;
    public int level;
    public String background;
    public int id;

    public Atraction() {
    }

    /**
     * Arguments come in a different order from the fields: background first and id last.
     */
    public Atraction(String background, String facts, String name, String image,int level,int id) {
        this.image = image;
        this.name = name;
        this.facts = facts;
        this.level=level;
        this.background=background;
        this.id=id;
    }
}
