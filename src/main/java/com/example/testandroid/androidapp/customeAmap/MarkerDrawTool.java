/*
 * Places plain point markers. A tap only creates the base class's marker pair, because onAddPoint
 * draws nothing. Removal takes the given marker off the map and out of the vertex list.
 */
package com.example.testandroid.androidapp.customeAmap;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

/**
 * 地标绘制工具，继承MapDrawTool，只负责添加和移除标记点
 */
public class MarkerDrawTool extends MapDrawTool {

    public MarkerDrawTool(AMap map, Context ctx) {
        super(map, ctx);

    }

    @Override
    public void onAddPoint(LatLng latlon) {
        // 如果想动态绘制线段，则需要在这里的添加顶点的处理代码里面，添加相应的动态更新代码

    }

    /**
     * Does nothing once vertexMarkers has been set to null.
     */
    @Override
    public void onRemoveMarker(Marker vertexMarker) {
        // 移除相应的图形外观元素
        if (vertexMarkers != null) {
            vertexMarker.remove();
            vertexMarkers.remove(vertexMarker);
        }
    }
}
