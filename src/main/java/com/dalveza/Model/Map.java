/*
 * Data holder for one stage's map image and the list of Destinations on it, which callers fill
 * through getDestinations.
 */
package com.dalveza.Model;

import java.util.ArrayList;

public class Map {

    public int stage;
    public String image;
    private ArrayList<Destination> destinations = new ArrayList<>();

    public Map() {
    }

    public Map(int stage, String image) {
        this.stage = stage;
        this.image = image;
    }

    public ArrayList<Destination> getDestinations() {
        return destinations;
    }

}
