/*
 * Response holder with private fields behind getters and setters: a DataBean, a delay, a status
 * code and a status message. DataBean holds the strings cname, countryCode, ename, level, py and
 * stationCode, the doubles lat and lng, and three ints: types, typep and typet. Nothing here
 * validates or converts, so an unset string reads as null and an unset number reads as 0.
 */
package com.example.testandroid.androidapp.data;

public class NearHighInfoBean {

    private DataBean data;
    private int delay;
    private int status_code;
    private String status_msg;

    /**
     * Returns the stored DataBean itself, or null until one is set.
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

    public static class DataBean {

        private String cname;
        private String countryCode;
        private String ename;
        /**
         * level is kept as a string, so it compares as text and not as a number.
         */
        private String level;
        private double lat;
        private double lng;
        private String py;
        private String stationCode;
        private int types;
        private int typep;
        private int typet;

        public String getCname() {
            return cname;
        }

        public String getCountryCode() {
            return countryCode;
        }

        public String getEname() {
            return ename;
        }

        public double getLat() {
            return lat;
        }

        public String getLevel() {
            return level;
        }

        public double getLng() {
            return lng;
        }

        public String getPy() {
            return py;
        }

        public String getStationCode() {
            return stationCode;
        }

        public int getTypep() {
            return typep;
        }

        public int getTypes() {
            return types;
        }

        public int getTypet() {
            return typet;
        }

        public void setCname(String cname) {
            this.cname = cname;
        }

        public void setCountryCode(String countryCode) {
            this.countryCode = countryCode;
        }

        public void setEname(String ename) {
            this.ename = ename;
        }

        public void setLat(double lat) {
            this.lat = lat;
        }

        public void setLevel(String level) {
            this.level = level;
        }

        public void setLng(double lng) {
            this.lng = lng;
        }

        public void setPy(String py) {
            this.py = py;
        }

        public void setStationCode(String stationCode) {
            this.stationCode = stationCode;
        }

        public void setTypep(int typep) {
            this.typep = typep;
        }

        public void setTypes(int types) {
            this.types = types;
        }

        public void setTypet(int typet) {
            this.typet = typet;
        }
    }
}
