package com.example.testandroid.androidapp.data;

import java.util.List;

/**
 * The stations answering a single-station radar request.
 */
public class SingleRadarData {
    public int status_code;
    public List<MutliRadarImageInfo> data;
}
