/*
 * Holds one period's forecast numbers and texts in public fields, read through matching getters. A
 * number left at 9999 or a text left empty means the element was not supplied.
 */
package com.example.testandroid.androidapp.data;

/**
 * One 12-hour period of the daily forecast. 9999 marks a missing number, "" a missing text.
 */
public class CityDayForecastData {
    /**
     * Callers must test for 9999 before treating a value as a measurement, or the marker would be
     * displayed as data.
     */
    public double MXTValue = 9999;
    public double MITValue = 9999;
    public double MXRHValue = 9999;
    public double MIRHValue = 9999;
    public double RN12Value = 9999;
    public double RN24Value = 9999;
    public double CNL12Value = 9999;
    public double CN12Value = 9999;
    /**
     * Texts start empty, so an unset text reads as "" rather than null.
     */
    public String WW12 = "";
    public String WD12 = "";
    public String WS12 = "";

    public double getMXTValue() {
        return MXTValue;
    }

    public double getMITValue() {
        return MITValue;
    }

    public double getMXRHValue() {
        return MXRHValue;
    }

    public double getMIRHValue() {
        return MIRHValue;
    }

    public double getRN12Value() {
        return RN12Value;
    }

    public double getRN24Value() {
        return RN24Value;
    }

    public double getCNL12Value() {
        return CNL12Value;
    }

    public double getCN12Value() {
        return CN12Value;
    }

    public String getWW12() {
        return WW12;
    }

    public String getWD12() {
        return WD12;
    }

    public String getWS12() {
        return WS12;
    }
}
