package com.example.testandroid.androidapp.data;

import java.util.List;

/**
 * Profiles at one point over time: times, datas and dangerDatas run in the same order.
 */
public class ProfileForTimeData {
    public List<String> times;
    public List<GFSData> datas;
    public List<DangerData> dangerDatas;
}
