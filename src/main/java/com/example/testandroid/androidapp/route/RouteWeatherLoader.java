/*
 * Loads a route and the weather along it through a chain of HTTP requests joined by handler
 * messages. load clears any earlier route and fetches the route points. Message 0 then draws the
 * line, moves the camera and builds two multi-point URLs. The GFS reply, success or failure, posts
 * 15, which fetches satellite profiles, and that reply posts 12, which builds one RouteMarker per
 * danger point. Each callback only stores results in fields and posts a message, so map and marker
 * work runs in the handler; message 14 reports failure, and clear undoes the drawn line and
 * markers.
 */
package com.example.testandroid.androidapp.route;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.example.testandroid.androidapp.data.H8SpacePointData;
import com.example.testandroid.androidapp.data.Himawari8SPData;
import com.example.testandroid.androidapp.data.ProfileForSpaceData;
import com.example.testandroid.androidapp.data.RoutePointData;
import com.example.testandroid.androidapp.data.SinglePointData;
import com.example.testandroid.androidapp.network.ForecastParser;
import com.example.testandroid.androidapp.network.HttpGetClient;
import com.example.testandroid.androidapp.network.JsonParser2;
import com.example.testandroid.androidapp.network.ResponseCallback;
import com.example.testandroid.androidapp.utils.CoordinateParser;
import com.example.testandroid.androidapp.utils.ToastUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 请求路径后处理类
 */
public class RouteWeatherLoader {

    private Context context = null;
    private MapView mapView = null;
    private AMap aMap = null;

    /**
     * Set by the route request and reset to null by clear; every later step indexes into it by
     * position.
     */
    public List<RoutePointData> routePoints = null;
    /**
     * Created in buildUrls with the route's size and filled by message 12.
     */
    public List<RouteMarker> markers = null;
    private RoutePolyline polyline = null;
    private int lineColor = Color.argb(200, 200, 200, 200);
    OnLoadListener listener;
    String url = "http://weather.example/wni/pointdangerdata?lat=35.002&lng=128.76&year=2016&month=04&day=04&hour=08&vti=27";
    /**
     * Danger data per point, parsed from the GFS points response; after clear it is null, and a
     * failed GFS request leaves it unchanged.
     */
    private ArrayList<SinglePointData> dangerPoints;

    /**
     * Created with the default Handler constructor, so messages run on the thread that built the
     * loader.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 13:
                    //获取剖面信息
                    profileData = (ProfileForSpaceData) msg.obj;
                    break;
                case 15:
                    //获取基本点位信息
                    if(spaceUrl!=null)
                    requestSpacePoints(spaceUrl);
                    break;
                // The listener hears true as soon as route points parse, before any weather data;
                // a later 14 can then report false for the same load.
                case 0:
                    if (listener != null) {
                        listener.onLoaded(true);
                    }
                    if (routePoints != null && routePoints.size() > 0) {
                        drawRoute();
                        buildUrls();
                    } else {
                        ToastUtils.showToast(context, "没有此航线信息");
                    }
                    break;
                case 12:
                    try {
                        String stRurrentTime = null;
                        String year = null;
                        String month = null;
                        String day = null;
                        String hour = null;
                        String minute = null;
                        List<H8SpacePointData.DataBean.ProfiledatasBean> profiledatas = null;
                        if (spacePointData != null) {
                            //卫影数据
                            stRurrentTime = spacePointData.time;
                            // A time string of at least 12 characters is split 4,2,2,2,2 into
                            // year, month, day, hour and minute; a shorter one leaves all five
                            // null.
                            if (stRurrentTime != null && stRurrentTime.length() >= 12) {
                                year = stRurrentTime.substring(0, 4);
                                month = stRurrentTime.substring(4, 6);
                                day = stRurrentTime.substring(6, 8);
                                hour = stRurrentTime.substring(8, 10);
                                minute = stRurrentTime.substring(10, 12);
                            }
                            if (spacePointData.data != null &&
                                    spacePointData.data.profiledatas != null &&
                                    spacePointData.data.profiledatas.size() > 0) {
                                profiledatas = spacePointData.data.profiledatas;
                            }
                            if (spacePointData.data != null &&
                                    spacePointData.data.latlngs != null &&
                                    spacePointData.data.latlngs.size() > 0) {
                                latLngStrings = spacePointData.data.latlngs;
                            }
                        }
                        // Markers are built only when GFS data parsed. routePoints is indexed by
                        // the same i, so it must hold at least as many entries as dangerPoints, or
                        // the exception is caught and sends 14.
                        if (dangerPoints != null && routePoints != null) {
                            for (int i = 0; i < dangerPoints.size(); i++) {
                                RoutePointData item = routePoints.get(i);
                                // Rounded through CoordinateParser so they can be compared exactly
                                // with the satellite lat/lng strings.
                                double lat = CoordinateParser.round(item.getLatLng().latitude);
                                double lng = CoordinateParser.round(item.getLatLng().longitude);
                                RouteMarker marker = new RouteMarker(context, mapView, routePoints.get(i));

                                // Point type is 0 for the first point, 1 for the last and -1 for
                                // the rest; a single point gets 0.
                                if (i == 0) marker.setIndex(0);
                                else if (i == dangerPoints.size() - 1) marker.setIndex(1);
                                else marker.setIndex(-1);

                                marker.setTime(year, month, day, hour, minute);
                                marker.setPointData(dangerPoints.get(i));
                                //设置卫因数据
                                if (profiledatas != null && latLngStrings != null) {
                                    int satellitesize = latLngStrings.size();
                                    // Each satellite entry is a "lat,lng" string whose position j
                                    // also indexes profiledatas; a match copies that profile's
                                    // four fields into the marker. Entries that fail to parse are
                                    // skipped, and a later match overwrites an earlier one.
                                    for (int j = 0; j < satellitesize; j++) {
                                        String item2 = latLngStrings.get(j);
                                        String[] llns = item2.split(",");
                                        if (llns.length >= 2) {
                                            try {

                                                double Llat = Double.parseDouble(llns[0]);
                                                double Llng = Double.parseDouble(llns[1]);
                                                if (lat == Llat && lng == Llng) {
                                                    if (j < profiledatas.size()) {
                                                        H8SpacePointData.DataBean.ProfiledatasBean profiledatasBean = profiledatas.get(j);
                                                        Himawari8SPData sp = new Himawari8SPData();
                                                        sp.CT = profiledatasBean.CT;
                                                        sp.CH = profiledatasBean.CH;
                                                        sp.CO = profiledatasBean.CO;
                                                        sp.CP = profiledatasBean.CP;
                                                        marker.setSatelliteData(sp);
                                                    }
                                                }
                                            } catch (Exception e) {
                                            }
                                        }
                                    }
                                }
                                // A point with no satellite match still gets its marker, just
                                // without satellite data.
                                markers.add(marker);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any failure while building markers is reported the same way as a failed
                        // route request.
                        handler.sendEmptyMessage(14);
                    }
                    break;
                case 14:
                    ToastUtils.showToast(context, "暂时没有数据");
                    if (listener != null) {
                        listener.onLoaded(false);
                    }
                    // The line is removed only when no danger data was loaded; if dangerPoints
                    // exists, the line stays.
                    if (dangerPoints == null && polyline != null) {
                        polyline.removeLine();
                    }
                    break;
            }
        }
    };
    DecimalFormat decimalFormat;
    private String spaceUrl;
    private H8SpacePointData spacePointData;
    private List<String> latLngStrings;
    private ProfileForSpaceData profileData;
    private List<String> formattedLats;
    private List<String> formattedLngs;

    public RouteWeatherLoader(Context context, MapView mapView) {
        this.context = context;
        this.mapView = mapView;
        this.aMap = mapView.getMap();

        // Two decimal places with no forced leading digit: 30.1 formats as 30.10 and 0.5 as .50.
        decimalFormat = new DecimalFormat("#.00");
    }

    private void requestRoutePoints(final String urlStr) {
        HttpGetClient.get(urlStr, new ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                handler.sendEmptyMessage(14);
                Log.i("Route:::", "服务器获取解析数据失败!!!");
            }

            @Override
            public void onSuccess(String result) {
                // A null parse result counts as failure and sends 14; an empty list sends 0, where
                // the size check shows a toast instead of drawing.
                routePoints = ForecastParser.parseRoutePoints(result);

                if (routePoints != null) {
                    handler.sendEmptyMessage(0);
                } else {
                    handler.sendEmptyMessage(14);
                }
            }
        });
    }

    /**
     * Both outcomes send 12, so markers are built even without satellite data. On failure,
     * spacePointData is reset to null.
     */
    private void requestSpacePoints(String urrl) {
        HttpGetClient.get(urrl, new ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                spacePointData = null;
                Message message = new Message();
                message.what = 12;
                handler.sendMessage(message);
            }

            @Override
            public void onSuccess(String result) {
                spacePointData = JsonParser2.parseH8SpacePointData(result);
                Message message = new Message();
                message.what = 12;
                handler.sendMessage(message);
            }
        });
    }

    /**
     * Both outcomes post 15, so the satellite request always follows; on failure dangerPoints
     * keeps what it held, which after clear is null.
     */
    private void requestDangerPoints(String urrl) {
        HttpGetClient.get(urrl, new ResponseCallback() {
            @Override
            public void onFailure(Exception e) {
                Message message = new Message();
                message.what = 15;
                handler.sendMessage(message);
            }

            @Override
            public void onSuccess(String result) {
                dangerPoints = JsonParser2.parseSinglePointDataList(result);
                Message message = new Message();
                message.what = 15;
                handler.sendMessage(message);
            }
        });
    }

    /**
     * Builds both URLs with all latitudes first, then all longitudes, each comma separated: for
     * points (30.1,120.2) and (31.5,121.0) the query becomes lat=30.1,31.5&lng=120.2,121.0. The
     * formatted lists are filled in the same pass, and markers is reset here.
     */
    private void buildUrls() {
        Log.i("routePointList--size", String.valueOf(routePoints.size()));
        markers = new ArrayList<>(routePoints.size());
        StringBuilder builderLats = new StringBuilder();
        builderLats.append("http://weather.example/gfs/pointsdata?lat=");

        StringBuilder builderLatsH8 = new StringBuilder();
        builderLatsH8.append("http://weather.example/himawari8l2/pointspacedata?lat=");

        formattedLats = new ArrayList<>(routePoints.size());
        formattedLngs = new ArrayList<>(routePoints.size());
        for (int i = 0; i < routePoints.size(); i++) {
            if (i == routePoints.size() - 1) {
                builderLats.append(routePoints.get(i).getLatLng().latitude);
                builderLats.append("&lng=");

                builderLatsH8.append(routePoints.get(i).getLatLng().latitude);
                builderLatsH8.append("&lng=");
            } else {
                builderLats.append(routePoints.get(i).getLatLng().latitude);
                builderLats.append(",");

                builderLatsH8.append(routePoints.get(i).getLatLng().latitude);
                builderLatsH8.append(",");
            }
            formattedLats.add("" + decimalFormat.format(routePoints.get(i).getLatLng().latitude));
        }

        for (int i = 0; i < routePoints.size(); i++) {
            if (i == routePoints.size() - 1) {
                builderLats.append(routePoints.get(i).getLatLng().longitude);
                builderLatsH8.append(routePoints.get(i).getLatLng().longitude);
            } else {
                builderLats.append(routePoints.get(i).getLatLng().longitude);
                builderLats.append(",");

                builderLatsH8.append(routePoints.get(i).getLatLng().longitude);
                builderLatsH8.append(",");
            }
            formattedLngs.add("" + decimalFormat.format(routePoints.get(i).getLatLng().longitude));
        }

        // Only the satellite URL gets this extra parameter; it is stored for message 15.
        builderLatsH8.append("&interploate=0");
        spaceUrl = builderLatsH8.toString();
        // The GFS request goes out first, and the satellite request waits for its reply through
        // message 15.
        requestDangerPoints(builderLats.toString());
    }

    private void drawRoute() {
        List<LatLng> points = new ArrayList<>(routePoints.size());
        for (int i = 0; i < routePoints.size(); i++) {
            points.add(routePoints.get(i).getLatLng());
        }
        polyline = new RoutePolyline(mapView, points, lineColor);

        if (routePoints != null && routePoints.get(0) != null && routePoints.get(0).getLatLng() != null) {
            // Centres on the first route point at zoom 4.4.
            mapView.getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(routePoints.get(0).getLatLng(), 4.4f));
        }
    }

    /**
     * Removes the line, releases each marker's overlay and popup, and drops the lists;
     * formattedLats, formattedLngs and spacePointData are kept.
     */
    public void clear() {
        if (polyline != null) {
            polyline.removeLine();
        }
        if (polyline != null) {
            polyline = null;
        }
        if (routePoints != null) {
            routePoints = null;
        }

        if (markers != null) {
            for (int i = 0; i < markers.size(); i++) {
                markers.get(i).release();
            }
            markers = null;
        }
        if (dangerPoints != null) {
            dangerPoints.clear();
            dangerPoints = null;
        }
    }

    public void setOnLoadListener(OnLoadListener listener) {
        this.listener = listener;
    }

    public void load(String url) {
        // Clear runs only when a line or markers exist; routePoints left from a failed load is
        // simply replaced by the new request.
        if (polyline != null || markers != null) {
            clear();
        }
        this.url = url;
        requestRoutePoints(url);
    }

    /**
     * Null until the first buildUrls; values follow decimalFormat.
     */
    public List<String> getLats() {
        return formattedLats;
    }

    public List<String> getLngs() {
        return formattedLngs;
    }

    /**
     * Returns the live list, which clear empties and drops.
     */
    public ArrayList<SinglePointData> getPointDatas() {
        return dangerPoints;
    }

    public interface OnLoadListener {
        public void onLoaded(boolean success);
    }

    public H8SpacePointData getH8Data() {
        return spacePointData;
    }


}
