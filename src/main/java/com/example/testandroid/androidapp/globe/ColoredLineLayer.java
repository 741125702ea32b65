/*
 * Draws one coloured polyline on the globe with OpenGL ES 2.0. The constructor copies the points
 * and per-point colours into native float buffers, then compiles the line shaders and looks up
 * their attribute and uniform locations, so it must run where a GL context is current. Each draw
 * binds the program and uploads the current MVP matrix from MatrixStack. It then points both
 * attributes at the buffers and draws the points as a line strip.
 */
package com.example.testandroid.androidapp.globe;

import android.graphics.Color;
import android.opengl.GLES20;

import com.example.testandroid.androidapp.globe.gl.MatrixStack;
import com.example.testandroid.androidapp.globe.gl.Point3;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * 带颜色的线图层
 * 此类可用于绘制行政边界线等数据量较大的情况
 *
 */

public class ColoredLineLayer implements Layer {

    // 点集合
    int vertexCount = 0;
    Point3[] points = null;
    /**
     * Must hold at least as many entries as points, because initBuffers reads colors[i] for every
     * point index.
     */
    int[] colors = null; // 与点集合对应,每个点所代表的颜色。
    float lineWidth = 2;   // 线宽

    // 着色器相关
    String vertexShaderSource;
    String fragmentShaderSource;
    int shaderProgram;

    // 唯一标识序列
    int positionLocation, colorLocation, mvpLocation;
    // 顶点Buffer
    FloatBuffer vertexBuffer;
    FloatBuffer colorBuffer;

    public ColoredLineLayer(GlobeView globe, Point3[] pts, int[] colors, float width){
        this.points = pts;
        this.colors = colors;
        this.lineWidth = width;
        initBuffers();
        initShader(globe);
    }

    /**
     * Flattens the points into x, y, z triples and the colours into four floats each, then copies
     * both into direct buffers; 100 points give a 1200-byte position buffer and a 1600-byte colour
     * buffer.
     */
    public void initBuffers(){
        vertexCount = points.length;
        float[] pointPos = new float[vertexCount * 3];
        float[] colPos = new float[vertexCount * 4];
        for(int i=0; i < vertexCount; i++){
            Point3 p = points[i];
            pointPos[i * 3] = p.x;
            pointPos[i * 3 + 1] = p.y;
            pointPos[i * 3 + 2] = p.z;

            // Components are stored in alpha, red, green, blue order, each as the 0–255 integer
            // returned by Color.
            int cl = colors[i];
            colPos[i * 4] = Color.alpha(cl);
            colPos[i * 4 + 1] = Color.red(cl);
            colPos[i * 4 + 2] = Color.green(cl);
            colPos[i * 4 + 3] = Color.blue(cl);
        }
        //Java默认字节顺序是BIG ENDIAN
        ByteBuffer positions = ByteBuffer.allocateDirect(pointPos.length * 4);
        // GL reads a direct buffer as raw memory in the platform's own byte order, so the buffer
        // must use native order for the floats to come out intact.
        positions.order(ByteOrder.nativeOrder());
        // 将二进制数据转换成FLOAT类型
        vertexBuffer = positions.asFloatBuffer();
        vertexBuffer.put(pointPos);
        // Rewinding to 0 makes glVertexAttribPointer start at the first vertex rather than after
        // the last float written.
        vertexBuffer.position(0);

        ByteBuffer colors = ByteBuffer.allocateDirect(colPos.length * 4);
        colors.order(ByteOrder.nativeOrder());
        this.colorBuffer = colors.asFloatBuffer();
        colorBuffer.put(colPos);
        colorBuffer.position(0);
    }

    // 读取着色器并编译
    public void initShader(GlobeView globe){
        vertexShaderSource = ShaderUtil.loadSource("vertex_line.sh", globe.getResources());
        fragmentShaderSource = ShaderUtil.loadSource("frag_line.sh", globe.getResources());
        shaderProgram = ShaderUtil.createProgram(vertexShaderSource, fragmentShaderSource);

        // These names must match those declared in the two shader files loaded above; GL returns
        // -1 for a name it does not find.
        positionLocation = GLES20.glGetAttribLocation(shaderProgram, "aPosition");
        colorLocation = GLES20.glGetAttribLocation(shaderProgram, "aColor");
        mvpLocation =  GLES20.glGetUniformLocation(shaderProgram, "uMVPMatrix");
    }

    @Override
    public void draw() {
        GLES20.glUseProgram(shaderProgram);
        GLES20.glUniformMatrix4fv(mvpLocation, 1, false, MatrixStack.getMvpMatrix(), 0);
        // Strides of 12 and 16 bytes match the three- and four-float layouts written in
        // initBuffers.
        GLES20.glVertexAttribPointer(positionLocation, 3, GLES20.GL_FLOAT, false, 3 * 4, vertexBuffer);
        GLES20.glVertexAttribPointer(colorLocation, 4, GLES20.GL_FLOAT, false, 4 * 4, colorBuffer);
        GLES20.glEnableVertexAttribArray(positionLocation);
        GLES20.glEnableVertexAttribArray(colorLocation);
        GLES20.glLineWidth(lineWidth);
        // Consecutive points are joined, but the last point is not connected back to the first, so
        // a closed outline needs its first point repeated at the end.
        GLES20.glDrawArrays(GLES20.GL_LINE_STRIP, 0, vertexCount); // 注意GL_LINE_LOOP与GL_LINE_STRIP的区别
    }
}
