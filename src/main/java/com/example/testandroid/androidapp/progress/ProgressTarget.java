/*
 * Target wrapper that turns a Glide load into progress callbacks. onLoadStarted registers this
 * under keyFor(model) and reports start; reports from the progress module then map to
 * onDownloadStart, onDownloading or onComplete, and failure, clearing or success unregister it,
 * call onRelease and drop the model.
 */
package com.example.testandroid.androidapp.progress;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.Target;

public abstract class ProgressTarget<T, Z> extends ForwardingTarget<Z> implements OkHttpProgressGlideModule.UiProgressListener {
    private T model;
    /**
     * True outside a load, so reports already posted to the main thread after stopListening are
     * dropped.
     */
    private boolean ignoreUpdates = true;

    public ProgressTarget(Target<Z> target) {
        this(null, target);
    }

    public ProgressTarget(T model, Target<Z> target) {
        super(target);
        this.model = model;
    }

    @Override
    public float getGranularityPercentage() {
        return 1.0f;
    }

    /**
     * startListening's (0, Long.MAX_VALUE) gives onDownloadStart; (5000, 10000) gives
     * onDownloading; (10000, 10000) gives onComplete.
     */
    @Override
    public void onProgress(long bytesRead, long expectedLength) {
        if (ignoreUpdates) {
            return;
        }
        if (expectedLength == Long.MAX_VALUE) {
            onDownloadStart();
        } else if (bytesRead == expectedLength) {
            onComplete();
        } else {
            onDownloading(bytesRead, expectedLength);
        }
    }
    /**
     * 开始下载
     */
    protected abstract void onDownloadStart();
    /**
     * 下载中
     *
     * @param bytesRead
     * @param expectedLength
     */
    protected abstract void onDownloading(long bytesRead, long expectedLength);

    // 停止监听时调用
    protected abstract void onRelease();
    /**
     * 下载结束
     */
    protected abstract void onComplete();

    // 设置Model，加载失败、清除、加载完成都会清空Model
    // 请务必在into之前设置值
    public final void setModel(T model) {
        // Clearing first ends any load on this target, so onLoadCleared unregisters the old model
        // before the new one is stored.
        Glide.clear(this);
        this.model = model;
    }

    private void startListening() {
        OkHttpProgressGlideModule.addListener(keyFor(model), this);
        ignoreUpdates = false;
        onProgress(0, Long.MAX_VALUE);
    }

    private void stopListening() {
        ignoreUpdates = true;
        // Kept in a local so removal uses this load's key even if onRelease changes the model.
        T model = this.model;
        onRelease();
        OkHttpProgressGlideModule.removeListener(keyFor(model));
        this.model = null;
    }

    @Override
    public void onLoadFailed(Exception e, Drawable errorDrawable) {
        stopListening();
        super.onLoadFailed(e, errorDrawable);
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
        stopListening();
        super.onLoadCleared(placeholder);
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
        super.onLoadStarted(placeholder);
        startListening();
    }

    @Override
    public void onResourceReady(Z resource, GlideAnimation<? super Z> glideAnimation) {
        stopListening();
        super.onResourceReady(resource, glideAnimation);
    }

    // 由model生成监听器的key
    protected String keyFor(T model) {
        // The key has to equal the module's HttpUrl string, so a null model gives the string null,
        // and a URL with no path needs the trailing slash HttpUrl adds.
        return String.valueOf(model);
    }
}
