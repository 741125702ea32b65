/*
 * Computes the great-circle distance between two longitude/latitude points with the haversine
 * formula on a sphere of radius 6378137 m, rounded to whole kilometres.
 */
package com.example.testandroid.androidapp.utils;

public class DistanceUtils {
    private static double toRadians(double angdeg) {
        return Math.PI * angdeg / 180.0;
    }

    /**
     * Longitude comes before latitude for each point. Example: (0,0) to (1,0) is an angle of 1
     * degree, about 111319 m, returned as 111.
     */
    public static int calculateDistanceKm(double lon1,double lat1,double lon2,double lat2){
        double EARTH_RADIUS = 6378137.0;
        double radlat1 = toRadians(lat1);
        double radlat2 = toRadians(lat2);
        double a = radlat1 - radlat2;
        double b = toRadians(lon1) - toRadians(lon2);
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a/2),2) + Math.cos(radlat1) * Math.cos(radlat2) * Math.pow(Math.sin(b/2),2)));
        s = s * EARTH_RADIUS;
        return (int) Math.round(s / 1000);
    }
}
