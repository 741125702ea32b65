// Stand-in for the AMap SDK class com.amap.api.maps.model.Polyline: a line the AMap stand-in keeps (no rendering).
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {
    private static int count;
    private final AMap map;
    private final String id;
    private List<LatLng> points;
    private int color;
    private List<Integer> colorValues;
    private float width;
    private boolean dottedLine;
    private boolean visible;
    private float zIndex;

    public Polyline(AMap map, PolylineOptions options) {
        this.map = map;
        this.id = "Polyline" + (++count);
        setOptions(options);
    }

    /** Takes over the points and style of the options. */
    public void setOptions(PolylineOptions options) {
        this.points = new ArrayList<>(options.points);
        this.color = options.color;
        this.colorValues = options.colorValues;
        this.width = options.width;
        this.dottedLine = options.dottedLine;
        this.visible = options.visible;
        this.zIndex = options.zIndex;
    }

    public String getId() {
        return id;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public void setPoints(List<LatLng> points) {
        this.points = new ArrayList<>(points);
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public List<Integer> getColorValues() {
        return colorValues;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public boolean isDottedLine() {
        return dottedLine;
    }

    public void setDottedLine(boolean dottedLine) {
        this.dottedLine = dottedLine;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
    }

    public void remove() {
        map.removeOverlay(this);
    }
}
