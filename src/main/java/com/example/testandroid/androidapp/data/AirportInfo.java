/*
 * Holds an airport's names, codes and position behind getters only. Nothing in the class assigns
 * the fields, so they stay null or 0 unless set by reflection.
 */
package com.example.testandroid.androidapp.data;

/**
 * An airport found by the city or route point search.
 */
public class AirportInfo {
    private String cname;
    private String icao3;
    private String icao4;
    private double latitude;
    private double longitude;

    public String getCname() {
        return cname;
    }

    public String getIcao3() {
        return icao3;
    }

    public String getIcao4() {
        return icao4;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
