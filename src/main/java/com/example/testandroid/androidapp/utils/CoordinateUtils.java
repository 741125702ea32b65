/*
 * Turns signed latitude and longitude into labels: the size is rounded to 2 decimals and a
 * hemisphere letter is added, e.g. -33.868 gives "33.87°S". Zero counts as north or east.
 */
package com.example.testandroid.androidapp.utils;

/**
 * Latitude/longitude labels such as "39.93°N 116.28°E".
 */
public class CoordinateUtils {

    public static String formatLat(double lat) {
        return CoordinateParser.formatCoordinate(Math.abs(lat)) + (lat < 0 ? "°S" : "°N");
    }

    public static String formatLng(double lng) {
        return CoordinateParser.formatCoordinate(Math.abs(lng)) + (lng < 0 ? "°W" : "°E");
    }

    public static String formatLatLng(double lat, double lng) {
        return formatLat(lat) + " " + formatLng(lng);
    }
}
