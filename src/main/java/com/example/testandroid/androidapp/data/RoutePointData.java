package com.example.testandroid.androidapp.data;

import com.amap.api.maps.model.LatLng;

/**
 * One point of a flight route: its position and its waypoint id.
 */
public class RoutePointData {
    public double lat;
    public double lng;
    public String pointId;

    public LatLng getLatLng() {
        return new LatLng(lat, lng);
    }

    public String getPointId() {
        return pointId;
    }
}
