package com.example.testandroid.androidapp.d;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import cn.finalteam.galleryfinal.e;
import cn.finalteam.galleryfinal.widget.GFImageView;

import com.b.a.b.c_2;
import com.b.a.b.d_2;

/**
 *功能：图片加载
 */

public class PhotoImageLoader implements e {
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
	public void a(Activity context, String path, GFImageView imageView, Drawable defaultDrawable, int width, int height) {
		c_2 options = new c_2.a_2()
				.b(false)
				.a(false)
				.a(bitmapConfig)
				.a();
		com.b.a.b.a.e size = new com.b.a.b.a.e(width, height);
		d_2.a().a("file://" + path, new com.b.a.b.e.b_2(imageView), options, size, null, null);
	}

	@Override
	public void a() {

	}
}
