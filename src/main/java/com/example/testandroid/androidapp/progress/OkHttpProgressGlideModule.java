/*
 * Sets Glide's disk cache under the app cache directory and routes GlideUrl loads through an
 * OkHttp client whose network interceptor wraps each response body to count bytes as they are
 * read. Counts go to a static registry of UI listeners keyed by the URL string; a listener is
 * dropped by removeListener or once its download completes. Reports are throttled per URL by the
 * listener's granularity and posted to the main thread, so a listener has to be added under the
 * exact URL string before the body is read.
 */
package com.example.testandroid.androidapp.progress;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.GlideModule;
import com.example.testandroid.androidapp.network.HttpClient;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

public class OkHttpProgressGlideModule implements GlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        String ACachePath = context.getCacheDir() + "/ACache";
        File folder = new File(ACachePath);
        // Creates ACache only when nothing exists at that path; the inner GlideCache folder is not
        // created here.
        if (!folder.exists() && !folder.isDirectory()) {
            folder.mkdir();
        }
        String GlideCahePath = ACachePath + "/GlideCache";
        // 将Glide的磁盘缓存路径设置为项目的缓存目录下，大小30MB
        builder.setDiskCache(new DiskLruCacheFactory(GlideCahePath, 30_000_000));
    }

    @Override
    public void registerComponents(Context context, Glide glide) {
        // SERVER_INTERCEPTOR is an application interceptor, while the progress one is a network
        // interceptor, so it wraps the body of the response that comes off the network.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(HttpClient.SERVER_INTERCEPTOR)
                .addNetworkInterceptor(createProgressInterceptor(new DispatchingProgressListener()))
                .build();
        glide.register(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.OkHttpUrlLoaderFactory(client));
    }

    /**
     * Reports nothing itself: proceed returns once headers arrive, and the wrapped body reports
     * only as Glide reads it.
     */
    private static Interceptor createProgressInterceptor(final ResponseProgressListener progressListener) {
        return new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                Response response = chain.proceed(request);
                // Progress is keyed by the URL the call was made with, as the listeners are added,
                // not by the one the server setting or a redirect sent this request to.
                return response.newBuilder().body(new ProgressResponseBody(chain.call().request().url(),
                        response.body(), progressListener)).build();
            }
        };
    }

    // 移除url对应的监听器
    public static void removeListener(String url) {
        DispatchingProgressListener.removeListener(url);
    }

    // 为url注册监听器
    public static void addListener(String url, UiProgressListener listener) {
        DispatchingProgressListener.addListener(url, listener);
    }

    private interface ResponseProgressListener {
        void onProgress(HttpUrl url, long bytesRead, long totalBytes);
    }

    /**
     * Both maps are static and synchronized: the interceptor's instance sees listeners added
     * through the static methods, and entries are read and removed on the reading thread while
     * targets change them from their own callbacks.
     */
    private static class DispatchingProgressListener implements ResponseProgressListener {
        // 保存所有的监听器
        private static final Map<String, UiProgressListener> listeners = Collections.synchronizedMap(new HashMap<String, UiProgressListener>());
        // 保存监听进度百分比，使用分段式监听
        private static final Map<String, Long> lastProgress = Collections.synchronizedMap(new HashMap<String, Long>());

        // UI线程的handler
        private final Handler handler;

        /**
         * Bound to the main looper, so UI listeners run on the main thread whatever thread reads
         * the body.
         */
        DispatchingProgressListener() {
            this.handler = new Handler(Looper.getMainLooper());
        }

        // 移除监听器
        static void removeListener(String url) {
            listeners.remove(url);
            // Clearing the stored step too lets a later download of the same URL send its first
            // step again.
            lastProgress.remove(url);
        }

        // 注册监听器
        static void addListener(String url, UiProgressListener listener) {
            listeners.put(url, listener);
        }

        /**
         * Sends a report only when its step changes. With granularity 1 and 10000 total bytes,
         * 2500 read gives step 25 and is sent; 2550 gives 25.5, truncated to 25, and is skipped;
         * 2600 gives 26 and is sent. Granularity 5 turns 2500 into step 5.
         */
        private boolean shouldDispatch(String url, long bytesRead, long totalBytes, float granularity) {
            // 粒度为0、尚未读取或已读完时总是分发，否则只在进度段变化时分发
            if (granularity == 0 || bytesRead == 0 || totalBytes == bytesRead) {
                return true;
            }
            long progress = (long) (100f * bytesRead / totalBytes / granularity);
            Long lastCount = lastProgress.get(url);
            if (lastCount != null && progress == lastCount) {
                return false;
            } else {
                lastProgress.put(url, progress);
                return true;
            }
        }

        @Override
        public void onProgress(HttpUrl url, final long bytesRead, final long totalBytes) {
            final String key = url.toString();
            final UiProgressListener listener = listeners.get(key);
            if (listener == null) {
                return;
            }
            // Removed before dispatch, so a later read of the spent source finds no listener,
            // while the captured listener still gets this final report.
            if (totalBytes == bytesRead) {
                removeListener(key);
            }
            if (shouldDispatch(key, bytesRead, totalBytes, listener.getGranularityPercentage())) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onProgress(bytesRead, totalBytes);
                    }
                });
            }
        }
    }

    private static class ProgressResponseBody extends ResponseBody {
        private final HttpUrl url;
        private final ResponseBody responseBody;
        private final ResponseProgressListener progressListener;
        private BufferedSource bufferedSource;

        ProgressResponseBody(HttpUrl url, ResponseBody responseBody, ResponseProgressListener progressListener) {
            this.url = url;
            this.responseBody = responseBody;
            this.progressListener = progressListener;
        }

        @Override
        public MediaType contentType() {
            return responseBody.contentType();
        }

        @Override
        public long contentLength() {
            return responseBody.contentLength();
        }

        @Override
        public BufferedSource source() {
            // Built once, so repeated source() calls share one buffer and one running byte total.
            if (bufferedSource == null) {
                bufferedSource = Okio.buffer(wrapSource(responseBody.source()));
            }
            return bufferedSource;
        }

        private Source wrapSource(Source source) {
            return new ForwardingSource(source) {
                long totalBytesRead = 0L;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long bytesRead = super.read(sink, byteCount);
                    long fullLength = responseBody.contentLength();
                    // At end of stream the total jumps to the full length so the last report
                    // counts as complete. A 10000-byte body read as 8192, 1808, then end gives
                    // 8192/10000, 10000/10000 and 10000/10000 again; with unknown length, -1, the
                    // last report is -1/-1.
                    if (bytesRead == -1) {
                        totalBytesRead = fullLength;
                    } else {
                        totalBytesRead += bytesRead;
                    }
                    progressListener.onProgress(url, totalBytesRead, fullLength);
                    return bytesRead;
                }
            };
        }
    }

    /**
     * getGranularityPercentage is the percent step between reports, with 0 sending every read;
     * onProgress arrives on the main thread.
     */
    public interface UiProgressListener {
        void onProgress(long progress, long total);

        float getGranularityPercentage();
    }
}
