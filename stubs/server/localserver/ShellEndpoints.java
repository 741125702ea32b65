// Stands in for the weather data server's account, version, typhoon-time, feedback and upload
// endpoints (the app's main shell).
package localserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ArrayList;
import java.util.Map;

/**
 * Shell endpoints, answering from stubs/data/app.json (latest version) and typhoons.json.
 * Feedback is appended to target/feedback.jsonl, uploads are saved under target/uploads.
 */
public class ShellEndpoints {

    public static void register(LocalServer server) {
        server.register("/security/clientinfo", ShellEndpoints::clientInfo);
        server.register("/security/getkey", ShellEndpoints::getKey);
        server.register("/security/getlatestversion", r -> LocalServer.reply(0, "ok", LocalServer.data("app.json")));
        server.register("/typhtime", ShellEndpoints::typhoonTimes);
        server.register("/security/fedbackinfo", ShellEndpoints::feedback);
        server.register("/security/uploadimage", ShellEndpoints::uploadImage);
    }

    /** 1001 when the client's version is older than the latest one, else 0. */
    static Object clientInfo(LocalServer.Request r) throws IOException {
        if (r.param("pid", null) == null) {
            return LocalServer.reply(1, "pid required", null);
        }
        String latest = LocalServer.data("app.json").getAsJsonObject().get("latestversion").getAsString();
        boolean older = compareVersions(r.param("version", "0"), latest) < 0;
        return LocalServer.reply(older ? 1001 : 0, older ? "newer version " + latest : "ok", null);
    }

    /** The key is a SHA-256 digest of the pid and client type. */
    static Object getKey(LocalServer.Request r) {
        String pid = r.param("pid", null);
        if (pid == null) {
            return LocalServer.reply(1, "pid required", null);
        }
        Map<String, String> data = new HashMap<>();
        data.put("key", keyFor(pid, r.param("type", "")));
        return LocalServer.reply(0, "ok", data);
    }

    public static String keyFor(String pid, String type) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest((pid + ":" + type).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (int i = 0; i < 16; i++) {
                hex.append(String.format("%02x", digest[i]));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Each unfinished typhoon's id with the time of its latest point. */
    static Object typhoonTimes(LocalServer.Request r) throws IOException {
        List<Map<String, String>> list = new ArrayList<>();
        for (JsonElement item : LocalServer.data("typhoons.json").getAsJsonArray()) {
            JsonObject typhoon = item.getAsJsonObject();
            if (typhoon.get("isfinished").getAsBoolean()) {
                continue;
            }
            String latest = "";
            for (JsonElement point : typhoon.getAsJsonArray("points")) {
                String time = point.getAsJsonObject().get("odate").getAsString();
                if (time.compareTo(latest) > 0) {
                    latest = time;
                }
            }
            Map<String, String> entry = new LinkedHashMap<>();
            entry.put("id", typhoon.get("id").getAsString());
            entry.put("time", latest);
            list.add(entry);
        }
        return LocalServer.reply(0, "ok", list);
    }

    static Object feedback(LocalServer.Request r) throws IOException {
        if (r.param("pid", null) == null || r.param("desc", null) == null) {
            return LocalServer.reply(1, "pid and desc required", null);
        }
        File log = new File("target/feedback.jsonl");
        log.getParentFile().mkdirs();
        Files.write(log.toPath(), (LocalServer.GSON.toJson(r.params) + "\n").getBytes(StandardCharsets.UTF_8),
                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        return LocalServer.reply(0, "ok", null);
    }

    static Object uploadImage(LocalServer.Request r) throws IOException {
        LocalServer.Upload upload = r.files.get("file");
        if (upload == null || upload.bytes.length == 0) {
            return LocalServer.reply(1, "file required", null);
        }
        String name = keyFor(r.param("pid", ""), "upload").substring(0, 8) + "_" + System.currentTimeMillis()
                + "_" + new File(upload.filename).getName();
        File file = new File("target/uploads", name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), upload.bytes);
        Map<String, Object> body = new HashMap<>();
        body.put("status_code", 0);
        body.put("status_msg", "ok");
        body.put("path", "uploads/" + name);
        return LocalServer.GSON.toJson(body);
    }

    /** Compares dotted versions number by number: "1.10" is newer than "1.9". */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? parse(x[i]) : 0;
            int q = i < y.length ? parse(y[i]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    private static int parse(String s) {
        String digits = s.replaceAll("\\D.*", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }
}
