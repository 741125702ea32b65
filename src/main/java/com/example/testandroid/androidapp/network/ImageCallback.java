package com.example.testandroid.androidapp.network;

import android.graphics.Bitmap;

import com.example.testandroid.androidapp.net.ResultCallback;

/**
 * ResultCallback for RequestBuilder.asBitmap() requests: hands the decoded bitmap on as a Bitmap.
 */
public abstract class ImageCallback<T> implements ResultCallback {
    @Override
    public void onSuccess(Object result) {
        onSuccess((Bitmap) result);
    }

    public abstract void onSuccess(Bitmap bitmap);
}
