/*
 * Gson model of one airport's observation. SerializedName maps the server keys cname, lng and the
 * element codes onto the Java field names. Fields without the annotation take their key from the
 * field name as written. Element values stay text; only the three weather codes are ints.
 */
package com.example.testandroid.androidapp.data;

import com.google.gson.annotations.SerializedName;

/**
 * Surface observation of one airport. WTH1 to WTH3 are weather codes where 9999 means none, and
 * WTH1C to WTH3C their texts.
 */
public class Ariport {
    /**
     * Status fields are public text, read directly since they have no getters.
     */
    public String status_code;
    public String status_msg;
    private String time;
    @SerializedName("cname")
    private String cityName;
    private String code4;
    private double lat;
    @SerializedName("lng")
    private double lon;
    /**
     * The 9999 default survives a missing key, since Gson creates the object through its
     * no-argument constructor before filling fields.
     */
    private int WTH1 = 9999;
    private int WTH2 = 9999;
    private int WTH3 = 9999;
    private String WTH1C;
    private String WTH2C;
    private String WTH3C;
    /**
     * Renaming a field is harmless, but the annotation value must keep matching the server key.
     */
    @SerializedName("TT")
    private String valueTT;
    @SerializedName("TD")
    private String valueTD;
    @SerializedName("PR")
    private String valuePR;
    @SerializedName("WD")
    private String valueWD;
    @SerializedName("WDF")
    private String valueWDF;
    @SerializedName("WS")
    private String valueWS;
    @SerializedName("MIVIS")
    private String valueMIVIS;
    /**
     * These public fields have no annotation, so each JSON key must match the field name exactly,
     * case included.
     */
    public String GWS;
    public String RH;
    public String CN1;
    public String CN2;
    public String CN3;
    public String CH1;
    public String CH2;
    public String CH3;
    public String TCUN;
    public String CBN;
    public String TCUH;
    public String VVIS;
    public String CBH;
    public String WDSR1;
    public String WDSR2;
    public String WDSR3;

    public String getTime() {
        return time;
    }

    public String getCityName() {
        return cityName;
    }

    /**
     * Name, code and position can be changed after parsing; the other private values have no
     * setter.
     */
    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCode4() {
        return code4;
    }

    public void setCode4(String code4) {
        this.code4 = code4;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public int getWTH1() {
        return WTH1;
    }

    public String getWTH1C() {
        return WTH1C;
    }

    public int getWTH2() {
        return WTH2;
    }

    public String getWTH2C() {
        return WTH2C;
    }

    public int getWTH3() {
        return WTH3;
    }

    public String getWTH3C() {
        return WTH3C;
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

    public String getValueWD() {
        return valueWD;
    }

    public String getValueWDF() {
        return valueWDF;
    }

    public String getValueWS() {
        return valueWS;
    }

    public String getValueMIVIS() {
        return valueMIVIS;
    }
}
