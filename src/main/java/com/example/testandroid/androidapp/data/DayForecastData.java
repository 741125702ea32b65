package com.example.testandroid.androidapp.data;

import java.io.Serializable;

/**
 * One day of the daily forecast as shown on the detail cards; passed between activities as a
 * Serializable list. week is the ISO day of week (1 Monday .. 7 Sunday).
 */
public class DayForecastData implements Serializable {
    public String day;
    public int week;
    public String desc;
    public String sunrise;
    public String sunset;
    public String WW12;
    public String WW24;
    public String WD24;
    public String WS24;
    public double MXTValue;
    public double MITValue;
    public double MXRHValue;
    public double MIRHValue;
    public double RN12Value;
    public double RN24Value;
    public double CNL12Value;
    public double CN12Value;
}
