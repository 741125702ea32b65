package com.example.testandroid.androidapp.data;

import java.util.HashMap;

/**
 * Daily city forecast: time is the issue time (yyyyMMddHHmm), elemDataMap is keyed by the hour
 * offset from it (12, 24, 36, ...), one entry per 12-hour period.
 */
public class CityDayForecastListData {
    public String time = "";
    public HashMap<Integer, CityDayForecastData> elemDataMap;

    public String getTime() {
        return time;
    }

    public HashMap<Integer, CityDayForecastData> getElemDataMap() {
        return elemDataMap;
    }
}
