package com.example.testandroid.androidapp.data;

import java.util.List;

/**
 * One radar station: its name, position ("lat,lng"), range in km (-9999 when unknown) and frames.
 */
public class MutliRadarImageInfo {
    public String cname;
    public String latlng;
    public int radius;
    public List<SingleRadarImageInfo> imagesdata;
}
