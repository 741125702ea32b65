/*
 * Overlays a textured, translucent patch on the globe over a longitude/latitude rectangle.
 * buildMesh turns the bounds and segment counts into triangles with texture coordinates. draw
 * uploads that mesh when meshPending is set and rebuilds the GL texture after setBitmap, then
 * renders with front-face culling, no depth test and blending. Bounds must be set before
 * buildMesh, and buildMesh must run before the first draw because mesh is created only there.
 * GlobeView re-adds a captured layer on surface recreation by setting meshPending and a cached
 * bitmap.
 */
package com.example.testandroid.androidapp.globe;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.example.testandroid.androidapp.globe.gl.Point2;
import com.example.testandroid.androidapp.globe.gl.Point3;
import com.example.testandroid.androidapp.globe.gl.VertexFactory;

/**
 * 经纬范围贴图图层
 *
 */

public class SphereLayer implements Layer {

    // 经纬度范围:
    private float lonMin = 0;
    private float lonMax = 90;
    private float latMin = 0;
    private float latMax = 90;
    // 网格分段数:
    private int lonSegments = 60;
    private int latSegments = 60;

    // 对象;
    private GlobeView globe = null;
    private Resources resources = null;
    private Bitmap bitmap = null;
    private Mesh mesh = null;
    private int textureId;
    private int fallbackTextureId;
    // 其它状态属性;
    private boolean useBitmap = false;
    private boolean textureDirty = false;
    /**
     * Starts true so the first draw uploads the mesh; set true again when the layer must go into a
     * new GL context.
     */
    private boolean meshPending = true;
    // 图层的名称
    private String name;

    public SphereLayer(GlobeView owner, Resources resources) {
        this.globe = owner;
        this.resources = resources;
    }

    public void buildMesh() {
        // 初始化网格顶点,做好点1,2,3;点4,5,6
        Point3[] points = new Point3[lonSegments * latSegments * 6];
        Point2[] texCoords = new Point2[lonSegments * latSegments * 6];
        int index = 0;
        int indexTex = 0;
        // With the default 0–90 bounds and 60 segments, each step is 1.5 degrees.
        float lonStep = (lonMax - lonMin) / lonSegments;
        float latStep = (latMax - latMin) / latSegments;
        // The loops run to the inclusive segment counts, but only index pairs below both counts
        // emit a cell, so each array slot is filled exactly once.
        for (int lonIndex = 0; lonIndex <= lonSegments; lonIndex ++) {
            float lon = lonMin + lonIndex * lonStep;
            for (int latIndex = 0; latIndex <= latSegments; latIndex ++) {
                float lat = latMin + latIndex * latStep;
                if (lonIndex < lonSegments && latIndex < latSegments) {
                    Point3 leftBottom = VertexFactory.createPoint(lon, lat, 0);
                    Point3 rightBottom = VertexFactory.createPoint(lon + lonStep, lat, 0);
                    Point3 rightTop = VertexFactory.createPoint(lon + lonStep, lat + latStep, 0);
                    Point3 leftTop = VertexFactory.createPoint(lon, lat + latStep, 0);

                    float uLeft = (float) lonIndex / (float) (lonSegments);
                    float vBottom = (float) latIndex / (float) (latSegments);
                    float uRight = (float) (lonIndex + 1) / (float) (lonSegments);
                    float vTop = (float) (latIndex + 1) / (float) (latSegments);

                    // The first texture coordinate follows latitude and the second is one minus
                    // the longitude fraction, so in the first cell rightBottom gets (0, 1 − 1/60).
                    // The triangles are rightBottom, rightTop, leftTop and leftTop, leftBottom,
                    // rightBottom.
                    points[index++] = rightBottom;
                    texCoords[indexTex++] = new Point2(vBottom, 1-uRight);
                    points[index++] = rightTop;
                    texCoords[indexTex++] = new Point2(vTop, 1-uRight);
                    points[index++] = leftTop;
                    texCoords[indexTex++] = new Point2(vTop, 1-uLeft);
                    points[index++] = leftTop;
                    texCoords[indexTex++] = new Point2(vTop, 1-uLeft);
                    points[index++] = leftBottom;
                    texCoords[indexTex++] = new Point2(vBottom, 1-uLeft);
                    points[index++] = rightBottom;
                    texCoords[indexTex++] = new Point2(vBottom, 1-uRight);
                }
            }
        }
        mesh = new Mesh(globe, points, texCoords);
    }

    /**
     * Only records the bitmap; the GL texture is created on the next draw, which runs on the GL
     * thread.
     */
    public void setBitmap(Bitmap bitmap) {
        this.useBitmap = true;
        this.textureDirty = true;
        this.bitmap = bitmap;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setMeshPending(boolean meshPending) {
        this.meshPending = meshPending;
    }

    public void setBounds(float lonMin, float lonMax, float latMin, float latMax) {
        this.lonMin = lonMin;
        this.lonMax = lonMax;
        this.latMin = latMin;
        this.latMax = latMax;
    }

     @Override
    public void draw() {
        // 需要时上传网格
        if (meshPending) {
            mesh.upload(globe);
            meshPending = false;
            // A pending mesh goes to a new GL context, where the old texture id names nothing of
            // this layer's.
            textureId = 0;
        }
        if (textureDirty) {
            // The previous texture is deleted before the new one is loaded, so repeated setBitmap
            // calls do not pile up textures.
            if (textureId != 0)
                GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
            if (useBitmap)
                textureId = VertexFactory.loadTexture(resources, bitmap);
            else
                textureId = VertexFactory.loadTexture(resources, fallbackTextureId);
            textureDirty = false;
        }

        // 正面剔除
        GLES20.glCullFace(GLES20.GL_FRONT);
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        GLES20.glEnable(GLES20.GL_BLEND);
        // ONE with ONE_MINUS_SRC_ALPHA treats texture colours as already multiplied by alpha.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        mesh.draw(textureId);
        // These calls undo the state set above, so later layers again get no blending, depth
        // testing and back-face culling.
        GLES20.glDisable(GLES20.GL_BLEND);
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
        GLES20.glCullFace(GLES20.GL_BACK);
    }

    // 获取图层的名称
    public String getName(){
        return name;
    }

}
