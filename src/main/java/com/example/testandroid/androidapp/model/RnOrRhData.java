/*
 * Serializable response with status code, message, time string and delay, wrapping a DataBean that
 * describes a grid: an integer-keyed file map, a url, width and height, float latitude and
 * longitude bounds, and a two-dimensional value array with its column and row counts.
 */
package com.example.testandroid.androidapp.model;

import java.io.Serializable;
import java.util.HashMap;

public class RnOrRhData implements Serializable {

    /**
     * status_code : 200
     * status_msg : Number of hourly cumulative precipitation
     * time : 0.30313992500305176
     * delay : 16
     * data : {}
     */

    public int status_code;
    public String status_msg;
    public String time;
    public int delay;
    public DataBean data;


    public static class DataBean implements Serializable {
        /**
         * files : {1:"","2","3"}
         * height : 2702
         * width : 3001
         * slat:31.465675
         * elat:39.000000
         * slng:95.008339
         * elng:109.000000
         * date : 201708072103
         */
        public String date;
        public String url;
        public HashMap<Integer, String> files;
        public int height;
        public int width;
        public float slat;
        public float elat;
        public float slng;
        public float elng;
        /*
         * sortdataary 数组保存插值后的所有数值
         * */
        public double[][] sortdataary;
        /**
         * Nothing here keeps col and row in step with sortdataary or with width and height.
         */
        public int col;
        public int row;

    }
}
