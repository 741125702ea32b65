/*
 * Serializable per-point record: a time string plus two integer-keyed maps, hmGFS to eleven
 * weather values and hmDanger to turb and ice values, with every field of both value types
 * starting at -9999.
 */
package com.example.testandroid.androidapp.model;

import java.io.Serializable;
import java.util.HashMap;

public class SinglePointData implements Serializable {
    public String time;
    public HashMap<Integer, WeatherInfo> hmGFS;
    public HashMap<Integer, DangerWeatherInfo> hmDanger;
    
    /**
     * Holds no cb value, unlike DangerData's point record.
     */
    public static class DangerWeatherInfo implements Serializable {
        public double turb = -9999;
        public double ice = -9999;
    }
    
    public static class WeatherInfo implements Serializable{
        public double CNL = -9999;
        public double UU = -9999;
        public double TT = -9999;
        public double VV = -9999;
        public double PR = -9999;
        public double RH = -9999;
        public double MXT= -9999;
        public double MIT = -9999;
        public double CN  = -9999;
        public double RN = -9999;
        public double HH = -9999;
    }       
}
