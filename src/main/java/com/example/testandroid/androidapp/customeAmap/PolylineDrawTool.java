/*
 * Draws a route line through tapped points, with arrow markers at its ends. Each tap appends the
 * point and, once there are two, rebuilds a path from all points through PathUtils and redraws it
 * according to mode. Mode 17 draws a single-colour line with a triangle head and a notched tail.
 * Mode 18 draws the same shapes with one colour per path point. Mode 19 draws a single-colour line
 * with only a kite-shaped head. The polyline and arrows are created on the first draw and updated
 * after that, and removing any marker clears the whole drawing.
 */
package com.example.testandroid.androidapp.customeAmap;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.example.testandroid.androidapp.utils.ArrowBitmapFactory;
import com.example.testandroid.androidapp.utils.ColorGradientUtils;
import com.example.testandroid.androidapp.utils.PathUtils;
import com.example.testandroid.androidapp.utils.RouteAngleUtils;

import java.util.ArrayList;

public class PolylineDrawTool extends MapDrawTool {
    private int lineColor = 0x10b7b7b7;
    private boolean closed = false;
    /**
     * points holds the tapped coordinates in order, and the drawn path is rebuilt from it on every
     * tap.
     */
    private ArrayList<LatLng> points, tempPoints;

    private Polyline polyline;
    /**
     * Options kept from the first draw so that later redraws can change points and colours and
     * reapply them.
     */
    private PolylineOptions polylineOptions;
    /**
     * Created on the first draw at zIndex 8, above the line at 4, and reused afterwards.
     */
    private Marker headMarker;
    private Marker tailMarker;

    public PolylineDrawTool(AMap map, Context ctx) {
        super(map, ctx);
        points = new ArrayList<LatLng>();
        tempPoints = new ArrayList<LatLng>();

    }

    /**
     * The head arrow sits on the last path point, turned to the angle of the final segment. Its
     * size is twice the line width, for example 80 for the default 40. The icon is built only
     * once, so later width or colour changes do not alter it.
     */
    private void drawHeadMarker(ArrayList<LatLng> points) {
        if (headMarker == null) {
            BitmapDescriptor headArrow = BitmapDescriptorFactory.fromBitmap(ArrowBitmapFactory.createTriangleArrow(lineWidth * 2, color));
            headMarker = map.addMarker(new MarkerOptions()
                    .position(points.get(points.size() - 1))
                    .icon(headArrow)
                    .anchor(0.5f, 0.5f)
                    .zIndex(8)
                    .rotateAngle(RouteAngleUtils.getLastSegmentAngle(map, points)));
        } else {
            headMarker.setPosition(points.get(points.size() - 1));
            headMarker.setRotateAngle(RouteAngleUtils.getLastSegmentAngle(map, points));
        }
    }


    /**
     * The tail arrow sits on the first point, turned along the first segment. Its size is
     * lineWidth minus a sixteenth using integer division, for example 40 - 2 = 38. Unlike the
     * head, its icon is rebuilt on every call so the colour argument can change it.
     */
    private void drawTailMarker(ArrayList<LatLng> points, int color) {
        if (tailMarker == null) {
            BitmapDescriptor tailArrow = BitmapDescriptorFactory.fromBitmap(ArrowBitmapFactory.createNotchedArrow(lineWidth - lineWidth / 16, color));
            tailMarker = map.addMarker(new MarkerOptions()
                    .position(points.get(0))
                    .icon(tailArrow).zIndex(8)
                    .anchor(0.5f, 0.5f)
                    .rotateAngle(RouteAngleUtils.getFirstSegmentAngle(map, points)));
        } else {
            BitmapDescriptor tailArrow = BitmapDescriptorFactory.fromBitmap(ArrowBitmapFactory.createNotchedArrow(lineWidth - lineWidth / 16, color));
            tailMarker.setIcon(tailArrow);
            tailMarker.setPosition(points.get(0));
            tailMarker.setRotateAngle(RouteAngleUtils.getFirstSegmentAngle(map, points));
        }
    }

    /**
     * Null colors means a single colour taken from the color field; otherwise colorValues gives
     * each point its own colour. Later calls reuse polylineOptions, set the new points, and apply
     * them with setOptions instead of adding another polyline.
     */
    private void drawPolyline(ArrayList<LatLng> points, ArrayList<Integer> colors) {
        if (polyline == null) {
            polylineOptions = new PolylineOptions()
                    .addAll(points)
                    .width(lineWidth)
                    .zIndex(4);
            if (colors != null) {
                polylineOptions.colorValues(colors);
            } else {
                polylineOptions.color(color);
            }
            polyline = map.addPolyline(polylineOptions);
        } else {
            polylineOptions.setPoints(points);
            if (colors != null) {
                polylineOptions.colorValues(colors);
            } else {
                polylineOptions.color(color);
            }
            polyline.setOptions(polylineOptions);
        }
    }

    /**
     * Works like drawHeadMarker but with a kite-shaped arrow. Both methods share headMarker, so
     * whichever one creates it first decides its icon.
     */
    private void drawHeadMarkerPlain(ArrayList<LatLng> points) {
        if (headMarker == null) {
            BitmapDescriptor headArrow = BitmapDescriptorFactory.fromBitmap(ArrowBitmapFactory.createKiteArrow(lineWidth * 2, color));
            headMarker = map.addMarker(new MarkerOptions()
                    .position(points.get(points.size() - 1))
                    .icon(headArrow)
                    .zIndex(8)
                    .anchor(0.5f, 0.5f)
                    .rotateAngle(RouteAngleUtils.getLastSegmentAngle(map, points)));
        } else {
            headMarker.setPosition(points.get(points.size() - 1));
            headMarker.setRotateAngle(RouteAngleUtils.getLastSegmentAngle(map, points));
        }
    }

    @Override
    public void onAddPoint(LatLng latlng) {
        points.add(latlng);
        // A line needs two points, so the first tap only stores its point. In modes other than 17
        // to 19, points are stored but nothing is drawn.
        if (points.size() >= 2) {
            tempPoints.clear();
            ArrayList<LatLng> path = PathUtils.buildPath(points, false);
            // 绘制模式 17、18、19 分别使用不同的线段和箭头样式
            if (this.mode == 17) {
                drawPolyline(path, null);
                drawHeadMarker(path);
                drawTailMarker(path, this.color);
            } else if (this.mode == 18) {
                // Creates one colour per path point. The tail takes the first colour so that it
                // matches the start of the line.
                ArrayList<Integer> colors = ColorGradientUtils.createAlphaColors(path.size(), 183, 183, 183);
                drawPolyline(path, colors);
                drawHeadMarker(path);
                drawTailMarker(path, colors.get(0));
            } else if (this.mode == 19) {
                drawPolyline(path, null);
                drawHeadMarkerPlain(path);
            }
        }
    }

    /**
     * Ignores which marker was passed and clears everything: the polyline, all vertex markers
     * (with the list then set to null), both arrows, and the stored points. The next tap therefore
     * starts a new line. The base class's handle markers are not touched here.
     */
    @Override
    public void onRemoveMarker(Marker marker) {
        if (polyline != null) {
            polyline.remove();
            polyline = null;
        }
        if (vertexMarkers != null && vertexMarkers.size() > 0) {
            for (Marker vm : vertexMarkers) {
                vm.remove();
            }
            vertexMarkers.clear();
            vertexMarkers = null;
        }

        if (headMarker != null) {
            headMarker.remove();
            headMarker = null;
        }

        if (tailMarker != null) {
            tailMarker.remove();
            tailMarker = null;
        }
        points.clear();
    }
}
