/*
 * Holds one route point's position, weather data and map overlay, and builds the info bubble shown
 * for it. Each constructor creates a RoutePointOverlay, which then receives the point type, danger
 * data and forecast updates passed on by the setters. A handler bridges the detail request:
 * message 0 starts an HTTP fetch, whose success parses a SinglePointData and posts message 1,
 * which applies it together with the stored hazard summary. release clears the overlay's markers,
 * after which methods that use the overlay must not be called.
 */
package com.example.testandroid.androidapp.route;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.example.testandroid.androidapp.data.Himawari8SPData;
import com.example.testandroid.androidapp.data.RoutePointData;
import com.example.testandroid.androidapp.data.SinglePointData;
import com.example.testandroid.androidapp.network.HttpGetClient;
import com.example.testandroid.androidapp.network.JsonParser2;
import com.example.testandroid.androidapp.network.ResponseCallback;

/**
 * 加入航线的后处理类，处理某个点位请求等
 */
public class RouteMarker {

    private Context context = null;
    private MapView mapView = null;

    private LatLng latLng = null;
    private String pointId = "";
    private int index = 0;
    private RouteHazards dangerSummary = null;
    private SinglePointData pointData;
    private Himawari8SPData satelliteData;
    private RoutePointOverlay markerController = null;
    private DangerPopup popup = null;
    private int type = 0;

    /**
     * Messages run on the thread that created this marker; message 0 carries the detail URL in obj
     * and is ignored while no hazard summary is stored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (dangerSummary != null) {
                        String pointInfoUrl = (String) msg.obj;
                        requestDetail(pointInfoUrl);
                    }
                    break;
                case 1:
                    if(pointData!=null) {
                        setDangerData(dangerSummary, pointData);
                    }
                    break;
            }
        }
    };
    /**
     * Time parts handed to the info panel on every createMarkerView; null until setTime is called.
     */
    String year=null;
    String month = null;
    String day = null;
    String hour = null;
    String minute = null;

    public RouteMarker(Context context, MapView mapView, double lat, double lng) {
        this.context = context;
        this.mapView = mapView;

        latLng = new LatLng(lat, lng);
        markerController = new RoutePointOverlay(this, mapView);
    }

    public RouteMarker(Context context, MapView mapView, RoutePointData pointData) {
        this.context = context;
        this.mapView = mapView;
        // The point id comes from the route data; the lat/lng constructor leaves it empty.
        latLng = pointData.getLatLng();
        pointId = pointData.getPointId();
        markerController = new RoutePointOverlay(this, mapView);
    }

    /**
     * Failures are dropped silently, and a response that parses to null posts nothing.
     */
    private void requestDetail(String urlStr) {
        HttpGetClient.get(urlStr, new ResponseCallback() {
            @Override
            public void onFailure(Exception e) {

            }

            @Override
            public void onSuccess(String result) {
                pointData = JsonParser2.parseSinglePoint(result);
                if (pointData != null) {
                    Message msg = new Message();
                    msg.what = 1;
                    handler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * Both branches build the same panel from this point's data; isDanger only chooses which
     * marker must exist. Returns null after logging when that marker is missing. The latLng
     * argument, not the stored position, goes into the panel.
     */
    public View createMarkerView(boolean isDanger, LatLng latLng) {
        if (isDanger) { // 危险天气点的气泡
            Marker marker = getDangerMarker();
            if (marker != null) {
                PointRouteInfoPanel infoPanel = PointRouteInfoPanel.getInstance(context);
                infoPanel.setTimeParts(year,month,day,hour,minute);
                return infoPanel.fillPointInfo(dangerSummary, pointData, satelliteData, latLng, "");
            } else {
                Log.i("DangerWeathertMarker:", "Marker的设置不完整！！！");
            }
        } else { // 非危险天气点的气泡
            Marker marker = getRouteMarker();
            if (marker != null) {
                PointRouteInfoPanel infoPanel = PointRouteInfoPanel.getInstance(context);
                infoPanel.setTimeParts(year,month,day,hour,minute);
                return infoPanel.fillPointInfo(dangerSummary, pointData, satelliteData, latLng, "");
            } else {
                Log.i("RoutePointMark:", "Marker的设置不完整！！！");
            }
        }
        return null;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    /**
     * Forwards the index as the overlay's point type; RouteWeatherLoader passes 0 for the first
     * point, 1 for the last and -1 for the rest.
     */
    public void setIndex(int index) {
        this.index = index;
        markerController.setPointType(index);
    }

    public void setSatelliteData(Himawari8SPData sp) {
        this.satelliteData = sp;
    }

    /**
     * A null value is stored but does not update the overlay.
     */
    public void setPointData(SinglePointData pointData) {
        this.pointData = pointData;
        if (pointData != null) {
            markerController.updateDangerMarker(pointData);
        }
    }

    /**
     * The overlay is only updated when both the summary and the data are present.
     */
    public void setDangerData(RouteHazards dangerSummary, SinglePointData pointData) {
        this.dangerSummary = dangerSummary;
        this.pointData = pointData;
        if (dangerSummary != null && pointData != null) {
            markerController.updateDangerMarkerWithForecast(dangerSummary, pointData);
        }
    }
    public void setTime(String year,String month,String day,String hour,String minute){
        this.year = year;
        this.month = month;
        this.day = day;
        this.hour = hour;
        this.minute = minute;
    }
    public Marker getDangerMarker() {
        return markerController.getDangerMarker();
    }

    public Marker getRouteMarker() {
        return markerController.getRouteMarker();
    }

    /**
     * markerController becomes null here, so setIndex, setPointData and the marker getters will
     * throw if called afterwards.
     */
    public void release() {
        if (markerController != null) {
            markerController.clearMarkers();
            markerController = null;
        }
        if (popup != null) {
            popup.dismiss();
            popup = null;
        }
    }
}
