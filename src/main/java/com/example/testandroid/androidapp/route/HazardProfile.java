package com.example.testandroid.androidapp.route;

/**
 * Wind components, temperature and gust at one level of a route hazard profile, kept as the
 * strings the data gives. gust may be null or empty when none is given.
 */
public class HazardProfile {
    private String u;
    private String v;
    private String temperature;
    private String gust;

    public String getU() {
        return u;
    }

    public String getV() {
        return v;
    }

    public String getTemperature() {
        return temperature;
    }

    public String getGust() {
        return gust;
    }
}
