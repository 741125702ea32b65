package com.example.testandroid.androidapp.globe.gl;

/**
 * A point on the screen (pixels) or in a texture (0..1).
 */
public class Point2 {

    public float x;
    public float y;

    public Point2(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
