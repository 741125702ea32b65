package com.example.testandroid.androidapp.globe.gl;

import android.opengl.Matrix;

/**
 * A turn of the globe, kept as two angles in radians in the "translation" vector: x lowers the
 * latitude at the view centre by that angle (a tilt about the x axis), y raises its longitude (a
 * spin about the polar axis).
 */
public class Transform {

    private Vector3 translation = new Vector3(0, 0, 0);

    public static Transform fromTranslation(Vector3 translation) {
        Transform transform = new Transform();
        transform.translation = translation;
        return transform;
    }

    public Vector3 getTranslation() {
        return translation;
    }

    public void reset() {
        translation = new Vector3(0, 0, 0);
    }

    /**
     * Multiplies m (column-major) by this turn: the spin about the polar (z) axis applies to a
     * vertex first, then the tilt about the x axis.
     */
    void applyTo(float[] m) {
        Matrix.rotateM(m, 0, (float) Math.toDegrees(-translation.x), 1, 0, 0);
        Matrix.rotateM(m, 0, (float) Math.toDegrees(-translation.y), 0, 0, 1);
    }
}
