/*
 * Shows air-quality index values as coloured text labels on an AMap map, at one of three detail
 * levels picked from the zoom. A caller maps zoom to a target level with updateTargetLevel, then
 * calls refreshLevel. That call reuses markers already built for the level or downloads the
 * level's point list. The download result comes back through messageHandler, which keeps it only
 * if the level on screen still matches. Levels 1 and 2 keep their markers and only hide or show
 * them, while level 3 rebuilds its labels for the visible area each time. Tapping a marker leads
 * through findCityCode to a per-city request whose result opens AQIActivity.
 */
package com.example.testandroid.androidapp.controller;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.example.testandroid.androidapp.activity.AQIActivity;
import com.example.testandroid.androidapp.data.AQIData;
import com.example.testandroid.androidapp.data.AQIOtherData;
import com.example.testandroid.androidapp.network.HttpClient;
import com.example.testandroid.androidapp.network.JsonParser2;
import com.example.testandroid.androidapp.network.ResponseCallback;
import com.example.testandroid.androidapp.utils.AqiColorUtils;
import com.example.testandroid.androidapp.utils.IntParser;
import com.example.testandroid.androidapp.utils.TimeFormatUtils;
import com.example.testandroid.androidapp.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 地图上的空气质量指数标注
 */
public class AqiMarkerOverlay {
    private Context context;
    private AMap map;
    /**
     * Reused for every level request; refreshLevel overwrites its single dlevel entry before each
     * call.
     */
    HashMap<String, String> requestParams;
    /**
     * Both levels start at "0", which matches no level, so the first refreshLevel call after a
     * zoom always applies or requests a level. currentLevel is what is shown and targetLevel is
     * what the zoom asks for.
     */
    private String currentLevel = "0";
    private String targetLevel = "0";
    private String dataTime;
    private LinearLayout container;
    private TextView titleView;

    /**
     * Level 3 labels; unlike level1Markers and level2Markers these are removed, not hidden,
     * because they are rebuilt for the visible bounds.
     */
    private List<Marker> labelMarkers;
    private List<Marker> level1Markers;
    private List<Marker> level2Markers;
    /**
     * Point lists kept per level so findCityCode can match a tapped marker's position back to its
     * city code; level3Data is also the source for rebuilding labels.
     */
    List<AQIOtherData> level3Data;
    private LatLngBounds visibleBounds;
    List<AQIOtherData> level1Data;
    List<AQIOtherData> level2Data;

    /**
     * Runs on the looper of the thread that builds this object, so network callbacks post here
     * before touching the map and views. what 0 carries a point list with its level in arg1, 1
     * means the list request failed, 2 carries a city's AQIData to open AQIActivity, and 3 means
     * the city request failed.
     */
    private Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case 0: {
                    List<AQIOtherData> list = (List<AQIOtherData>) message.obj;
                    // A list that was requested for another level than the one on screen is dropped.
                    if (String.valueOf(message.arg1).equals(currentLevel)) {
                        showDataMarkers(list);
                    }
                }
                break;
                case 1:
                    ToastUtils.showToast(context, "暂无数据");
                    break;
                case 2:
                    //查询某点数据
                    AQIData aqiActivityData = (AQIData) message.obj;
                    Intent intent = new Intent(context, AQIActivity.class);
                    intent.putExtra("data", aqiActivityData);
                    context.startActivity(intent);

                    break;
                case 3:
                    //查询某点数据
                    ToastUtils.showToast(context, "暂时没有数据");
                    break;
            }
            return false;
        }
    });
    /**
     * Shared by every createLabelBitmap call, which switches its colour between the background
     * colour and the text colour.
     */
    private Paint textPaint;
    private Bitmap labelBitmap;
    RectF labelRect = new RectF();
    private Canvas labelCanvas;


    public AqiMarkerOverlay(Context context, AMap map, LinearLayout infoWindowContainer) {
        this.context = context;
        this.map = map;

        requestParams = new HashMap<>(1);

        //字体绘制画笔
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        // The size is in pixels and fits createLabelBitmap's fixed 50-pixel height with the
        // baseline at 40.
        textPaint.setTextSize(36);
        textPaint.setTextAlign(Paint.Align.CENTER);

        level1Markers = new ArrayList<>();
        level2Markers = new ArrayList<>();
        labelMarkers = new ArrayList<>();



        //地图信息显示栏
        this.container = infoWindowContainer;
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        titleView.setTextColor(Color.WHITE);
        titleView.setGravity(Gravity.RIGHT);
        // release hides the container once it empties, so it is shown again here before the title
        // is added.
        if (infoWindowContainer.getVisibility() == View.GONE) {
            infoWindowContainer.setVisibility(View.VISIBLE);
        }
        this.container.addView(titleView);

    }



    /**
     * Removes markers from the map for good and empties the list; only release calls it.
     */
    private void removeMarkers(List<Marker> list) {
        if (list != null && list.size() > 0) {
            for (Marker marker : list) {
                marker.remove();
            }
            list.clear();
        }
    }

    /**
     * Switches the map to a level using what is already loaded and returns true, or returns false
     * when that level's markers or data are still empty, so the caller must fetch them. Example:
     * the first switch to "2" hides level 1, finds level2Markers empty and returns false. Any
     * other value returns false with nothing changed.
     */
    private boolean applyLevel(String target) {
        if ("1".equals(target)) {
            hideMarkers(level2Markers);
            clearLabelMarkers();
            if (level1Markers != null && level1Markers.size() > 0) {
                showMarkers(level1Markers);
                return true;
            }
        } else if ("2".equals(target)) {
            hideMarkers(level1Markers);
            clearLabelMarkers();
            if (level2Markers != null && level2Markers.size() > 0) {
                showMarkers(level2Markers);
                return true;
            }
        } else if ("3".equals(target)) {
            // Level 3 keeps no standing markers; addLabelMarkers rebuilds its labels from
            // level3Data.
            hideMarkers(level2Markers);
            hideMarkers(level1Markers);
            if (level3Data != null && level3Data.size() > 0) {
                addLabelMarkers();
                return true;
            }
        }


        return false;
    }

    /**
     * Asks for one city's detail; success with a parsed result sends what 2, while failure or an
     * unparsable reply sends what 3.
     */
    private void fetchCityAqi(String cityCode) {
        HashMap<String, String> params = new HashMap<>(1);
        params.put("cityid", cityCode);

        HttpClient.requestWithParams("http://weather.example/stationdata_surf/aqidatafromcityid", params,
                new ResponseCallback() {
                    @Override
                    public void onFailure(Exception e) {
                        messageHandler.sendEmptyMessage(3);
                    }

                    @Override
                    public void onSuccess(String contentText) {
                        AQIData aqiActivityData = JsonParser2.parseAqiData(contentText);
                        if (aqiActivityData != null) {
                            Message message = Message.obtain();
                            message.obj = aqiActivityData;
                            message.what = 2;
                            messageHandler.sendMessage(message);
                        } else {
                            messageHandler.sendEmptyMessage(3);
                        }
                    }
                });


    }

    private void showMarkers(List<Marker> list) {
        for (Marker marker : list) {
            marker.setVisible(true);
        }
    }


    /**
     * Replaces all level 3 labels with new ones for the points inside the current visible bounds,
     * skips points whose aqi parses to -9999, then refreshes the title. Points off screen get no
     * label until the next refresh.
     */
    private void addLabelMarkers() {
        if (level3Data == null || level3Data.size() == 0 || map == null) {
            return;
        }
        clearLabelMarkers();
        visibleBounds = map.getProjection().getVisibleRegion().latLngBounds;
        // One options object serves every marker; addMarker is called right after each set of
        // values, so each marker takes its own values.
        MarkerOptions markerOptions = new MarkerOptions();
        for (AQIOtherData item : level3Data) {

            double lat = item.lat;
            double lng = item.lng;

            LatLng position = new LatLng(lat, lng);

            if (visibleBounds.contains(position)) {
                int aqi = IntParser.parseIntOrDefault(item.aqi);
                if (aqi == -9999) {
                    continue;
                }

                //创建label
                markerOptions.anchor(0.5f, 0.5f)
                        .position(position)
                        .icon(BitmapDescriptorFactory.fromBitmap(createLabelBitmap("" + aqi, AqiColorUtils.getAqiColor(aqi))));
                Marker marker = map.addMarker(markerOptions);
                labelMarkers.add(marker);

            }

        }

        // The title shows dataTime, which only the level 1 and 2 path of showDataMarkers sets.
        updateTitle();
    }

    /**
     * Hiding keeps the markers, so applyLevel can show them again without a new request.
     */
    private void hideMarkers(List<Marker> list) {
        if (list != null && list.size() > 0) {
            for (Marker marker : list) {
                marker.setVisible(false);
            }
        }
    }

    private void clearLabelMarkers() {
        if (labelMarkers != null && labelMarkers.size() > 0) {
            for (Marker key : labelMarkers) {
                key.remove();
            }
            labelMarkers.clear();
        }
    }

    /**
     * Handles a downloaded list for the current level. Level 3 stores it and builds labels, and
     * levels 1 and 2 store it and add a marker for each point. A null or empty list, or a released
     * map, changes nothing.
     */
    private void showDataMarkers(List<AQIOtherData> list) {
        if (list == null || list.size() == 0 || map == null) {
            return;
        }

        if ("3".equals(currentLevel)) {
            level3Data = list;
            addLabelMarkers();
        } else {
            if ("2".equals(currentLevel)) {
                level2Data = list;
            } else if ("1".equals(currentLevel)) {
                level1Data = list;
            }


            MarkerOptions markerOptions = new MarkerOptions();
            for (AQIOtherData item : list) {

                String aqi = item.aqi;
                double lat = item.lat;
                double lng = item.lng;
                // Markers are filed by each point's dlv, not by currentLevel; a point with any dlv
                // other than 1 or 2 gets no marker.
                int level = item.dlv;
                // Overwritten for each point, so the title ends up with the last point's time.
                dataTime = item.time;

                LatLng position = new LatLng(lat, lng);

                int aqiValue = IntParser.parseIntOrDefault(aqi);
                // Points whose aqi parses to -9999 get no marker.
                if (aqiValue == -9999) {
                    continue;
                }

                markerOptions.anchor(0.5f, 0.5f)
                        .position(position)
                        .icon(BitmapDescriptorFactory.fromBitmap(createLabelBitmap(aqi, AqiColorUtils.getAqiColor(aqiValue))));
                if (level == 1) {
                    level1Markers.add(map.addMarker(markerOptions));
                } else if (level == 2) {
                    level2Markers.add(map.addMarker(markerOptions));
                }
            }

            updateTitle();
        }


    }


    private void updateTitle() {
        String formatTime = TimeFormatUtils.formatDayHour(dataTime);
        titleView.setText(formatTime + " 空气质量指数");
    }


    /**
     * Draws a rounded box in the given colour with the text centred in dark grey. Width is the
     * measured text width plus 10 pixels and height is fixed at 50, so text measuring 40 pixels
     * gives a 50 by 50 bitmap with the text centred at x 25. A new bitmap is made on each call,
     * and labelBitmap holds only the latest.
     */
    public Bitmap createLabelBitmap(String content, int color) {
        int width = (int) textPaint.measureText(content) + 10;
        labelBitmap = Bitmap.createBitmap(width, 50, Bitmap.Config.ARGB_4444);
        labelCanvas = new Canvas(labelBitmap);
        textPaint.setColor(color);

        labelRect.set(0, 0, width, 50);
        labelCanvas.drawRoundRect(labelRect, 5, 5, textPaint);
        textPaint.setColor(Color.argb(255, 62, 62, 62));
        labelCanvas.drawText(content, width / 2, 40, textPaint);
        return labelBitmap;
    }

    /**
     * Finds the point in the current level's list whose coordinates equal the marker's, starts
     * fetchCityAqi for it and returns its city code. It returns null when nothing matches or the
     * level is not 1, 2 or 3. Exact double equality works because each marker was placed from the
     * same lat and lng values.
     */
    public String findCityCode(Marker marker) {
        if ("1".equals(currentLevel)) {
            double lng = marker.getPosition().longitude;
            double lat = marker.getPosition().latitude;

            for (AQIOtherData item : level1Data) {
                if (item.lat == lat && item.lng == lng) {
                    fetchCityAqi(item.city_code);
                    return item.city_code;
                }
            }
            return null;
        } else if ("2".equals(currentLevel)) {
            double lng = marker.getPosition().longitude;
            double lat = marker.getPosition().latitude;

            for (AQIOtherData item : level2Data) {
                if (item.lat == lat && item.lng == lng) {
                    fetchCityAqi(item.city_code);
                    return item.city_code;
                }
            }
            return null;
        } else if ("3".equals(currentLevel)) {
            double lng = marker.getPosition().longitude;
            double lat = marker.getPosition().latitude;

            for (AQIOtherData item : level3Data) {
                if (item.lat == lat && item.lng == lng) {
                    fetchCityAqi(item.city_code);
                    return item.city_code;
                }
            }
            return null;
        }
        return null;
    }


    /**
     * Removes all markers and drops the map reference, so later list results and label builds
     * return early. It then takes the title view out of the container and hides the container once
     * nothing else is in it.
     */
    public void release() {
        removeMarkers(level1Markers);
        removeMarkers(level2Markers);
        removeMarkers(labelMarkers);


        if (map != null) {
            map = null;
        }

        if (titleView != null && titleView.getParent() != null) {
            if (container != null) {
                container.removeView(titleView);
            }
            titleView = null;
        }

        if (container.getChildCount() == 0) {
            container.setVisibility(View.GONE);
        }
    }

    /**
     * Maps zoom to a level without changing the map: below 6 gives "1", 6 up to below 8 gives "2",
     * and 8 and above gives "3"; zoom 7.5 gives "2". refreshLevel must be called to apply it.
     */
    public void updateTargetLevel(float zoom) {
        if (zoom < 6) {
            targetLevel = "1";
        } else if (zoom < 8) {
            targetLevel = "2";
        } else {
            targetLevel = "3";
        }
    }

    public void refreshLevel() {
        // Runs when the level changes, and always for level 3, so its labels follow the visible
        // area after each pan or zoom.
        if (!currentLevel.equals(targetLevel) || "3".equals(targetLevel)) {
            currentLevel = targetLevel;

            //应用本地Marker
            boolean applied = applyLevel(currentLevel);
            if (!applied) {
                requestParams.put("dlevel", currentLevel);
                // The level is captured for the callback so the handler can drop the result if
                // another level is on screen by the time it arrives.
                final String requestLevel = currentLevel;

                HttpClient.requestWithParams("http://weather.example/stationdata_surf/aqidistriblist", requestParams, new ResponseCallback() {
                    @Override
                    public void onFailure(Exception e) {
                        messageHandler.sendEmptyMessage(1);
                    }

                    @Override
                    public void onSuccess(String contentText) {
                        List<AQIOtherData> list = JsonParser2.parseAqiOtherDataList(contentText);
                        if (list != null) {
                            Message message = Message.obtain();
                            message.obj = list;
                            message.what = 0;
                            // requestLevel can only be "1", "2" or "3" here, so parsing succeeds;
                            // the handler compares it back as a string.
                            message.arg1 = Integer.parseInt(requestLevel);
                            messageHandler.sendMessage(message);
                        } else {
                            messageHandler.sendEmptyMessage(1);
                        }
                    }
                });
            }
        }
    }


}
