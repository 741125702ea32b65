package com.example.testandroid.androidapp.data;

/**
 * Himawari-8 cloud values at one point: cloud top temperature CT, cloud top height CH, optical
 * thickness CO and phase CP. A value not given stays at -999999.
 */
public class Himawari8SPData {
    public double CT = -999999;
    public double CH = -999999;
    public double CO = -999999;
    public int CP = -999999;
}
