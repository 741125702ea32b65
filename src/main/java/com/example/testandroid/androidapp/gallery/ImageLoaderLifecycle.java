/*
 * Connects GalleryFinal's scroll pause hooks to the Universal Image Loader singleton, so pausing
 * or resuming affects every load that singleton runs. The two flags pass unchanged to
 * PauseOnScrollListener.
 */
package com.example.testandroid.androidapp.gallery;

import cn.finalteam.galleryfinal.PauseOnScrollListener;

import com.nostra13.universalimageloader.core.ImageLoader;

public class ImageLoaderLifecycle extends PauseOnScrollListener {

	public ImageLoaderLifecycle(boolean pauseOnHeavyClientScrolling, boolean pauseOnSettingClientScrolling) {
		super(pauseOnHeavyClientScrolling, pauseOnSettingClientScrolling);
	}

	@Override
	public void resume() {
		ImageLoader.getInstance().resume();
	}

	@Override
	public void pause() {
		ImageLoader.getInstance().pause();
	}
}
