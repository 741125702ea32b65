/*
 * Builds a polygon from a drag gesture. An empty polygon is added to the map at construction. Each
 * drag event converts the screen point to a coordinate, appends it, and resets the outline to all
 * points so far, so the shape only grows.
 */
package com.example.testandroid.androidapp.customeAmap;

import android.content.Context;
import android.graphics.Point;

import com.amap.api.maps.AMap;
import com.amap.api.maps.Projection;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;

import java.util.ArrayList;
import java.util.List;

public class PolygonDrawTool extends MapDrawTool {

    private Polygon polygon;
    private Projection projection;
    private List<LatLng> points;


    public PolygonDrawTool(AMap map, Context ctx) {
        super(map, ctx);
        projection = map.getProjection();
        points =new ArrayList<>();
        polygon = map.addPolygon(new PolygonOptions());
    }


    @Override
    public void onDrag(Point dragPoint) {
        // 拖动过程中动态添加顶点并更新多边形
        LatLng mDragLatLng = projection.fromScreenLocation(new Point(dragPoint));
        points.add(mDragLatLng);
        polygon.setPoints(points);


    }


}
