/*
 * Holds a triangle list for GLES 2.0. The constructor packs positions and texture coordinates into
 * two direct float buffers. upload builds the textured shader program from assets and keeps its
 * attribute and uniform locations. draw binds one texture and draws the triangles with the current
 * MVP matrix. upload has to run before draw, because draw uses the program and the locations that
 * upload sets.
 */
package com.example.testandroid.androidapp.globe;

import android.opengl.GLES20;

import com.example.testandroid.androidapp.globe.gl.MatrixStack;
import com.example.testandroid.androidapp.globe.gl.Point2;
import com.example.testandroid.androidapp.globe.gl.Point3;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * 贴图网格: 三角形列表, 每个顶点一个位置和一个纹理坐标, 用一张纹理绘制
 * The buffers are built on any thread; upload and draw run on the GL thread.
 */
public class Mesh {

    /**
     * Three vertices per triangle. texCoords needs at least as many entries as points, or the
     * packing loop throws.
     */
    private final int vertexCount;
    private final FloatBuffer vertexBuffer;
    private final FloatBuffer texCoordBuffer;
    private int shaderProgram;
    private int positionLocation, texCoordLocation, mvpLocation, textureLocation;

    public Mesh(GlobeView globe, Point3[] points, Point2[] texCoords) {
        vertexCount = points.length;
        float[] positions = new float[vertexCount * 3];
        float[] coords = new float[vertexCount * 2];
        for (int i = 0; i < vertexCount; i++) {
            positions[i * 3] = points[i].x;
            positions[i * 3 + 1] = points[i].y;
            positions[i * 3 + 2] = points[i].z;
            coords[i * 2] = texCoords[i].x;
            coords[i * 2 + 1] = texCoords[i].y;
        }
        vertexBuffer = toBuffer(positions);
        texCoordBuffer = toBuffer(coords);
    }

    private static FloatBuffer toBuffer(float[] values) {
        // GL reads client-side vertex arrays from direct, native-order memory; 4 bytes per float.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values);
        // GL reads from the buffer's current position, and put leaves it at the end, so it is
        // reset to 0.
        buffer.position(0);
        return buffer;
    }

    /**
     * Builds the shader program in the current GL context. Call again after the context is
     * re-created.
     */
    public void upload(GlobeView globe) {
        // Both names are asset files, read as text by ShaderUtil.loadSource.
        shaderProgram = ShaderUtil.createProgram(ShaderUtil.loadSource("vertex_tex.sh", globe.getResources()),
                ShaderUtil.loadSource("frag_tex.sh", globe.getResources()));
        // These names must match the variables declared in vertex_tex.sh and frag_tex.sh.
        positionLocation = GLES20.glGetAttribLocation(shaderProgram, "aPosition");
        texCoordLocation = GLES20.glGetAttribLocation(shaderProgram, "aTexCoord");
        mvpLocation = GLES20.glGetUniformLocation(shaderProgram, "uMVPMatrix");
        textureLocation = GLES20.glGetUniformLocation(shaderProgram, "sTexture");
    }

    public void draw(int textureId) {
        GLES20.glUseProgram(shaderProgram);
        // The MVP is read from MatrixStack on each call, so transforms set before draw take
        // effect.
        GLES20.glUniformMatrix4fv(mvpLocation, 1, false, MatrixStack.getMvpMatrix(), 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        // Points the sampler at unit 0, the unit the texture was just bound to.
        GLES20.glUniform1i(textureLocation, 0);
        // The stride is 3 or 2 floats times 4 bytes, so each buffer is read as tightly packed.
        GLES20.glVertexAttribPointer(positionLocation, 3, GLES20.GL_FLOAT, false, 3 * 4, vertexBuffer);
        GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 2 * 4, texCoordBuffer);
        GLES20.glEnableVertexAttribArray(positionLocation);
        GLES20.glEnableVertexAttribArray(texCoordLocation);
        // The attribute arrays are left enabled after the call.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, vertexCount);
    }
}
