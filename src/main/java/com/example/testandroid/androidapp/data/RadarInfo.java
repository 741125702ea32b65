/*
 * Response holder with status fields, time and a LinkedList of DataBean entries carrying float
 * bounds elng, slat, slng and elat, a url, a date and integer height and width. get(i) on a
 * LinkedList walks the list, so indexed loops cost more than plain iteration.
 */
package com.example.testandroid.androidapp.data;

import java.util.LinkedList;

public class RadarInfo {

    public LinkedList<DataBean> data;
    public int status_code;
    public String status_msg;
    public String time;

    public static class DataBean {

        public float elng;
        public float slat;
        public float slng;
        public String url;
        public float elat;
        public String date;
        public int height;
        public int width;
    }
}
