/*
 * Draws a circle by dragging on the map. The first drag position, converted from screen to map
 * coordinates, fixes the centre and creates the circle. Each later drag sets the radius to the
 * straight-line distance from that centre, so the centre never moves afterwards.
 */
package com.example.testandroid.androidapp.customeAmap;

import android.content.Context;
import android.graphics.Point;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.Projection;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;

public class CircleDrawTool extends MapDrawTool {

    private Projection projection;
    private Circle circle;
    private LatLng center;


    public CircleDrawTool(AMap map, Context ctx) {
        super(map, ctx);
        projection = map.getProjection();

    }


    @Override
    public void onDrag(Point dragPoint) {
        // 拖动过程中动态计算半径
        LatLng mDragLatLng = projection.fromScreenLocation(dragPoint);
        // On the first drag the centre and the drag point are the same, so the new circle starts
        // with a radius of zero.
        if (circle == null) {
            center = mDragLatLng;
            circle = map.addCircle(new CircleOptions().center(center));
        }
        float radius = AMapUtils.calculateLineDistance(center, mDragLatLng);
        circle.setRadius(radius);
    }


}
