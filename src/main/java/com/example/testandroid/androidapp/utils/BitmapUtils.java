package com.example.testandroid.androidapp.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.example.testandroid.androidapp.R;

/**
 * Decodes the guide pages' images for BitmapPagerAdapter.
 * Icons for the surface values of a point, and the bitmap steps of a map screenshot.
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

    /** Cloud base height (m): below 300 is icon 3, below 1000 icon 2, else icon 1. */
    public static int getCbhIcon(double cbh) {
        if (cbh < 300) {
            return R.drawable.icon_point_cb3;
        } else if (cbh < 1000) {
            return R.drawable.icon_point_cb2;
        }
        return R.drawable.icon_point_cb1;
    }

    /** Visibility (km): below 1 is icon 3, below 5 icon 2, else icon 1. */
    public static int getVisibilityIcon(double vs) {
        if (vs < 1) {
            return R.drawable.icon_point_vis3;
        } else if (vs < 5) {
            return R.drawable.icon_point_vis2;
        }
        return R.drawable.icon_point_vis1;
    }

    /** Thunderstorm probability (0 to 1): 0.7 or more is icon 3, 0.5 or more icon 2, else icon 1. */
    public static int getTsIcon(double ts) {
        if (ts >= 0.7) {
            return R.drawable.icon_point_ts3;
        } else if (ts >= 0.5) {
            return R.drawable.icon_point_ts2;
        }
        return R.drawable.icon_point_ts1;
    }

    /** The view as drawn now, or null while it has no size. */
    public static Bitmap fromView(View view) {
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** A copy of base with top drawn over it at (left, top) with the given alpha (0 to 255). */
    public static Bitmap overlay(Bitmap base, Bitmap top, int left, int topY, int alpha) {
        Bitmap ret = base.copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint();
        paint.setAlpha(alpha);
        new Canvas(ret).drawBitmap(top, left, topY, paint);
        return ret;
    }

    public static Bitmap addWatermark(Bitmap base, Bitmap watermark, int left, int top, int alpha) {
        return overlay(base, watermark, left, top, alpha);
    }
}
