/*
 * Carries out form POSTs and query-string GETs with OkHttp's asynchronous enqueue, turning each
 * outcome into a ResultCallback call. Transport failures go through notifyFailure. Text bodies go
 * through notifySuccess or an inline post, and GET can instead decode the body into a Bitmap.
 * Every response that arrives, whatever its HTTP status, is treated as a success.
 */
package com.example.testandroid.androidapp.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.example.testandroid.androidapp.network.HttpClient;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Requester built on a single shared OkHttpClient. Results are posted to RequestBuilder.mainHandler, so
 * callbacks run on that handler's thread, not on OkHttp's worker thread.
 */
public class OkHttpRequester implements Requester {
    /**
     * Each request made through this client passes through HttpClient.SERVER_INTERCEPTOR.
     */
    public static OkHttpClient client = new OkHttpClient.Builder().addInterceptor(HttpClient.SERVER_INTERCEPTOR).build();

    private void notifyFailure(final ResultCallback callback, final Exception e) {
        RequestBuilder.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(e);
            }
        });
    }

    @Override
    public void post(Context context, String path, Map<String, Object> params, final ResultCallback callback, boolean cacheEnable) {
        FormBody.Builder builder = new FormBody.Builder();
        // Each value is sent as its toString(); a null value throws a NullPointerException before
        // the request is built.
        if(params!=null){
            for(Map.Entry<String,Object> temp:params.entrySet()){
                builder.add(temp.getKey(),temp.getValue().toString());
            }
        }
        FormBody requestBody = builder.build();
        // The request carries the caller's Context as its tag.
        Request request = new Request.Builder().url(path).post(requestBody).tag(context).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                notifyFailure(callback, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads the whole body into memory and closes it on OkHttp's thread,
                // before the result is handed to the handler.
                String result = response.body().string();
                notifySuccess(callback, result);
            }
        });
    }

    @Override
    public void get(Context context, String path, Map<String, Object> params,  final ResultCallback callback, boolean cacheEnable, final boolean isBitmap) {
        String newPath = path;
        // Builds the query by hand: path /a with params k=1 and m=2 becomes /a?&k=1&m=2, in the
        // map's iteration order. An empty map leaves the path unchanged.
        if (params != null&&params.size()>0) {
            newPath =path+"?";
            for (Map.Entry<String, Object> temp : params.entrySet()) {
                newPath =newPath+ "&" + temp.getKey() + "=" + temp.getValue().toString();
            }
        }
        Request request = new Request.Builder().url(newPath).tag(context).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                notifyFailure(callback, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (isBitmap) {
                    final Bitmap result;
                    try {
                        // decodeStream yields null when the bytes are not a decodable image, and
                        // that null still reaches onSuccess.
                        result = BitmapFactory.decodeStream(response.body().byteStream());
                    } finally {
                        // Closes the body even when decoding throws, since unlike string() the
                        // byte stream doesn't close itself.
                        response.body().close();
                    }
                    RequestBuilder.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(result);
                        }
                    });
                } else {
                    final String result = response.body().string();
                    RequestBuilder.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(result);
                        }
                    });
                }
            }
        });
    }

    private void notifySuccess(final ResultCallback callback, final String result) {
        // If posting to the handler throws, the caller gets onFailure with that exception instead.
        try {
            RequestBuilder.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(result);
                }
            });
        } catch (Exception e) {
            notifyFailure(callback, e);
            e.printStackTrace();
        }
    }
}
