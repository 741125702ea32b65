package com.example.testandroid.androidapp.network;

/**
 * Parses of the forecast, station and airport replies; each area adds its own. Callers use it
 * through getInstance() or a new instance; it keeps no state.
 */
public class ForecastParser {

    private static final ForecastParser instance = new ForecastParser();

    public static ForecastParser getInstance() {
        return instance;
    }

    // 城市页

    // 天气详情与预报

    // 航线页图层

    /** The route-layer replies map field by field onto their beans; null when the text does not parse. */
    private static <T> T parseRouteLayer(String json, Class<T> type) {
        try {
            return new com.google.gson.Gson().fromJson(json, type);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** radarmap, cloudmap, jppm2dot5fc info: data [{date, url, slat, slng, elat, elng}]. */
    public com.example.testandroid.androidapp.data.RadarMapData parseRadarMapData(String json) {
        return parseRouteLayer(json, com.example.testandroid.androidapp.data.RadarMapData.class);
    }

    /** stationradarmap / neareststationradarmap info: data [{cname, latlng, radius, imagesdata [...]}]. */
    public com.example.testandroid.androidapp.data.SingleRadarData parseSingleRadarData(String json) {
        return parseRouteLayer(json, com.example.testandroid.androidapp.data.SingleRadarData.class);
    }

    /** typhdata: data [{id, cname, ename, isfinished, points [{odate, centerInfo, r30, r50, foreInfo}]}]. */
    public com.example.testandroid.androidapp.data.Typhoon parseTyphoon(String json) {
        return parseRouteLayer(json, com.example.testandroid.androidapp.data.Typhoon.class);
    }

    /** volcadata: data [{id, lat, lng, realinfo [...], foreinfo {6, 12, 18}}]. */
    public com.example.testandroid.androidapp.data.VolcaData parseVolcano(String json) {
        return parseRouteLayer(json, com.example.testandroid.androidapp.data.VolcaData.class);
    }

    // 航线与单点天气
}
