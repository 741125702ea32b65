/*
 * Answers the City screens' requests from the station and airport records, deriving every other
 * number from those records and the Beijing clock. register binds each path to a handler that
 * takes a LocalServer.Request. Handlers locate a record by code (find) or by distance (nearest),
 * build insertion-ordered maps, and wrap them with LocalServer.reply; aqi, index and pointData
 * instead serialise their own envelope through LocalServer.GSON. The sounding, profile and index
 * handlers share lastLaunch and the level formulas, so for one station and launch their
 * temperatures, humidities and winds agree.
 */
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Endpoints of the app's City screens, computed from stubs/data/stations.json and airports.json:
 * nearest station or airport to a position, their observations (observed at the last full hour,
 * or the last half hour for airports, Beijing time), AQI series, soundings, time profiles and
 * convective indices derived from one smooth atmosphere, the GFS point forecast and the
 * Himawari-8 point values from a smooth field of position and time, name/code search, and the
 * analysis page. The globe's radar, cloud and PM2.5 frames come from RouteLayerEndpoints.
 */
class CityEndpoints {

    /**
     * A fixed UTC+8 offset with no daylight rule; every clock reading here, including the 08/20
     * launch hours, is taken in it.
     */
    static final ZoneId BEIJING = ZoneId.of("GMT+8");
    /**
     * MINUTE stamps envelope times and profile keys, SECOND stamps observation and sounding times,
     * and ISSUE stamps each AQI row.
     */
    static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("yyyyMMddHHmm");
    static final DateTimeFormatter SECOND = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
    static final DateTimeFormatter ISSUE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /** Pressure levels of the soundings and the GFS point forecast, hPa. */
    static final int[] LEVELS = {1000, 925, 850, 700, 600, 500, 400, 300, 200, 100};

    /**
     * Both AQI paths take a station code and differ only in the parameter name they read;
     * IOException from the data files propagates out of the handlers to LocalServer.
     */
    static void register(LocalServer server) {
        server.register("/station/infofromlatlng", r -> nearestStation(r, false));
        server.register("/station/nearesthighinfofromlatlng", r -> nearestStation(r, true));
        server.register("/airport/infofromlatlng", CityEndpoints::nearestAirport);
        server.register("/stationdata_surf/datafromcode", CityEndpoints::stationObservation);
        server.register("/airportdata_surf/datafromcode", CityEndpoints::airportObservation);
        server.register("/stationdata_surf/aqidatafromcode", r -> aqi(r.param("code", "")));
        server.register("/stationdata_surf/aqidatafromcityid", r -> aqi(r.param("cityid", "")));
        server.register("/stationdata_surf/aqidistriblist", CityEndpoints::aqiDistribution);
        server.register("/stationdata_high/datafromcode", CityEndpoints::sounding);
        server.register("/stationdata_high/timeprofilefromcode", CityEndpoints::timeProfile);
        server.register("/stationdata_high/indexfromcode", CityEndpoints::index);
        server.register("/gfs/pointdata", CityEndpoints::pointData);
        server.register("/station/infofrompynamecode", CityEndpoints::searchStations);
        server.register("/airport/infofromnameicao3icao4", CityEndpoints::searchAirports);
        server.register("/html/h5/weatheranalysis.html", r -> analysisPage());
    }

    static JsonArray stations() throws IOException {
        // Fetched through LocalServer.data on each call, then taken from the array under the
        // top-level "stations" key.
        return LocalServer.data("stations.json").getAsJsonObject().getAsJsonArray("stations");
    }

    static JsonArray airports() throws IOException {
        return LocalServer.data("airports.json").getAsJsonObject().getAsJsonArray("airports");
    }

    static JsonObject find(JsonArray items, String key, String code) {
        for (JsonElement item : items) {
            if (item.getAsJsonObject().get(key).getAsString().equalsIgnoreCase(code)) {
                return item.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * The strict < keeps the first of equally distant records. The result is null for an empty
     * array, when highOnly finds no record flagged high, or when lat or lng is missing: NaN makes
     * every distance NaN, so the comparison never holds.
     */
    static JsonObject nearest(JsonArray items, double lat, double lng, boolean highOnly) {
        JsonObject best = null;
        double bestKm = Double.MAX_VALUE;
        for (JsonElement item : items) {
            JsonObject o = item.getAsJsonObject();
            if (highOnly && !o.get("high").getAsBoolean()) {
                continue;
            }
            double km = km(lat, lng, o.get("lat").getAsDouble(), o.get("lng").getAsDouble());
            if (km < bestKm) {
                best = o;
                bestKm = km;
            }
        }
        return best;
    }

    /**
     * Haversine distance on a 6371 km sphere. For one degree of latitude, a = sin²(0.5°) ≈ 7.6e-5,
     * giving 2·6371·asin(0.00873) ≈ 111.2 km.
     */
    static double km(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1);
        double p2 = Math.toRadians(lat2);
        double a = Math.pow(Math.sin((p2 - p1) / 2), 2)
                + Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(a));
    }

    static LocalDateTime now() {
        return LocalDateTime.now(BEIJING);
    }

    /**
     * A missing parameter becomes NaN instead of throwing; text that is not a number throws
     * NumberFormatException.
     */
    static double num(LocalServer.Request r, String name) {
        return Double.parseDouble(r.param(name, "NaN"));
    }

    /**
     * Rounds half up to one decimal: 12.36 → 123.6 → 124 → 12.4. Negative halves round toward
     * positive infinity, so -0.25 gives -0.2.
     */
    static double round1(double v) {
        return Math.round(v * 10) / 10.0;
    }

    private static Object nearestStation(LocalServer.Request r, boolean highOnly) throws IOException {
        JsonObject s = nearest(stations(), num(r, "lat"), num(r, "lng"), highOnly);
        // Null here means no station at all, or, for the high variant, no station flagged high.
        if (s == null) {
            return LocalServer.reply(1, "no station", null);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("stationCode", s.get("stationCode").getAsString());
        data.put("cname", s.get("cname").getAsString());
        data.put("py", s.get("py").getAsString());
        data.put("lat", s.get("lat").getAsDouble());
        data.put("lng", s.get("lng").getAsDouble());
        // The distance is recomputed from the request's position instead of being carried out of
        // nearest.
        data.put("distance", round1(km(num(r, "lat"), num(r, "lng"),
                s.get("lat").getAsDouble(), s.get("lng").getAsDouble())));
        return LocalServer.reply(0, "ok", data);
    }

    private static Object nearestAirport(LocalServer.Request r) throws IOException {
        JsonObject a = nearest(airports(), num(r, "lat"), num(r, "lng"), false);
        Map<String, Object> data = new LinkedHashMap<>();
        // The record's code4 field is reported under the key icao4.
        data.put("icao4", a.get("code4").getAsString());
        data.put("icao3", a.get("icao3").getAsString());
        data.put("cname", a.get("cname").getAsString());
        data.put("lat", a.get("lat").getAsDouble());
        data.put("lng", a.get("lng").getAsDouble());
        return LocalServer.reply(0, "ok", data);
    }

    /** The station's record with its observation time, the last full hour in Beijing time. */
    private static Object stationObservation(LocalServer.Request r) throws IOException {
        JsonObject s = find(stations(), "stationCode", r.param("code", ""));
        if (s == null) {
            return LocalServer.reply(1, "no station " + r.param("code", ""), null);
        }
        // The copy confines the removals and the added time to this reply, whatever else holds the
        // parsed record; high, aqi and py stay out of the observation.
        JsonObject data = s.deepCopy();
        data.remove("high");
        data.remove("aqi");
        data.remove("py");
        data.addProperty("time", now().truncatedTo(ChronoUnit.HOURS).format(SECOND));
        return LocalServer.reply(0, "ok", data);
    }

    /** The airport's report, issued at the last full or half hour in Beijing time. */
    private static Object airportObservation(LocalServer.Request r) throws IOException {
        JsonObject a = find(airports(), "code4", r.param("code", ""));
        if (a == null) {
            return LocalServer.reply(1, "no airport " + r.param("code", ""), null);
        }
        LocalDateTime t = now().truncatedTo(ChronoUnit.MINUTES);
        JsonObject data = a.deepCopy();
        // Minutes below 30 fall back to :00 and the rest to :30, so 14:29 gives 14:00:00, while
        // 14:30 and 14:59 give 14:30:00.
        data.addProperty("time", t.withMinute(t.getMinute() < 30 ? 0 : 30).format(SECOND));
        return LocalServer.reply(0, "ok", data);
    }

    /**
     * 24 hourly readings, newest first. The AQI follows the station's base value along a daily
     * wave; each pollutant is a fixed share of it.
     */
    private static Object aqi(String code) throws IOException {
        JsonObject s = find(stations(), "stationCode", code);
        if (s == null) {
            return LocalServer.reply(1, "no aqi for " + code, null);
        }
        int base = s.get("aqi").getAsInt();
        LocalDateTime hour = now().truncatedTo(ChronoUnit.HOURS);
        List<Map<String, String>> list = new ArrayList<>();
        // i counts back from the current hour, so index 0 is the newest reading and index 23 is 23
        // hours earlier; minusHours crosses midnight into the previous day.
        for (int i = 0; i < 24; i++) {
            LocalDateTime t = hour.minusHours(i);
            int aqi = aqiAt(base, t);
            Map<String, String> item = new LinkedHashMap<>();
            item.put("cityCode", code);
            item.put("issueTime", t.format(ISSUE));
            item.put("aqi", String.valueOf(aqi));
            // Each pollutant is a rounded share of the AQI; at aqi 100 that gives pm25 70, pm10
            // 110, so2 10, no2 40 and o3 50. co is aqi/60 rounded with a floor of 1, so 100 gives
            // 2 and 20 gives 1.
            item.put("pm25", String.valueOf(Math.round(aqi * 0.7)));
            item.put("pm10", String.valueOf(Math.round(aqi * 1.1)));
            item.put("so2", String.valueOf(Math.round(aqi * 0.1)));
            item.put("no2", String.valueOf(Math.round(aqi * 0.4)));
            item.put("co", String.valueOf(Math.max(1, Math.round(aqi / 60.0))));
            item.put("o3", String.valueOf(Math.round(aqi * 0.5)));
            list.add(item);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("stationcode", code);
        data.put("cname", s.get("cname").getAsString());
        data.put("aqidatalist", list);
        // This envelope sends status_code and delay as numbers, while index and pointData send
        // them as strings.
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("status_code", 0);
        body.put("status_msg", "ok");
        body.put("time", hour.format(MINUTE));
        body.put("delay", 0);
        body.put("data", data);
        return LocalServer.GSON.toJson(body);
    }

    /**
     * A 24 h sine around the base, within ±20%: it peaks at 06, crosses the base at 00 and 12, and
     * bottoms at 18. Base 100 gives 120 at 06 and 80 at 18.
     */
    static int aqiAt(int base, LocalDateTime t) {
        return (int) Math.round(base * (1 + 0.2 * Math.sin(2 * Math.PI * t.getHour() / 24.0)));
    }

    /** Every station's current AQI; dlevel 1 lists the provincial capitals, all here. */
    private static Object aqiDistribution(LocalServer.Request r) throws IOException {
        // All items share one hour stamp. dlv repeats the requested dlevel (default 1) on each
        // item; it is parsed per item, so a non-numeric dlevel throws NumberFormatException unless
        // there are no stations.
        LocalDateTime hour = now().truncatedTo(ChronoUnit.HOURS);
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonElement item : stations()) {
            JsonObject s = item.getAsJsonObject();
            Map<String, Object> o = new LinkedHashMap<>();
            o.put("aqi", String.valueOf(aqiAt(s.get("aqi").getAsInt(), hour)));
            o.put("lat", s.get("lat").getAsDouble());
            o.put("lng", s.get("lng").getAsDouble());
            o.put("dlv", Integer.parseInt(r.param("dlevel", "1")));
            o.put("time", hour.format(MINUTE));
            o.put("city_code", s.get("stationCode").getAsString());
            list.add(o);
        }
        return LocalServer.reply(0, "ok", list);
    }

    // The smooth atmosphere: surface values from the record, temperature falling 6.5 K/km with a
    // tropopause at 11 km, heights from the standard atmosphere, winds turning and strengthening
    // with height, a slow wave in time.

    static double height(int p) {
        // Height in metres from pressure in hPa, after the standard atmosphere: 1013.25 gives 0,
        // 1000 about 111 m, 850 about 1457 m, 500 about 5575 m and 100 about 15800 m.
        return 44330.8 * (1 - Math.pow(p / 1013.25, 0.190263));
    }

    static double levelTT(double surfaceTT, int p, double hours) {
        // Capping the height at 11 km keeps temperature constant above it: 200 hPa (≈11.8 km) and
        // 100 hPa (≈15.8 km) both cool by 6.5×11 = 71.5 K. The 48 h sine adds at most ±2 K; a
        // launch hour of 8 adds 2·sin(π/3) ≈ 1.73, and 20 adds 1.0.
        double km = Math.min(height(p), 11000) / 1000.0;
        return round1(surfaceTT - 6.5 * km + 2 * Math.sin(2 * Math.PI * hours / 48.0));
    }

    static double levelRH(double surfaceRH, int p) {
        // Humidity scales with pressure and never drops below 5: surface RH 80 gives 68 at 850 hPa
        // and 8 at 100 hPa, while surface RH 30 gives 5 at 100 hPa.
        return Math.max(5, Math.round(surfaceRH * p / 1000.0));
    }

    static double levelWS(double surfaceWS, int p) {
        // Speed grows linearly as pressure falls, by up to 30: +4.5 at 850, +9 at 700, +15 at 500,
        // +21 at 300 and +27 at 100.
        return round1(surfaceWS + 30 * (1 - p / 1000.0));
    }

    static double levelWD(double surfaceWD, int p) {
        // Direction turns by up to 60° and wraps with % 360, so 330° at 500 hPa becomes 360 % 360
        // = 0.
        return Math.round((surfaceWD + 60 * (1 - p / 1000.0)) % 360);
    }

    static Map<String, Object> levelValues(JsonObject s, int p, double hours) {
        Map<String, Object> level = new LinkedHashMap<>();
        double tt = levelTT(s.get("TT").getAsDouble(), p, hours);
        double rh = levelRH(s.get("RH").getAsDouble(), p);
        level.put("PR", String.valueOf(p));
        // HH is the height in tens of metres, so 500 hPa gives 557.
        level.put("HH", String.valueOf(Math.round(height(p) / 10)));
        level.put("TT", String.valueOf(tt));
        level.put("RH", String.valueOf((long) rh));
        // The dew point sits 1 K lower for each 5% below saturation: TT 10.0 with RH 68 gives 10 −
        // 6.4 = 3.6.
        level.put("TD", String.valueOf(round1(tt - (100 - rh) / 5)));
        level.put("WS", String.valueOf(levelWS(s.get("WS").getAsDouble(), p)));
        level.put("WD", String.valueOf((long) levelWD(s.get("WD").getAsDouble(), p)));
        return level;
    }

    /** Soundings are launched at 08 and 20 Beijing time. */
    static LocalDateTime lastLaunch() {
        // Steps back hour by hour to the latest 08 or 20, at most 11 steps; at 07 it lands on 20
        // of the previous day, and at 08 or 20 it returns that same hour.
        LocalDateTime t = now().truncatedTo(ChronoUnit.HOURS);
        while (t.getHour() != 8 && t.getHour() != 20) {
            t = t.minusHours(1);
        }
        return t;
    }

    private static JsonObject highStation(LocalServer.Request r) throws IOException {
        JsonObject s = find(stations(), "stationCode", r.param("code", ""));
        // Unknown codes and stations not flagged high both come back null, so the callers treat
        // them alike.
        return s != null && s.get("high").getAsBoolean() ? s : null;
    }

    private static Object sounding(LocalServer.Request r) throws IOException {
        JsonObject s = highStation(r);
        Map<String, Object> data = new LinkedHashMap<>();
        List<Map<String, Object>> levels = new ArrayList<>();
        LocalDateTime launch = lastLaunch();
        // An unknown or non-high code still answers status 0, with the launch time and an empty
        // levels list.
        if (s != null) {
            double hours = launch.getHour();
            // Top first (100 .. 925, then 1000): the station popup's table rows read the levels in
            // that order, and the Skew-T starts its parcel from the last, lowest one.
            for (int i = LEVELS.length - 1; i >= 0; i--) {
                // Leaving out 600 hPa gives nine levels, in the order 100, 200, 300, 400, 500,
                // 700, 850, 925, 1000.
                if (LEVELS[i] != 600) {
                    levels.add(levelValues(s, LEVELS[i], hours));
                }
            }
        }
        data.put("time", launch.format(SECOND));
        data.put("levels", levels);
        return LocalServer.reply(0, "ok", data);
    }

    /** The last 8 soundings (four days), keyed by launch time, then "0925".."0100". */
    private static Object timeProfile(LocalServer.Request r) throws IOException {
        JsonObject s = highStation(r);
        if (s == null) {
            return LocalServer.reply(1, "no sounding", null);
        }
        Map<String, Map<String, Map<String, Object>>> data = new LinkedHashMap<>();
        LocalDateTime launch = lastLaunch();
        // Runs from 84 h before the latest launch up to it, so the map keys, which are each
        // launch's minute stamp, come out in time order.
        for (int i = 7; i >= 0; i--) {
            LocalDateTime t = launch.minusHours(12 * i);
            Map<String, Map<String, Object>> levels = new LinkedHashMap<>();
            for (int p : LEVELS) {
                if (p != 1000 && p != 600) {
                    // The wave phase uses hour + 24 × day of year, so over the 48 h period the
                    // sign flips from one day to the next: an 08 launch gets −1.73 on an odd day
                    // and +1.73 on an even day.
                    levels.put(String.format("%04d", p), levelValues(s, p, t.getHour() + 24 * t.getDayOfYear()));
                }
            }
            data.put(t.format(MINUTE), levels);
        }
        return LocalServer.reply(0, "ok", data);
    }

    /** Indices from the last sounding: K, Showalter, CI, RI, SWEAT and the bulk shears. */
    private static Object index(LocalServer.Request r) throws IOException {
        JsonObject s = highStation(r);
        if (s == null) {
            return LocalServer.reply(1, "no sounding", null);
        }
        LocalDateTime launch = lastLaunch();
        // Uses the same launch-hour phase as the sounding, so these temperatures match that
        // sounding's levels; the dew points below are left unrounded.
        double h = launch.getHour();
        double t850 = levelTT(s.get("TT").getAsDouble(), 850, h);
        double t700 = levelTT(s.get("TT").getAsDouble(), 700, h);
        double t500 = levelTT(s.get("TT").getAsDouble(), 500, h);
        double td850 = t850 - (100 - levelRH(s.get("RH").getAsDouble(), 850)) / 5;
        double td700 = t700 - (100 - levelRH(s.get("RH").getAsDouble(), 700)) / 5;
        double ws = s.get("WS").getAsDouble();
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("K", round1((t850 - t500) + td850 - (t700 - td700)));
        // The 850 hPa dew point, cooled 6.5 K/km across the 850–500 hPa height gap (≈4117 m, ≈26.8
        // K), is subtracted from T500.
        data.put("SSI", round1(t500 - (td850 - 0.0065 * (height(500) - height(850)))));
        data.put("CI", round1(td850 + t850 - 2 * t500));
        // levelWS makes the 500−850 speed difference 15 − 4.5 = 10.5 for any surface wind, so this
        // is (T850 − T500)/10.5; the floor of 1 would apply only if that difference shrank.
        data.put("RI8550", round1((t850 - t500) / Math.max(1, levelWS(ws, 500) - levelWS(ws, 850))));
        // The 850 hPa dew point carries weight 12, so a negative Td850 lowers the sum, and the
        // lapse term adds 20 per degree only beyond a 20 K difference between T850 and T500.
        data.put("SW", round1(12 * td850 + 20 * Math.max(0, t850 - t500 - 20) + 2 * levelWS(ws, 850) + levelWS(ws, 500)));
        // The shears depend on pressure alone: speed is 21 − 15 = 6 for 300−500 and 21 − 9 = 12
        // for 300−700; direction is 42 − 30 = 12° and 42 − 18 = 24°, except where rounding or the
        // % 360 wrap changes a level.
        data.put("WindShearWS5030", round1(levelWS(ws, 300) - levelWS(ws, 500)));
        data.put("WindShearWD5030", round1(levelWD(s.get("WD").getAsDouble(), 300) - levelWD(s.get("WD").getAsDouble(), 500)));
        data.put("WindShearWS7030", round1(levelWS(ws, 300) - levelWS(ws, 700)));
        data.put("WindShearWD7030", round1(levelWD(s.get("WD").getAsDouble(), 300) - levelWD(s.get("WD").getAsDouble(), 700)));
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("status_code", "0");
        body.put("status_msg", "ok");
        body.put("time", launch.format(MINUTE));
        body.put("delay", "0");
        body.put("data", data);
        return LocalServer.GSON.toJson(body);
    }

    /** Surface temperature of the GFS field at a position and time (Beijing time). */
    static double gfsTT(double lat, double lng, LocalDateTime t) {
        // Takes the Beijing hour, subtracts 8 to get UTC, then adds lng/15 for the solar hour. The
        // sine peaks at local 15 and bottoms at 03, and 0.6 K is lost per degree away from
        // latitude 10; at lat 40, local 15, this gives 28 − 18 + 5 = 15.0.
        double localHour = t.getHour() - 8 + lng / 15.0;
        return round1(28 - 0.6 * Math.abs(lat - 10) + 5 * Math.sin(2 * Math.PI * (localHour - 9) / 24.0));
    }

    /**
     * The GFS run is the last 00/12 UTC (08/20 Beijing); the asked hour (year, month, day, hour;
     * now when absent) is given as its offset from the run: "run_offset". The city tab's point mode
     * (api.weather) asks in Beijing time; the route tab's point window (weather1.forecast) asks in
     * the UTC of its timeline, and gets the run in UTC.
     */
    private static Object pointData(LocalServer.Request r) {
        double lat = num(r, "lat");
        double lng = num(r, "lng");
        // Only requests to this host are shifted 8 h into UTC; every other host keeps Beijing
        // time.
        int zone = "weather1.forecast.example".equals(r.host) ? 8 : 0;
        LocalDateTime run = lastLaunch().minusHours(zone);
        LocalDateTime t = now().minusHours(zone).truncatedTo(ChronoUnit.HOURS);
        // An explicit time needs year and month; day and hour must then be present too, since a
        // missing one parses an empty string and throws NumberFormatException.
        if (r.params.containsKey("year") && r.params.containsKey("month")) {
            t = LocalDateTime.of(Integer.parseInt(r.param("year", "")), Integer.parseInt(r.param("month", "")),
                    Integer.parseInt(r.param("day", "")), Integer.parseInt(r.param("hour", "")), 0);
        }
        // Whole hours from the run to the asked time, negative before the run; a run at 12 and an
        // ask for 18 give 6. The field waves use this offset, and gfsTT gets the time back in
        // Beijing via plusHours(zone).
        long offset = ChronoUnit.HOURS.between(run, t);
        double tt = gfsTT(lat, lng, t.plusHours(zone));
        // RH stays between 30 and 90, so rain below can reach at most 2.5.
        double rh = Math.round(60 + 30 * Math.sin(Math.toRadians(lng * 3 + lat) + offset / 12.0));
        double uu = round1(3 + 4 * Math.cos(Math.toRadians(lat * 4) + offset / 24.0));
        double vv = round1(-2 + 3 * Math.sin(Math.toRadians(lng * 4) + offset / 24.0));
        Map<String, Object> gfs = new LinkedHashMap<>();
        Map<String, String> surface = new LinkedHashMap<>();
        surface.put("TT", String.valueOf(tt));
        surface.put("MXT", String.valueOf(round1(tt + 3)));
        surface.put("RH", String.valueOf((long) rh));
        surface.put("PR", String.valueOf(round1(1013 - 0.3 * (lat - 30) + 2 * Math.sin(offset / 24.0))));
        surface.put("UU", String.valueOf(uu));
        surface.put("VV", String.valueOf(vv));
        // Rain only when RH exceeds 80, so RH 88 gives 2.0; the cloud amounts are RH/10 and RH/20
        // rounded, so 88 gives 9 and 4.
        surface.put("RN", String.valueOf(rh > 80 ? round1((rh - 80) / 4) : 0.0));
        surface.put("CN", String.valueOf(Math.round(rh / 10)));
        surface.put("CNL", String.valueOf(Math.round(rh / 20)));
        // 9999 is the surface key; the pressure levels follow under four-digit hPa keys, in LEVELS
        // order.
        gfs.put("9999", surface);
        for (int p : LEVELS) {
            Map<String, String> level = new LinkedHashMap<>();
            level.put("HH", String.valueOf(Math.round(height(p) / 10)));
            // Passing hours 0 drops the time wave. The wind components grow with height, U up to
            // ×2.8 and V up to ×1.9 at 100 hPa.
            level.put("TT", String.valueOf(levelTT(tt, p, 0)));
            level.put("RH", String.valueOf((long) levelRH(rh, p)));
            level.put("UU", String.valueOf(round1(uu * (1 + 2 * (1 - p / 1000.0)))));
            level.put("VV", String.valueOf(round1(vv * (1 + (1 - p / 1000.0)))));
            gfs.put(String.format("%04d", p), level);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("GFS", gfs);
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("status_code", "0");
        body.put("status_msg", "ok");
        // The time holds the run's minute stamp, an underscore and the signed offset in hours.
        body.put("time", run.format(MINUTE) + "_" + offset);
        body.put("delay", "0");
        body.put("data", data);
        return LocalServer.GSON.toJson(body);
    }

    /** Stations whose name, pinyin or code contains the text. */
    private static Object searchStations(LocalServer.Request r) throws IOException {
        // The query is lowercased and compared with the fields as stored. An empty query returns
        // an empty list rather than every station.
        String q = r.param("param", "").toLowerCase(Locale.ROOT);
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonElement item : stations()) {
            JsonObject s = item.getAsJsonObject();
            if (!q.isEmpty() && (s.get("cname").getAsString().contains(q) || s.get("py").getAsString().contains(q)
                    || s.get("stationCode").getAsString().contains(q))) {
                Map<String, Object> o = new LinkedHashMap<>();
                o.put("stationCode", s.get("stationCode").getAsString());
                o.put("cityName", s.get("cname").getAsString());
                o.put("latitude", s.get("lat").getAsDouble());
                o.put("longitude", s.get("lng").getAsDouble());
                list.add(o);
            }
        }
        return LocalServer.reply(0, "ok", list);
    }

    /** Airports whose name, ICAO3 or ICAO4 code contains the text. */
    private static Object searchAirports(LocalServer.Request r) throws IOException {
        // The query is uppercased and compared with the fields as stored; an empty query matches
        // nothing.
        String q = r.param("param", "").toUpperCase(Locale.ROOT);
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonElement item : airports()) {
            JsonObject a = item.getAsJsonObject();
            if (!q.isEmpty() && (a.get("cname").getAsString().contains(q) || a.get("icao3").getAsString().contains(q)
                    || a.get("code4").getAsString().contains(q))) {
                Map<String, Object> o = new LinkedHashMap<>();
                o.put("cname", a.get("cname").getAsString());
                o.put("icao3", a.get("icao3").getAsString());
                o.put("icao4", a.get("code4").getAsString());
                o.put("latitude", a.get("lat").getAsDouble());
                o.put("longitude", a.get("lng").getAsDouble());
                list.add(o);
            }
        }
        return LocalServer.reply(0, "ok", list);
    }

    /** The weather analysis page: each station's current weather and temperature, warmest first. */
    static String analysisPage() throws IOException {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement item : stations()) {
            list.add(item.getAsJsonObject());
        }
        // Sorts by surface TT, warmest first; List.sort is stable, so equal temperatures keep the
        // file's order.
        list.sort((a, b) -> Double.compare(b.get("TT").getAsDouble(), a.get("TT").getAsDouble()));
        StringBuilder html = new StringBuilder("<html><body><h3>天气分析 ")
                .append(now().truncatedTo(ChronoUnit.HOURS).format(MINUTE)).append("</h3><ul>");
        for (JsonObject s : list) {
            html.append("<li>").append(s.get("cname").getAsString()).append(' ')
                    .append(s.get("WTHC").getAsString()).append(' ').append(s.get("TT").getAsDouble()).append("℃</li>");
        }
        return html.append("</ul></body></html>").toString();
    }
}
