/*
 * Plain response holder with a status code, message, delay and time, plus a list of DataBean
 * entries. Each entry has double bounds slng, slat, elng and elat, a date and a url, integer
 * width, height, row and col, and a files map keyed by integer.
 */
package com.example.testandroid.androidapp.data;

import java.util.HashMap;
import java.util.List;

public class H8ImageData {

    public int status_code;
    public String status_msg;
    public int delay;
    public String time;
    public List<DataBean> data;

    public static class DataBean {

        public double slng;
        public double slat;
        public double elng;
        public double elat;
        public String date;
        public String url;
        public int width;
        public int height;
        public int row;
        public int col;
        public HashMap<Integer, String> files;
    }
}
