/*
 * Groups a station's hourly forecast by element, with one map per element from hour offset to the
 * value's text. To read one hour across elements, the same Double key is looked up in each map.
 * The station's name, code and position are stored alongside.
 */
package com.example.testandroid.androidapp.data;

import java.util.HashMap;

/**
 * Hourly city forecast for the station nearest a position. forecastTime is the issue time as
 * yyyyMMddHHmm. Each element map is keyed by the hour offset from the issue time (3.0, 6.0, ...)
 * and holds the value as text, "" or null when missing.
 */
public class CityHourForecastData {
    /**
     * Empty until an issue time is supplied.
     */
    public String forecastTime = "";
    public String cityName;
    public String station_code;
    /**
     * 9999 marks a position not yet supplied.
     */
    public double lat = 9999;
    public double lng = 9999;
    /**
     * Keys are Double, so a lookup needs a Double such as 3.0. An int 3 boxes to Integer and never
     * matches. Each map stays null until assigned.
     */
    public HashMap<Double, String> elemStringMapTT;
    public HashMap<Double, String> elemStringMapVIS;
    public HashMap<Double, String> elemStringMapWS;
    public HashMap<Double, String> elemStringMapCNL;
    public HashMap<Double, String> elemStringMapRH;
    public HashMap<Double, String> elemStringMapRN;
    public HashMap<Double, String> elemStringMapWW;
    public HashMap<Double, String> elemStringMapWD;
    public HashMap<Double, String> elemStringMapCN;
    public HashMap<Double, String> elemStringMapWDF;

    public String getForecastTime() {
        return forecastTime;
    }

    public String getCityName() {
        return cityName;
    }

    /**
     * Returns the map itself, so changes made through it reach this object.
     */
    public HashMap<Double, String> getElemStringMapTT() {
        return elemStringMapTT;
    }

    public HashMap<Double, String> getElemStringMapVIS() {
        return elemStringMapVIS;
    }

    public HashMap<Double, String> getElemStringMapWS() {
        return elemStringMapWS;
    }

    public HashMap<Double, String> getElemStringMapCNL() {
        return elemStringMapCNL;
    }

    public HashMap<Double, String> getElemStringMapRH() {
        return elemStringMapRH;
    }

    public HashMap<Double, String> getElemStringMapRN() {
        return elemStringMapRN;
    }

    public HashMap<Double, String> getElemStringMapWW() {
        return elemStringMapWW;
    }

    public HashMap<Double, String> getElemStringMapWD() {
        return elemStringMapWD;
    }

    public HashMap<Double, String> getElemStringMapCN() {
        return elemStringMapCN;
    }

    public HashMap<Double, String> getElemStringMapWDF() {
        return elemStringMapWDF;
    }
}
