/*
 * Gson model of one station's surface observation. SerializedName maps each server key, such as TT
 * or RN24, onto a field prefixed with value, and cname and lng onto cityName and lon. The three
 * weather codes are ints defaulting to 9999, while every other element stays text for callers to
 * parse. Values are read back only through getters or the few public fields.
 */
package com.example.testandroid.androidapp.data;

import com.google.gson.annotations.SerializedName;

/**
 * Surface observation of one weather station. Element values keep the server's text; WTH, WTHP1
 * and WTHP2 are weather codes where 9999 means none.
 */
public class Station {
    /**
     * Status fields are public text, read directly without getters.
     */
    public String status_code;
    public String status_msg;
    private String time;
    /**
     * JSON key cname fills cityName, and lng below fills lon. Renaming either field is harmless,
     * but each annotation must keep the server's key.
     */
    @SerializedName("cname")
    private String cityName;
    private String stationCode;
    private double lat;
    @SerializedName("lng")
    private double lon;
    /**
     * The 9999 default survives a missing key, because Gson builds the object through its
     * no-argument constructor before filling fields.
     */
    @SerializedName("WTH")
    private int valueWTH = 9999;
    @SerializedName("WTHP1")
    private int valueWTHP1 = 9999;
    @SerializedName("WTHP2")
    private int valueWTHP2 = 9999;
    /**
     * Kept as text, so a missing element is null and callers parse the number themselves.
     */
    @SerializedName("TT")
    private String valueTT;
    @SerializedName("TD")
    private String valueTD;
    @SerializedName("PR")
    private String valuePR;
    @SerializedName("RH")
    private String valueRH;
    @SerializedName("VIS")
    private String valueVIS;
    @SerializedName("WD")
    private String valueWD;
    @SerializedName("WDF")
    private String valueWDF;
    @SerializedName("WS")
    private String valueWS;
    @SerializedName("WTHC")
    private String valueWTHC;
    /**
     * Unlike the other values, these two are public, so they can be read either directly or
     * through their getters.
     */
    @SerializedName("WTHP1C")
    public String valueWTHP1C;
    @SerializedName("WTHP2C")
    public String valueWTHP2C;
    @SerializedName("RN06")
    private String valueRN06;
    @SerializedName("RN12")
    private String valueRN12;
    @SerializedName("RN24")
    private String valueRN24;
    @SerializedName("DT24")
    private String valueDT24;
    @SerializedName("DP03")
    private String valueDP03;
    @SerializedName("DP24")
    private String valueDP24;
    @SerializedName("CN")
    private String valueCN;
    @SerializedName("CNML")
    private String valueCNML;
    @SerializedName("CH")
    private String valueCH;
    @SerializedName("CFLD")
    private String valueCFLD;
    @SerializedName("CFMD")
    private String valueCFMD;
    @SerializedName("CFHD")
    private String valueCFHD;

    /**
     * There are no setters, so after parsing the private values can change only from inside the
     * class or by reflection.
     */
    public String getTime() {
        return time;
    }

    public String getCityName() {
        return cityName;
    }

    public String getStationCode() {
        return stationCode;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }

    /**
     * Test for 9999 before using the code for an icon lookup.
     */
    public int getValueWTH() {
        return valueWTH;
    }

    /**
     * A 9999 code passed to WeatherIcons.getPastWeatherIcon returns -1, since 9999 is past its
     * ten-entry table.
     */
    public int getValueWTHP1() {
        return valueWTHP1;
    }

    public int getValueWTHP2() {
        return valueWTHP2;
    }

    public String getValueTT() {
        return valueTT;
    }

    public String getValueTD() {
        return valueTD;
    }

    public String getValuePR() {
        return valuePR;
    }

    public String getValueRH() {
        return valueRH;
    }

    public String getValueVIS() {
        return valueVIS;
    }

    public String getValueWD() {
        return valueWD;
    }

    public String getValueWDF() {
        return valueWDF;
    }

    public String getValueWS() {
        return valueWS;
    }

    public String getValueWTHC() {
        return valueWTHC;
    }

    public String getValueWTHP1C() {
        return valueWTHP1C;
    }

    public String getValueWTHP2C() {
        return valueWTHP2C;
    }

    public String getValueRN06() {
        return valueRN06;
    }

    public String getValueRN12() {
        return valueRN12;
    }

    public String getValueRN24() {
        return valueRN24;
    }

    public String getValueDT24() {
        return valueDT24;
    }

    public String getValueDP03() {
        return valueDP03;
    }

    public String getValueDP24() {
        return valueDP24;
    }

    public String getValueCN() {
        return valueCN;
    }

    public String getValueCNML() {
        return valueCNML;
    }

    public String getValueCH() {
        return valueCH;
    }

    public String getValueCFLD() {
        return valueCFLD;
    }

    public String getValueCFMD() {
        return valueCFMD;
    }

    public String getValueCFHD() {
        return valueCFHD;
    }
}
