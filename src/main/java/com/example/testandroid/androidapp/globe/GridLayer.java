package com.example.testandroid.androidapp.globe;

import android.graphics.Color;

import com.example.testandroid.androidapp.globe.gl.Point3;
import com.example.testandroid.androidapp.globe.gl.VertexFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 经纬网图层: 每隔step度一条经线和纬线, 以及setCenter给出的中心点标记(十字)
 * Must be built on the GL thread. setCenter may be called from any thread; the marker is built
 * on the GL thread at the next draw.
 */
public class GridLayer implements Layer {

    private static final float LIFT = 10;       // 网格离地面的高度(km), 避免与地球表面深度冲突
    private static final float MARKER_SIZE = 2; // 十字标记的半长(度)

    private GlobeView globe;
    private ColoredLineLayer grid;
    private ColoredLineLayer marker;
    private volatile float[] center;
    private float[] markerCenter;

    public GridLayer(GlobeView globe, int step) {
        this.globe = globe;
        // One strip for the whole grid. Meridians run alternately north and south, so each meets
        // the next at a pole. The parallels are then reached along the last meridian, which
        // retraces lines already drawn.
        List<Point3> points = new ArrayList<Point3>();
        int count = 0;
        int lastLon = 0;
        for (int lon = -180; lon < 180; lon += step, count++) {
            for (int lat = -90; lat <= 90; lat += 5) {
                points.add(VertexFactory.createPoint(count % 2 == 0 ? lat : -lat, lon, LIFT));
            }
            lastLon = lon;
        }
        int fromLat = count % 2 == 1 ? 90 : -90;
        for (int lat = -90 + step; lat < 90; lat += step) {
            for (int l = fromLat; fromLat < lat ? l < lat : l > lat; l += fromLat < lat ? 5 : -5) {
                points.add(VertexFactory.createPoint(l, lastLon, LIFT));
            }
            for (int lon = 0; lon <= 360; lon += 5) {
                points.add(VertexFactory.createPoint(lat, lastLon + lon, LIFT));
            }
            fromLat = lat;
        }
        grid = new ColoredLineLayer(globe, points.toArray(new Point3[0]), colors(points.size(), Color.argb(255, 160, 160, 160)), 1);
    }

    private static int[] colors(int count, int color) {
        int[] colors = new int[count];
        for (int i = 0; i < count; i++) colors[i] = color;
        return colors;
    }

    /**
     * Marks the point lon/lat (degrees), alt km above the surface.
     */
    public void setCenter(float lon, float lat, float alt) {
        center = new float[]{lon, lat, alt};
    }

    @Override
    public void draw() {
        grid.draw();
        float[] c = center;
        if (c != markerCenter) {
            // West to east, back to the middle, then south to north.
            float lon = c[0], lat = c[1], alt = c[2] + LIFT;
            Point3[] points = {VertexFactory.createPoint(lat, lon - MARKER_SIZE, alt),
                    VertexFactory.createPoint(lat, lon + MARKER_SIZE, alt),
                    VertexFactory.createPoint(lat, lon, alt),
                    VertexFactory.createPoint(lat - MARKER_SIZE, lon, alt),
                    VertexFactory.createPoint(lat + MARKER_SIZE, lon, alt)};
            marker = new ColoredLineLayer(globe, points, colors(points.length, Color.argb(255, 255, 220, 0)), 4);
            markerCenter = c;
        }
        if (marker != null) marker.draw();
    }
}
