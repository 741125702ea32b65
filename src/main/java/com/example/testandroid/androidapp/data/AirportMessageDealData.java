package com.example.testandroid.androidapp.data;

/**
 * One airport message row: airport code, time, action, position and airport name.
 */
public class AirportMessageDealData {
    public String airportName;
    public String airportCode;
    public double lat;
    public double lng;
    public String time;
    public String action;
}
