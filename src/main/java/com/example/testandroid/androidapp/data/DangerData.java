/*
 * Holds a Danger wrapper whose info map links integer keys to PointDangerData values.
 */
package com.example.testandroid.androidapp.data;

import java.util.HashMap;

public class DangerData {
    public Danger danger;
    public static class Danger{
        public HashMap<Integer, PointDangerData> info;
    }
}
