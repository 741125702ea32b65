package com.example.testandroid.androidapp.data;

import java.util.HashMap;

/**
 * Model and hazard values at one point for one time. Both maps are keyed by pressure level in
 * hPa (100 to 975); key 9999 holds the surface values.
 */
public class SinglePointData {
    public String time;
    public HashMap<Integer, PointGFSData> hmGFS;
    public HashMap<Integer, PointDangerData> hmDanger;
}
