// Stands in for the app's weather data server (every host the app writes): a small HTTP server on
// the JDK's com.sun.net.httpserver, answering from the data set in stubs/data.
package localserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Routes by request path only (the Host is ignored). Query-string, urlencoded-form and multipart
 * parameters all land in {@link Request#params}; multipart files in {@link Request#files}.
 * Data files are read from {@code stubs/data} relative to the working directory (the project root),
 * or from the directory in the system property {@code localserver.data}.
 */
public class LocalServer {

    /** Answers one request: a String is sent as JSON, a byte[] as an image, null as 404. */
    public interface Endpoint {
        Object handle(Request request) throws IOException;
    }

    public static class Request {
        public String method;
        public String path;
        /** The host the app wrote (X-Forwarded-Host), or null. */
        public String host;
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, Upload> files = new HashMap<>();

        public String param(String name, String defValue) {
            String value = params.get(name);
            return value == null || value.isEmpty() ? defValue : value;
        }
    }

    public static class Upload {
        public String filename;
        public byte[] bytes;
    }

    public static final Gson GSON = new Gson();

    private final Map<String, Endpoint> routes = new ConcurrentHashMap<>();
    /** Every request answered, in order, for the tests to see what the app sent. */
    public final List<Request> requests = new CopyOnWriteArrayList<>();
    private HttpServer server;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        start(port);
        System.out.println("Local data server on http://127.0.0.1:" + port);
    }

    /** Starts a server with every area's endpoints; port 0 picks a free port. */
    public static LocalServer start(int port) throws IOException {
        LocalServer local = new LocalServer();
        ShellEndpoints.register(local);
        CityEndpoints.register(local);
        ForecastEndpoints.register(local);
        RouteLayerEndpoints.register(local);
        RouteWeatherEndpoints.register(local);
        local.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        local.server.createContext("/", local::serve);
        local.server.start();
        return local;
    }

    public void register(String path, Endpoint endpoint) {
        routes.put(path, endpoint);
    }

    /** e.g. http://127.0.0.1:8089, the value for the app's "server" setting. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static File dataDir() {
        return new File(System.getProperty("localserver.data", "stubs/data"));
    }

    public static JsonElement data(String name) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(new File(dataDir(), name).toPath()), StandardCharsets.UTF_8));
    }

    /** The server's reply form: {status_code, status_msg, data}. */
    public static String reply(int statusCode, String statusMsg, Object data) {
        Map<String, Object> body = new HashMap<>();
        body.put("status_code", statusCode);
        body.put("status_msg", statusMsg);
        body.put("data", data);
        return GSON.toJson(body);
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            Request request = new Request();
            request.method = exchange.getRequestMethod();
            request.path = exchange.getRequestURI().getPath();
            request.host = exchange.getRequestHeaders().getFirst("X-Forwarded-Host");
            parseForm(exchange.getRequestURI().getRawQuery(), request.params);
            byte[] body = readAll(exchange.getRequestBody());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), request);
            } else if (body.length > 0) {
                parseForm(new String(body, StandardCharsets.UTF_8), request.params);
            }
            requests.add(request);
            Endpoint endpoint = routes.get(request.path);
            Object result = endpoint == null ? null : endpoint.handle(request);
            if (result == null) {
                send(exchange, 404, "text/plain", ("no data for " + request.path).getBytes(StandardCharsets.UTF_8));
            } else if (result instanceof byte[]) {
                send(exchange, 200, "image/png", (byte[]) result);
            } else {
                send(exchange, 200, "application/json; charset=utf-8", result.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException | IOException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseForm(String form, Map<String, String> params) throws IOException {
        if (form == null) {
            return;
        }
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    /** Splits the body on the boundary; the ISO-8859-1 round trip keeps file bytes intact. */
    private static void parseMultipart(byte[] body, String boundary, Request request) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(java.util.regex.Pattern.quote("--" + boundary.replace("\"", "")))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String headers = part.substring(0, split);
            String content = part.substring(split + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            String name = attribute(headers, "name");
            String filename = attribute(headers, "filename");
            if (name == null) {
                continue;
            }
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (filename == null) {
                request.params.put(name, new String(bytes, StandardCharsets.UTF_8));
            } else {
                Upload upload = new Upload();
                upload.filename = filename;
                upload.bytes = bytes;
                request.files.put(name, upload);
            }
        }
    }

    private static String attribute(String headers, String name) {
        int at = headers.indexOf(" " + name + "=\"");
        if (at < 0) {
            at = headers.indexOf(";" + name + "=\"");
        }
        if (at < 0) {
            return null;
        }
        int start = at + name.length() + 3;
        return headers.substring(start, headers.indexOf('"', start));
    }
}
