package com.example.testandroid.androidapp.globe.gl;

/**
 * A vertex position in model space.
 */
public class Point3 {

    public float x;
    public float y;
    public float z;

    public Point3(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
