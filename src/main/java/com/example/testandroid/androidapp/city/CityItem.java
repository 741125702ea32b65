/*
 * Holds one list row for CityAdapter: a display name, a code used as the weather request key, and
 * a type that selects header, station or airport handling.
 */
package com.example.testandroid.androidapp.city;

public class CityItem {

    private String cityName;
    private String cityCode;
    // 0 header, 1 station, other airport
    private int type = 0;

    public CityItem(String cityName, String cityCode, int sortIndex, String region, int type) {
        this.cityName = cityName;
        this.cityCode = cityCode;
        this.sortIndex = sortIndex;
        this.region = region;
        this.type = type;
    }

    private int sortIndex;

    private String region;

    public String getCityName() {
        return cityName;
    }

    public String getCityCode() {
        return cityCode;
    }

    public int getType() {
        return type;
    }
}
