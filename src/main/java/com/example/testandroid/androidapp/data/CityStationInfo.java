/*
 * Read-only station record whose private fields have getters only; they stay null or 0 unless set
 * from inside the class or by reflection.
 */
package com.example.testandroid.androidapp.data;

/**
 * A weather station found by the city search.
 */
public class CityStationInfo {
    private String stationCode;
    private String cityName;
    private double latitude;
    private double longitude;

    public String getStationCode() {
        return stationCode;
    }

    public String getCityName() {
        return cityName;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
