/*
 * Fetches weather-station observations for upper-air levels and for the surface, and draws them as
 * icon markers on an AMap map. A small popup with two tabs switches between the two sets.
 * fetchHighData starts a chain through the handler: high data first, then ground data. Each set
 * comes from ACache when present, or else from HTTP, and is then cached for 1800 seconds. When
 * both steps end, the popup opens and the timestamps are extracted. A tab click clears the markers
 * and redraws the chosen set, sorting each marker into one of three lists by station level;
 * updateMarkerVisibility shows those lists by zoom, and release undoes the map and container
 * changes.
 */
package com.example.testandroid.androidapp.controller;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.example.testandroid.androidapp.R;
import com.example.testandroid.androidapp.data.EventLevelChange;
import com.example.testandroid.androidapp.data.LiveInfoForGround;
import com.example.testandroid.androidapp.data.LiveInfoForHigh;
import com.example.testandroid.androidapp.data.LiveInfoPointForGround;
import com.example.testandroid.androidapp.data.LiveInfoPointForHigh;
import com.example.testandroid.androidapp.network.HttpClient;
import com.example.testandroid.androidapp.network.JsonParser2;
import com.example.testandroid.androidapp.network.ResponseCallback;
import com.example.testandroid.androidapp.utils.ScreenUtils;
import com.example.testandroid.androidapp.utils.ToastUtils;
import com.example.testandroid.androidapp.view.WeatherIconRenderer;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.afinal.simplecache.ACache;
import org.greenrobot.eventbus.EventBus;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LiveInfoDrawer {

    private AMap map;

    /**
     * The popup is positioned against this view, so setAnchorView must run before fetchHighData
     * reaches showPopup.
     */
    ImageView anchorView;

    private PopupWindow popupWindow;
    @BindView(R.id.tv_ground)
    TextView tvGround;
    @BindView(R.id.tv_high)
    TextView tvHigh;
    /**
     * One options object is reused for every marker; each draw overwrites its anchor, position and
     * icon before addMarker.
     */
    MarkerOptions markerOptions;
    LatLng markerPosition;
    private int tabTextColor;
    private int tabBackgroundColor;
    /**
     * Stays 0 until setZoomLevel is called, and at 0 updateMarkerVisibility shows only the primary
     * list.
     */
    private float zoomLevel;

    private TextView titleView;
    private View popupContent = null;
    private Context context;
    private LinearLayout container;
    /**
     * Station level 1 goes to primary and 2 to secondary; any other level, or a station with no
     * level, goes to other. The three lists decide what each zoom range shows.
     */
    private List<Marker> primaryMarkers;
    private List<Marker> secondaryMarkers;
    private List<Marker> otherMarkers;
    private LiveInfoForHigh highData;
    private LiveInfoForGround groundData;
    private Set<Map.Entry<String, LiveInfoPointForGround>> groundEntries;
    /**
     * Set only when the ground-ready message finds data; refreshMarkers does nothing while
     * highEntries is null.
     */
    private Set<Map.Entry<String, Map<String, LiveInfoPointForHigh>>> highEntries;
    /**
     * Maps station id to level, read from the station.json asset. It is null when the asset can't
     * be read, and then every marker goes to the primary list.
     */
    private HashMap<String, Integer> stationLevels;
    /**
     * Replaced in the constructor with a fifth of the screen width, so a 1080 px wide screen gives
     * 216.
     */
    private int markerSize = 200;
    /**
     * Two-character day and hour cut from each data set's time string for the title; they stay
     * null when the time is missing or shorter than 12 characters.
     */
    String groundDay;
    String groundHour;
    String highDay;
    String highHour;
    /**
     * Shared with the listener. Each draw writes index 39 (0 after high, 1 after ground) and
     * passes the same array back, so while a listener is set, setFlags must supply an array of at
     * least 40 entries before a tab is used.
     */
    private int[] flags;
    private Paint paint;
    public interface FlagsListener{
        void onFlagsChanged(int[] flags);
    }
    FlagsListener listener;
    // High data is loaded first, then ground data; the popup is shown once both requests finished
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case EVENT_HIGH_DATA_READY:
                    // The ground fetch starts only after the high step ends, whatever its outcome,
                    // so highData is settled by the time the ground-ready case runs.
                    fetchGroundData();
                    break;
                case EVENT_GROUND_DATA_READY:

                    // The popup opens if at least one fetch produced data; with both null only a
                    // toast is shown.
                    if (groundData == null && highData == null) {
                        ToastUtils.showToast(context, "没有相关实况信息");
                    } else {
                        showPopup();
                    }
                    // Entries and day/hour are captured after the popup is shown; they are read
                    // later, when a tab is clicked.
                    if (groundData != null) {
                        if (groundData.data != null ){
                            groundEntries = groundData.data.entrySet();
                            String times = groundData.time;
                            // Characters 6–7 give the day and 8–9 the hour, so a 12-character
                            // value whose positions 6–9 read 0214 yields day 02 and hour 14.
                            // Shorter strings leave the previous values in place.
                            if (times != null && times.length() >= 12) {
                                groundDay = times.substring(6,8);
                                groundHour = times.substring(8, 10);
                            }
                        }
                    }
                    if (highData != null) {
                        if (highData.data != null) {
                            highEntries = highData.data.entrySet();
                            String times = highData.time;
                            if (times != null && times.length() >= 12) {
                                highDay = times.substring(6,8);
                                highHour = times.substring(8, 10);
                            }
                        }
                    }
                    break;
            }

            // Returning false lets Handler also call its own handleMessage, which does nothing in
            // the base class.
            return false;
        }
    });

    private static final int EVENT_HIGH_DATA_READY = 0;
    private static final int EVENT_GROUND_DATA_READY = 1;
    private int blueColor = Color.BLUE;
    private int redColor = Color.RED;
    private int greenColor = Color.GREEN;
    private int yellowColor = Color.YELLOW;
    private int greyColor = 0xffafafaf;
    private String title;
    /**
     * Screen position of anchorView, captured once in setAnchorView; if the view moves later, the
     * popup still uses this position.
     */
    int[] anchorLocation = new int[2];
    /**
     * Key used to pick one point out of each station's map in the high data; set through setLevel.
     */
    String level = null;

    /**
     * Disables only the chosen tab, so the tab already showing can't be clicked again until the
     * other one is.
     */
    private void selectTab(TextView textView) {
        tvGround.setEnabled(true);
        tvHigh.setEnabled(true);
        textView.setEnabled(false);
    }

    /**
     * The title is set first because the delayed runnable reads it. The redraw waits 500 ms, so
     * the toast and popup dismissal below run before it.
     */
    @OnClick({R.id.tv_ground, R.id.tv_high})
    public void itemClick(TextView textView) {
        switch (textView.getId()) {
            case R.id.tv_high:
                selectTab(tvHigh);
                highlightTab(tvHigh);

                title = "高空实况";
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        clearMarkers();
                        drawHighMarkers();
                    }
                },500);
                break;
            case R.id.tv_ground:
                selectTab(tvGround);
                highlightTab(tvGround);

                title = "地面实况";
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        clearMarkers();
                        drawGroundMarkers();
                    }
                },500);
                break;


        }
        ToastUtils.showToast(context,"正在查询,请稍后");
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    /**
     * Applies the stored tab colors to the clicked tab only; the other tab keeps its current
     * colors.
     */
    private void highlightTab(TextView textView) {
        if (textView != null) {
            onTabReset();
            textView.setBackgroundColor(tabBackgroundColor);
            textView.setTextColor(tabTextColor);
        }
    }

    private void onTabReset() {

    }

    /**
     * showPopup reads both this view and the location captured here, so call this before
     * fetchHighData. It also posts an EventLevelChange on the default EventBus.
     */
    public void setAnchorView(ImageView selectView) {
        this.anchorView = selectView;
        selectView.getLocationOnScreen(anchorLocation);
        EventBus.getDefault().post(new EventLevelChange("500"));
    }

    public void setListener(FlagsListener listener) {
        this.listener = listener;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setFlags(int[] flags) {
        this.flags = flags;
    }

    /**
     * Inflates the popup layout and binds its tabs, then adds a title view to the container,
     * making the container visible if it was gone; release reverses this. Marker lists start empty
     * and station levels are loaded from assets.
     */
    public LiveInfoDrawer(Context context, AMap map, LinearLayout container) {
        this.context = context;
        this.map = map;
        this.container = container;
        tabTextColor = ContextCompat.getColor(this.context, R.color.item_gray);
        tabBackgroundColor = ContextCompat.getColor(this.context, R.color.item_white);
        markerOptions = new MarkerOptions();

        popupContent = View.inflate(this.context, R.layout.pop_live_info, null);
        ButterKnife.bind(this,popupContent);

        markerSize = (int) (ScreenUtils.getScreenWidth(this.context)/5.0F);
        titleView = new TextView(this.context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
        titleView.setTextColor(Color.WHITE);
        titleView.setGravity(Gravity.RIGHT);
        if (container.getVisibility() == View.GONE) {
            container.setVisibility(View.VISIBLE);
        }
        titleView.setText("                             实况");
        container.addView(titleView);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setTextSize(36);
        paint.setTextAlign(Paint.Align.CENTER);
        primaryMarkers = new ArrayList<>();
        secondaryMarkers = new ArrayList<>();
        otherMarkers = new ArrayList<>();
        stationLevels = loadStationLevels();
    }

    /**
     * Reads the whole asset into one string, joining lines without separators, and parses it with
     * Gson as a map of string keys to integers. Any IOException returns null, and the reader is
     * closed in the finally block either way.
     */
    private HashMap<String,Integer> loadStationLevels() {
        AssetManager am = context.getResources().getAssets();
        BufferedReader bf = null;
        try {
            InputStream inputStream = am.open("station.json");
            StringBuilder sb = new StringBuilder();
            bf = new BufferedReader(new InputStreamReader(inputStream));
            String s;
            while ((s = bf.readLine()) != null) {
                sb.append(s);
            }
            if (sb != null) {
                return new Gson().fromJson(sb.toString(), new TypeToken<HashMap<String, Integer>>() {
                }.getType());
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bf != null) {
                try {
                    bf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Builds a new 100x70 dp popup on each call. Measuring with UNSPECIFIED gives the content's
     * natural size, which centres the popup over the anchor with its bottom at the anchor's top.
     * With anchor x 500, anchor width 60 and content width 200, the left edge is 500 - 100 + 30 =
     * 430.
     */
    private void showPopup() {
        if (popupContent != null) {
            popupWindow = new PopupWindow(popupContent,ScreenUtils.dipToPx(context,100.0F), ScreenUtils.dipToPx(context, 70.0F));
            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(new ColorDrawable());
            popupContent.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            popupWindow.showAtLocation(anchorView, Gravity.START | Gravity.TOP, anchorLocation[0] - popupContent.getMeasuredWidth()/2 + anchorView.getMeasuredWidth()/2, anchorLocation[1] - popupContent.getMeasuredHeight());
        }
    }

    /**
     * Second step of the chain. It always ends in EVENT_GROUND_DATA_READY, whether the data comes
     * from ACache, from the network, or not at all.
     */
    private void fetchGroundData() {
        // The cache key matches the request address, so a cached result serves calls for up to
        // 1800 seconds before the network is used again.
        groundData = (LiveInfoForGround) ACache.get(context).getAsObject("http://weather1.xinhong.net/stationdata_surf/datafromselectedstations");
        if (groundData != null){
            handler.sendEmptyMessage(EVENT_GROUND_DATA_READY);
        }else {
            HttpClient.get("http://weather1.xinhong.net/stationdata_surf/datafromselectedstations", new ResponseCallback() {
                @Override
                public void onFailure(Exception exception) {
                    handler.sendEmptyMessage(EVENT_GROUND_DATA_READY);
                }

                @Override
                public void onSuccess(String notification) {
                    // groundData is assigned before the message so the handler sees the parsed
                    // value; a null parse result is still signalled but not cached.
                    groundData = JsonParser2.parseLiveInfoForGround(notification);
                    handler.sendEmptyMessage(EVENT_GROUND_DATA_READY);
                    if (groundData != null) {
                        ACache.get(context).put("http://weather1.xinhong.net/stationdata_surf/datafromselectedstations", groundData, 30 * 60);
                    }
                }
            });
        }

    }

    /**
     * Removes every marker from the map and empties all three lists; the lists themselves are kept
     * for reuse.
     */
    private void clearMarkers() {


        if (primaryMarkers != null) {
            for (Marker marker :
                    primaryMarkers) {
                marker.remove();
            }
            primaryMarkers.clear();
        }
        if (secondaryMarkers != null) {
            for (Marker marker :
                    secondaryMarkers) {
                marker.remove();
            }
            secondaryMarkers.clear();
        }
        if (otherMarkers != null) {
            for (Marker marker :
                    otherMarkers) {
                marker.remove();
            }
            otherMarkers.clear();
        }
    }

    /**
     * Entry point of the fetch chain: it serves high data from the cache when present, else
     * requests it. Either way it ends in EVENT_HIGH_DATA_READY, which starts the ground fetch.
     */
    public void fetchHighData() {
        highData = (LiveInfoForHigh) ACache.get(context).getAsObject("http://weather1.xinhong.net/stationdata_high/datafromselectedstations");
        if (highData != null){
            handler.sendEmptyMessage(EVENT_HIGH_DATA_READY);
        }else {
            HttpClient.get("http://weather1.xinhong.net/stationdata_high/datafromselectedstations", new ResponseCallback() {
                @Override
                public void onFailure(Exception exception) {
                    handler.sendEmptyMessage(EVENT_HIGH_DATA_READY);
                }

                @Override
                public void onSuccess(String notification) {
                    // Same order as the ground callback: store the result, signal, then cache a
                    // non-null result for 1800 seconds.
                    highData = JsonParser2.parseLiveInfoForHigh(notification);
                    handler.sendEmptyMessage(EVENT_HIGH_DATA_READY);
                    if (highData != null) {
                        ACache.get(context).put("http://weather1.xinhong.net/stationdata_high/datafromselectedstations", highData, 30 * 60);
                    }
                }
            });
        }
    }

    /**
     * Draws one marker per station that has a point under the current level. Any exception, such
     * as null data or a coordinate that fails to parse, ends the loop and skips the title and
     * visibility update, so markers added so far stay hidden; the listener is notified regardless.
     */
    private void drawHighMarkers() {
        try {
            Set<Map.Entry<String, Map<String, LiveInfoPointForHigh>>> entries = highData.data.entrySet();
            for (Map.Entry<String, Map<String, LiveInfoPointForHigh>> entry: entries) {
                String key = entry.getKey();
                Map<String, LiveInfoPointForHigh> value = entry.getValue();
                // Keys split on underscores into id, longitude and latitude, so "A_116.5_39.8"
                // gives station A at LatLng(39.8, 116.5). Keys with fewer than three parts are
                // skipped.
                String[] points = key.split("_");
                if (points.length >= 3) {
                    markerPosition = new LatLng(Double.parseDouble(points[2]), Double.parseDouble(points[1]));
                    LiveInfoPointForHigh infoPointForHigh = value.get(level);
                    if (infoPointForHigh != null) {
                        // A new renderer is built for each station, sized by markerSize; the
                        // context is cast to Activity.
                        WeatherIconRenderer iconRenderer = new WeatherIconRenderer((Activity) context, markerSize);
                        WeatherIconRenderer.WeatherInfo weatherInfo = new WeatherIconRenderer.WeatherInfo();
                        weatherInfo.pressure = infoPointForHigh.TD;
                        weatherInfo.time = infoPointForHigh.TT;
                        weatherInfo.note = infoPointForHigh.HH;
                        weatherInfo.windSpeed = infoPointForHigh.WS;
                        weatherInfo.windDirection = infoPointForHigh.WD;

                        Bitmap bmp = iconRenderer.renderSimpleIcon(weatherInfo);
                        if (bmp != null) {
                            markerOptions.anchor(0.5f, 0.5f).position(markerPosition).icon(BitmapDescriptorFactory.fromBitmap(bmp));
                            Marker marker = map.addMarker(markerOptions);
                            // Added hidden; updateMarkerVisibility below decides which lists
                            // appear at the current zoom.
                            marker.setVisible(false);
                            // A station missing from the level map goes to other. Without the map
                            // at all, every marker goes to primary and so shows at every zoom.
                            if (stationLevels != null) {
                                Integer stationLevel = stationLevels.get(points[0]);
                                if (stationLevel != null) {
                                    if (stationLevel == 1) {
                                        primaryMarkers.add(marker);
                                    } else if (stationLevel == 2) {
                                        secondaryMarkers.add(marker);
                                    } else {
                                        otherMarkers.add(marker);
                                    }
                                } else {
                                    otherMarkers.add(marker);
                                }
                            } else {
                                primaryMarkers.add(marker);
                            }
                        }
                    }

                }
            }
            // Without a parsed day and hour, the title is padded with leading spaces instead.
            if (highDay != null && highHour != null) {
                titleView.setText(highDay+"日"+highHour+"时"+ " " +title);
            } else {
                titleView.setText("                             " +title);
            }
            updateMarkerVisibility();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even when an exception stopped the drawing above.
        if (listener != null) {
            flags[39] = 0;
            listener.onFlagsChanged(flags);
        }


    }

    /**
     * Same flow as drawHighMarkers, with two differences: every station with a non-null value is
     * drawn, with no level lookup, and it uses the detailed icon. It also writes 1 at index 39.
     */
    private void drawGroundMarkers() {
        try {
            Set<Map.Entry<String, LiveInfoPointForGround>> entries = groundData.data.entrySet();
            for (Map.Entry<String, LiveInfoPointForGround> entry : entries) {
                String[] points = entry.getKey().split("_");
                if (points.length >= 3) {
                    markerPosition = new LatLng(Double.parseDouble(points[2]), Double.parseDouble(points[1]));
                    LiveInfoPointForGround value = entry.getValue();
                    if (value != null) {
                        WeatherIconRenderer iconRenderer = new WeatherIconRenderer((Activity) context, markerSize);
                        WeatherIconRenderer.WeatherInfo weatherInfo = new WeatherIconRenderer.WeatherInfo();
                        weatherInfo.windIconA = value.WTH;
                        weatherInfo.time = value.TT;
                        weatherInfo.humidity = value.VIS;
                        weatherInfo.uvIndex = value.CH;
                        weatherInfo.weatherIconC = value.CN;
                        weatherInfo.dateCode = value.PR;
                        weatherInfo.windSpeed = value.WS;
                        weatherInfo.windDirection = value.WD;
                        Bitmap bmp = iconRenderer.renderDetailedIcon(weatherInfo);
                        if (bmp != null) {
                            markerOptions.anchor(0.5f, 0.5f).position(markerPosition).icon(BitmapDescriptorFactory.fromBitmap(bmp));
                            Marker marker = map.addMarker(markerOptions);
                            marker.setVisible(false);

                            if (stationLevels != null) {
                                Integer stationLevel = stationLevels.get(points[0]);
                                if (stationLevel != null) {
                                    if (stationLevel == 1) {
                                        primaryMarkers.add(marker);
                                    } else if (stationLevel == 2) {
                                        secondaryMarkers.add(marker);
                                    } else {
                                        otherMarkers.add(marker);
                                    }
                                } else {
                                    otherMarkers.add(marker);
                                }

                            } else {
                                primaryMarkers.add(marker);
                            }
                        }
                    }



                }
            }
            if (groundDay != null && groundHour != null) {
                titleView.setText(groundDay+"日"+groundHour+"时"+ " " +title);
            } else {
                titleView.setText("                             " +title);
            }
            updateMarkerVisibility();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (listener != null) {
            flags[39] = 1;
            listener.onFlagsChanged(flags);
        }


    }

    /**
     * The show and hide helpers only toggle visibility; markers stay on the map until
     * clearMarkers.
     */
    private void showPrimaryMarkers() {
        if (primaryMarkers != null) {
            for (Marker marker : primaryMarkers
                 ) {
                marker.setVisible(true);
            }
        }
    }

    private void showSecondaryMarkers() {
        if (secondaryMarkers != null) {
            for (Marker marker : secondaryMarkers
                    ) {
                marker.setVisible(true);
            }
        }
    }

    private void hideSecondaryMarkers() {
        if (secondaryMarkers != null) {
            for (Marker marker : secondaryMarkers
                    ) {
                marker.setVisible(false);
            }
        }
    }

    private void showOtherMarkers() {
        if (otherMarkers != null) {
            for (Marker marker : otherMarkers
                    ) {
                marker.setVisible(true);
            }
        }
    }

    private void hideOtherMarkers() {
        if (otherMarkers != null) {
            for (Marker marker : otherMarkers
                    ) {
                marker.setVisible(false);
            }
        }
    }

    /**
     * Only stores the value; visibility changes the next time updateMarkerVisibility is called,
     * not here.
     */
    public void setZoomLevel(float zoomLevel) {
        this.zoomLevel = zoomLevel;
    }
    /**
     * Drops all pending handler messages, including a tab redraw still inside its 500 ms delay,
     * then dismisses the popup, removes markers and takes the title view out of the container. The
     * container is hidden only if nothing else remains in it.
     */
    public void release() {
        handler.removeCallbacksAndMessages(null);
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        clearMarkers();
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
     * Once high data has produced entries, redraws the high markers for the current level. For
     * levels "0600", "0800" and "0900" it shows a toast and leaves the map empty instead.
     */
    public void refreshMarkers() {
        if (highEntries != null) {
            if ("0600".equals(level) || "0800".equals(level) || "0900".equals(level)) {
                ToastUtils.showToast(context, "没有该层次的实况标注");
                clearMarkers();
            } else {
                clearMarkers();
                drawHighMarkers();
            }
        }
    }

    /**
     * Above zoom 7 all three lists show; above 5 up to 7, other is hidden; at 5 or below, only
     * primary shows. For example, zoom 6 shows primary and secondary.
     */
    public void updateMarkerVisibility() {
        if (zoomLevel > 7) {
            showPrimaryMarkers();
            showSecondaryMarkers();
            showOtherMarkers();
        }else if (zoomLevel > 5) {
            showPrimaryMarkers();
            showSecondaryMarkers();
            hideOtherMarkers();
        } else {
            showPrimaryMarkers();
            hideSecondaryMarkers();
            hideOtherMarkers();
        }
    }
}
