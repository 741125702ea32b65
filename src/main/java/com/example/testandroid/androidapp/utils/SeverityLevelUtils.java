package com.example.testandroid.androidapp.utils;

import com.example.testandroid.androidapp.route.SeverityLevel;

/**
 * Grades a hazard index into a SeverityLevel: 3 or more is LEVEL2, 1 up to 3 is LEVEL1, anything
 * lower (including the -9999 "no value" marker) is LEVEL0, as RouteHazards grades turbulence and
 * icing.
 */
public class SeverityLevelUtils {

    private static SeverityLevel grade(double value) {
        if (value >= 3) {
            return SeverityLevel.LEVEL2;
        } else if (value >= 1) {
            return SeverityLevel.LEVEL1;
        }
        return SeverityLevel.LEVEL0;
    }

    public static SeverityLevel iceLevel(double value) {
        return grade(value);
    }

    public static SeverityLevel turbulenceLevel(double value) {
        return grade(value);
    }

    public static SeverityLevel cumulonimbusLevel(double value) {
        return grade(value);
    }
}
