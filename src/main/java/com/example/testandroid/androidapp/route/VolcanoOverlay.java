/*
 * Draws one volcano on an AMap as a scaled icon marker at its position, a camera jump to it, and
 * filled polygons for its realinfo rings and its foreinfo value6, value12 and value18 rings, each
 * set in its own color. showVolcano is the entry point: it removes what the previous call drew,
 * makes a new polygon list, stores the data, then calls the draw helpers. Each helper turns a
 * ring's lat/lng points into a LatLng list and passes it to addPolygon. The marker and the
 * polygons list are the state that clearOverlays later walks to remove everything from the map.
 * getInfoWindowView reads the stored volcano, so showVolcano must have run first.
 */
package com.example.testandroid.androidapp.route;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.example.testandroid.androidapp.R;
import com.example.testandroid.androidapp.data.VolcaData;
import com.example.testandroid.androidapp.utils.CoordinateUtils;

import java.util.ArrayList;
import java.util.List;

public class VolcanoOverlay {
    private AMap map;
    private Context context;
    /**
     * Data from the last showVolcano call; getInfoWindowView reads its fields.
     */
    private VolcaData.Data volcano;
    private Marker marker;
    /**
     * Scratch list reused by the draw helpers; after a call it holds the last ring built.
     */
    private List<LatLng> points;
    /**
     * Every polygon added to the map since the last clearOverlays; null between clearOverlays and
     * createPolygonList.
     */
    private List<Polygon> polygons;


    public VolcanoOverlay(Context context, AMap map) {
        this.context = context;
        this.map = map;
    }


    /**
     * Each entry with at least one point becomes its own polygon with a red stroke and red fill at
     * alpha 0x33 (about 20% opacity); entries with a null or empty point list are skipped.
     */
    private void drawValue6(List<VolcaData.Data.Foreinfo.Value6> value6) {
        if (points != null) {
            points.clear();
            points = null;
        }
        points = new ArrayList<LatLng>();
        for (int i = 0; i < value6.size(); i++) {
            if (value6.get(i).points != null && value6.get(i).points.size() > 0) {
                // A fresh list per ring, so a polygon never shares vertices with the previous one.
                points = new ArrayList<LatLng>();
                for (int j = 0; j < value6.get(i).points.size(); j++) {
                    points.add(new LatLng(value6.get(i).points.get(j).lat, value6.get(i).points.get(j).lng));
                }
                addPolygon(points, Color.RED, 0x33FF0000);
            }
        }
    }

    /**
     * Skips rings of fewer than three vertices, since they enclose no area; for example a
     * two-point ring adds nothing. Needs polygons to be non-null, which showVolcano ensures by
     * calling createPolygonList before any draw helper.
     */
    private void addPolygon(List<LatLng> point, int strokeColor, int fillColor) {
        if (point == null || point.size() < 3) {
            return;
        }
        PolygonOptions options = new PolygonOptions()
                .addAll(point)
                .strokeColor(strokeColor)
                .strokeWidth(1)
                .fillColor(fillColor);
        Polygon polygon = map.addPolygon(options);
        // Tracked so clearOverlays can remove it from the map later.
        polygons.add(polygon);
    }

    private void addMarker(LatLng position) {
        if (position != null) {
            Bitmap bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_point_voca);
            // Shrinks the icon to a third of each side with integer division, e.g. 90x90 px
            // becomes 30x30, filtering while scaling.
            bm = Bitmap.createScaledBitmap(bm, bm.getWidth() / 3, bm.getHeight() / 3, true);
            BitmapDescriptor bd = BitmapDescriptorFactory.fromBitmap(bm);

            MarkerOptions markerOption = new MarkerOptions()
                    .position(position)
                    .icon(bd)
                    .title(position.toString());
            marker = map.addMarker(markerOption);
            // Centers the icon on the volcano's coordinates.
            marker.setAnchor(0.5f, 0.5f);
        }
    }

    /**
     * Same ring-to-polygon path as drawValue6, with an orange stroke and 20%-opaque orange fill.
     */
    private void drawValue12(List<VolcaData.Data.Foreinfo.Value12> value12) {
        if (points != null) {
            points.clear();
            points = null;
        }
        points = new ArrayList<LatLng>();
        for (int i = 0; i < value12.size(); i++) {
            if (value12.get(i).points != null && value12.get(i).points.size() > 0) {
                points = new ArrayList<LatLng>();
                for (int j = 0; j < value12.get(i).points.size(); j++) {
                    points.add(new LatLng(value12.get(i).points.get(j).lat, value12.get(i).points.get(j).lng));
                }
                addPolygon(points,
                        0xFFFF8800,
                        0x33FF8800);
            }
        }
    }

    /**
     * Moves without animation: first recenters, then sets zoom level 5, so the camera lands on the
     * target at that fixed zoom.
     */
    private void moveCameraTo(LatLng target) {
        if (target != null) {
            map.moveCamera(CameraUpdateFactory.changeLatLng(target));
            map.moveCamera(CameraUpdateFactory.zoomTo(5));
        }
    }

    /**
     * Same ring-to-polygon path as drawValue6, in blue.
     */
    private void drawValue18(List<VolcaData.Data.Foreinfo.Value18> value18) {
        if (points != null) {
            points.clear();
            points = null;
        }
        points = new ArrayList<LatLng>();
        for (int i = 0; i < value18.size(); i++) {
            if (value18.get(i).points != null && value18.get(i).points.size() > 0) {
                points = new ArrayList<LatLng>();
                for (int j = 0; j < value18.get(i).points.size(); j++) {
                    points.add(new LatLng(value18.get(i).points.get(j).lat, value18.get(i).points.get(j).lng));
                }
                addPolygon(points, Color.BLUE, 0x330000FF);
            }
        }
    }

    private void createPolygonList() {
        polygons = new ArrayList<Polygon>();
    }

    /**
     * Draws the realinfo rings in magenta through the same per-ring path as the forecast helpers.
     */
    private void drawRealinfo(List<VolcaData.Data.Realinfo> realinfos) {
        if (points != null) {
            points.clear();
            points = null;
        }
        points = new ArrayList<LatLng>();
        for (int i = 0; i < realinfos.size(); i++) {
            if (realinfos.get(i).points != null && realinfos.get(i).points.size() > 0) {
                points = new ArrayList<LatLng>();
                for (int j = 0; j < realinfos.get(i).points.size(); j++) {
                    points.add(new LatLng(realinfos.get(i).points.get(j).lat, realinfos.get(i).points.get(j).lng));
                }
                addPolygon(points, 0xFFFF00FF, 0x33FF00FF);
            }
        }
    }

    public Marker getMarker() {
        // Returns null before the first showVolcano or after clearOverlays.
        return this.marker != null ? this.marker : null;
    }

    /**
     * Order matters: clearOverlays nulls polygons, so createPolygonList must follow it before any
     * ring reaches addPolygon. data.foreinfo is read without a null check, so it must be present;
     * realinfo and the three forecast lists may be null or empty and are then skipped. Realinfo
     * rings are added first, then value6, value12 and value18.
     */
    public void showVolcano(VolcaData.Data data) {
        clearOverlays();
        createPolygonList();
        volcano = data;
        addMarker(new LatLng(volcano.lat, volcano.lng));
        moveCameraTo(new LatLng(volcano.lat, volcano.lng));
        if (data.realinfo != null && data.realinfo.size() != 0) {
            drawRealinfo(data.realinfo);
        }

        if (data.foreinfo.value6 != null && data.foreinfo.value6.size() != 0) {
            drawValue6(data.foreinfo.value6);
        }

        if (data.foreinfo.value12 != null && data.foreinfo.value12.size() != 0) {
            drawValue12(data.foreinfo.value12);
        }

        if (data.foreinfo.value18 != null && data.foreinfo.value18.size() != 0) {
            drawValue18(data.foreinfo.value18);
        }
    }


    /**
     * Removes the marker and every tracked polygon from the map and nulls both, so a second call
     * in a row does nothing.
     */
    public void clearOverlays() {
        if (marker != null) {
            marker.remove();
            marker = null;
        }
        if (polygons != null) {
            for (Polygon poly : polygons) {
                poly.remove();
            }
            polygons.clear();
            polygons = null;
        }
    }

    /**
     * Builds a fresh view on each call from volcano_infowindow and fills it from the stored
     * volcano.
     */
    public View getInfoWindowView() {
        View view = View.inflate(context, R.layout.volcano_infowindow, null);
        TextView volcanoName = (TextView) view.findViewById(R.id.tv_volcano_name);
        TextView volcanoArea = (TextView) view.findViewById(R.id.tv_volcano_area);
        TextView volcanoHeight = (TextView) view.findViewById(R.id.tv_volcano_height);
        TextView volcanoLocation = (TextView) view.findViewById(R.id.tv_volcano_location);
        TextView volcanoObsTime = (TextView) view.findViewById(R.id.tv_volcano_obstime);
        TextView volcanoPubTime = (TextView) view.findViewById(R.id.tv_volcano_pubtime);
        TextView volcanoVaac = (TextView) view.findViewById(R.id.tv_volcano_vaac);
        TextView volcanoColor = (TextView) view.findViewById(R.id.tv_volcano_color);

        volcanoName.setText(volcano.id);
        volcanoArea.setText(volcano.area);
        // Rounds the height to the nearest whole number and appends 米, e.g. 1234.6 becomes 1235米.
        volcanoHeight.setText(Math.round(volcano.high) + "米");
        volcanoLocation.setText(CoordinateUtils.formatLatLng(volcano.lat, volcano.lng));
        volcanoObsTime.setText(volcano.obsdate);
        volcanoPubTime.setText(volcano.pubdate);
        volcanoVaac.setText(volcano.vaac);
        volcanoColor.setText(volcano.color);

        return view;
    }
}
