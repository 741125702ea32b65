/*
 * Response holder with private fields reached through getters and setters: status code, message,
 * delay, time and one DataBean. DataBean keeps float bounds slng, slat, elng and elat, a date and
 * a url, integer width, height, row and col, an integer-keyed files map and a two-dimensional
 * double array. No method checks or converts a value, so each getter returns exactly what was last
 * stored. Unset numbers read as 0 and unset objects read as null.
 */
package com.example.testandroid.androidapp.data;

import java.util.HashMap;

public class InflateImageData {

    private int status_code;
    private String status_msg;
    private int delay;
    private String time;
    private DataBean data;

    /**
     * Returns the DataBean itself, not a copy, and returns null until one is set.
     */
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

    /**
     * Its float bounds keep about seven significant digits, fewer than the double bounds in
     * H8ImageData.
     */
    public static class DataBean {

        private float slng;
        private float slat;
        private float elng;
        private float elat;
        private String date;
        private String url;
        private int width;
        private int height;
        private int row;
        private int col;

        /**
         * getFiles returns this map itself, so edits made by a caller change the bean.
         */
        private HashMap<Integer, String> files;
        /**
         * getSortdataary hands out this array itself, so writes to its rows show in the bean.
         */
        private double[][] sortdataary;

        public int getCol() {
            return col;
        }

        public String getDate() {
            return date;
        }

        public float getElat() {
            return elat;
        }

        public float getElng() {
            return elng;
        }

        public HashMap<Integer, String> getFiles() {
            return files;
        }

        public int getHeight() {
            return height;
        }

        public int getRow() {
            return row;
        }


        public float getSlat() {
            return slat;
        }

        public float getSlng() {
            return slng;
        }

        public double[][] getSortdataary() {
            return sortdataary;
        }

        public String getUrl() {
            return url;
        }


        public int getWidth() {
            return width;
        }

        public void setCol(int col) {
            this.col = col;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public void setElat(float elat) {
            this.elat = elat;
        }

        public void setElng(float elng) {
            this.elng = elng;
        }

        /**
         * Stores the caller's map reference without copying it.
         */
        public void setFiles(HashMap<Integer, String> files) {
            this.files = files;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public void setRow(int row) {
            this.row = row;
        }

        public void setSlat(float slat) {
            this.slat = slat;
        }

        public void setSlng(float slng) {
            this.slng = slng;
        }

        /**
         * Stores the caller's array reference without copying it, so later changes by the caller
         * show through the getter.
         */
        public void setSortdataary(double[][] sortdataary) {
            this.sortdataary = sortdataary;
        }

        public void setUrl(String url) {
            this.url = url;
        }


        public void setWidth(int width) {
            this.width = width;
        }


    }
}
