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

    // 航线与单点天气
}
