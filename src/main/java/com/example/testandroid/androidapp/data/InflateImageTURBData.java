/*
 * Serializable response holder carrying status code, message, delay, time and one DataBean.
 * Serializing a holder whose data field is not null requires DataBean to be Serializable as well.
 * DataBean holds slng, slat and elat as ints, elng as a double, a date, a url and integer width
 * and height.
 */
package com.example.testandroid.androidapp.data;

import java.io.Serializable;

public class InflateImageTURBData implements Serializable {

    /**
     * The fields are public, so code can read or write them directly as well as through the
     * accessors, and both routes reach the same value.
     */
    public int status_code;
    public String status_msg;
    public int delay;
    public String time;
    public DataBean data;

    public DataBean getData() {
        return data;
    }

    public int getDelay() {
        return delay;
    }

    public int getStatus_code() {
        return status_code;
    }

    public String getStatus_msg() {
        return status_msg;
    }

    public String getTime() {
        return time;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public void setStatus_code(int status_code) {
        this.status_code = status_code;
    }

    public void setStatus_msg(String status_msg) {
        this.status_msg = status_msg;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public static class DataBean  implements Serializable {

        public int slng;
        public int slat;
        public double elng;
        public int elat;
        public String date;
        public String url;
        public int width;
        public int height;

        public String getDate() {
            return date;
        }

        public int getElat() {
            return elat;
        }

        public double getElng() {
            return elng;
        }

        public int getHeight() {
            return height;
        }

        public int getSlat() {
            return slat;
        }

        public int getSlng() {
            return slng;
        }

        public String getUrl() {
            return url;
        }

        public int getWidth() {
            return width;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public void setElat(int elat) {
            this.elat = elat;
        }

        /**
         * setElng takes a double, while setSlng, setSlat and setElat take ints, so only elng keeps
         * fractional values.
         */
        public void setElng(double elng) {
            this.elng = elng;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public void setSlat(int slat) {
            this.slat = slat;
        }

        public void setSlng(int slng) {
            this.slng = slng;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setWidth(int width) {
            this.width = width;
        }
    }
}
