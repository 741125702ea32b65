// Stand-in for the AMap SDK class com.amap.api.maps.model.Circle: a circle the AMap stand-in keeps (no rendering).
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

public final class Circle {
    private static int count;
    private final AMap map;
    private final String id;
    private LatLng center;
    private double radius;
    private int fillColor;
    private int strokeColor;
    private float strokeWidth;
    private boolean visible;

    /**
     * The zIndex set on CircleOptions is never copied here, and this stub's Circle has no
     * getZIndex or setZIndex, unlike the AMap Circle, which keeps the z-index given in its
     * options.
     */
    public Circle(AMap map, CircleOptions options) {
        this.map = map;
        this.id = "Circle" + (++count);
        this.center = options.center;
        this.radius = options.radius;
        this.fillColor = options.fillColor;
        this.strokeColor = options.strokeColor;
        this.strokeWidth = options.strokeWidth;
        this.visible = options.visible;
    }

    public String getId() {
        return id;
    }

    public LatLng getCenter() {
        return center;
    }

    public void setCenter(LatLng center) {
        this.center = center;
    }

    public double getRadius() {
        return radius;
    }

    public void setRadius(double radius) {
        this.radius = radius;
    }

    public int getFillColor() {
        return fillColor;
    }

    public void setFillColor(int color) {
        this.fillColor = color;
    }

    public void setStrokeColor(int color) {
        this.strokeColor = color;
    }

    public void setStrokeWidth(float width) {
        this.strokeWidth = width;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void remove() {
        map.removeOverlay(this);
    }
}
