// Stand-in for the AMap SDK class com.amap.api.maps.model.GroundOverlay: an image over bounds that the AMap
// stand-in keeps (no rendering).
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

public final class GroundOverlay {
    private static int count;
    private final AMap map;
    private final String id;
    private BitmapDescriptor image;
    private LatLngBounds bounds;
    private float transparency;
    private float zIndex;
    private boolean visible;

    public GroundOverlay(AMap map, GroundOverlayOptions options) {
        this.map = map;
        this.id = "GroundOverlay" + (++count);
        this.image = options.image;
        this.bounds = options.bounds;
        this.transparency = options.transparency;
        this.zIndex = options.zIndex;
        this.visible = options.visible;
    }

    public String getId() {
        return id;
    }

    public BitmapDescriptor getImage() {
        return image;
    }

    public void setImage(BitmapDescriptor image) {
        this.image = image;
    }

    public LatLngBounds getBounds() {
        return bounds;
    }

    public void setPositionFromBounds(LatLngBounds bounds) {
        this.bounds = bounds;
    }

    public float getTransparency() {
        return transparency;
    }

    public void setTransparency(float transparency) {
        this.transparency = transparency;
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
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

    public void destroy() {
        remove();
    }
}
