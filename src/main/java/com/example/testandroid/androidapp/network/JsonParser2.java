package com.example.testandroid.androidapp.network;

import com.example.testandroid.androidapp.data.ApkUpdateData;
import com.example.testandroid.androidapp.data.ECData;
import com.example.testandroid.androidapp.data.FaxData;
import com.example.testandroid.androidapp.data.H8SpacePointData;
import com.example.testandroid.androidapp.data.H8TimePointData;
import com.example.testandroid.androidapp.data.ProfileForSpaceData;
import com.example.testandroid.androidapp.data.ProfileForTimeData;
import com.example.testandroid.androidapp.data.SearchPointInfo;
import com.example.testandroid.androidapp.data.SinglePointData;
import com.example.testandroid.androidapp.data.UpdateInfo;
import com.example.testandroid.androidapp.data.UploadImageData;
import com.example.testandroid.androidapp.data.UserInfo;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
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

    // 航线与单点天气

    private static JsonElement dataOf(String json) {
        return JsonParser.parseString(json).getAsJsonObject().get("data");
    }

    /** gfs/pointsdata: data [{time, hmGFS {level: PointGFSData}, hmDanger {level: PointDangerData}}]. */
    public static ArrayList<SinglePointData> parseSinglePointDataList(String json) {
        try {
            return gson.fromJson(dataOf(json), new TypeToken<ArrayList<SinglePointData>>() {
            }.getType());
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The first point of a gfs/pointsdata reply. */
    public static SinglePointData parseSinglePoint(String json) {
        ArrayList<SinglePointData> points = parseSinglePointDataList(json);
        return points == null || points.isEmpty() ? null : points.get(0);
    }

    /** himawari8l2/pointspacedata: status_code, time, data {latlngs, profiledatas}. */
    public static H8SpacePointData parseH8SpacePointData(String json) {
        return fromJson(json, H8SpacePointData.class);
    }

    /** himawari8l2/pointtimedata: data {time: {CT, CH, CO, CP}}. */
    public static H8TimePointData parseH8TimePoint(String json) {
        return fromJson(json, H8TimePointData.class);
    }

    /** gfs/timeprofiledata: data {times, datas [{gfs {info}}], dangerDatas [{danger {info}}]}. */
    public static ProfileForTimeData parseTimeProfile(String json) {
        try {
            return gson.fromJson(dataOf(json), ProfileForTimeData.class);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** gfs/spaceprofiledata: data {time, latlngs, datas, dangerDatas}. */
    public static ProfileForSpaceData parseSpaceProfile(String json) {
        try {
            return gson.fromJson(dataOf(json), ProfileForSpaceData.class);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** airport/waypointfromname and waypointsfromrouteidenty: status_code, status_msg, data. */
    public static SearchPointInfo parseSearchPointInfo(String json) {
        return fromJson(json, SearchPointInfo.class);
    }

    /** wxfaxmap/info: data {name: path}, in reply order; an empty path is a chart without data. */
    public static FaxData parseFaxData(String json) {
        try {
            FaxData faxData = new FaxData();
            faxData.keyList = new ArrayList<>();
            faxData.valueList = new ArrayList<>();
            for (Map.Entry<String, JsonElement> entry : dataOf(json).getAsJsonObject().entrySet()) {
                faxData.keyList.add(entry.getKey());
                faxData.valueList.add(entry.getValue().getAsString());
            }
            return faxData;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** ecmwfmap/info: data {group: {name: path}}. */
    public static ECData parseECData(String json) {
        return fromJson(json, ECData.class);
    }
}
