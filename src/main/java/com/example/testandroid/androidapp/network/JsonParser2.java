package com.example.testandroid.androidapp.network;

import com.example.testandroid.androidapp.data.ApkUpdateData;
import com.example.testandroid.androidapp.data.UpdateInfo;
import com.example.testandroid.androidapp.data.UploadImageData;
import com.example.testandroid.androidapp.data.UserInfo;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Static parses of the server's JSON replies ({status_code, status_msg, data} form). Each returns
 * null when the text does not parse.
 */
public class JsonParser2 {

    private static final Gson gson = new Gson();

    private static <T> T fromJson(String json, Class<T> type) {
        try {
            return gson.fromJson(json, type);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** getlatestversion: data {latestversion, latestverisoninfo}. */
    public static UpdateInfo parseUpdateInfo(String json) {
        try {
            return gson.fromJson(JsonParser.parseString(json).getAsJsonObject().get("data"), UpdateInfo.class);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** getkey: status_code, data.key. */
    public static UserInfo parseUserInfo(String json) {
        return fromJson(json, UserInfo.class);
    }

    /** typhtime: data [{id, time}] as id to time, in reply order. */
    public static Map<String, String> parseTyphoonTimes(String json) {
        try {
            Map<String, String> times = new LinkedHashMap<>();
            for (JsonElement item : JsonParser.parseString(json).getAsJsonObject().getAsJsonArray("data")) {
                JsonObject typhoon = item.getAsJsonObject();
                times.put(typhoon.get("id").getAsString(), typhoon.get("time").getAsString());
            }
            return times;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** clientinfo: status_code. */
    public static ApkUpdateData parseApkUpdateData(String json) {
        return fromJson(json, ApkUpdateData.class);
    }

    /** Image upload: status_code, path. */
    public static UploadImageData parseUploadImage(String json) {
        return fromJson(json, UploadImageData.class);
    }

    // 城市页

    // 天气详情与预报

    // 航线页图层

    /** Any reply that maps field by field onto the given bean (e.g. the radar station list). */
    public static <T> T parse(Class<T> type, String json) {
        return fromJson(json, type);
    }

    /** himawari8l2map/info: data [{date, url, slat, slng, elat, elng, ...}]. */
    public static com.example.testandroid.androidapp.data.H8ImageData parseH8ImageData(String json) {
        return fromJson(json, com.example.testandroid.androidapp.data.H8ImageData.class);
    }

    /** airportdata_surf/sigmentdatafromcode: data {code4, odate, real, fcst [...], msg}. */
    public static com.example.testandroid.androidapp.data.AirportMessageDetailData parseAirportDetail(String json) {
        return fromJson(json, com.example.testandroid.androidapp.data.AirportMessageDetailData.class);
    }

    /** airportdata_surf/sigmentdataindexslevel: data [airport code4, ...]. */
    public static com.example.testandroid.androidapp.data.AirportMessageData parseAirportMessage(String json) {
        return fromJson(json, com.example.testandroid.androidapp.data.AirportMessageData.class);
    }

    /** stationdata_surf/datafromselectedstations: time, data {"code_lng_lat": {WTH, TT, ...}}. */
    public static com.example.testandroid.androidapp.data.LiveInfoForGround parseLiveInfoForGround(String json) {
        return fromJson(json, com.example.testandroid.androidapp.data.LiveInfoForGround.class);
    }

    /** stationdata_high/datafromselectedstations: time, data {"code_lng_lat": {level: {HH, TT, ...}}}. */
    public static com.example.testandroid.androidapp.data.LiveInfoForHigh parseLiveInfoForHigh(String json) {
        return fromJson(json, com.example.testandroid.androidapp.data.LiveInfoForHigh.class);
    }

    // 航线与单点天气
}
