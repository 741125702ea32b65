/*
 * Configures Glide's disk cache as an LRU cache of 30,000,000 bytes inside the app's cache
 * directory; no extra components are registered.
 */
package com.example.testandroid.androidapp.utils;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.module.GlideModule;

import java.io.File;

public class GlideCache implements GlideModule {
    //30M离线缓存
    private static final int cacheSize = 30000000;



    @Override
    public void registerComponents(Context context, Glide glide) {

    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // Only the ACache directory is created here; the GlideCache subfolder is not.
        String pathBase = context.getCacheDir() + "/ACache";
        File cacheBase = new File(pathBase);
        if (!cacheBase.exists() && !cacheBase.isDirectory()) {
            cacheBase.mkdir();
        }
        //建立缓存目录文件夹
        String pathImage = pathBase + "/GlideCache";
        // The size limit is in bytes, about 28.6 MiB.
        builder.setDiskCache(new DiskLruCacheFactory(pathImage, cacheSize));
    }
}
