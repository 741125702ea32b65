package com.example.testandroid.androidapp.globe.gl;

/**
 * Sizes shared by the globe's projection.
 */
public class GlobeProjection {

    /**
     * The earth's mean radius in km. Model space uses km, so the camera distances and ring
     * altitudes are in km as well.
     */
    public static final float unitRadius = 6371f;

    /**
     * Viewport width over height, set when the surface changes.
     */
    public static float aspectRatio = 1f;
}
