package com.example.testandroid.androidapp.data;

/**
 * One day of the city forecast row: day label, temperature range text and weather text.
 */
public class WeatherDayData {
    public String dayDesc;
    public String tt;
    public String ww;
}
