// Stands in for the weather data server's city forecast endpoints (weather detail and forecast
// screens), computed from the small forecast data set in stubs/data/forecast.json.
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
 * issued at 08 and 20 local time; the reply carries the latest issue at least three hours before
 * the request, so its first slots already lie in the past.
 * <ul>
 * <li>hourly form (elem a list of TT,VIS,WS,CNL,RH,RN,WW,WD,CN,WDF): each asked element as
 * {hour offset 3..72: value text}. TT follows the day's MIT..MXT along a daily curve; WW is the
 * day's day or night weather; RN shares the day's RN24 among its rainy or snowy slots.</li>
 * <li>daily form (elem containing MXT): periods {12-hour period end offset 12..168: {MXT, MIT,
 * MXRH, MIRH, RN12, RN24, CNL12, CN12, WW12, WD12, WS12}}; a period ending at 20 carries the day's
 * weather, one ending at 08 the night weather of the date it began.</li>
 * </ul>
 * Both give forecasttime (yyyyMMddHHmm), cityname, station_code, lat and lng.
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

    /** The latest 08:00 or 20:00 at least three hours before now. */
    static LocalDateTime issueTime(LocalDateTime now) {
        LocalDateTime t = now.minusHours(3).truncatedTo(ChronoUnit.HOURS);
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

    private static Map<String, Map<String, Object>> periods(JsonObject city, LocalDateTime issue) {
        Map<String, Map<String, Object>> periods = new LinkedHashMap<>();
        for (int offset = 12; offset <= 168; offset += 12) {
            LocalDateTime end = issue.plusHours(offset);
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
