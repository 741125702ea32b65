package com.example.testandroid.androidapp.globe.gl;

import android.opengl.Matrix;

/**
 * A 4x4 matrix stored column-major, as OpenGL ES reads it.
 */
public class Matrix4 {

    private final float[] m = new float[16];

    public Matrix4() {
        setIdentity();
    }

    public Matrix4(float[] values) {
        System.arraycopy(values, 0, m, 0, 16);
    }

    public void setIdentity() {
        Matrix.setIdentityM(m, 0);
    }

    public void set(Matrix4 other) {
        System.arraycopy(other.m, 0, m, 0, 16);
    }

    public void copyTo(float[] out) {
        System.arraycopy(m, 0, out, 0, 16);
    }

    /**
     * Makes this the identity multiplied by the transform's turn, whatever it held before. The
     * callers then compose it with a saved base through setProduct.
     */
    public void multiply(Transform transform) {
        setIdentity();
        transform.applyTo(m);
    }

    /**
     * Sets this to a followed by b: a vertex goes through a first, then b (b x a in column-vector
     * terms). Either argument may be this matrix.
     */
    public void setProduct(Matrix4 a, Matrix4 b) {
        float[] product = new float[16];
        Matrix.multiplyMM(product, 0, b.m, 0, a.m, 0);
        System.arraycopy(product, 0, m, 0, 16);
    }
}
