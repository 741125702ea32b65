package com.example.testandroid.androidapp.data;

/**
 * One AQI point of the distribution list: value, position, display level and city code.
 */
public class AQIOtherData {
    public String aqi;
    public double lat;
    public double lng;
    public int dlv;
    public String time;
    public String city_code;
}
