/*
 * Serves the route and weather endpoints from fixed JSON and closed-form formulas, with no model
 * or satellite data behind them. register loads route_weather.json once, and each handler closes
 * over that object. Handlers parse lat and lng as comma lists. gfs computes values from latitude,
 * longitude, pressure level and hour, and danger derives its values from gfs's TT and RH. Level
 * 9999 stands for the surface: pressure is taken as 1010 and extra surface keys are added. Chart
 * paths listed under fax and ec get 160x120 PNG rings whose colour and spacing come from the
 * path's hash.
 */
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import javax.imageio.ImageIO;

/**
 * Endpoints of the app's route and point weather screens, computed from stubs/data/route_weather.json
 * (airports, flights, waypoints, colour scales, chart lists). Route points follow the great circle
 * between the flight's airports; point weather comes from smooth fields of lat, lng, level and hour.
 */
class RouteWeatherEndpoints {

    static final int[] LEVELS = {100, 150, 200, 250, 300, 400, 500, 600, 650, 700, 750, 800, 850, 900, 925, 950, 975};
    static final double MISSING = -999999;

    static void register(LocalServer server) throws IOException {
        final JsonObject data = LocalServer.data("route_weather.json").getAsJsonObject();
        server.register("/airline/airlinelistfromdeptarr", r -> flights(data, r.param("dept", ""), r.param("arr", "")));
        server.register("/airline/airlinefromname", r -> routePoints(data, r.param("name", "")));
        server.register("/gfs/pointsdata", r -> pointsData(lats(r), lngs(r)));
        server.register("/himawari8l2/pointspacedata", r -> h8Space(lats(r), lngs(r)));
        server.register("/himawari8l2/pointtimedata", r -> h8Time(lats(r).get(0), lngs(r).get(0)));
        server.register("/gfs/timeprofiledata", r -> timeProfile(lats(r).get(0), lngs(r).get(0)));
        server.register("/gfs/spaceprofiledata", r -> spaceProfile(lats(r), lngs(r)));
        server.register("/airport/waypointfromname", r -> waypoints(data, r.param("name", ""), false));
        server.register("/airport/waypointsfromrouteidenty", r -> waypoints(data, r.param("identy", ""), true));
        server.register("/isolineattr/color", r -> colors(data, r.param("elem", ""), r.param("level", "9999")));
        server.register("/wxfaxmap/info", r -> faxList(data));
        server.register("/ecmwfmap/info", r -> ecList(data));
        for (JsonElement fax : data.getAsJsonArray("fax")) {
            registerImage(server, fax.getAsJsonArray().get(1).getAsString());
        }
        for (Map.Entry<String, JsonElement> group : data.getAsJsonObject("ec").entrySet()) {
            for (JsonElement child : group.getValue().getAsJsonArray()) {
                registerImage(server, child.getAsJsonArray().get(1).getAsString());
            }
        }
    }

    // ---- flights and routes ----

    static String flights(JsonObject data, String dept, String arr) {
        List<String> numbers = new ArrayList<>();
        for (JsonElement flight : data.getAsJsonArray("flights")) {
            JsonArray row = flight.getAsJsonArray();
            if (row.get(1).getAsString().equals(dept) && row.get(2).getAsString().equals(arr)) {
                numbers.add(row.get(0).getAsString());
            }
        }
        return LocalServer.reply(0, "ok", numbers);
    }

    /** Points every ~150 km on the great circle; the ends carry the airport codes. */
    static String routePoints(JsonObject data, String name) {
        for (JsonElement flight : data.getAsJsonArray("flights")) {
            JsonArray row = flight.getAsJsonArray();
            if (!row.get(0).getAsString().equalsIgnoreCase(name)) {
                continue;
            }
            String dept = row.get(1).getAsString();
            String arr = row.get(2).getAsString();
            JsonArray a = data.getAsJsonObject("airports").getAsJsonArray(dept);
            JsonArray b = data.getAsJsonObject("airports").getAsJsonArray(arr);
            double lat1 = Math.toRadians(a.get(0).getAsDouble()), lng1 = Math.toRadians(a.get(1).getAsDouble());
            double lat2 = Math.toRadians(b.get(0).getAsDouble()), lng2 = Math.toRadians(b.get(1).getAsDouble());
            double d = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin((lat2 - lat1) / 2), 2)
                    + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin((lng2 - lng1) / 2), 2)));
            int n = Math.max(2, (int) Math.round(d * 6371 / 150));
            List<Map<String, Object>> points = new ArrayList<>();
            for (int i = 0; i <= n; i++) {
                double f = (double) i / n;
                double sa = Math.sin((1 - f) * d) / Math.sin(d), sb = Math.sin(f * d) / Math.sin(d);
                double x = sa * Math.cos(lat1) * Math.cos(lng1) + sb * Math.cos(lat2) * Math.cos(lng2);
                double y = sa * Math.cos(lat1) * Math.sin(lng1) + sb * Math.cos(lat2) * Math.sin(lng2);
                double z = sa * Math.sin(lat1) + sb * Math.sin(lat2);
                Map<String, Object> point = new LinkedHashMap<>();
                point.put("lat", round3(Math.toDegrees(Math.atan2(z, Math.hypot(x, y)))));
                point.put("lng", round3(Math.toDegrees(Math.atan2(y, x))));
                point.put("pointId", i == 0 ? dept : i == n ? arr : String.format("P%02d", i));
                points.add(point);
            }
            return LocalServer.reply(0, "ok", points);
        }
        return LocalServer.reply(0, "ok", new ArrayList<>());
    }

    // ---- point weather from smooth fields ----

    /** Standard-atmosphere height (m) of a pressure level. */
    static double height(double p) {
        return 44330.8 * (1 - Math.pow(p / 1013.25, 0.190263));
    }

    static Map<String, Double> gfs(double lat, double lng, int level, int hour) {
        Map<String, Double> v = new LinkedHashMap<>();
        double p = level == 9999 ? 1010 : level;
        double z = height(p);
        double wave = Math.sin(Math.toRadians(lng * 3 + hour * 15));
        double tt = 32 - 0.5 * Math.abs(lat - 5) + 3 * wave - 6.5 * z / 1000;
        double rh = clamp(55 + 40 * Math.sin(Math.toRadians(lat * 9 + lng * 5 + p / 10 + hour * 10)), 3, 100);
        double uu = 8 + 45 * Math.exp(-Math.pow((p - 250) / 150, 2)) * Math.cos(Math.toRadians((lat - 35) * 6));
        double vv = 6 * Math.sin(Math.toRadians(lng * 4 + hour * 20));
        v.put("HH", round1(level == 9999 ? 0 : z / 10));
        v.put("TT", round1(Math.max(tt, -60)));
        v.put("RH", round1(rh));
        v.put("UU", round1(uu));
        v.put("VV", round1(vv));
        v.put("WS", round1(Math.hypot(uu, vv)));
        v.put("WD", round1((Math.toDegrees(Math.atan2(-uu, -vv)) + 360) % 360));
        if (level == 9999) {
            v.put("PR", round1(1012 + 12 * Math.cos(Math.toRadians(lat * 4)) * wave));
            v.put("RN", round1(Math.max(0, rh - 80) / 4));
            v.put("SUN", round1(Math.max(0, 100 - rh)));
            v.put("CN", round1(rh / 10));
            v.put("CNL", round1(Math.max(0, rh - 50) / 5));
            v.put("MXT", round1(tt + 4));
            v.put("CAPE", round1(Math.max(0, 2500 * wave * (rh / 100))));
            v.put("LI", round1(-6 * wave));
            v.put("HPBL", round1(400 + 1200 * (1 - rh / 100)));
        }
        return v;
    }

    static Map<String, Double> danger(double lat, double lng, int level, int hour) {
        Map<String, Double> v = new LinkedHashMap<>();
        Map<String, Double> g = gfs(lat, lng, level, hour);
        double p = level == 9999 ? 1010 : level;
        double wave = 0.5 + 0.5 * Math.sin(Math.toRadians(lat * 20 + lng * 15 + hour * 8));
        double tt = g.get("TT"), rh = g.get("RH");
        v.put("turb", round1(5.5 * Math.exp(-Math.pow((p - 250) / 120, 2)) * wave));
        v.put("ice", round1(tt < 0 && tt > -20 && rh > 60 ? (rh - 60) / 8 : 0));
        v.put("vws", round1(12 * Math.exp(-Math.pow((p - 300) / 200, 2)) * wave));
        if (level == 9999) {
            double ts = clamp(Math.sin(Math.toRadians(lat * 15 + lng * 10 + hour * 15)), 0, 1);
            v.put("ts", round2(ts));
            v.put("vs", round1(10 - 9.5 * ts));
            v.put("cbh", (double) Math.round(200 + 2500 * (1 - rh / 100)));
            v.put("cth", (double) Math.round(3000 + 9000 * ts));
        }
        return v;
    }

    static Map<String, Object> levels(double lat, double lng, int hour, boolean danger) {
        Map<String, Object> info = new LinkedHashMap<>();
        for (int level : LEVELS) {
            info.put(String.valueOf(level), danger ? danger(lat, lng, level, hour) : gfs(lat, lng, level, hour));
        }
        info.put("9999", danger ? danger(lat, lng, 9999, hour) : gfs(lat, lng, 9999, hour));
        return info;
    }

    /** The latest 00/12 UTC run, as yyyyMMddHH00. */
    static String runTime() {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        c.set(Calendar.HOUR_OF_DAY, c.get(Calendar.HOUR_OF_DAY) < 12 ? 0 : 12);
        return String.format("%1$tY%1$tm%1$td%1$tH00", c);
    }

    static String pointsData(List<Double> lats, List<Double> lngs) {
        List<Map<String, Object>> points = new ArrayList<>();
        for (int i = 0; i < Math.min(lats.size(), lngs.size()); i++) {
            Map<String, Object> point = new LinkedHashMap<>();
            point.put("time", runTime() + "_006");
            point.put("hmGFS", levels(lats.get(i), lngs.get(i), 6, false));
            point.put("hmDanger", levels(lats.get(i), lngs.get(i), 6, true));
            points.add(point);
        }
        return LocalServer.reply(0, "ok", points);
    }

    static String timeProfile(double lat, double lng) {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        List<String> times = new ArrayList<>();
        List<Object> datas = new ArrayList<>();
        List<Object> dangers = new ArrayList<>();
        for (int h = 0; h <= 24; h += 3) {
            times.add(String.format("%1$tY%1$tm%1$td%1$tH", c));
            c.add(Calendar.HOUR_OF_DAY, 3);
            datas.add(wrap("gfs", levels(lat, lng, h, false)));
            dangers.add(wrap("danger", levels(lat, lng, h, true)));
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("times", times);
        body.put("datas", datas);
        body.put("dangerDatas", dangers);
        return LocalServer.reply(0, "ok", body);
    }

    /** Two points are filled to 20 along the line between them; more points are kept as given. */
    static String spaceProfile(List<Double> lats, List<Double> lngs) {
        int n = Math.min(lats.size(), lngs.size());
        if (n == 2) {
            List<Double> la = new ArrayList<>(), ln = new ArrayList<>();
            for (int i = 0; i < 20; i++) {
                la.add(lats.get(0) + (lats.get(1) - lats.get(0)) * i / 19);
                ln.add(lngs.get(0) + (lngs.get(1) - lngs.get(0)) * i / 19);
            }
            lats = la;
            lngs = ln;
            n = 20;
        }
        List<String> latlngs = new ArrayList<>();
        List<Object> datas = new ArrayList<>();
        List<Object> dangers = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            latlngs.add(round2(lats.get(i)) + "," + round2(lngs.get(i)));
            datas.add(wrap("gfs", levels(lats.get(i), lngs.get(i), 6, false)));
            dangers.add(wrap("danger", levels(lats.get(i), lngs.get(i), 6, true)));
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("time", runTime() + "_006");
        body.put("latlngs", latlngs);
        body.put("datas", datas);
        body.put("dangerDatas", dangers);
        return LocalServer.reply(0, "ok", body);
    }

    static Map<String, Object> wrap(String name, Map<String, Object> info) {
        Map<String, Object> inner = new LinkedHashMap<>();
        inner.put("info", info);
        Map<String, Object> outer = new LinkedHashMap<>();
        outer.put(name, inner);
        return outer;
    }

    // ---- Himawari-8 cloud products ----

    /** Cloud top height (km), temperature (K), optical thickness and phase; clear sky is missing. */
    static Map<String, Object> h8(double lat, double lng, int minutes) {
        Map<String, Object> v = new LinkedHashMap<>();
        double cloud = Math.sin(Math.toRadians(lat * 12 + lng * 7 + minutes / 4.0));
        if (cloud < -0.3) {
            v.put("CT", MISSING);
            v.put("CH", MISSING);
            v.put("CO", MISSING);
            v.put("CP", 0);
            return v;
        }
        double ch = round2(1 + 11 * (cloud + 0.3) / 1.3);
        v.put("CH", ch);
        v.put("CT", round1(288.15 - 6.5 * ch));
        v.put("CO", round1(5 + 40 * (cloud + 0.3)));
        v.put("CP", ch > 8 ? 4 : ch > 5 ? 3 : ch > 3 ? 2 : 1);
        return v;
    }

    static String h8Space(List<Double> lats, List<Double> lngs) {
        List<String> latlngs = new ArrayList<>();
        List<Object> profiles = new ArrayList<>();
        for (int i = 0; i < Math.min(lats.size(), lngs.size()); i++) {
            latlngs.add(round2(lats.get(i)) + "," + round2(lngs.get(i)));
            profiles.add(h8(lats.get(i), lngs.get(i), 0));
        }
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        c.set(Calendar.MINUTE, c.get(Calendar.MINUTE) / 10 * 10);
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("latlngs", latlngs);
        body.put("profiledatas", profiles);
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("status_code", 0);
        reply.put("time", String.format("%1$tY%1$tm%1$td%1$tH%1$tM", c));
        reply.put("data", body);
        return LocalServer.GSON.toJson(reply);
    }

    /** The last 24 hours, hourly, keyed ddHHmm. */
    static String h8Time(double lat, double lng) {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        c.set(Calendar.MINUTE, 0);
        c.add(Calendar.HOUR_OF_DAY, -23);
        Map<String, Object> series = new LinkedHashMap<>();
        for (int i = 0; i < 24; i++) {
            series.put(String.format("%1$td%1$tH%1$tM", c), h8(lat, lng, i * 60));
            c.add(Calendar.HOUR_OF_DAY, 1);
        }
        return LocalServer.reply(0, "ok", series);
    }

    // ---- waypoints, colours, charts ----

    static String waypoints(JsonObject data, String key, boolean byRoute) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (JsonElement item : data.getAsJsonArray("waypoints")) {
            JsonArray row = item.getAsJsonArray();
            String name = row.get(1).getAsString();
            String route = row.get(4).getAsString();
            if (key.isEmpty() || !(byRoute ? route.equalsIgnoreCase(key) : name.toUpperCase().contains(key.toUpperCase()))) {
                continue;
            }
            Map<String, Object> point = new LinkedHashMap<>();
            point.put("iD", row.get(0).getAsInt());
            point.put("name", name);
            point.put("lat", row.get(2).getAsDouble());
            point.put("lng", row.get(3).getAsDouble());
            point.put("routeident", route);
            point.put("wayseque", row.get(5).getAsString());
            found.add(point);
        }
        return LocalServer.reply(found.isEmpty() ? 1 : 0, found.isEmpty() ? "no data" : "ok", found);
    }

    /** Values from the element's range at that level (heights and temperatures follow the level). */
    static String colors(JsonObject data, String elem, String levelText) {
        JsonObject scale = data.getAsJsonObject("colors").getAsJsonObject(elem);
        if (scale == null) {
            return LocalServer.reply(1, "no elem " + elem, null);
        }
        int level = Integer.parseInt(levelText);
        double min = scale.get("min").getAsDouble(), max = scale.get("max").getAsDouble();
        double step = scale.get("step").getAsDouble();
        if ("HH".equals(elem)) {
            double centre = Math.round(height(level) / 40) * 40;
            min = centre - 480;
            max = centre + 480;
            step = 80;
        } else if ("TT".equals(elem) && level != 9999) {
            double shift = Math.round(6.5 * height(level) / 1000 / 5) * 5;
            min -= shift;
            max -= shift;
        }
        List<Double> vals = new ArrayList<>();
        List<Map<String, Integer>> colors = new ArrayList<>();
        JsonArray from = scale.getAsJsonArray("from"), to = scale.getAsJsonArray("to");
        int count = (int) Math.round((max - min) / step);
        for (int i = 0; i <= count; i++) {
            vals.add(min + i * step);
            Map<String, Integer> color = new LinkedHashMap<>();
            String[] names = {"r", "g", "b"};
            for (int k = 0; k < 3; k++) {
                color.put(names[k], (int) Math.round(from.get(k).getAsInt() + (to.get(k).getAsInt() - from.get(k).getAsInt()) * (double) i / count));
            }
            color.put("alpha", 255);
            colors.add(color);
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("vals", vals);
        body.put("colors", colors);
        return LocalServer.reply(0, "ok", body);
    }

    static String faxList(JsonObject data) {
        Map<String, String> list = new LinkedHashMap<>();
        for (JsonElement fax : data.getAsJsonArray("fax")) {
            list.put(fax.getAsJsonArray().get(0).getAsString(), fax.getAsJsonArray().get(1).getAsString());
        }
        return LocalServer.reply(0, "ok", list);
    }

    static String ecList(JsonObject data) {
        Map<String, Map<String, String>> groups = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> group : data.getAsJsonObject("ec").entrySet()) {
            Map<String, String> children = new LinkedHashMap<>();
            for (JsonElement child : group.getValue().getAsJsonArray()) {
                children.put(child.getAsJsonArray().get(0).getAsString(), child.getAsJsonArray().get(1).getAsString());
            }
            groups.put(group.getKey(), children);
        }
        return LocalServer.reply(0, "ok", groups);
    }

    /** A chart image: isobar-like rings whose spacing and colour follow the path. */
    static void registerImage(LocalServer server, final String path) {
        if (path.isEmpty()) {
            return;
        }
        server.register(path, r -> {
            int seed = Math.abs(path.hashCode());
            BufferedImage image = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, 160, 120);
            g.setColor(new Color(seed % 200, (seed / 7) % 200, (seed / 49) % 200));
            for (int radius = 8 + seed % 6; radius < 160; radius += 10 + seed % 5) {
                g.drawOval(40 + seed % 80 - radius, 30 + seed % 60 - radius, radius * 2, radius * 2);
            }
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return out.toByteArray();
        });
    }

    // ---- helpers ----

    /** Comma-joined numbers; empty parts (a trailing comma) are skipped. */
    static List<Double> numbers(String text) {
        List<Double> values = new ArrayList<>();
        for (String part : text.split(",")) {
            if (!part.trim().isEmpty()) {
                values.add(Double.parseDouble(part.trim()));
            }
        }
        return values;
    }

    static List<Double> lats(LocalServer.Request r) {
        return numbers(r.param("lat", ""));
    }

    static List<Double> lngs(LocalServer.Request r) {
        return numbers(r.param("lng", ""));
    }

    static double clamp(double v, double lo, double hi) {
        return Math.max(lo, Math.min(hi, v));
    }

    static double round1(double v) {
        return Math.round(v * 10) / 10.0;
    }

    static double round2(double v) {
        return Math.round(v * 100) / 100.0;
    }

    static double round3(double v) {
        return Math.round(v * 1000) / 1000.0;
    }
}
