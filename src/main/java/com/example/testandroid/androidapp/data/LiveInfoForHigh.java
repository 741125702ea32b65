package com.example.testandroid.androidapp.data;

import java.io.Serializable;
import java.util.Map;

/**
 * Upper-air observations keyed by "code_lng_lat", then by level.
 */
public class LiveInfoForHigh implements Serializable {
    public String time;
    public Map<String, Map<String, LiveInfoPointForHigh>> data;
}
