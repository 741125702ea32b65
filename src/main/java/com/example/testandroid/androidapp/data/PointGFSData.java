package com.example.testandroid.androidapp.data;

/**
 * Model values at one level. A value the data does not carry stays at -9999.
 */
public class PointGFSData {
    public double HH = -9999;
    public double TT = -9999;
    public double RH = -9999;
    public double UU = -9999;
    public double VV = -9999;
    public double PR = -9999;
    public double RN = -9999;
    public double SUN = -9999;
    public double CN = -9999;
    public double CNL = -9999;
    public double MXT = -9999;
    public double CAPE = -9999;
    public double LI = -9999;
    public double HPBL = -9999;
    public double WS = -9999;
    public double WD = -9999;
}
