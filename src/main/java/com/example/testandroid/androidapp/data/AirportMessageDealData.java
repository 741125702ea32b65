package com.example.testandroid.androidapp.data;

/**
 * One airport record of the hazard index, split into its fields.
 */
public class AirportMessageDealData {
    public String airportCode;
    public String airportName;
    public String time;
    public String action;
    public double lat;
    public double lng;
}
