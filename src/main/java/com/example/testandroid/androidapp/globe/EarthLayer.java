package com.example.testandroid.androidapp.globe;

import android.content.res.Resources;
import android.opengl.GLES20;

import com.example.testandroid.androidapp.globe.gl.Point2;
import com.example.testandroid.androidapp.globe.gl.Point3;
import com.example.testandroid.androidapp.globe.gl.GlobeProjection;
import com.example.testandroid.androidapp.globe.gl.VertexFactory;

/**
 * 地球图层: 整个球面贴上等经纬度的世界地图
 * Built on the GL thread, so the mesh and the textures upload at once. The first texture is the
 * base map; each further one is blended over it in order.
 */
public class EarthLayer implements Layer {

    private static final int STEP = 10; // 网格的经纬度间隔

    private Mesh mesh;
    private int[] textureIds;

    public EarthLayer(GlobeView globe, Resources resources, float radius, int[] rids) {
        int cells = (360 / STEP) * (180 / STEP);
        Point3[] points = new Point3[cells * 6];
        Point2[] texCoords = new Point2[cells * 6];
        float altitude = radius - GlobeProjection.unitRadius;
        int index = 0;
        for (int lat = -90; lat < 90; lat += STEP) {
            for (int lon = -180; lon < 180; lon += STEP) {
                // Counter-clockwise seen from outside: SW, SE, NE, then NE, NW, SW.
                int[][] corners = {{lat, lon}, {lat, lon + STEP}, {lat + STEP, lon + STEP},
                        {lat + STEP, lon + STEP}, {lat + STEP, lon}, {lat, lon}};
                for (int[] c : corners) {
                    points[index] = VertexFactory.createPoint(c[0], c[1], altitude);
                    // The map's west edge is s = 0 and its north edge t = 0.
                    texCoords[index++] = new Point2((c[1] + 180) / 360f, (90 - c[0]) / 180f);
                }
            }
        }
        mesh = new Mesh(globe, points, texCoords);
        mesh.upload(globe);
        textureIds = new int[rids.length];
        for (int i = 0; i < rids.length; i++) {
            textureIds[i] = VertexFactory.loadTexture(resources, rids[i]);
        }
    }

    @Override
    public void draw() {
        mesh.draw(textureIds[0]);
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        for (int i = 1; i < textureIds.length; i++) {
            mesh.draw(textureIds[i]);
        }
        GLES20.glDisable(GLES20.GL_BLEND);
    }
}
