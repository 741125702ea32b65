package com.example.testandroid.androidapp.net;

/**
 * Result of a Requester call: onSuccess gets the body as a String, or a Bitmap for asBitmap()
 * requests.
 */
public interface ResultCallback {
    void onSuccess(Object result);

    void onFailure(Exception e);
}
