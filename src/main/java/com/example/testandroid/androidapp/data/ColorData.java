/*
 * Holds a colour table response in private fields with plain getters and setters: a list of RGBA
 * colour entries and a separate list of float values.
 */
package com.example.testandroid.androidapp.data;

import java.util.List;

public class ColorData {

    private DataBean data;
    private int status_code;
    private String status_msg;
    private int delay;

    /**
     * Getters return the stored references, so changing a returned list or bean changes this
     * object's data.
     */
    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public int getStatus_code() {
        return status_code;
    }

    public void setStatus_code(int status_code) {
        this.status_code = status_code;
    }

    public String getStatus_msg() {
        return status_msg;
    }

    public void setStatus_msg(String status_msg) {
        this.status_msg = status_msg;
    }

    public int getDelay() {
        return delay;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public static class DataBean {

        /**
         * colors and vals are two separate lists; nothing here checks that they are the same
         * length or lines them up.
         */
        private List<ColorsBean> colors;
        private List<Float> vals;

        public List<ColorsBean> getColors() {
            return colors;
        }

        public void setColors(List<ColorsBean> colors) {
            this.colors = colors;
        }

        public List<Float> getVals() {
            return vals;
        }

        public void setVals(List<Float> vals) {
            this.vals = vals;
        }

        public static class ColorsBean {

            /**
             * Channels are plain ints with no range check; values outside 0–255 are stored as
             * given.
             */
            private int r;
            private int g;
            private int b;
            private int alpha;

            public int getR() {
                return r;
            }

            public void setR(int r) {
                this.r = r;
            }

            public int getG() {
                return g;
            }

            public void setG(int g) {
                this.g = g;
            }

            public int getB() {
                return b;
            }

            public void setB(int b) {
                this.b = b;
            }

            public int getAlpha() {
                return alpha;
            }

            public void setAlpha(int alpha) {
                this.alpha = alpha;
            }
        }
    }
}
