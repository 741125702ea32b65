package com.example.testandroid.androidapp.network;

import com.example.testandroid.androidapp.data.ColorData;
import com.example.testandroid.androidapp.data.RoutePointData;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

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

    private static final Gson gson = new Gson();

    /** airline/airlinelistfromdeptarr: data [flight number]. */
    public static ArrayList<String> parseFlightNumbers(String json) {
        try {
            return gson.fromJson(JsonParser.parseString(json).getAsJsonObject().get("data"),
                    new TypeToken<ArrayList<String>>() {
                    }.getType());
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** airline/airlinefromname: data [{lat, lng, pointId}] in flying order. */
    public static List<RoutePointData> parseRoutePoints(String json) {
        try {
            return gson.fromJson(JsonParser.parseString(json).getAsJsonObject().get("data"),
                    new TypeToken<ArrayList<RoutePointData>>() {
                    }.getType());
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** isolineattr/color: status_code, data {colors [{r, g, b, alpha}], vals}. */
    public static ColorData parseColorData(String json) {
        try {
            return gson.fromJson(json, ColorData.class);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
