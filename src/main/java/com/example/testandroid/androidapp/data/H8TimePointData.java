package com.example.testandroid.androidapp.data;

import java.util.TreeMap;

/**
 * Himawari-8 values at one point keyed by time (yyyyMMddHHmm), so the keys stay in time order.
 */
public class H8TimePointData {
    public TreeMap<String, Himawari8SPData> data;
}
