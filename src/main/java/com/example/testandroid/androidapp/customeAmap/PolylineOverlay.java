/*
 * Draws a polyline on an AMap map from points tapped one at a time. Each onAddPoint call appends
 * to points. Once two or more points exist, it rebuilds the whole path through PathUtils.buildPath
 * and either creates the polyline or replaces its points. onRemoveMarker removes the line, the
 * point list and the inherited vertex markers together, so the next tap starts a new line. The
 * enabled flag, selectedIndex, color, lineWidth, map and vertexMarkers all come from MapDrawTool.
 */
package com.example.testandroid.androidapp.customeAmap;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.example.testandroid.androidapp.R;
import com.example.testandroid.androidapp.utils.ToastUtils;
import com.example.testandroid.androidapp.utils.PathUtils;

import java.util.ArrayList;

/**
 * 绘制路线
 */
public class PolylineOverlay extends MapDrawTool {
    /**
     * Null until the second point arrives, and null again after onRemoveMarker; whether it is null
     * decides between creating the line and updating it.
     */
    private Polyline polyline;  // 绘制中的路线
    private boolean filled = false;

    private int startIndex = 0, endIndex = 0;

    private int[] coldFrontIcons = { R.drawable.handle_cold_front, R.drawable.handle_warm_front };

    private int[] warmFrontIcons = { R.drawable.handle_warm_front, R.drawable.handle_cold_front };

    private int[] quasiStationaryIcons = { R.drawable.handle_quasi_stationary_front,
            R.drawable.handle_quasi_stationary_front };

    /**
     * Every accepted tap, in order; the path is rebuilt from the whole list each time rather than
     * extended.
     */
    private ArrayList<LatLng> points = new ArrayList<LatLng>();
    private ArrayList<LatLng> pending = new ArrayList<LatLng>();

    public PolylineOverlay(AMap aMap, Context context) {
        super(aMap, context);
    }

    public void setFillEnabled(boolean filled) {
        this.filled = filled;
    }

    @Override
    public void onAddPoint(LatLng latLng) {
        if (enabled) {  // 当前可编辑
            // With editing on, a tap with no selected handle (-1) shows a prompt, and the point is
            // dropped rather than stored.
            if (selectedIndex == -1) {
                ToastUtils.showToast(context, context.getResources().getString(R.string.handle_need_pic));
            } else {
                points.add(latLng);
                // One point cannot form a line, so nothing is drawn until the list holds two.
                if (points.size() >= 2) {  // 第二个顶点开始绘制
                    pending.clear();
                    // 构建路线
                    ArrayList<LatLng> lines = PathUtils.buildPath(points, false);

                    if (polyline == null) {  // 绘制线
                        // selectedIndex is used as the drawable resource for the line texture. It
                        // is read only when the polyline is created, so picking another handle
                        // later does not retexture this line.
                        polyline = map.addPolyline(new PolylineOptions()
                                .addAll(lines)
                                .color(color)
                                .width(lineWidth)
                                .zIndex(4)
                                .setCustomTexture(
                                        BitmapDescriptorFactory.fromResource(selectedIndex)));
                    } else {  // 更新点
                        // Replaces all vertices with the rebuilt path; colour and texture stay as
                        // first set.
                        polyline.setPoints(lines);
                    }
                }

            }
        } else {  // 当前不可编辑
            // Without editing, no selection is required, and the line is drawn plain, with no
            // custom texture.
            points.add(latLng);
            if (points.size() >= 2) {  // 第二个顶点开始绘制
                pending.clear();
                // 构建路线
                ArrayList<LatLng> lines = PathUtils.buildPath(points, false);
                if (polyline == null) {  // 绘制线
                    polyline = map.addPolyline(new PolylineOptions()
                            .addAll(lines)
                            .color(color)
                            .width(lineWidth)
                            .zIndex(4));
                } else {  // 更新点
                    polyline.setPoints(lines);
                }
            }

        }
    }

    @Override
    public void onRemoveMarker(Marker marker) {
        // The marker argument is not looked at: the whole line, its points and every vertex marker
        // are removed at once.
        if (polyline != null) {
            polyline.remove();
            polyline = null;
        }
        points.clear();

        if (vertexMarkers != null && vertexMarkers.size() > 0) {
            for (Marker m : vertexMarkers) {
                m.remove();
            }
            vertexMarkers.clear();
            // Set to null, not just emptied, so later code must check for null before using it.
            vertexMarkers = null;
        }
    }
}
