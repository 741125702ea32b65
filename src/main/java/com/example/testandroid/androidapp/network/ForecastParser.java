package com.example.testandroid.androidapp.network;

import com.example.testandroid.androidapp.data.AirportInfo;
import com.example.testandroid.androidapp.data.Ariport;
import com.example.testandroid.androidapp.data.CityDayForecastData;
import com.example.testandroid.androidapp.data.CityDayForecastListData;
import com.example.testandroid.androidapp.data.CityHourForecastData;
import com.example.testandroid.androidapp.data.CityPointData;
import com.example.testandroid.androidapp.data.CityStationInfo;
import com.example.testandroid.androidapp.data.ColorData;
import com.example.testandroid.androidapp.data.HighStation;
import com.example.testandroid.androidapp.data.RadarMapData;
import com.example.testandroid.androidapp.data.RoutePointData;
import com.example.testandroid.androidapp.data.SatelliteCloudMapData;
import com.example.testandroid.androidapp.data.SingleRadarData;
import com.example.testandroid.androidapp.data.Station;
import com.example.testandroid.androidapp.data.Typhoon;
import com.example.testandroid.androidapp.data.VolcaData;
import com.example.testandroid.androidapp.data.WeatherIndexData;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Parses of the forecast, station and airport replies; each area adds its own. Callers use it
 * through getInstance() or a new instance; it keeps no state.
 */
public class ForecastParser {

    private static final ForecastParser instance = new ForecastParser();

    private static final Gson gson = new Gson();

    public static ForecastParser getInstance() {
        return instance;
    }

    // 城市页


    /** The data element of a {status_code, status_msg, data} reply with status 0, else null. */
    private static JsonElement cityData(String json) {
        JsonObject root = JsonParser.parseString(json).getAsJsonObject();
        if (root.get("status_code").getAsInt() != 0 || !root.has("data") || root.get("data").isJsonNull()) {
            return null;
        }
        return root.get("data");
    }

    /** stationdata_surf/datafromcode: data is the observation; status_code is copied onto it. */
    public static Station parseStation(String json) {
        try {
            JsonElement data = cityData(json);
            if (data == null) {
                return null;
            }
            Station station = gson.fromJson(data, Station.class);
            station.status_code = "0";
            return station;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** airportdata_surf/datafromcode: data is the report; status_code is copied onto it. */
    public static Ariport parseAirport(String json) {
        try {
            JsonElement data = cityData(json);
            if (data == null) {
                return null;
            }
            Ariport airport = gson.fromJson(data, Ariport.class);
            airport.status_code = "0";
            return airport;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** station/infofromlatlng: the nearest station's code, or null. */
    public static String parseStationCode(String json) {
        try {
            JsonElement data = cityData(json);
            return data == null ? null : data.getAsJsonObject().get("stationCode").getAsString();
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** airport/infofromlatlng: the nearest airport as "name-icao4(lat,lng)", or null. */
    public static String parseAirportInfo(String json) {
        try {
            JsonElement data = cityData(json);
            if (data == null) {
                return null;
            }
            JsonObject airport = data.getAsJsonObject();
            return airport.get("cname").getAsString() + "-" + airport.get("icao4").getAsString() + "("
                    + airport.get("lat").getAsDouble() + "," + airport.get("lng").getAsDouble() + ")";
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** station/infofrompynamecode: data [{stationCode, cityName, latitude, longitude}]. */
    public static List<CityStationInfo> parseStationInfo(String json) {
        try {
            JsonElement data = cityData(json);
            return data == null ? null : gson.<List<CityStationInfo>>fromJson(data,
                    new TypeToken<List<CityStationInfo>>() {
                    }.getType());
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** airport/infofromnameicao3icao4: data [{cname, icao3, icao4, latitude, longitude}]. */
    public static List<AirportInfo> parseAirportInfoList(String json) {
        try {
            JsonElement data = cityData(json);
            return data == null ? null : gson.<List<AirportInfo>>fromJson(data,
                    new TypeToken<List<AirportInfo>>() {
                    }.getType());
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** gfs/pointdata: {status_code, time "run_offset", data {GFS {"9999", "0100".."1000"}}}. */
    public CityPointData parseCityPoint(String json) {
        try {
            return gson.fromJson(json, CityPointData.class);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** stationdata_high/datafromcode: data {time, levels [{PR, HH, TT, RH, WS, WD}]}, 100 hPa first. */
    public HighStation parseHighStation(String json) {
        try {
            JsonElement data = cityData(json);
            if (data == null) {
                return null;
            }
            HighStation highStation = new HighStation();
            highStation.status_code = "0";
            highStation.time = data.getAsJsonObject().get("time").getAsString();
            for (JsonElement item : data.getAsJsonObject().getAsJsonArray("levels")) {
                JsonObject level = item.getAsJsonObject();
                HighStation.HighStationData row = highStation.new HighStationData();
                row.PR = level.get("PR").getAsString();
                row.HH = level.get("HH").getAsString();
                row.TT = level.get("TT").getAsString();
                row.RH = level.get("RH").getAsString();
                row.WS = level.get("WS").getAsString();
                row.WD = level.get("WD").getAsString();
                highStation.highStationDatas.add(row);
            }
            return highStation;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** stationdata_high/indexfromcode: {status_code, time, data {SSI, K, CI, RI8550, SW, WindShear*}}. */
    public WeatherIndexData parseWeatherIndex(String json) {
        try {
            return gson.fromJson(json, WeatherIndexData.class);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** radarmap/info (globe radar): {status_code, data [{date, url, slat, slng, elat, elng}]}, oldest first. */
    public RadarMapData parseRadarMapData(String json) {
        try {
            return gson.fromJson(json, RadarMapData.class);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** jppm2dot5fc/info: the PM2.5 forecast frames, in the radarmap/info form. */
    public RadarMapData parseRadarData(String json) {
        return parseRadarMapData(json);
    }

    /** cloudmap/info: {status_code, data [{date, url, slat, slng, elat, elng, width, height}]}. */
    public SatelliteCloudMapData parseSatelliteCloudMapData(String json) {
        try {
            return gson.fromJson(json, SatelliteCloudMapData.class);
        } catch (RuntimeException e) {
            return null;
        }
    }

    // 天气详情与预报

    /**
     * City forecast, hourly form: data {forecasttime, cityname, station_code, lat, lng, elems
     * {element: {hour offset: value}}}. Elements absent from the reply stay null; null when the
     * reply is not a success.
     */
    public static CityHourForecastData parseCityHourForecast(String json) {
        try {
            JsonObject data = forecastData(json);
            if (data == null) {
                return null;
            }
            CityHourForecastData forecast = new CityHourForecastData();
            forecast.forecastTime = data.get("forecasttime").getAsString();
            forecast.cityName = data.get("cityname").getAsString();
            forecast.station_code = data.get("station_code").getAsString();
            forecast.lat = data.get("lat").getAsDouble();
            forecast.lng = data.get("lng").getAsDouble();
            JsonObject elems = data.getAsJsonObject("elems");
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
    public static CityDayForecastListData parseCityDayForecast(String json) {
        try {
            JsonObject data = forecastData(json);
            if (data == null) {
                return null;
            }
            CityDayForecastListData list = new CityDayForecastListData();
            list.time = data.get("forecasttime").getAsString();
            list.elemDataMap = new HashMap<>();
            for (Map.Entry<String, JsonElement> entry : data.getAsJsonObject("periods").entrySet()) {
                JsonObject period = entry.getValue().getAsJsonObject();
                CityDayForecastData day = new CityDayForecastData();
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
    private static JsonObject forecastData(String json) {
        JsonObject root = JsonParser.parseString(json).getAsJsonObject();
        if (root.get("status_code").getAsInt() != 0 || !root.has("data") || !root.get("data").isJsonObject()) {
            return null;
        }
        return root.getAsJsonObject("data");
    }

    private static HashMap<Double, String> hourElemMap(JsonObject elems, String elem) {
        if (elems == null || !elems.has(elem)) {
            return null;
        }
        HashMap<Double, String> map = new HashMap<>();
        for (Map.Entry<String, JsonElement> entry : elems.getAsJsonObject(elem).entrySet()) {
            map.put(Double.valueOf(entry.getKey()), entry.getValue().isJsonNull() ? "" : entry.getValue().getAsString());
        }
        return map;
    }

    private static double dayNumber(JsonObject period, String name) {
        return period.has(name) && !period.get(name).isJsonNull() ? period.get(name).getAsDouble() : 9999;
    }

    // 航线页图层

    /** The route-layer replies map field by field onto their beans; null when the text does not parse. */
    private static <T> T parseRouteLayer(String json, Class<T> type) {
        try {
            return gson.fromJson(json, type);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** stationradarmap / neareststationradarmap info: data [{cname, latlng, radius, imagesdata [...]}]. */
    public SingleRadarData parseSingleRadarData(String json) {
        return parseRouteLayer(json, SingleRadarData.class);
    }

    /** typhdata: data [{id, cname, ename, isfinished, points [{odate, centerInfo, r30, r50, foreInfo}]}]. */
    public Typhoon parseTyphoon(String json) {
        return parseRouteLayer(json, Typhoon.class);
    }

    /** volcadata: data [{id, lat, lng, realinfo [...], foreinfo {6, 12, 18}}]. */
    public VolcaData parseVolcano(String json) {
        return parseRouteLayer(json, VolcaData.class);
    }

    // 航线与单点天气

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
