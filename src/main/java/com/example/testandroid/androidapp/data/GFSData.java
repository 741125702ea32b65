/*
 * Holds a GFS wrapper whose info map links integer keys to PointGFSData values.
 */
package com.example.testandroid.androidapp.data;

import java.util.HashMap;

public class GFSData {
    public GFS gfs;
    public static class GFS{
        public HashMap<Integer, PointGFSData> info;
    }
}
