package com.example.testandroid.androidapp.network;

import android.graphics.Bitmap;

/**
 * Image reply of HttpClient.loadBitmap, delivered on the main thread; the bitmap is null when the
 * body does not decode.
 */
public interface BitmapCallback {
    void onSuccess(Bitmap bitmap);

    void onFailure(Exception e);
}
