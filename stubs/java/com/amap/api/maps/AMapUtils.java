// Stand-in for the AMap SDK class com.amap.api.maps.AMapUtils: great-circle distance (haversine) in metres.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

public final class AMapUtils {
    private static final double EARTH_RADIUS_M = 6371008.8;

    private AMapUtils() {
    }

    public static float calculateLineDistance(LatLng a, LatLng b) {
        double phi1 = Math.toRadians(a.latitude);
        double phi2 = Math.toRadians(b.latitude);
        double dPhi = phi2 - phi1;
        double dLambda = Math.toRadians(b.longitude - a.longitude);
        double h = Math.sin(dPhi / 2) * Math.sin(dPhi / 2)
                + Math.cos(phi1) * Math.cos(phi2) * Math.sin(dLambda / 2) * Math.sin(dLambda / 2);
        return (float) (2 * EARTH_RADIUS_M * Math.asin(Math.min(1.0, Math.sqrt(h))));
    }
}
