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

    /**
     * Live series (seqdatafromcode): data {code, elem, series {yyyyMMddHHmm: value}} as time to
     * value, in time order. Station series are hourly, so their keys are cut to yyyyMMddHH; airport
     * reports keep the minutes. Missing values (9999 or empty) are left out. Null when the reply is
     * not a success.
     */
    public static java.util.TreeMap<String, String> parse(String json, boolean isAirport) {
        try {
            JsonObject root = JsonParser.parseString(json).getAsJsonObject();
            if (root.get("status_code").getAsInt() != 0) {
                return null;
            }
            java.util.TreeMap<String, String> series = new java.util.TreeMap<>();
            for (Map.Entry<String, JsonElement> entry : root.getAsJsonObject("data").getAsJsonObject("series").entrySet()) {
                String value = entry.getValue().isJsonNull() ? "" : entry.getValue().getAsString();
                if (value.isEmpty() || Double.parseDouble(value) == 9999) {
                    continue;
                }
                series.put(isAirport ? entry.getKey() : entry.getKey().substring(0, 10), value);
            }
            return series;
        } catch (RuntimeException e) {
            return null;
        }
    }

    // 航线页图层

    // 航线与单点天气
}
