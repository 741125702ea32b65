package com.example.testandroid.androidapp.data;

import java.util.TreeMap;

/**
 * ECMWF charts by group: group name to (chart key to name+path string).
 */
public class ECData {
    public TreeMap<String, TreeMap<String, String>> data;
}
