package com.example.testandroid.androidapp.d;

import cn.finalteam.galleryfinal.f;

import com.b.a.b.d_2;

public class ImageLoaderLifecycle extends f {

	/**
	 * Both flags go to the superclass unchanged; this class adds no state.
	 */
	public ImageLoaderLifecycle(boolean pauseOnHeavyClientScrolling, boolean pauseOnSettingClientScrolling) {
		super(pauseOnHeavyClientScrolling, pauseOnSettingClientScrolling);
	}

	@Override
	public void a() {
		d_2.a().c();
	}

	@Override
	public void b() {
		d_2.a().b();
	}
}
