package com.example.testandroid.androidapp.globe;

import android.graphics.Color;

import com.example.testandroid.androidapp.globe.gl.Point3;
import com.example.testandroid.androidapp.globe.gl.VertexFactory;

/**
 * 圆环图层: 沿一条纬线、离地面一定高度环绕地球的圆
 * Must be built on the GL thread, since its line compiles a shader.
 */
public class RingLayer implements Layer {

    private static final int SEGMENTS = 180;

    private ColoredLineLayer line;

    /**
     * @param width    line width in pixels
     * @param latitude the latitude the ring follows, in degrees
     * @param altitude height above the surface, in km
     */
    public RingLayer(float width, float latitude, float altitude, GlobeView globe) {
        // The first point is repeated at the end to close the strip.
        Point3[] points = new Point3[SEGMENTS + 1];
        int[] colors = new int[SEGMENTS + 1];
        for (int i = 0; i <= SEGMENTS; i++) {
            points[i] = VertexFactory.createPoint(latitude, i * 360f / SEGMENTS, altitude);
            colors[i] = Color.argb(255, 80, 170, 255);
        }
        line = new ColoredLineLayer(globe, points, colors, width);
    }

    @Override
    public void draw() {
        line.draw();
    }
}
