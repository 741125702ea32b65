package com.example.testandroid.androidapp.network;

import com.example.testandroid.androidapp.data.AQIData;
import com.example.testandroid.androidapp.data.AQIOtherData;
import com.example.testandroid.androidapp.data.AirportMessageData;
import com.example.testandroid.androidapp.data.AirportMessageDetailData;
import com.example.testandroid.androidapp.data.ApkUpdateData;
import com.example.testandroid.androidapp.data.ECData;
import com.example.testandroid.androidapp.data.FaxData;
import com.example.testandroid.androidapp.data.H8ImageData;
import com.example.testandroid.androidapp.data.H8SpacePointData;
import com.example.testandroid.androidapp.data.H8TimePointData;
import com.example.testandroid.androidapp.data.LiveInfoForGround;
import com.example.testandroid.androidapp.data.LiveInfoForHigh;
import com.example.testandroid.androidapp.data.NearHighInfoBean;
import com.example.testandroid.androidapp.data.PointGFSData;
import com.example.testandroid.androidapp.data.ProfileForSpaceData;
import com.example.testandroid.androidapp.data.ProfileForTimeData;
import com.example.testandroid.androidapp.data.SearchPointInfo;
import com.example.testandroid.androidapp.data.SinglePointData;
import com.example.testandroid.androidapp.data.UpdateInfo;
import com.example.testandroid.androidapp.data.UploadImageData;
import com.example.testandroid.androidapp.data.UserInfo;
import com.example.testandroid.androidapp.data.WeatherDayData;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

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

    /** The data element of a reply with status 0, else null. */
    private static JsonElement cityData(String json) {
        JsonObject root = JsonParser.parseString(json).getAsJsonObject();
        if (root.get("status_code").getAsInt() != 0 || !root.has("data") || root.get("data").isJsonNull()) {
            return null;
        }
        return root.get("data");
    }

    /**
     * stationdata_high/timeprofilefromcode: data {time: {level "0925".."0100": {element: value}}}.
     * (The route tab's parseTimeProfile reads another reply into ProfileForTimeData.)
     */
    public static Map<String, Map<String, Map<String, String>>> parseStationTimeProfile(String json) {
        try {
            JsonElement data = cityData(json);
            return data == null ? null : gson.<Map<String, Map<String, Map<String, String>>>>fromJson(data,
                    new TypeToken<LinkedHashMap<String, LinkedHashMap<String, LinkedHashMap<String, String>>>>() {
                    }.getType());
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** nearesthighinfofromlatlng: status_code, data {cname, lat, lng, stationCode}. */
    public static NearHighInfoBean parseNearHighInfo(String json) {
        return fromJson(json, NearHighInfoBean.class);
    }

    /**
     * stationdata_cityfc/datafromlatlng, daily form: data {forecasttime, periods {key: {MXT, MIT,
     * WW12}}}, a period ending key hours after an 08 issue, key + 12 after a 20:00 one (its periods
     * start at the next 08:00). The first two periods ending at 20:00 give the two days, "MM/dd"
     * with MIT~MXT.
     */
    public static List<WeatherDayData> parseForecast(String json) {
        try {
            JsonElement data = cityData(json);
            if (data == null) {
                return null;
            }
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmm");
            Date issue = format.parse(data.getAsJsonObject().get("forecasttime").getAsString());
            List<WeatherDayData> days = new ArrayList<>();
            for (Map.Entry<String, JsonElement> entry : data.getAsJsonObject().getAsJsonObject("periods").entrySet()) {
                Calendar end = Calendar.getInstance();
                end.setTime(issue);
                end.add(Calendar.HOUR_OF_DAY, Integer.parseInt(entry.getKey()) + (end.get(Calendar.HOUR_OF_DAY) == 20 ? 12 : 0));
                if (end.get(Calendar.HOUR_OF_DAY) != 20 || days.size() == 2) {
                    continue;
                }
                JsonObject period = entry.getValue().getAsJsonObject();
                WeatherDayData day = new WeatherDayData();
                day.dayDesc = new SimpleDateFormat("MM/dd").format(end.getTime());
                day.tt = Math.round(period.get("MIT").getAsDouble()) + "~" + Math.round(period.get("MXT").getAsDouble()) + "℃";
                day.ww = period.get("WW12").getAsString();
                days.add(day);
            }
            return days;
        } catch (RuntimeException | ParseException e) {
            return null;
        }
    }

    /** aqidatafromcode, aqidatafromcityid: {status_code, time, data {stationcode, cname, aqidatalist}}. */
    public static AQIData parseAqiData(String json) {
        AQIData data = fromJson(json, AQIData.class);
        return data == null || data.status_code != 0 || data.data == null || data.data.aqidatalist == null
                || data.data.aqidatalist.isEmpty() ? null : data;
    }

    /** aqidistriblist: data [{aqi, lat, lng, dlv, time, city_code}]. */
    public static List<AQIOtherData> parseAqiOtherDataList(String json) {
        try {
            JsonElement data = cityData(json);
            return data == null ? null : gson.<List<AQIOtherData>>fromJson(data,
                    new TypeToken<List<AQIOtherData>>() {
                    }.getType());
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * gfs/pointdata for one time: {time "run_offset", data {GFS {"9999", "0100".."1000": {element:
     * value}}}} as time, kept as sent (the run as yyyyMMddHHmm, "_", then the hours after the run), and
     * hmGFS keyed by level (9999 surface).
     */
    public static SinglePointData parseGfs(String json) {
        try {
            JsonObject root = JsonParser.parseString(json).getAsJsonObject();
            if (root.get("status_code").getAsInt() != 0) {
                return null;
            }
            SinglePointData point = new SinglePointData();
            point.time = root.get("time").getAsString();
            point.hmGFS = new HashMap<>();
            for (Map.Entry<String, JsonElement> level : root.getAsJsonObject("data").getAsJsonObject("GFS").entrySet()) {
                point.hmGFS.put(Integer.valueOf(level.getKey()),
                        gson.fromJson(level.getValue(), PointGFSData.class));
            }
            return point;
        } catch (RuntimeException e) {
            return null;
        }
    }

    // 天气详情与预报

    /**
     * Live series (seqdatafromcode): data {code, elem, series {yyyyMMddHHmm: value}} as time to
     * value, in time order. Station series are hourly, so their keys are cut to yyyyMMddHH; airport
     * reports keep the minutes. Missing values (9999 or empty) are left out. Null when the reply is
     * not a success.
     */
    public static TreeMap<String, String> parse(String json, boolean isAirport) {
        try {
            JsonObject root = JsonParser.parseString(json).getAsJsonObject();
            if (root.get("status_code").getAsInt() != 0) {
                return null;
            }
            TreeMap<String, String> series = new TreeMap<>();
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

    /** Any reply that maps field by field onto the given bean (e.g. the radar station list). */
    public static <T> T parse(Class<T> type, String json) {
        return fromJson(json, type);
    }

    /** himawari8l2map/info: data [{date, url, slat, slng, elat, elng, ...}]. */
    public static H8ImageData parseH8ImageData(String json) {
        return fromJson(json, H8ImageData.class);
    }

    /** airportdata_surf/sigmentdatafromcode: data {code4, odate, real, fcst [...], msg}. */
    public static AirportMessageDetailData parseAirportDetail(String json) {
        return fromJson(json, AirportMessageDetailData.class);
    }

    /** airportdata_surf/sigmentdataindexslevel: data [airport code4, ...]. */
    public static AirportMessageData parseAirportMessage(String json) {
        return fromJson(json, AirportMessageData.class);
    }

    /** stationdata_surf/datafromselectedstations: time, data {"code_lng_lat": {WTH, TT, ...}}. */
    public static LiveInfoForGround parseLiveInfoForGround(String json) {
        return fromJson(json, LiveInfoForGround.class);
    }

    /** stationdata_high/datafromselectedstations: time, data {"code_lng_lat": {level: {HH, TT, ...}}}. */
    public static LiveInfoForHigh parseLiveInfoForHigh(String json) {
        return fromJson(json, LiveInfoForHigh.class);
    }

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

    /** himawari8l2/pointspacedata: status_code, time, data {latlngs, profiledatas [{CT, CH, CO, CP}]}. */
    public static H8SpacePointData parseH8SpacePointData(String json) {
        H8SpacePointData data = fromJson(json, H8SpacePointData.class);
        return data == null || data.status_code != 0 ? null : data;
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
