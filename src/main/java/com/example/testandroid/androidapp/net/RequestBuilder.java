/*
 * Fluent front end for network calls: create() starts a builder, and the setters record mode,
 * path, parameters and the bitmap flag. execute() then dispatches to the shared Requester. A
 * builder defaults to GET with an empty parameter map.
 */
package com.example.testandroid.androidapp.net;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class RequestBuilder {
    private final int MODE_GET = 1;
    private final int MODE_POST = 2;
    /**
     * Created when the class loads, so it uses the Looper of the loading thread, which must have
     * one; every result callback runs on it.
     */
    public static Handler mainHandler = new Handler();
    private int requestMode = MODE_GET;//求情模式
    private Context context;
    private String path;//网络访问路径
    private Map<String, Object> params;
    private boolean cacheEnable = false;
    private boolean asBitmap = false;//是否请求回来的数据作为bitmap处理
    private static Requester requester = new OkHttpRequester();//网络请求处理--可拓展

    private RequestBuilder(Context context) {
        this.context = context;
        params = new HashMap<>();
    }

    public static RequestBuilder create(Context context) {
        return new RequestBuilder(context);
    }

    private void postRequest(String path, Map<String, Object> params, ResultCallback callback) {
        requester.post(context, path, params, callback, cacheEnable);
    }

    private void getRequest(String path, Map<String, Object> params, ResultCallback callback) {
        // The bitmap flag only affects GET; POST results always arrive as strings.
        requester.get(context, path, params, callback, cacheEnable, asBitmap);
    }

    public RequestBuilder usePost() {
        requestMode = MODE_POST;
        return this;
    }

    public RequestBuilder setPath(String path) {
        this.path = path;
        return this;
    }

    public RequestBuilder addParam(String key, Object value) {
        params.put(key, value);
        return this;
    }

    public void execute(ResultCallback callback) {
        // An empty or unset path throws before any request is sent.
        if (TextUtils.isEmpty(path))
            throw new NullPointerException("path is null");
        if (requestMode == MODE_GET)
            getRequest(path, params, callback);
        else if (requestMode == MODE_POST) {
            postRequest(path, params, callback);
        }
    }

    public RequestBuilder asBitmap() {
        this.asBitmap = true;
        return this;
    }
}
