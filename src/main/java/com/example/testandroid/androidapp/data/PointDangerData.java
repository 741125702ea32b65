package com.example.testandroid.androidapp.data;

/**
 * Hazard values at one level (turbulence, icing, thunderstorm, wind shear); the surface entry
 * also carries visibility, cloud base and cloud top. A value not given stays at -9999.
 */
public class PointDangerData {
    public double turb = -9999;
    public double ice = -9999;
    public double ts = -9999;
    public double vws = -9999;
    public double vs = -9999;
    public double cbh = -9999;
    public double cth = -9999;
}
