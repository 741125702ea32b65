/*
 * Sends HTTP requests asynchronously on one shared OkHttpClient and hands the results back on the
 * main thread. Each request passes through SERVER_INTERCEPTOR, which reads the "server" preference
 * on every call and, when that setting parses as a URL, swaps in its scheme, host and port.
 * Replies are read on OkHttp's worker thread: send turns a 2xx body into a String, and loadBitmap
 * decodes it into a Bitmap. Both post the outcome through mainHandler, and a non-2xx status
 * becomes an IOException naming the code that takes the same path as a network error.
 */
package com.example.testandroid.androidapp.network;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.example.testandroid.androidapp.MyApplication;
import com.example.testandroid.androidapp.utils.SpUtils;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Static HTTP calls on one shared OkHttpClient. get/request/requestUrl/requestWithParams send a GET
 * with the params as query string, post sends them as a form. Every callback runs on the main
 * thread; a failed call or a non-2xx reply reaches onFailure.
 */
public class HttpClient {

    /**
     * Sends each request to the server named by the "server" setting in place of the scheme, host
     * and port written in its URL, passing the written host on as X-Forwarded-Host, as a proxy
     * does. Without the setting the URL goes out as written.
     */
    public static final Interceptor SERVER_INTERCEPTOR = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            // At this point request.url() is still the URL as written, so the header carries the
            // original host; header() replaces any X-Forwarded-Host already set.
            return chain.proceed(request.newBuilder().url(toServer(request.url()))
                    .header("X-Forwarded-Host", request.url().host()).build());
        }
    };

    /**
     * Built once with the interceptor added as an application interceptor, so loadBitmap's calls
     * are rewritten as well.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder().addInterceptor(SERVER_INTERCEPTOR).build();
    /**
     * OkHttp runs its callbacks on its own threads; this handler moves them onto the UI thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static HttpUrl toServer(HttpUrl url) {
        MyApplication app = MyApplication.getInstance();
        // Before the Application instance exists there is no preference to read, so the URL stays
        // as written.
        String server = app == null ? "" : SpUtils.getString(app, "server", "");
        // HttpUrl.parse gives null for text that is not an http or https URL, so a malformed
        // setting also leaves the URL unchanged.
        HttpUrl base = server.isEmpty() ? null : HttpUrl.parse(server);
        if (base == null) {
            return url;
        }
        // Only the scheme, host and port change; the path and query are kept. A server written
        // without a port takes its scheme's default, 80 for http or 443 for https.
        return url.newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build();
    }

    /** The "server" rewrite for paths that do not go through OkHttp (e.g. DownloadManager). */
    public static String serverUrl(String url) {
        HttpUrl parsed = HttpUrl.parse(url);
        return parsed == null ? url : toServer(parsed).toString();
    }

    public static void get(String url, ResponseCallback callback) {
        get(url, null, callback);
    }

    public static void get(String url, Map<String, String> params, ResponseCallback callback) {
        // HttpUrl.get throws IllegalArgumentException on a malformed URL in the caller's thread,
        // before any callback runs. The params are encoded and appended after any query the URL
        // already has.
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        send(new Request.Builder().url(builder.build()).build(), callback);
    }

    public static void post(String url, Map<String, String> params, ResponseCallback callback) {
        FormBody.Builder body = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                body.add(entry.getKey(), entry.getValue());
            }
        }
        // The params go out form-urlencoded; with null params the POST has an empty form body.
        send(new Request.Builder().url(url).post(body.build()).build(), callback);
    }

    public static void request(String url, ResponseCallback callback) {
        get(url, null, callback);
    }

    public static void request(String url, Map<String, String> params, ResponseCallback callback) {
        get(url, params, callback);
    }

    public static void requestUrl(String url, ResponseCallback callback) {
        get(url, null, callback);
    }

    public static void requestWithParams(String url, Map<String, String> params, ResponseCallback callback) {
        get(url, params, callback);
    }

    public static void loadBitmap(String url, final BitmapCallback callback) {
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure(e);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    response.close();
                    // Routing through this callback's own onFailure posts the error to the main
                    // thread like a network failure, with a message such as "HTTP 404".
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                // Decoding runs on the worker thread; decodeStream gives null for bytes that are
                // not an image, and that null reaches onSuccess.
                final Bitmap bitmap = BitmapFactory.decodeStream(response.body().byteStream());
                response.close();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(bitmap);
                    }
                });
            }
        });
    }

    static void send(Request request, final ResponseCallback callback) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure(e);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    response.close();
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                // string() reads the whole body and closes it, so no explicit close is needed
                // here.
                final String body = response.body().string();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(body);
                    }
                });
            }
        });
    }
}
