/*
 * Shows local image files for the gallery library by passing each request to the Universal Image
 * Loader singleton. Every request uses the bitmap config chosen at construction, turns off disk
 * and memory caching, and asks for a decode at the given width and height.
 */
package com.example.testandroid.androidapp.gallery;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import cn.finalteam.galleryfinal.widget.GFImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 *功能：图片加载
 */

public class PhotoImageLoader implements cn.finalteam.galleryfinal.ImageLoader {
	private Bitmap.Config bitmapConfig;

	public PhotoImageLoader(){
		// RGB_565 uses 2 bytes per pixel and keeps no alpha channel.
		this(Bitmap.Config.RGB_565);
	}

	public PhotoImageLoader(Bitmap.Config config){
		// The config is fixed for this loader's lifetime.
		this.bitmapConfig = config;
	}

	@Override
	public void displayImage(Activity context, String path, GFImageView imageView, Drawable defaultDrawable, int width, int height) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheOnDisk(false)
				.cacheInMemory(false)
				.bitmapConfig(bitmapConfig)
				.build();
		com.nostra13.universalimageloader.core.assist.ImageSize size = new com.nostra13.universalimageloader.core.assist.ImageSize(width, height);
		ImageLoader.getInstance().displayImage("file://" + path, new com.nostra13.universalimageloader.core.imageaware.ImageViewAware(imageView), options, size, null, null);
	}

	@Override
	public void clearMemoryCache() {

	}
}
