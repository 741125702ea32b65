/*
 * Decorates a Glide Target: each method passes its call unchanged to the wrapped target, so a
 * subclass can override single callbacks, do its own work and call super to keep the wrapped
 * target up to date.
 */
package com.example.testandroid.androidapp.progress;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;

public class ForwardingTarget<Z> implements Target<Z> {
    /**
     * Set once in the constructor, so a wrapper serves one target for its whole life.
     */
    @NonNull
    protected final Target<Z> target;

    public ForwardingTarget(@NonNull Target<Z> target) {
        this.target = target;
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
        target.onLoadStarted(placeholder);
    }

    @Override
    public void onLoadFailed(Exception e, Drawable errorDrawable) {
        target.onLoadFailed(e, errorDrawable);
    }

    @Override
    public void onResourceReady(Z resource, GlideAnimation<? super Z> glideAnimation) {
        target.onResourceReady(resource, glideAnimation);
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
        target.onLoadCleared(placeholder);
    }

    @Override
    public void getSize(SizeReadyCallback cb) {
        target.getSize(cb);
    }

    @Override
    public void setRequest(Request request) {
        // The request is stored on the wrapped target, so getRequest, and Glide's clearing of this
        // wrapper, see the same request the inner target holds.
        target.setRequest(request);
    }

    @Override
    public Request getRequest() {
        return target.getRequest();
    }

    @Override
    public void onStart() {
        target.onStart();
    }

    @Override
    public void onStop() {
        target.onStop();
    }

    @Override
    public void onDestroy() {
        target.onDestroy();
    }
}
