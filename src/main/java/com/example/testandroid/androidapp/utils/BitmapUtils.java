package com.example.testandroid.androidapp.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes the guide pages' images for BitmapPagerAdapter.
 */
public class BitmapUtils {

    /**
     * RGB_565 halves the memory of a full-screen page; the pages have no transparency.
     */
    public Bitmap decodeResource(Resources resources, int resId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        return BitmapFactory.decodeResource(resources, resId, options);
    }
}
