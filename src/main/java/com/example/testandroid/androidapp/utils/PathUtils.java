/*
 * Turns tapped points into a denser, smooth polyline. Each pair of neighbouring points gets STEPS
 * interpolated points, and the points on either side steer the spline.
 */
package com.example.testandroid.androidapp.utils;

import com.amap.api.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a smooth drawn path through tapped points (Catmull-Rom spline, STEPS points per segment).
 */
public class PathUtils {
    private static final int STEPS = 8;

    /**
     * closed also joins the last point back to the first.
     */
    public static ArrayList<LatLng> buildPath(List<LatLng> points, boolean closed) {
        ArrayList<LatLng> path = new ArrayList<>();
        int n = points.size();
        // Fewer than 3 points give no curve: the points come back as they are, and a closed path
        // of 2 points repeats the first one.
        if (n < 3) {
            path.addAll(points);
            if (closed && n > 1) {
                path.add(points.get(0));
            }
            return path;
        }
        int segments = closed ? n : n - 1;
        for (int i = 0; i < segments; i++) {
            // Open paths reuse their end points as the outer controls. Closed paths wrap around,
            // so segment n-1 runs from the last point back to the first.
            LatLng p0 = points.get(closed ? (i - 1 + n) % n : Math.max(i - 1, 0));
            LatLng p1 = points.get(i);
            LatLng p2 = points.get((i + 1) % n);
            LatLng p3 = points.get(closed ? (i + 2) % n : Math.min(i + 2, n - 1));
            for (int s = 0; s < STEPS; s++) {
                double t = (double) s / STEPS;
                path.add(new LatLng(spline(p0.latitude, p1.latitude, p2.latitude, p3.latitude, t),
                        spline(p0.longitude, p1.longitude, p2.longitude, p3.longitude, t)));
            }
        }
        // t stops short of 1 in the loop, so the end point is added here.
        path.add(closed ? points.get(0) : points.get(n - 1));
        return path;
    }

    private static double spline(double a, double b, double c, double d, double t) {
        double t2 = t * t;
        double t3 = t2 * t;
        // At t = 0 this gives b and at t = 1 it gives c, so each segment passes through both of
        // its tapped points.
        return 0.5 * (2 * b + (c - a) * t + (2 * a - 5 * b + 4 * c - d) * t2 + (3 * b - a - 3 * c + d) * t3);
    }
}
