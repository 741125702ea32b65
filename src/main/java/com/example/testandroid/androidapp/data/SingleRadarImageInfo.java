package com.example.testandroid.androidapp.data;

/**
 * One image frame: its time (yyyyMMddHHmm), the image path and the south-west / north-east
 * corners it covers.
 */
public class SingleRadarImageInfo {
    public String date;
    public String url;
    public double slat;
    public double slng;
    public double elat;
    public double elng;
}
