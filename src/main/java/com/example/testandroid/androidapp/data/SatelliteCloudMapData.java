/*
 * Holds one satellite cloud imagery response. It has status fields, a time, a delay and a list of
 * DataBean entries. Each entry has a date, an image url, four double bounds and pixel dimensions.
 * Values go in through setters and come out through getters with no validation or conversion, so
 * every field stays null or zero until it is set.
 */
package com.example.testandroid.androidapp.data;

import java.util.List;

public class SatelliteCloudMapData {

    private String delay;
    /**
     * status_code is a String here, unlike the int status_code in SearchPointInfo and UserInfo, so
     * compare it as text.
     */
    private String status_code;
    private String status_msg;
    private String time;
    /**
     * Stays null until setData is called. getData returns this same list reference, so changes
     * made through it show up in this object.
     */
    private List<DataBean> data;

    public String getDelay() {
        return delay;
    }

    public void setDelay(String delay) {
        this.delay = delay;
    }

    public String getStatus_code() {
        return status_code;
    }

    public void setStatus_code(String status_code) {
        this.status_code = status_code;
    }

    public String getStatus_msg() {
        return status_msg;
    }

    public void setStatus_msg(String status_msg) {
        this.status_msg = status_msg;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        private String date;
        private String url;
        /**
         * slat, elat, slng and elng are stored exactly as given; nothing here orders or
         * range-checks them.
         */
        private double slat;
        private double elat;
        private double slng;
        private double elng;
        /**
         * width and height are plain ints with no check for zero or negative values.
         */
        private int width;
        private int height;

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public double getSlat() {
            return slat;
        }

        public void setSlat(double slat) {
            this.slat = slat;
        }

        public double getElat() {
            return elat;
        }

        public void setElat(double elat) {
            this.elat = elat;
        }

        public double getSlng() {
            return slng;
        }

        public void setSlng(double slng) {
            this.slng = slng;
        }

        public double getElng() {
            return elng;
        }

        public void setElng(double elng) {
            this.elng = elng;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }
    }
}
