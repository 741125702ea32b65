package com.example.testandroid.androidapp.data;

import java.io.Serializable;

/**
 * The station or airport the city tab shows, handed between the city tab, the forecast screens
 * and the popups. 9999 marks an unset coordinate.
 */
public class StationTransmit implements Serializable {
    public String stationCode;
    public String cityName;
    public String time;
    public double lat = 9999;
    public double lng = 9999;
    public boolean isAirport;
    // nearest high-altitude station, when the station itself has no sounding
    public String nearStationCode;
    public String nearCityName;
    public double nearLat = 9999;
    public double nearLng = 9999;
    public String TTValue;
    public String WTHValue;
}
