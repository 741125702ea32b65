/*
 * Holds a status response whose Data uses the nine names of StationDataHigh.Data as doubles. Data
 * is non-static, so new needs an enclosing WeatherIndexData.
 */
package com.example.testandroid.androidapp.data;

public class WeatherIndexData {
    public String delay;
    public Data data;
    public String status_code;
    public String status_msg;
    public String time;

    public  class Data{
        public double SW;
        public double K;
        public double RI8550;
        public double SSI;
        public double WindShearWS5030;
        public double WindShearWS7030;
        public double WindShearWD5030;
        public double WindShearWD7030;
        public double CI;
    }

}
