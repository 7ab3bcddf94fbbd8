/*
 * Data holder pairing a level number with an image name for a map.
 */
package com.dalveza.Model;

public class Destination {
    public int level;
    public String image;

    public Destination() {
    }

    public Destination(int level, String image) {
        this.level = level;
        this.image = image;
    }
}
