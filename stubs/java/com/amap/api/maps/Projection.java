// Stand-in for the AMap SDK class com.amap.api.maps.Projection: Web-Mercator maths (256 px tiles) between
// LatLng and the MapView's pixels, for the camera target and zoom the AMap stand-in holds and the view's size, both
// read at each call (like the real one, a Projection kept follows the map's later camera moves and layout).
package com.amap.api.maps;

import android.graphics.Point;
import android.graphics.PointF;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.VisibleRegion;

public final class Projection {
    private static final double MAX_LAT = 85.05112878;
    private final AMap map;
    private final MapView mapView;

    Projection(AMap map, MapView mapView) {
        this.map = map;
        this.mapView = mapView;
    }

    private double worldSize() {
        return 256.0 * Math.pow(2.0, map.getCameraPosition().zoom);
    }

    private static double worldX(double lng, double size) {
        return (lng + 180.0) / 360.0 * size;
    }

    private static double worldY(double lat, double size) {
        double sin = Math.sin(Math.toRadians(Math.max(-MAX_LAT, Math.min(MAX_LAT, lat))));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size;
    }

    public Point toScreenLocation(LatLng point) {
        PointF p = toOpenGLLocation(point);
        return new Point((int) Math.round(p.x + mapView.getWidth() / 2.0), (int) Math.round(p.y + mapView.getHeight() / 2.0));
    }

    public LatLng fromScreenLocation(Point point) {
        double size = worldSize();
        CameraPosition camera = map.getCameraPosition();
        double x = worldX(camera.target.longitude, size) + point.x - mapView.getWidth() / 2.0;
        double y = worldY(camera.target.latitude, size) + point.y - mapView.getHeight() / 2.0;
        double lng = x / size * 360.0 - 180.0;
        double lat = 90.0 - 360.0 * Math.atan(Math.exp((y / size - 0.5) * 2 * Math.PI)) / Math.PI;
        return new LatLng(lat, lng);
    }

    /** Pixels from the camera target (x east, y south) at the current zoom. */
    public PointF toOpenGLLocation(LatLng point) {
        double size = worldSize();
        CameraPosition camera = map.getCameraPosition();
        return new PointF((float) (worldX(point.longitude, size) - worldX(camera.target.longitude, size)),
                (float) (worldY(point.latitude, size) - worldY(camera.target.latitude, size)));
    }

    public VisibleRegion getVisibleRegion() {
        int width = mapView.getWidth();
        int height = mapView.getHeight();
        LatLng nearLeft = fromScreenLocation(new Point(0, height));
        LatLng nearRight = fromScreenLocation(new Point(width, height));
        LatLng farLeft = fromScreenLocation(new Point(0, 0));
        LatLng farRight = fromScreenLocation(new Point(width, 0));
        LatLngBounds bounds = LatLngBounds.builder().include(nearLeft).include(nearRight)
                .include(farLeft).include(farRight).build();
        return new VisibleRegion(nearLeft, nearRight, farLeft, farRight, bounds);
    }
}
