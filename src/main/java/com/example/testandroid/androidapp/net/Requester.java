/*
 * Transport behind RequestBuilder: post sends form fields, get sends query parameters and can
 * request the body as a Bitmap.
 */
package com.example.testandroid.androidapp.net;

import android.content.Context;

import java.util.Map;

public interface Requester {
    public void post(Context context, String path, Map<String, Object> params, ResultCallback callback, boolean cacheEnable);

    public void get(Context context, String path, Map<String, Object> params, ResultCallback callback, boolean cacheEnable, boolean asBitmap);
}
