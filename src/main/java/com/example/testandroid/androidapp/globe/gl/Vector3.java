package com.example.testandroid.androidapp.globe.gl;

/**
 * Three floats. A Transform keeps its two turn angles (radians) in x and y.
 */
public class Vector3 {

    public float x;
    public float y;
    public float z;

    public Vector3(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
