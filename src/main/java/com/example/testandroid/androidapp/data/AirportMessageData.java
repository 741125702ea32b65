package com.example.testandroid.androidapp.data;

import java.util.List;

/**
 * The airport hazard index: one "_"-joined record per airport
 * (code_time_risk_lng_lat_name_kind).
 */
public class AirportMessageData {
    public int status_code;
    public List<String> data;

    public List<String> getData() {
        return data;
    }
}
