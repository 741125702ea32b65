/*
 * Forwards GET requests unchanged to HttpClient.get, whose reply reaches the callback.
 */
package com.example.testandroid.androidapp.network;

/**
 * GET requests through HttpClient.
 */
public class HttpGetClient {
    public static void get(String url, ResponseCallback callback) {
        HttpClient.get(url, callback);
    }
}
