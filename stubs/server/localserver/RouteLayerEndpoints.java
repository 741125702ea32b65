// Stands in for the weather data server's route-tab layer endpoints: isolines, grids, barbs,
// hazard images, radar/cloud/Himawari-8/PM2.5 frame lists and frame images, colour legends,
// airports, live observations, typhoons and volcanoes.
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

/**
 * Every reply is computed from stubs/data/route_layers.json: each element is a smooth field of
 * level, position and time (see the file's comment). Isolines are traced from that field with
 * marching squares, grids and images are painted from it, frame lists run back (or forward, for
 * forecasts) from the request time, airports and stations read it at their position.
 */
public class RouteLayerEndpoints {

    static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("yyyyMMddHHmm");
    static final DateTimeFormatter SECOND = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final LocalDateTime EPOCH = LocalDateTime.of(2026, 1, 1, 0, 0);
    static final String[] LEGENDS = {"himawari8l2_clth", "himawari8l2_cltype", "himawari8l2_cltt", "gfs_rh",
            "gfs_rn06", "real_rn06", "real_rn24", "radar", "jsyb_turb", "jsyb_ice", "jsyb_ts", "jsyb_wsi",
            "jsyb_vis", "jsyb_cth", "jsyb_ctb", "jsyb_vws", "jp_pm25"};

    static void register(LocalServer server) {
        server.register("/gfs/isolinedata", RouteLayerEndpoints::isolines);
        server.register("/stationdata_surf/isolinedata", RouteLayerEndpoints::isolines);
        server.register("/stationdata_high/isolinedata", RouteLayerEndpoints::isolines);
        server.register("/gfs/areadata", RouteLayerEndpoints::area);
        server.register("/gfs/isosurfacedata", RouteLayerEndpoints::isosurface);
        server.register("/stationdata_surf/isosurfacedata", RouteLayerEndpoints::isosurface);
        server.register("/routelayer/image", RouteLayerEndpoints::image);
        server.register("/radarmap/info", r -> frames("radar", "radar", r));
        server.register("/cloudmap/info", r -> frames("cloud", "cloud", r));
        server.register("/himawari8l2map/info", r -> frames("himawari8l2", r.param("channel", "clth"), r));
        server.register("/jppm2dot5fc/info", r -> frames("pm25", "pm25", r));
        server.register("/stationradarmap/distribinfo", r -> LocalServer.reply(0, "ok", data().get("radars")));
        server.register("/stationradarmap/info", RouteLayerEndpoints::stationRadar);
        server.register("/neareststationradarmap/info", RouteLayerEndpoints::stationRadar);
        for (String legend : LEGENDS) {
            server.register("/images/colorlegend/legend_" + legend + ".png", r -> legend(legend));
        }
        server.register("/airportdata_surf/sigmentdataindexslevel", RouteLayerEndpoints::airportIndex);
        server.register("/airportdata_surf/sigmentdatafromcode", RouteLayerEndpoints::airportDetail);
        server.register("/stationdata_surf/datafromselectedstations", r -> liveObservations(false));
        server.register("/stationdata_high/datafromselectedstations", r -> liveObservations(true));
        server.register("/typhdata", RouteLayerEndpoints::typhoons);
        server.register("/volcadata", RouteLayerEndpoints::volcanoes);
    }

    static JsonObject data() throws IOException {
        return LocalServer.data("route_layers.json").getAsJsonObject();
    }

    // ---- the fields ----

    /** The element's value at a level ("9999" = surface), position and valid time. */
    public static double value(String elem, String level, double lat, double lng, LocalDateTime time) throws IOException {
        JsonObject field = data().getAsJsonObject("fields").getAsJsonObject(elem);
        JsonObject levels = field.getAsJsonObject("levels");
        level = level.replaceFirst("^0+(?=\\d)", "");
        JsonElement base = levels.has(level) ? levels.get(level) : levels.get("9999");
        double h = Duration.between(EPOCH, time).toHours();
        return base.getAsDouble() + field.get("dlat").getAsDouble() * (lat - 30) + field.get("dlng").getAsDouble() * (lng - 105)
                + field.get("wave").getAsDouble() * Math.sin((lng + 2 * h) / 8) * Math.cos(lat / 6)
                + field.get("trend").getAsDouble() * h;
    }

    /** The request's valid time from year/month (or mouth)/day/hour/minute; missing parts from now (UTC). */
    public static LocalDateTime requestTime(LocalServer.Request r) {
        LocalDateTime now = LocalDateTime.now(ZoneOffset.UTC);
        int day = Integer.parseInt(r.param("day", String.valueOf(now.getDayOfMonth())));
        LocalDateTime month = now.withDayOfMonth(1);
        if (r.param("year", null) == null && r.param("month", r.param("mouth", null)) == null && day - now.getDayOfMonth() > 15) {
            month = month.minusMonths(1);
        }
        return LocalDateTime.of(Integer.parseInt(r.param("year", String.valueOf(month.getYear()))),
                Integer.parseInt(r.param("month", r.param("mouth", String.valueOf(month.getMonthValue())))), day,
                Integer.parseInt(r.param("hour", String.valueOf(now.getHour()))),
                Integer.parseInt(r.param("minute", "0")));
    }

    /** "issue_HHH": the 00/12 UTC run before the valid time and the hours from it. */
    public static String forecastTime(LocalDateTime valid) {
        LocalDateTime issue = valid.withMinute(0).withHour(valid.getHour() / 12 * 12);
        return issue.format(MINUTE) + String.format(Locale.ROOT, "_%03d", Duration.between(issue, valid).toHours());
    }

    static double area(String key) throws IOException {
        return data().getAsJsonObject("area").get(key).getAsDouble();
    }

    // ---- isolines ----

    /**
     * Marching squares over the area grid; each contour value's cell crossings are joined into
     * lines, open ones from an end of the area and closed ones (first point repeated last).
     */
    public static List<Map<String, Object>> isolineLines(String elem, String level, LocalDateTime time) throws IOException {
        double slat = area("slat"), slng = area("slng"), step = area("step");
        int rows = (int) Math.round((area("elat") - slat) / step) + 1, cols = (int) Math.round((area("elng") - slng) / step) + 1;
        double[][] v = new double[rows][cols];
        double min = Double.MAX_VALUE, max = -Double.MAX_VALUE;
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < cols; j++) {
                v[i][j] = value(elem, level, slat + i * step, slng + j * step, time);
                min = Math.min(min, v[i][j]);
                max = Math.max(max, v[i][j]);
            }
        }
        JsonObject field = data().getAsJsonObject("fields").getAsJsonObject(elem);
        double interval = field.get("interval").getAsDouble();
        int[] color = rgb(field.getAsJsonArray("colors").get(1).getAsString());
        List<Map<String, Object>> lines = new ArrayList<>();
        for (double c = Math.ceil(min / interval) * interval; c <= max; c += interval) {
            // each crossing is named by its grid edge ("h" east or "v" north of corner i,j), so the
            // two cells sharing an edge share the point; joins holds the crossings each one meets
            Map<String, double[]> at = new HashMap<>();
            Map<String, List<String>> joins = new LinkedHashMap<>();
            for (int i = 0; i + 1 < rows; i++) {
                for (int j = 0; j + 1 < cols; j++) {
                    // corners counter-clockwise from south-west; edge k joins corner k and k+1
                    double[] z = {v[i][j], v[i][j + 1], v[i + 1][j + 1], v[i + 1][j]};
                    double[][] p = {{slat + i * step, slng + j * step}, {slat + i * step, slng + (j + 1) * step},
                            {slat + (i + 1) * step, slng + (j + 1) * step}, {slat + (i + 1) * step, slng + j * step}};
                    String[] edge = {"h" + i + "," + j, "v" + i + "," + (j + 1), "h" + (i + 1) + "," + j, "v" + i + "," + j};
                    List<String> cross = new ArrayList<>();
                    for (int k = 0; k < 4; k++) {
                        double a = z[k], b = z[(k + 1) % 4];
                        if ((a < c) != (b < c)) {
                            double t = (c - a) / (b - a);
                            double[] pa = p[k], pb = p[(k + 1) % 4];
                            at.put(edge[k], new double[]{pa[0] + t * (pb[0] - pa[0]), pa[1] + t * (pb[1] - pa[1])});
                            cross.add(edge[k]);
                        }
                    }
                    for (int k = 0; k + 1 < cross.size(); k += 2) {
                        joins.computeIfAbsent(cross.get(k), e -> new ArrayList<>()).add(cross.get(k + 1));
                        joins.computeIfAbsent(cross.get(k + 1), e -> new ArrayList<>()).add(cross.get(k));
                    }
                }
            }
            // open lines start at a crossing with one join; what is left are rings
            List<String> starts = new ArrayList<>();
            joins.forEach((e, next) -> starts.add(next.size() == 1 ? 0 : starts.size(), e));
            Set<String> done = new HashSet<>();
            for (String start : starts) {
                if (done.contains(start)) {
                    continue;
                }
                List<String> path = new ArrayList<>();
                for (String e = start; e != null; ) {
                    done.add(e);
                    path.add(e);
                    e = joins.get(e).stream().filter(n -> !done.contains(n)).findFirst().orElse(null);
                }
                boolean closed = joins.get(start).size() == 2;
                if (closed) {
                    path.add(start);
                }
                double[] lat = new double[path.size()], lng = new double[path.size()];
                for (int k = 0; k < path.size(); k++) {
                    lat[k] = round(at.get(path.get(k))[0]);
                    lng[k] = round(at.get(path.get(k))[1]);
                }
                Map<String, Object> line = new LinkedHashMap<>();
                line.put("val", c);
                line.put("pointNum", path.size());
                line.put("isClose", closed);
                line.put("lineWidth", 1.5);
                line.put("lineColor", color(color));
                line.put("lat", lat);
                line.put("lng", lng);
                lines.add(line);
            }
        }
        return lines;
    }

    static Object isolines(LocalServer.Request r) throws IOException {
        String elem = r.param("elem", null);
        if (elem == null || !data().getAsJsonObject("fields").has(elem)) {
            return LocalServer.reply(1, "unknown elem", null);
        }
        LocalDateTime time = requestTime(r);
        String level = r.path.startsWith("/stationdata_surf") ? "9999" : r.param("level", "9999");
        List<Map<String, Object>> lines = isolineLines(elem, level, time);
        double interval = data().getAsJsonObject("fields").getAsJsonObject(elem).get("interval").getAsDouble();
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("lineNum", lines.size());
        body.put("labelBaseVal", lines.isEmpty() ? 0 : lines.get(0).get("val"));
        body.put("labelInterVal", interval);
        body.put("lines", lines);
        return withTime(LocalServer.reply(0, "ok", body), forecastTime(time));
    }

    static String withTime(String reply, String time) {
        JsonObject json = com.google.gson.JsonParser.parseString(reply).getAsJsonObject();
        json.addProperty("time", time);
        return json.toString();
    }

    // ---- barbs: vals[lng index][lat index] as the barb layer reads them ----

    static Object area(LocalServer.Request r) throws IOException {
        String elem = r.param("elem", "WS");
        LocalDateTime time = requestTime(r);
        double slat = area("slat"), slng = area("slng"), step = area("step");
        int nLat = (int) Math.round((area("elat") - slat) / step) + 1, nLng = (int) Math.round((area("elng") - slng) / step) + 1;
        double[][] vals = new double[nLng][nLat];
        for (int i = 0; i < nLng; i++) {
            for (int j = 0; j < nLat; j++) {
                double v = value(elem, r.param("level", "9999"), slat + j * step, slng + i * step, time);
                vals[i][j] = round("WD".equals(elem) ? (v % 360 + 360) % 360 : Math.max(0, v));
            }
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("slat", slat);
        body.put("elat", area("elat"));
        body.put("slng", slng);
        body.put("elng", area("elng"));
        body.put("delta", step);
        body.put("rowNum", nLng);
        body.put("colNum", nLat);
        body.put("vals", vals);
        return withTime(LocalServer.reply(0, "ok", body), forecastTime(time));
    }

    // ---- grids (RH, rain: 2x2 tiles plus station values) and hazard images ----

    static Object isosurface(LocalServer.Request r) throws IOException {
        String elem = r.param("elem", null);
        if (elem == null || !data().getAsJsonObject("fields").has(elem)) {
            return LocalServer.reply(1, "unknown elem", null);
        }
        LocalDateTime time = requestTime(r);
        String level = r.param("level", "9999");
        String imageUrl = "/routelayer/image?elem=" + elem + "&level=" + level + "&time=" + time.format(MINUTE);
        Map<String, Object> body = new LinkedHashMap<>();
        if (elem.startsWith("R")) {
            int n = 2;
            body.put("row", n);
            body.put("col", n);
            body.put("slat", String.valueOf(area("slat")));
            body.put("elat", String.valueOf(area("elat")));
            body.put("slng", String.valueOf(area("slng")));
            body.put("elng", String.valueOf(area("elng")));
            body.put("width", 64);
            body.put("height", 64);
            body.put("url", imageUrl + "&tiles=" + n + "&tile=");
            List<String> files = new ArrayList<>();
            for (int row = 0; row < n; row++) {
                for (int col = 0; col < n; col++) {
                    files.add(elem.toLowerCase(Locale.ROOT) + row + "_" + col + ".png");
                }
            }
            body.put("files", files);
            if (r.path.startsWith("/stationdata_surf")) {
                List<double[]> values = new ArrayList<>();
                for (JsonElement s : data().getAsJsonArray("stations")) {
                    double lat = s.getAsJsonObject().get("lat").getAsDouble(), lng = s.getAsJsonObject().get("lng").getAsDouble();
                    values.add(new double[]{round(Math.max(0, value(elem, level, lat, lng, time))), lat, lng});
                }
                body.put("sortdataary", values);
            }
            // observed rain is stamped with its end time only; forecasts carry issue_HHH
            return withTime(LocalServer.reply(0, "ok", body), r.path.startsWith("/stationdata_surf") ? time.format(MINUTE) : forecastTime(time));
        }
        body.put("slat", (int) area("slat"));
        body.put("slng", (int) area("slng"));
        body.put("elat", (int) area("elat"));
        body.put("elng", area("elng"));
        body.put("date", time.format(MINUTE));
        body.put("width", 64);
        body.put("height", 64);
        body.put("url", imageUrl + "&x=");
        return withTime(LocalServer.reply(0, "ok", body), forecastTime(time));
    }

    /** A small PNG of the field over the area (or one tile of it: tile = "{name}{row}_{col}.png..."). */
    static Object image(LocalServer.Request r) throws IOException {
        String elem = r.param("elem", "radar");
        String level = r.param("level", "9999");
        LocalDateTime time = LocalDateTime.parse(r.param("time", LocalDateTime.now(ZoneOffset.UTC).format(MINUTE)), MINUTE);
        double slat = area("slat"), elat = area("elat"), slng = area("slng"), elng = area("elng");
        String tile = r.param("tile", null);
        if (tile != null) {
            int n = Integer.parseInt(r.param("tiles", "1"));
            String name = tile.replace(".mkt", "");
            int row = name.charAt(name.length() - 7) - '0', col = name.charAt(name.length() - 5) - '0';
            double dlat = (elat - slat) / n, dlng = (elng - slng) / n;
            elat = elat - row * dlat;
            slat = elat - dlat;
            slng = slng + col * dlng;
            elng = slng + dlng;
        }
        return png(elem, level, time, slat, elat, slng, elng, 32);
    }

    static byte[] png(String elem, String level, LocalDateTime time, double slat, double elat, double slng, double elng, int size) throws IOException {
        JsonObject field = data().getAsJsonObject("fields").getAsJsonObject(elem);
        int[] low = rgb(field.getAsJsonArray("colors").get(0).getAsString());
        int[] high = rgb(field.getAsJsonArray("colors").get(1).getAsString());
        level = level.replaceFirst("^0+(?=\\d)", "");
        double base = field.getAsJsonObject("levels").has(level) ? field.getAsJsonObject("levels").get(level).getAsDouble()
                : field.getAsJsonObject("levels").get("9999").getAsDouble();
        double span = Math.abs(field.get("wave").getAsDouble()) * 2 + 1e-9;
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                double lat = elat - (y + 0.5) * (elat - slat) / size, lng = slng + (x + 0.5) * (elng - slng) / size;
                double t = (value(elem, level, lat, lng, time) - base) / span + 0.5;
                image.setRGB(x, y, blend(low, high, Math.max(0, Math.min(1, t)), 0xB0));
            }
        }
        return encode(image);
    }

    static byte[] legend(String name) throws IOException {
        String[] elems = {"clth", "cltype", "cltt", "RH", "RN", "RAIN06", "RAIN24", "radar", "TURB", "ICE", "TS", "WSI", "VIS", "CTH", "CBH", "VWS", "pm25"};
        JsonObject field = data().getAsJsonObject("fields").getAsJsonObject(elems[java.util.Arrays.asList(LEGENDS).indexOf(name)]);
        int[] low = rgb(field.getAsJsonArray("colors").get(0).getAsString());
        int[] high = rgb(field.getAsJsonArray("colors").get(1).getAsString());
        BufferedImage image = new BufferedImage(120, 12, BufferedImage.TYPE_INT_ARGB);
        for (int x = 0; x < 120; x++) {
            for (int y = 0; y < 12; y++) {
                image.setRGB(x, y, blend(low, high, x / 119.0, 0xFF));
            }
        }
        return encode(image);
    }

    // ---- frame lists ----

    /** Frames every stepMinutes, ending at the last step before the clock (or starting after it, for forecasts). */
    public static List<Map<String, Object>> frameList(String kind, String elem, double slat, double elat, double slng, double elng,
            LocalDateTime clock) throws IOException {
        JsonObject spec = data().getAsJsonObject("frames").getAsJsonObject(kind);
        int step = spec.get("stepMinutes").getAsInt(), count = spec.get("count").getAsInt();
        LocalDateTime now = clock.withSecond(0).withNano(0);
        LocalDateTime last = now.minusMinutes((now.getHour() * 60 + now.getMinute()) % step);
        LocalDateTime first = spec.get("future").getAsBoolean() ? last.plusMinutes(step) : last.minusMinutes((long) step * (count - 1));
        List<Map<String, Object>> frames = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            String date = first.plusMinutes((long) step * i).format(MINUTE);
            Map<String, Object> frame = new LinkedHashMap<>();
            frame.put("date", date);
            frame.put("url", "/routelayer/image?elem=" + elem + "&time=" + date + "&x=");
            frame.put("slat", slat);
            frame.put("slng", slng);
            frame.put("elat", elat);
            frame.put("elng", elng);
            frames.add(frame);
        }
        return frames;
    }

    static Object frames(String kind, String elem, LocalServer.Request r) throws IOException {
        if (!data().getAsJsonObject("fields").has(elem)) {
            return LocalServer.reply(1, "unknown channel", null);
        }
        // The globe's host (weather1) stamps its frames in Beijing time, as the city tab's observations.
        LocalDateTime clock = "weather1.example".equals(r.host) ? CityEndpoints.now() : LocalDateTime.now(ZoneOffset.UTC);
        return LocalServer.reply(0, "ok", frameList(kind, elem, area("slat"), area("elat"), area("slng"), area("elng"), clock));
    }

    /** radarIDs (comma list) picks stations; lat/lng picks the nearest one. */
    static Object stationRadar(LocalServer.Request r) throws IOException {
        List<Map<String, Object>> list = new ArrayList<>();
        String ids = r.param("radarIDs", null);
        JsonObject nearest = null;
        double best = Double.MAX_VALUE;
        for (JsonElement item : data().getAsJsonArray("radars")) {
            JsonObject radar = item.getAsJsonObject();
            double lat = radar.get("lat").getAsDouble(), lng = radar.get("lng").getAsDouble();
            if (r.param("lat", null) != null) {
                double d = Math.hypot(lat - Double.parseDouble(r.param("lat", "0")), lng - Double.parseDouble(r.param("lng", "0")));
                if (d < best) {
                    best = d;
                    nearest = radar;
                }
            } else if (ids == null || ("," + ids + ",").contains("," + radar.get("code").getAsString() + ",")) {
                list.add(stationRadar(radar));
            }
        }
        if (nearest != null) {
            list.add(stationRadar(nearest));
        }
        return LocalServer.reply(0, "ok", list);
    }

    static Map<String, Object> stationRadar(JsonObject radar) throws IOException {
        double lat = radar.get("lat").getAsDouble(), lng = radar.get("lng").getAsDouble();
        double d = radar.get("radius").getAsDouble() / 110.0;
        Map<String, Object> station = new LinkedHashMap<>();
        station.put("cname", radar.get("cname").getAsString());
        station.put("latlng", lat + "," + lng);
        station.put("radius", radar.get("radius").getAsInt());
        station.put("imagesdata", frameList("stationradar", "radar", lat - d, lat + d, lng - d, lng + d, LocalDateTime.now(ZoneOffset.UTC)));
        return station;
    }

    // ---- airports ----

    /** The hazard word the fields give at a place and time (thunder, fog, rain, or none). */
    public static String airportRisk(double lat, double lng, LocalDateTime time) throws IOException {
        if (value("TS", "9999", lat, lng, time) >= 40) {
            return "THUNDER";
        } else if (value("VIS", "9999", lat, lng, time) < 5) {
            return "FOG";
        } else if (value("RN", "9999", lat, lng, time) >= 5) {
            return "RAIN";
        }
        return "NONE";
    }

    /** "code_time_risk_lng_lat_name_kind" for every airport, at the current hour. */
    static Object airportIndex(LocalServer.Request r) throws IOException {
        LocalDateTime time = LocalDateTime.now(ZoneOffset.UTC).withMinute(0).withSecond(0).withNano(0);
        List<String> list = new ArrayList<>();
        for (JsonElement item : data().getAsJsonArray("airports")) {
            JsonObject a = item.getAsJsonObject();
            double lat = a.get("lat").getAsDouble(), lng = a.get("lng").getAsDouble();
            list.add(a.get("code4").getAsString() + "_" + time.format(MINUTE) + "_" + airportRisk(lat, lng, time) + "_" + lng + "_" + lat
                    + "_" + a.get("name").getAsString() + "_" + a.get("kind").getAsInt());
        }
        return LocalServer.reply(0, "ok", list);
    }

    static Object airportDetail(LocalServer.Request r) throws IOException {
        LocalDateTime time = requestTime(r);
        for (JsonElement item : data().getAsJsonArray("airports")) {
            JsonObject a = item.getAsJsonObject();
            if (!a.get("code4").getAsString().equals(r.param("code", ""))) {
                continue;
            }
            double lat = a.get("lat").getAsDouble(), lng = a.get("lng").getAsDouble();
            Map<String, Object> body = new LinkedHashMap<>();
            body.put("code4", a.get("code4").getAsString());
            body.put("odate", time.format(SECOND));
            body.put("wthType", airportRisk(lat, lng, time));
            body.put("real", airportWeather(lat, lng, time));
            List<Map<String, Object>> fcst = new ArrayList<>();
            for (int h = 3; h <= 9; h += 3) {
                Map<String, Object> f = new LinkedHashMap<>();
                f.put("code4", a.get("code4").getAsString());
                f.put("odate", time.format(SECOND));
                f.put("TIME_BG", time.plusHours(h - 3).format(SECOND));
                f.put("TIME_ED", time.plusHours(h).format(SECOND));
                f.put("fcst", airportWeather(lat, lng, time.plusHours(h)));
                f.put("msg", airportRisk(lat, lng, time.plusHours(h)));
                fcst.add(f);
            }
            body.put("fcst", fcst);
            body.put("msg", a.get("code4").getAsString() + " " + time.format(MINUTE) + " " + airportRisk(lat, lng, time));
            return withTime(LocalServer.reply(0, "ok", body), time.format(MINUTE));
        }
        return LocalServer.reply(1, "unknown airport", null);
    }

    static Map<String, Object> airportWeather(double lat, double lng, LocalDateTime time) throws IOException {
        Map<String, Object> w = new LinkedHashMap<>();
        w.put("TT", round(value("TT", "9999", lat, lng, time)));
        w.put("PR", round(value("PR", "9999", lat, lng, time)));
        w.put("RH", round(value("RH", "9999", lat, lng, time)));
        w.put("WS", round(Math.max(0, value("WS", "9999", lat, lng, time))));
        w.put("WD", round((value("WD", "9999", lat, lng, time) % 360 + 360) % 360));
        w.put("VIS", round(Math.max(0, value("VIS", "9999", lat, lng, time)) * 1000));
        w.put("WTH", airportRisk(lat, lng, time));
        w.put("WTHC", Map.of("THUNDER", "雷暴", "FOG", "雾", "RAIN", "雨").getOrDefault(airportRisk(lat, lng, time), "无"));
        return w;
    }

    // ---- live observations: "code_lng_lat" keys ----

    static Object liveObservations(boolean high) throws IOException {
        LocalDateTime time = LocalDateTime.now(ZoneOffset.UTC).withMinute(0).withSecond(0).withNano(0);
        Map<String, Object> stations = new LinkedHashMap<>();
        for (JsonElement item : data().getAsJsonArray("stations")) {
            JsonObject s = item.getAsJsonObject();
            double lat = s.get("lat").getAsDouble(), lng = s.get("lng").getAsDouble();
            String key = s.get("code").getAsString() + "_" + lng + "_" + lat;
            if (high) {
                Map<String, Object> levels = new LinkedHashMap<>();
                // keyed by the 4-digit level codes the route tab selects
                for (String level : new String[]{"0925", "0850", "0700", "0500", "0300", "0200"}) {
                    Map<String, String> v = new LinkedHashMap<>();
                    v.put("HH", fmt(value("HH", level, lat, lng, time)));
                    v.put("TT", fmt(value("TT", level, lat, lng, time)));
                    v.put("TD", fmt(value("TT", level, lat, lng, time) - 5));
                    v.put("WS", fmt(Math.max(0, value("WS", level, lat, lng, time))));
                    v.put("WD", fmt((value("WD", level, lat, lng, time) % 360 + 360) % 360));
                    levels.put(level, v);
                }
                stations.put(key, levels);
            } else {
                Map<String, String> v = new LinkedHashMap<>();
                v.put("WTH", airportRisk(lat, lng, time));
                v.put("TT", fmt(value("TT", "9999", lat, lng, time)));
                v.put("VIS", fmt(Math.max(0, value("VIS", "9999", lat, lng, time))));
                v.put("CH", fmt(Math.max(0, value("CBH", "9999", lat, lng, time)) * 1000));
                v.put("CN", fmt(Math.max(0, Math.min(8, value("cloud", "9999", lat, lng, time) / 10))));
                v.put("PR", fmt(value("PR", "9999", lat, lng, time)));
                v.put("WS", fmt(Math.max(0, value("WS", "9999", lat, lng, time))));
                v.put("WD", fmt((value("WD", "9999", lat, lng, time) % 360 + 360) % 360));
                stations.put(key, v);
            }
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("time", time.format(MINUTE));
        body.put("data", stations);
        return LocalServer.GSON.toJson(body);
    }

    // ---- typhoons (stubs/data/typhoons.json) and volcanoes ----

    /** Each point's wind radii grow with its speed; an unfinished typhoon's last point carries 24/48 h forecasts extrapolated from its track. */
    static Object typhoons(LocalServer.Request r) throws IOException {
        boolean showFinished = Boolean.parseBoolean(r.param("isshowfinish", "true"));
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonElement item : LocalServer.data("typhoons.json").getAsJsonArray()) {
            JsonObject t = item.getAsJsonObject();
            boolean finished = t.get("isfinished").getAsBoolean();
            if (finished && !showFinished) {
                continue;
            }
            JsonArray pts = t.getAsJsonArray("points");
            List<Map<String, Object>> points = new ArrayList<>();
            for (int i = 0; i < pts.size(); i++) {
                JsonObject p = pts.get(i).getAsJsonObject();
                double lat = p.get("lat").getAsDouble(), lng = p.get("lng").getAsDouble(), speed = p.get("speed").getAsDouble();
                Map<String, Object> center = new LinkedHashMap<>();
                center.put("lat", lat);
                center.put("lng", lng);
                center.put("centerSLP", p.get("pressure").getAsDouble());
                center.put("centerWS", speed);
                Map<String, Object> point = new LinkedHashMap<>();
                point.put("odate", LocalDateTime.parse(p.get("odate").getAsString(), MINUTE).format(SECOND));
                point.put("centerInfo", center);
                point.put("r30", radii(speed * 10));
                if (speed >= 25) {
                    point.put("r50", radii(speed * 4));
                }
                if (!finished && i == pts.size() - 1 && i > 0) {
                    JsonObject prev = pts.get(i - 1).getAsJsonObject();
                    double hours = Duration.between(LocalDateTime.parse(prev.get("odate").getAsString(), MINUTE),
                            LocalDateTime.parse(p.get("odate").getAsString(), MINUTE)).toHours();
                    Map<String, Object> fore = new LinkedHashMap<>();
                    for (int h = 24; h <= 48; h += 24) {
                        Map<String, Object> f = new LinkedHashMap<>();
                        f.put("lat", round(lat + (lat - prev.get("lat").getAsDouble()) * h / hours));
                        f.put("lng", round(lng + (lng - prev.get("lng").getAsDouble()) * h / hours));
                        f.put("centerSLP", p.get("pressure").getAsDouble());
                        f.put("centerWS", speed);
                        fore.put(String.valueOf(h), f);
                    }
                    point.put("foreInfo", fore);
                }
                points.add(point);
            }
            Map<String, Object> typhoon = new LinkedHashMap<>();
            typhoon.put("id", t.get("id").getAsString());
            typhoon.put("cname", t.get("cname").getAsString());
            typhoon.put("ename", t.get("ename").getAsString());
            typhoon.put("ccc", t.has("ccc") ? t.get("ccc").getAsString() : "中国");
            typhoon.put("isfinished", finished);
            typhoon.put("points", points);
            list.add(typhoon);
        }
        return LocalServer.reply(0, "ok", list);
    }

    static List<Map<String, Object>> radii(double km) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (int wd = 0; wd < 360; wd += 90) {
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("wd", wd);
            r.put("radius", round(km * (1 + wd / 360.0)));
            list.add(r);
        }
        return list;
    }

    /** The ash cloud is a fan from the vent along the surface wind; forecasts move it on by 6/12/18 h of that wind. */
    static Object volcanoes(LocalServer.Request r) throws IOException {
        LocalDateTime time = LocalDateTime.now(ZoneOffset.UTC).withMinute(0).withSecond(0).withNano(0);
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonElement item : data().getAsJsonArray("volcanoes")) {
            JsonObject v = item.getAsJsonObject();
            double lat = v.get("lat").getAsDouble(), lng = v.get("lng").getAsDouble();
            double wd = (value("WD", "500", lat, lng, time) % 360 + 360) % 360, ws = Math.max(1, value("WS", "500", lat, lng, time));
            Map<String, Object> volcano = new LinkedHashMap<>();
            for (String key : new String[]{"id", "area", "vaac", "color", "alert"}) {
                volcano.put(key, v.get(key).getAsString());
            }
            volcano.put("lat", lat);
            volcano.put("lng", lng);
            volcano.put("high", v.get("high").getAsDouble());
            volcano.put("obsdate", time.format(MINUTE));
            volcano.put("pubdate", time.format(MINUTE));
            volcano.put("nextdate", time.plusHours(6).format(MINUTE));
            Map<String, Object> real = new LinkedHashMap<>();
            real.put("speed", round(ws));
            real.put("direction", round(wd));
            real.put("highrange", v.get("high").getAsDouble() + 3000);
            real.put("points", ashFan(lat, lng, wd, ws, 0));
            List<Object> reals = new ArrayList<>();
            reals.add(real);
            volcano.put("realinfo", reals);
            Map<String, Object> fore = new LinkedHashMap<>();
            for (int h = 6; h <= 18; h += 6) {
                Map<String, Object> f = new LinkedHashMap<>();
                f.put("highrange", v.get("high").getAsDouble() + 3000);
                f.put("points", ashFan(lat, lng, wd, ws, h));
                List<Object> one = new ArrayList<>();
                one.add(f);
                fore.put(String.valueOf(h), one);
            }
            volcano.put("foreinfo", fore);
            list.add(volcano);
        }
        return LocalServer.reply(0, "ok", list);
    }

    /** Vent plus a 30-degree fan downwind (the wind blows from wd) reaching 1 h + hours of travel at ws m/s. */
    static List<Map<String, Object>> ashFan(double lat, double lng, double wd, double ws, int hours) {
        double reach = ws * 3.6 * (1 + hours) / 110.0;
        double start = hours * ws * 3.6 / 110.0;
        double to = Math.toRadians(wd + 180);
        List<Map<String, Object>> points = new ArrayList<>();
        for (double[] p : new double[][]{{start, 0}, {reach, -15}, {reach, 15}}) {
            Map<String, Object> point = new LinkedHashMap<>();
            double a = to + Math.toRadians(p[1]);
            point.put("lat", round(lat + p[0] * Math.cos(a)));
            point.put("lng", round(lng + p[0] * Math.sin(a)));
            points.add(point);
        }
        return points;
    }

    // ---- helpers ----

    static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    static String fmt(double v) {
        return String.valueOf(Math.round(v * 10) / 10.0);
    }

    static int[] rgb(String hex) {
        int c = Integer.parseInt(hex, 16);
        return new int[]{c >> 16 & 0xFF, c >> 8 & 0xFF, c & 0xFF};
    }

    static Map<String, Integer> color(int[] rgb) {
        Map<String, Integer> c = new LinkedHashMap<>();
        c.put("r", rgb[0]);
        c.put("g", rgb[1]);
        c.put("b", rgb[2]);
        c.put("alpha", 255);
        return c;
    }

    static int blend(int[] a, int[] b, double t, int alpha) {
        int r = (int) (a[0] + (b[0] - a[0]) * t), g = (int) (a[1] + (b[1] - a[1]) * t), bl = (int) (a[2] + (b[2] - a[2]) * t);
        return alpha << 24 | r << 16 | g << 8 | bl;
    }

    static byte[] encode(BufferedImage image) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
