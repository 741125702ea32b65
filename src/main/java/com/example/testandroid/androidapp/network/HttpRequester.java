/*
 * Forwards plain and parameterised requests unchanged to the matching HttpClient methods, so
 * callers can reach them through this class.
 */
package com.example.testandroid.androidapp.network;

import java.util.Map;

/**
 * The request forms of HttpClient under this name.
 */
public class HttpRequester {
    public static void request(String url, ResponseCallback callback) {
        HttpClient.request(url, callback);
    }

    public static void requestWithParams(String url, Map<String, String> params, ResponseCallback callback) {
        HttpClient.requestWithParams(url, params, callback);
    }
}
