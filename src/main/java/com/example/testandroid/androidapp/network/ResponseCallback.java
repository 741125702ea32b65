package com.example.testandroid.androidapp.network;

/**
 * Text reply of an HttpClient request, delivered on the main thread.
 */
public interface ResponseCallback {
    void onSuccess(String response);

    void onFailure(Exception e);
}
