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

    /**
     * City forecast, hourly form: data {forecasttime, cityname, station_code, lat, lng, elems
     * {element: {hour offset: value}}}. Elements absent from the reply stay null; null when the
     * reply is not a success.
     */
    public static com.example.testandroid.androidapp.data.CityHourForecastData parseCityHourForecast(String json) {
        try {
            com.google.gson.JsonObject data = forecastData(json);
            if (data == null) {
                return null;
            }
            com.example.testandroid.androidapp.data.CityHourForecastData forecast = new com.example.testandroid.androidapp.data.CityHourForecastData();
            forecast.forecastTime = data.get("forecasttime").getAsString();
            forecast.cityName = data.get("cityname").getAsString();
            forecast.station_code = data.get("station_code").getAsString();
            forecast.lat = data.get("lat").getAsDouble();
            forecast.lng = data.get("lng").getAsDouble();
            com.google.gson.JsonObject elems = data.getAsJsonObject("elems");
            forecast.elemStringMapTT = hourElemMap(elems, "TT");
            forecast.elemStringMapVIS = hourElemMap(elems, "VIS");
            forecast.elemStringMapWS = hourElemMap(elems, "WS");
            forecast.elemStringMapCNL = hourElemMap(elems, "CNL");
            forecast.elemStringMapRH = hourElemMap(elems, "RH");
            forecast.elemStringMapRN = hourElemMap(elems, "RN");
            forecast.elemStringMapWW = hourElemMap(elems, "WW");
            forecast.elemStringMapWD = hourElemMap(elems, "WD");
            forecast.elemStringMapCN = hourElemMap(elems, "CN");
            forecast.elemStringMapWDF = hourElemMap(elems, "WDF");
            return forecast;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * City forecast, daily form: data {forecasttime, periods {period end offset: {MXT, MIT, MXRH,
     * MIRH, RN12, RN24, CNL12, CN12, WW12, WD12, WS12}}}. Missing numbers stay 9999, missing texts "".
     */
    public static com.example.testandroid.androidapp.data.CityDayForecastListData parseCityDayForecast(String json) {
        try {
            com.google.gson.JsonObject data = forecastData(json);
            if (data == null) {
                return null;
            }
            com.example.testandroid.androidapp.data.CityDayForecastListData list = new com.example.testandroid.androidapp.data.CityDayForecastListData();
            list.time = data.get("forecasttime").getAsString();
            list.elemDataMap = new java.util.HashMap<>();
            for (java.util.Map.Entry<String, com.google.gson.JsonElement> entry : data.getAsJsonObject("periods").entrySet()) {
                com.google.gson.JsonObject period = entry.getValue().getAsJsonObject();
                com.example.testandroid.androidapp.data.CityDayForecastData day = new com.example.testandroid.androidapp.data.CityDayForecastData();
                day.MXTValue = dayNumber(period, "MXT");
                day.MITValue = dayNumber(period, "MIT");
                day.MXRHValue = dayNumber(period, "MXRH");
                day.MIRHValue = dayNumber(period, "MIRH");
                day.RN12Value = dayNumber(period, "RN12");
                day.RN24Value = dayNumber(period, "RN24");
                day.CNL12Value = dayNumber(period, "CNL12");
                day.CN12Value = dayNumber(period, "CN12");
                day.WW12 = period.has("WW12") ? period.get("WW12").getAsString() : "";
                day.WD12 = period.has("WD12") ? period.get("WD12").getAsString() : "";
                day.WS12 = period.has("WS12") ? period.get("WS12").getAsString() : "";
                list.elemDataMap.put(Integer.valueOf(entry.getKey()), day);
            }
            return list;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The data object of a successful {status_code, status_msg, data} reply, else null. */
    private static com.google.gson.JsonObject forecastData(String json) {
        com.google.gson.JsonObject root = com.google.gson.JsonParser.parseString(json).getAsJsonObject();
        if (root.get("status_code").getAsInt() != 0 || !root.has("data") || !root.get("data").isJsonObject()) {
            return null;
        }
        return root.getAsJsonObject("data");
    }

    private static java.util.HashMap<Double, String> hourElemMap(com.google.gson.JsonObject elems, String elem) {
        if (elems == null || !elems.has(elem)) {
            return null;
        }
        java.util.HashMap<Double, String> map = new java.util.HashMap<>();
        for (java.util.Map.Entry<String, com.google.gson.JsonElement> entry : elems.getAsJsonObject(elem).entrySet()) {
            map.put(Double.valueOf(entry.getKey()), entry.getValue().isJsonNull() ? "" : entry.getValue().getAsString());
        }
        return map;
    }

    private static double dayNumber(com.google.gson.JsonObject period, String name) {
        return period.has(name) && !period.get(name).isJsonNull() ? period.get(name).getAsDouble() : 9999;
    }

    // 航线页图层

    // 航线与单点天气
}
