package com.example.testandroid.androidapp.globe.gl;

import android.opengl.Matrix;

import java.util.ArrayDeque;

/**
 * The globe's matrices, all column-major: a projection, a camera and a stack of model matrices.
 * Layers draw with getMvpMatrix, projection x camera x model.
 */
public class MatrixStack {

    private static final float[] projection = new float[16];
    private static final float[] camera = new float[16];
    private static float[] model = new float[16];
    private static final ArrayDeque<float[]> stack = new ArrayDeque<float[]>();

    static {
        Matrix.setIdentityM(projection, 0);
        Matrix.setIdentityM(camera, 0);
        Matrix.setIdentityM(model, 0);
    }

    public static void setFrustum(float left, float right, float bottom, float top, float near, float far) {
        Matrix.frustumM(projection, 0, left, right, bottom, top, near, far);
    }

    /**
     * Places the camera at the eye, looking at the centre, with the given up direction.
     */
    public static void lookAt(float eyeX, float eyeY, float eyeZ, float centerX, float centerY, float centerZ,
                              float upX, float upY, float upZ) {
        Matrix.setLookAtM(camera, 0, eyeX, eyeY, eyeZ, centerX, centerY, centerZ, upX, upY, upZ);
    }

    /**
     * Moves the camera by (x, y, z).
     */
    public static void translate(float x, float y, float z) {
        Matrix.translateM(camera, 0, -x, -y, -z);
    }

    /**
     * Resets the model matrix to the identity and empties the stack.
     */
    public static void loadIdentity() {
        Matrix.setIdentityM(model, 0);
        stack.clear();
    }

    public static void push() {
        stack.push(model.clone());
    }

    public static void pop() {
        model = stack.pop();
    }

    /**
     * A copy of the current model matrix. The camera is kept apart and joins in getMvpMatrix.
     */
    public static float[] getModelViewMatrix() {
        return model.clone();
    }

    public static void loadMatrix(float[] matrix) {
        System.arraycopy(matrix, 0, model, 0, 16);
    }

    public static float[] getMvpMatrix() {
        float[] modelView = new float[16];
        float[] mvp = new float[16];
        Matrix.multiplyMM(modelView, 0, camera, 0, model, 0);
        Matrix.multiplyMM(mvp, 0, projection, 0, modelView, 0);
        return mvp;
    }
}
