/*
 * Glide fetcher that builds an OkHttp request from the GlideUrl's string form and headers, runs it
 * blocking, and returns the body stream wrapped with its declared length. cleanup closes that
 * stream and body after Glide has read it, and cancel aborts the running call from another thread.
 */
package com.example.testandroid.androidapp.progress;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.util.ContentLengthInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class OkHttpStreamFetcher implements DataFetcher {
    private final Call.Factory client;
    private final GlideUrl glideUrl;
    private InputStream stream;
    private ResponseBody responseBody;
    /**
     * Volatile because cancel runs on a different thread from executeRequest.
     */
    private volatile Call call;

    public OkHttpStreamFetcher(Call.Factory client, GlideUrl glideUrl) {
        this.client = client;
        this.glideUrl = glideUrl;
    }

    @Override
    public Object loadData(Priority priority) throws IOException {
        return executeRequest(priority);
    }

    @Override
    public void cleanup() {
        // The IOException from closing the stream is swallowed so the body is still closed.
        try {
            if (stream != null) {
                stream.close();
            }
        } catch (IOException e) {
            // Ignored
        }
        if (responseBody != null) {
            responseBody.close();
        }
    }

    public InputStream executeRequest(Priority priority) throws IOException {
        Request.Builder requestBuilder = new Request.Builder().url(glideUrl.toStringUrl());
        for (Map.Entry<String, String> headerEntry : glideUrl.getHeaders().entrySet()) {
            requestBuilder.addHeader(headerEntry.getKey(), headerEntry.getValue());
        }
        Request request = requestBuilder.build();
        Response response;
        call = client.newCall(request);
        response = call.execute();
        // Kept before the success check so cleanup can close the body of a failed response too.
        responseBody = response.body();
        if (!response.isSuccessful()) {
            throw new IOException("Request failed with code: " + response.code());
        }
        long contentLength = responseBody.contentLength();
        stream = ContentLengthInputStream.obtain(responseBody.byteStream(), contentLength);
        return stream;
    }

    @Override
    public String getId() {
        return glideUrl.getCacheKey();
    }

    @Override
    public void cancel() {
        // Read once into a local so the null check and cancel act on the same call.
        Call local = call;
        if (local != null) {
            local.cancel();
        }
    }
}
