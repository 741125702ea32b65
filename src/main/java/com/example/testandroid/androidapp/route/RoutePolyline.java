/*
 * Draws a route as a 10-pixel-wide polyline on the map view's map as soon as it is constructed,
 * and removes it on request.
 */
package com.example.testandroid.androidapp.route;

import android.graphics.Color;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.List;

public class RoutePolyline {
    private MapView mapView = null;
    private Polyline polyline = null;
    private List<LatLng> points = null;
    private int color = Color.argb(200, 200, 200, 200);

    public RoutePolyline(MapView mapView, List<LatLng> points, int color) {
        this.mapView = mapView;
        this.points = points;
        this.color = color;
        drawLine();
    }

    private void drawLine() {
        PolylineOptions options = new PolylineOptions()
                .width(10).color(0xFF4B73F6).addAll(points);
        // The returned Polyline is kept so removeLine can take it off the map; removeLine leaves
        // the field set.
        polyline = mapView.getMap().addPolyline(options);
    }

    public void removeLine() {
        if (polyline != null) {
            polyline.remove();
        }
    }
}
