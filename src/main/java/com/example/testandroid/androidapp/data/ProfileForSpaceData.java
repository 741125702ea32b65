package com.example.testandroid.androidapp.data;

import java.util.List;

/**
 * Profiles along several points for one time. time is "yyyyMMddHHmm" followed by the forecast
 * hour (characters 13 to 15); latlngs holds "lat,lng" per point, datas and dangerDatas one entry
 * per point in the same order.
 */
public class ProfileForSpaceData {
    public String time;
    public List<String> latlngs;
    public List<GFSData> datas;
    public List<DangerData> dangerDatas;
}
