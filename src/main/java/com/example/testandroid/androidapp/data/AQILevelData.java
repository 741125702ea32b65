/*
 * Holds a response whose data is a list of points, each with a latitude, a longitude, an integer
 * dlv and an aqi string.
 */
package com.example.testandroid.androidapp.data;

import java.util.List;

public class AQILevelData {

    public int status_code;
    public String status_msg;
    public String time;
    public int delay;
    public List<LevelBean> data;

    public static class LevelBean {

        public double lat;
        public double lng;
        public int dlv;
        public String aqi;
    }
}
