// Stands in for the weather data server's city forecast and live-series endpoints (weather detail,
// forecast and trend screens), computed from stubs/data/forecast.json and the city tab's
// stations.json / airports.json.
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * City forecasts for the city nearest the asked position (within {@link #MAX_KM}). Forecasts are
 * issued at 08 and 20 local time; the reply carries the latest issue at least six hours before
 * the request, so its first slots already lie in the past.
 * <ul>
 * <li>hourly form (elem a list of TT,VIS,WS,CNL,RH,RN,WW,WD,CN,WDF): each asked element as
 * {hour offset 3..72: value text}. TT follows the day's MIT..MXT along a daily curve; WW is the
 * day's day or night weather; RN shares the day's RN24 among its rainy or snowy slots.</li>
 * <li>daily form (elem containing MXT): periods {12-hour period key 12..168: {MXT, MIT,
 * MXRH, MIRH, RN12, RN24, CNL12, CN12, WW12, WD12, WS12}}; a period ending at 20 carries the day's
 * weather, one ending at 08 the night weather of the date it began.</li>
 * </ul>
 * Both give forecasttime (yyyyMMddHHmm), cityname, station_code, lat and lng. Live series: see
 * {@link #series}.
 */
class ForecastEndpoints {

    static final double MAX_KM = 500;
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyyMMddHHmm");
    private static final List<String> HOURLY = Arrays.asList("TT", "VIS", "WS", "CNL", "RH", "RN", "WW", "WD", "CN", "WDF");
    /** Share of the day's MIT..MXT range at each slot hour. */
    private static final Map<Integer, Double> CURVE = new HashMap<>();

    static {
        double[] shares = {0.1, 0, 0.3, 0.75, 1, 0.8, 0.5, 0.3};
        for (int i = 0; i < shares.length; i++) {
            CURVE.put(2 + 3 * i, shares[i]);
        }
    }

    static void register(LocalServer server) {
        server.register("/stationdata_cityfc/datafromlatlng", ForecastEndpoints::cityForecast);
        server.register("/stationdata_surf/seqdatafromcode", r -> series(r, false));
        server.register("/airportdata_surf/seqdatafromcode", r -> series(r, true));
    }

    static Object cityForecast(LocalServer.Request r) throws IOException {
        double lat;
        double lng;
        try {
            lat = Double.parseDouble(r.param("lat", ""));
            lng = Double.parseDouble(r.param("lng", ""));
        } catch (NumberFormatException e) {
            return LocalServer.reply(1, "lat and lng required", null);
        }
        JsonObject city = nearest(LocalServer.data("forecast.json").getAsJsonObject().getAsJsonArray("cities"), lat, lng);
        if (city == null) {
            return LocalServer.reply(1, "no city forecast near " + lat + "," + lng, null);
        }
        LocalDateTime issue = issueTime(LocalDateTime.now());
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("forecasttime", issue.format(TIME));
        data.put("cityname", city.get("name").getAsString());
        data.put("station_code", city.get("code").getAsString());
        data.put("lat", city.get("lat").getAsDouble());
        data.put("lng", city.get("lng").getAsDouble());
        List<String> elems = Arrays.asList(r.param("elem", "").split(","));
        if (elems.contains("MXT")) {
            data.put("periods", periods(city, issue));
        } else {
            Map<String, Map<String, String>> maps = new LinkedHashMap<>();
            for (String elem : elems) {
                if (HOURLY.contains(elem)) {
                    maps.put(elem, hourly(city, issue, elem));
                }
            }
            data.put("elems", maps);
        }
        return LocalServer.reply(0, "ok", data);
    }

    /**
     * One element's series over the last 24 hours ending at the observation time (hourly for
     * stations, half-hourly for airports; Beijing time, as the observations): data {code, elem,
     * series {yyyyMMddHHmm: value}}. TT and RH follow a daily curve through the current value, PR
     * goes back along DP24, RN06 is given every 6 hours (RN06 last, the rest of RN24 shared
     * before); other elements keep the current value. Missing values come as 9999.
     */
    static Object series(LocalServer.Request r, boolean airport) throws IOException {
        JsonObject site = site(r.param("code", ""), airport);
        String elem = r.param("elem", "");
        if (site == null) {
            return LocalServer.reply(1, "no observation for " + r.param("code", ""), null);
        }
        String field = airport && elem.equals("VIS") ? "MIVIS" : airport && (elem.equals("CN") || elem.equals("CH")) ? elem + "1" : elem;
        LocalDateTime now = observationTime(CityEndpoints.now(), airport);
        int step = airport ? 30 : 60;
        Map<String, String> series = new LinkedHashMap<>();
        for (int minutes = 24 * 60; minutes >= 0; minutes -= step) {
            LocalDateTime t = now.minusMinutes(minutes);
            double hoursAgo = minutes / 60.0;
            double value;
            if (elem.equals("RN06")) {
                if (minutes % 360 != 0) {
                    continue;
                }
                double rn06 = number(site, "RN06");
                double rn24 = number(site, "RN24");
                value = rn06 == 9999 ? 9999 : minutes == 0 ? rn06 : rn24 == 9999 ? 9999 : round1(Math.max(0, rn24 - rn06) / 3);
            } else {
                value = number(site, field);
                if (value != 9999 && elem.equals("TT")) {
                    value = round1(value + 4 * (dayCurve(t) - dayCurve(now)));
                } else if (value != 9999 && elem.equals("RH")) {
                    value = Math.round(Math.max(5, Math.min(100, value - 15 * (dayCurve(t) - dayCurve(now)))));
                } else if (value != 9999 && elem.equals("PR") && site.has("DP24")) {
                    value = round1(value - number(site, "DP24") * hoursAgo / 24);
                }
            }
            series.put(t.format(TIME), value == 9999 ? "9999" : String.valueOf(value));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("code", r.param("code", ""));
        data.put("elem", elem);
        data.put("series", series);
        return LocalServer.reply(0, "ok", data);
    }

    /** The station (stations.json, by stationCode) or airport (airports.json, by code4). */
    private static JsonObject site(String code, boolean airport) throws IOException {
        String name = airport ? "airports" : "stations";
        for (JsonElement item : LocalServer.data(name + ".json").getAsJsonObject().getAsJsonArray(name)) {
            JsonObject site = item.getAsJsonObject();
            if (site.get(airport ? "code4" : "stationCode").getAsString().equalsIgnoreCase(code)) {
                return site;
            }
        }
        return null;
    }

    private static LocalDateTime observationTime(LocalDateTime now, boolean airport) {
        LocalDateTime hour = now.truncatedTo(ChronoUnit.HOURS);
        return airport && now.getMinute() >= 30 ? hour.plusMinutes(30) : hour;
    }

    /** 0 at 05:00 rising to 1 at 14:00, then falling back to 0 by 05:00. */
    private static double dayCurve(LocalDateTime t) {
        double h = t.getHour() + t.getMinute() / 60.0;
        if (h >= 5 && h <= 14) {
            return (1 - Math.cos(Math.PI * (h - 5) / 9)) / 2;
        }
        return (1 + Math.cos(Math.PI * ((h - 14 + 24) % 24) / 15)) / 2;
    }

    private static double number(JsonObject site, String name) {
        try {
            return site.has(name) ? Double.parseDouble(site.get(name).getAsString()) : 9999;
        } catch (NumberFormatException e) {
            return 9999;
        }
    }

    /** The latest 08:00 or 20:00 at least six hours before now. */
    static LocalDateTime issueTime(LocalDateTime now) {
        LocalDateTime t = now.minusHours(6).truncatedTo(ChronoUnit.HOURS);
        while (t.getHour() != 8 && t.getHour() != 20) {
            t = t.minusHours(1);
        }
        return t;
    }

    static JsonObject nearest(JsonArray cities, double lat, double lng) {
        JsonObject best = null;
        double bestKm = MAX_KM;
        for (JsonElement item : cities) {
            JsonObject city = item.getAsJsonObject();
            double km = distanceKm(lat, lng, city.get("lat").getAsDouble(), city.get("lng").getAsDouble());
            if (km <= bestKm) {
                best = city;
                bestKm = km;
            }
        }
        return best;
    }

    static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1);
        double p2 = Math.toRadians(lat2);
        double a = Math.pow(Math.sin((p2 - p1) / 2), 2)
                + Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(a));
    }

    private static Map<String, String> hourly(JsonObject city, LocalDateTime issue, String elem) {
        Map<String, String> values = new LinkedHashMap<>();
        for (int offset = 3; offset <= 72; offset += 3) {
            values.put(String.valueOf(offset), hourValue(city, issue, issue.plusHours(offset), elem));
        }
        return values;
    }

    static String hourValue(JsonObject city, LocalDateTime issue, LocalDateTime t, String elem) {
        JsonObject day = day(city, issue, t.toLocalDate());
        JsonObject slot = city.getAsJsonObject("hours").getAsJsonObject(String.format("%02d", t.getHour()));
        switch (elem) {
            case "TT":
                double mit = day.get("MIT").getAsDouble();
                return String.valueOf(round1(mit + (day.get("MXT").getAsDouble() - mit) * CURVE.get(t.getHour())));
            case "WW":
                return weather(city, issue, t);
            case "RN":
                String ww = weather(city, issue, t);
                return ww.contains("雨") || ww.contains("雪") ? String.valueOf(round1(day.get("RN24").getAsDouble() / 8)) : "0";
            case "WDF":
                return directionText(slot.get("WD").getAsDouble());
            default:
                return slot.get(elem).getAsString();
        }
    }

    /** Day weather from 08 to 19, night weather from 20 to 07 (taken from the date the night began). */
    private static String weather(JsonObject city, LocalDateTime issue, LocalDateTime t) {
        if (t.getHour() >= 8 && t.getHour() < 20) {
            return day(city, issue, t.toLocalDate()).get("WWD").getAsString();
        }
        LocalDate night = t.getHour() < 8 ? t.toLocalDate().minusDays(1) : t.toLocalDate();
        return day(city, issue, night).get("WWN").getAsString();
    }

    /** Day entries count from the issue date; dates outside the set take the nearest entry. */
    private static JsonObject day(JsonObject city, LocalDateTime issue, LocalDate date) {
        JsonArray days = city.getAsJsonArray("days");
        long index = ChronoUnit.DAYS.between(issue.toLocalDate(), date);
        return days.get((int) Math.max(0, Math.min(days.size() - 1, index))).getAsJsonObject();
    }

    /**
     * Sorted, the periods run day, night, day, ...: an 08 issue's from the issue itself (key = hours
     * from the issue to the period's end), a 20:00 issue's from the next 08:00 (key 12 ends 24
     * hours after the issue), as the app pairs them.
     */
    private static Map<String, Map<String, Object>> periods(JsonObject city, LocalDateTime issue) {
        Map<String, Map<String, Object>> periods = new LinkedHashMap<>();
        for (int offset = 12; offset <= 168; offset += 12) {
            LocalDateTime end = issue.plusHours(issue.getHour() == 20 ? offset + 12 : offset);
            boolean daytime = end.getHour() == 20;
            JsonObject day = day(city, issue, daytime ? end.toLocalDate() : end.toLocalDate().minusDays(1));
            Map<String, Object> period = new LinkedHashMap<>();
            for (String name : new String[]{"MXT", "MIT", "MXRH", "MIRH", "RN24", "CNL12", "CN12"}) {
                period.put(name, day.get(name).getAsDouble());
            }
            String ww = day.get(daytime ? "WWD" : "WWN").getAsString();
            period.put("RN12", ww.contains("雨") || ww.contains("雪") ? round1(day.get("RN24").getAsDouble() / 2) : 0.0);
            period.put("WW12", ww);
            period.put("WD12", day.get("WD12").getAsString());
            period.put("WS12", day.get("WS12").getAsString());
            periods.put(String.valueOf(offset), period);
        }
        return periods;
    }

    static String directionText(double degrees) {
        String[] names = {"北风", "东北风", "东风", "东南风", "南风", "西南风", "西风", "西北风"};
        return names[(int) Math.round(((degrees % 360) + 360) % 360 / 45) % 8];
    }

    static double round1(double value) {
        return Math.round(value * 10) / 10.0;
    }
}
