/*
 * Forwards a request with parameters unchanged to HttpClient.request, which delivers the reply to
 * the callback.
 */
package com.example.testandroid.androidapp.network;

import java.util.Map;

/**
 * HttpClient.request under this name.
 */
public class HttpUtils {
    public static void request(String url, Map<String, String> params, ResponseCallback callback) {
        HttpClient.request(url, params, callback);
    }
}
