/*
 * Carries a status code and message plus a list of named points. Each point has an integer id, a
 * lat/lng pair and two string fields, routeident and wayseque. Both the outer class and DataBean
 * implement Serializable, so an instance can go through Java serialization when its list
 * implementation is serializable too.
 */
package com.example.testandroid.androidapp.data;

import java.io.Serializable;
import java.util.List;

public class SearchPointInfo implements Serializable {

    private int status_code;
    private String status_msg;
    /**
     * Null until setData runs; the getter hands back the stored list itself rather than a copy.
     */
    private List<DataBean> data;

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

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean implements Serializable{
        /**
         * The field is spelled iD while its accessors are getID and setID, so anything that maps
         * by field name sees iD.
         */
        private int iD;
        private double lat;
        private double lng;
        private String name;
        private String routeident;
        private String wayseque;

        public int getID() {
            return iD;
        }

        public void setID(int iD) {
            this.iD = iD;
        }

        public double getLat() {
            return lat;
        }

        public void setLat(double lat) {
            this.lat = lat;
        }

        public double getLng() {
            return lng;
        }

        public void setLng(double lng) {
            this.lng = lng;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getRouteident() {
            return routeident;
        }

        public void setRouteident(String routeident) {
            this.routeident = routeident;
        }

        public String getWayseque() {
            return wayseque;
        }

        public void setWayseque(String wayseque) {
            this.wayseque = wayseque;
        }
    }
}
