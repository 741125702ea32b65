/*
 * Groups the map overlays for one route (area polygons and circles, point and arrow markers, route
 * and border polylines and a text label) in public fields, with no behavior of its own.
 */
package com.example.testandroid.androidapp.route;

import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.Text;

import java.util.List;

public class RouteOverlays {
    public List<Polygon> polygons;         // 多边形
    public List<Circle> circles;           // 圆形
    public Marker[] pointMarkers;          // 点标记
    public Marker[] arrowMarkers;          // 箭头标记
    public Polyline routeLine;             // 航线
    public Polyline borderLine;            // 边框线
    public Text label;                // 航线标记
}
