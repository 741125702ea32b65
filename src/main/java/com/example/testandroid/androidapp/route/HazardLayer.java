/*
 * Holds one hazard layer's readings as a map from string key to value, created empty and filled by
 * callers through the live map that getValues returns.
 */
package com.example.testandroid.androidapp.route;

import java.util.HashMap;

public class HazardLayer {
    private HazardType type = HazardType.INVISIBLE;
    private HashMap<String, Double> values = null;

    public HazardLayer() {
        this.values = new HashMap<String, Double>();
    }

    public HashMap<String, Double> getValues() {
        return values;
    }

}
