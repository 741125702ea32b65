package com.example.testandroid.androidapp.utils;

/**
 * Names a Himawari-8 cloud phase code.
 */
public class CloudPhaseUtil {

    private static final String[] NAMES = {"晴空", "水云", "过冷水云", "混合云", "冰云"};

    /** The phase name, or "--" for a code outside 0 to 4 (including -999999, no value). */
    public static String getPhaseName(int phase) {
        if (phase >= 0 && phase < NAMES.length) {
            return NAMES[phase];
        }
        return "--";
    }
}
