package com.example.testandroid.androidapp.globe.gl;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;

/**
 * Globe vertices from latitude/longitude, and textures from images.
 */
public class VertexFactory {

    /**
     * The point at lat/lon (degrees), alt km above the surface. The north pole lies on +z and
     * longitude 0 on -y, so seen from +z the pole is in the middle with longitude 0 below it and
     * east to the right.
     */
    public static Point3 createPoint(float lat, float lon, float alt) {
        double r = GlobeProjection.unitRadius + alt;
        double phi = Math.toRadians(lat);
        double lambda = Math.toRadians(lon);
        return new Point3((float) (r * Math.cos(phi) * Math.sin(lambda)),
                (float) (-r * Math.cos(phi) * Math.cos(lambda)),
                (float) (r * Math.sin(phi)));
    }

    /**
     * Uploads an image resource (drawable or raw) as a texture in the current GL context.
     */
    public static int loadTexture(Resources resources, int resId) {
        Bitmap bitmap = BitmapFactory.decodeResource(resources, resId);
        int textureId = loadTexture(resources, bitmap);
        bitmap.recycle();
        return textureId;
    }

    /**
     * Uploads the bitmap as a texture in the current GL context; the bitmap's top row is t = 0.
     */
    public static int loadTexture(Resources resources, Bitmap bitmap) {
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, ids[0]);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        return ids[0];
    }
}
