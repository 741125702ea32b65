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

    private static final com.google.gson.Gson gson = new com.google.gson.Gson();

    /** The data element of a {status_code, status_msg, data} reply with status 0, else null. */
    private static com.google.gson.JsonElement cityData(String json) {
        com.google.gson.JsonObject root = com.google.gson.JsonParser.parseString(json).getAsJsonObject();
        if (root.get("status_code").getAsInt() != 0 || !root.has("data") || root.get("data").isJsonNull()) {
            return null;
        }
        return root.get("data");
    }

    /** stationdata_surf/datafromcode: data is the observation; status_code is copied onto it. */
    public static com.example.testandroid.androidapp.data.Station parseStation(String json) {
        try {
            com.google.gson.JsonElement data = cityData(json);
            if (data == null) {
                return null;
            }
            com.example.testandroid.androidapp.data.Station station = gson.fromJson(data, com.example.testandroid.androidapp.data.Station.class);
            station.status_code = "0";
            return station;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** airportdata_surf/datafromcode: data is the report; status_code is copied onto it. */
    public static com.example.testandroid.androidapp.data.Ariport parseAirport(String json) {
        try {
            com.google.gson.JsonElement data = cityData(json);
            if (data == null) {
                return null;
            }
            com.example.testandroid.androidapp.data.Ariport airport = gson.fromJson(data, com.example.testandroid.androidapp.data.Ariport.class);
            airport.status_code = "0";
            return airport;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** station/infofromlatlng: the nearest station's code, or null. */
    public static String parseStationCode(String json) {
        try {
            com.google.gson.JsonElement data = cityData(json);
            return data == null ? null : data.getAsJsonObject().get("stationCode").getAsString();
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** airport/infofromlatlng: the nearest airport as "name-icao4(lat,lng)", or null. */
    public static String parseAirportInfo(String json) {
        try {
            com.google.gson.JsonElement data = cityData(json);
            if (data == null) {
                return null;
            }
            com.google.gson.JsonObject airport = data.getAsJsonObject();
            return airport.get("cname").getAsString() + "-" + airport.get("icao4").getAsString() + "("
                    + airport.get("lat").getAsDouble() + "," + airport.get("lng").getAsDouble() + ")";
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** station/infofrompynamecode: data [{stationCode, cityName, latitude, longitude}]. */
    public static java.util.List<com.example.testandroid.androidapp.data.CityStationInfo> parseStationInfo(String json) {
        try {
            com.google.gson.JsonElement data = cityData(json);
            return data == null ? null : gson.<java.util.List<com.example.testandroid.androidapp.data.CityStationInfo>>fromJson(data,
                    new com.google.gson.reflect.TypeToken<java.util.List<com.example.testandroid.androidapp.data.CityStationInfo>>() {
                    }.getType());
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** airport/infofromnameicao3icao4: data [{cname, icao3, icao4, latitude, longitude}]. */
    public static java.util.List<com.example.testandroid.androidapp.data.AirportInfo> parseAirportInfoList(String json) {
        try {
            com.google.gson.JsonElement data = cityData(json);
            return data == null ? null : gson.<java.util.List<com.example.testandroid.androidapp.data.AirportInfo>>fromJson(data,
                    new com.google.gson.reflect.TypeToken<java.util.List<com.example.testandroid.androidapp.data.AirportInfo>>() {
                    }.getType());
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** gfs/pointdata: {status_code, time "run_offset", data {GFS {"9999", "0100".."1000"}}}. */
    public com.example.testandroid.androidapp.data.CityPointData parseCityPoint(String json) {
        try {
            return gson.fromJson(json, com.example.testandroid.androidapp.data.CityPointData.class);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** stationdata_high/datafromcode: data {time, levels [{PR, HH, TT, RH, WS, WD}]}, surface first. */
    public com.example.testandroid.androidapp.data.HighStation parseHighStation(String json) {
        try {
            com.google.gson.JsonElement data = cityData(json);
            if (data == null) {
                return null;
            }
            com.example.testandroid.androidapp.data.HighStation highStation = new com.example.testandroid.androidapp.data.HighStation();
            highStation.status_code = "0";
            highStation.time = data.getAsJsonObject().get("time").getAsString();
            for (com.google.gson.JsonElement item : data.getAsJsonObject().getAsJsonArray("levels")) {
                com.google.gson.JsonObject level = item.getAsJsonObject();
                com.example.testandroid.androidapp.data.HighStation.HighStationData row = highStation.new HighStationData();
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
    public com.example.testandroid.androidapp.data.WeatherIndexData parseWeatherIndex(String json) {
        try {
            return gson.fromJson(json, com.example.testandroid.androidapp.data.WeatherIndexData.class);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** radarmap/info (globe radar): {status_code, data [{date, url, slat, slng, elat, elng}]}, oldest first. */
    public com.example.testandroid.androidapp.data.RadarMapData parseRadarMapData(String json) {
        try {
            return gson.fromJson(json, com.example.testandroid.androidapp.data.RadarMapData.class);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** jppm2dot5fc/info: the PM2.5 forecast frames, in the radarmap/info form. */
    public com.example.testandroid.androidapp.data.RadarMapData parseRadarData(String json) {
        return parseRadarMapData(json);
    }

    /** cloudmap/info: {status_code, data [{date, url, slat, slng, elat, elng, width, height}]}. */
    public com.example.testandroid.androidapp.data.SatelliteCloudMapData parseSatelliteCloudMapData(String json) {
        try {
            return gson.fromJson(json, com.example.testandroid.androidapp.data.SatelliteCloudMapData.class);
        } catch (RuntimeException e) {
            return null;
        }
    }

    // 天气详情与预报

    // 航线页图层

    // 航线与单点天气
}
