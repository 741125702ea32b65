/*
 * Computes the screen heading of a route's first and last segments on an AMap map. Both methods
 * project two LatLng points into the map's OpenGL coordinates, take atan2 in degrees, add 90 and
 * subtract the sum from 360. Results are not wrapped and run from 90 to 450.
 */
package com.example.testandroid.androidapp.utils;

import android.graphics.PointF;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;

import java.util.ArrayList;

public class RouteAngleUtils {
    /**
     * Needs at least two points; with fewer, ArrayList.get throws. Example: a second point
     * directly along +x gives atan2 0, so the result is 360 - 90 = 270.
     */
    public static float getFirstSegmentAngle(AMap map, ArrayList<LatLng> pointArray) {
        //始点位置
        PointF startPoint = map.getProjection().toOpenGLLocation(pointArray.get(0));
        //第二点位置
        PointF nextPoint = map.getProjection().toOpenGLLocation(pointArray.get(1));
        //计算方向
        float angle = (float) (Math.atan2((nextPoint.y-startPoint.y),(nextPoint.x-startPoint.x)) * 180.0 / Math.PI);
        //偏移90度
        angle = angle + 90f;
        //正北为0度，逆时针增加
        angle = 360f - angle;
        return angle;
    }
    //计算终点与上一点相对于正北偏角
    public static float getLastSegmentAngle(AMap map, ArrayList<LatLng> pointArray) {
        // Uses the last two points, so the list also needs at least two entries. Example: a
        // segment along +y gives 90, so the result is 360 - 180 = 180.
        int size = pointArray.size();
        //终点位置
        PointF endPoint = map.getProjection().toOpenGLLocation(pointArray.get(size - 1));
        //上一位置
        PointF lastPoint = map.getProjection().toOpenGLLocation(pointArray.get(size - 2));
        //计算方向
        float angle = (float) (Math.atan2((endPoint.y-lastPoint.y),(endPoint.x-lastPoint.x)) * 180.0 / Math.PI);
        //偏移90度
        angle = angle + 90f;
        //正北为0度，逆时针增加
        angle = 360f - angle;
        return angle;
    }
}
