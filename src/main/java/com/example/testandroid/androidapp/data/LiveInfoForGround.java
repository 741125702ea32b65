package com.example.testandroid.androidapp.data;

import java.io.Serializable;
import java.util.Map;

/**
 * Surface observations keyed by "code_lng_lat"; time is yyyyMMddHHmm.
 */
public class LiveInfoForGround implements Serializable {
    public String time;
    public Map<String, LiveInfoPointForGround> data;
}
