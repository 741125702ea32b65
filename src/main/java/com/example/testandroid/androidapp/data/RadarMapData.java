package com.example.testandroid.androidapp.data;

import java.util.List;

/**
 * A list of image frames, oldest first.
 */
public class RadarMapData {
    public int status_code;
    public List<SingleRadarImageInfo> data;
}
