/*
 * Shows airports with weather risk as rotated, colour-coded markers on an AMap map, and opens a
 * detail popup when one is picked. It starts from fetchAirportIndex: the index response reaches
 * messageHandler, and loadAirports parses it into land and take-off lists and builds markers.
 * selectAirport or selectByMarker then records the chosen airport and marker and requests its
 * detail data, which messageHandler shows in a two-page ViewPager popup. Runway angles and
 * per-airport land and take-off details are read once in the constructor, from ACache or from
 * bundled assets. Take-off markers are shown only at zoom 6 or more, so setZoom should come before
 * updateMarkerVisibility.
 */
package com.example.testandroid.androidapp.controller;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.example.testandroid.androidapp.R;
import com.example.testandroid.androidapp.adapter.AirportPagerAdapter;
import com.example.testandroid.androidapp.data.AirportLand;
import com.example.testandroid.androidapp.data.AirportMessageData;
import com.example.testandroid.androidapp.data.AirportMessageDealData;
import com.example.testandroid.androidapp.data.AirportMessageDetailData;
import com.example.testandroid.androidapp.data.AirportTakeOff;
import com.example.testandroid.androidapp.data.EventAirportMessage;
import com.example.testandroid.androidapp.network.HttpRequester;
import com.example.testandroid.androidapp.network.JsonParser2;
import com.example.testandroid.androidapp.network.ResponseCallback;
import com.example.testandroid.androidapp.utils.AssetUtils;
import com.example.testandroid.androidapp.utils.ScreenUtils;
import com.example.testandroid.androidapp.utils.ToastUtils;
import com.example.testandroid.androidapp.utils.CoordinateUtils;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.afinal.simplecache.ACache;

public class DangerousAirportDrawer {

    private Context context;
    private AMap map;
    /**
     * Set together with selectedMarker in selectAirport and selectByMarker; the handler and
     * setAirportTitle read both after the detail request returns.
     */
    AirportMessageDealData selectedAirport;
    private Marker selectedMarker;
    /**
     * Marker lists line up with the airport lists below only in content, not by index, because
     * airports whose risk maps to no icon get no marker; findMarker matches them by exact
     * coordinates instead.
     */
    private List<Marker> landMarkers;
    private List<Marker> takeOffMarkers;
    private List<AirportMessageDealData> landAirports;
    private List<AirportMessageDealData> takeOffAirports;
    private List<AirportMessageDealData> allAirports;
    private LinearLayout popupView;
    private PopupWindow popupWindow;
    View contentView;
    private RelativeLayout parentLayout;
    private float zoom;
    /**
     * Becomes true after addTakeOffMarkers has run once; updateMarkerVisibility uses it to build
     * take-off markers lazily.
     */
    boolean markersLoaded;
    /**
     * Stored by setLevel; the shown code does not read it.
     */
    private int level;
    /**
     * Airport code to runway heading in degrees; a missing map or key makes getRunwayAngle return
     * the 999 sentinel.
     */
    private HashMap<String,Integer> runwayAngles = null;

    /**
     * Keyed by airport code and passed per airport to AirportPagerAdapter when the popup is built;
     * null if the cache and the asset both failed.
     */
    private HashMap<String, List<AirportLand.AirportLandDetail>> landDetails = null;
    private HashMap<String, List<AirportTakeOff.AirportTakeOffDetail>> takeOffDetails = null;

    @BindView(R.id.vp_airport)
    ViewPager vpAirport;
    @BindView(R.id.iv_left)
    ImageView ivLeft;
    @BindView(R.id.iv_right)
    ImageView ivRight;
    @BindView(R.id.rl_airport)
    RelativeLayout rlAirport;
    @BindView(R.id.tv_airport_code)
    TextView tvAirportCode;
    @BindView(R.id.tv_airport_name)
    TextView tvAirportName;
    @BindView(R.id.iv_arrow)
    ImageView ivArrow;

    /**
     * The two popup pages in order: airport info at index 0 and runway at index 1; the arrow logic
     * in the page listener depends on this order.
     */
    private List<View> pagerViews;

    public DangerousAirportDrawer(Context context, AMap map, RelativeLayout parentLayout) {
        this.context = context;
        this.map = map;
        this.parentLayout = parentLayout;

        // init popup views
        popupView = (LinearLayout) View.inflate(context, R.layout.pop_dangerous_airport, null);
        // Binds the @BindView fields to views inside popupView, so the popup reuses these same
        // views each time it is shown.
        ButterKnife.bind(this, popupView);

        // The raw JSON string is cached, not the parsed map, so each later start parses it again
        // with parseRunwayAngles.
        String runwayAngleStr = ACache.get(context).getAsString("airport_runway");
        if (runwayAngleStr == null) {
            try {
                String json = readAssetText("airport_runway.json");
                if (json != null) {
                    runwayAngles = parseRunwayAngles(json);
                    if (runwayAngles != null) {
                        // The asset text is cached only if it parsed, so an unreadable file is not
                        // stored and is retried on the next construction.
                        ACache.get(context).put("airport_runway", json);
                    }
                }
            } catch (Exception e) {
                // Any failure to read or parse the asset leaves runwayAngles null, and every
                // airport then gets the non-rotating icon.
                runwayAngles = null;
            }
        } else {
            runwayAngles = parseRunwayAngles(runwayAngleStr);
        }

        // The cache holds the deserialized object itself, so later starts skip Gson; on a cache
        // miss the asset is parsed and the whole object is stored.
        AirportLand airportLand = (AirportLand) ACache.get(context).getAsObject("airport_land");
        if (airportLand == null) {

            try {
                String landString = AssetUtils.readAssetFile(context, "airport_land.json");
                AirportLand land = new Gson().fromJson(landString, AirportLand.class);
                if (land != null) {
                    landDetails = land.data;

                    ACache.get(context).put("airport_land", land);
                }
            } catch (Exception e) {
                // On failure landDetails stays null; the detail handler calls get on it without a
                // check, so this path assumes the asset is present.
                landDetails = null;
            }
        } else {
            landDetails = airportLand.data;
        }


        AirportTakeOff airportTakeOff = (AirportTakeOff) ACache.get(context).getAsObject("airport_take_off");
        if (airportTakeOff == null) {

            try {
                String takeOffString = AssetUtils.readAssetFile(context, "airport_take_off.json");
                AirportTakeOff takeOff = new Gson().fromJson(takeOffString, AirportTakeOff.class);
                if (takeOff != null) {
                    takeOffDetails = takeOff.data;
                    ACache.get(context).put("airport_take_off", takeOff);
                }
            } catch (Exception e) {
                takeOffDetails = null;
            }
        } else {
            takeOffDetails = airportTakeOff.data;
        }

        pagerViews = new ArrayList<>();
        pagerViews.add(View.inflate(context, R.layout.vp_item_airport_info, null));
        pagerViews.add(View.inflate(context, R.layout.vp_item_airport_runway, null));

    }

    //根据风险等级和跑道角度确定图标
    private int getIconResource(String risk, String airportCode) {

        int degree = getRunwayAngle(airportCode);

        if (degree == 999) {
            //有风险提示但是没有对应的跑道角度方向
            if (risk.contains("RAIN")) {
                return R.drawable.airport_green;
            } else if (risk.contains("SOOT")) {
                return R.drawable.airport_brown;
            } else if (risk.contains("THUNDER")) {
                return R.drawable.airport_red;
            } else if (risk.contains("SAND")) {
                return R.drawable.airport_brown;
            } else if (risk.contains("STORM")) {
                return R.drawable.airport_brown;
            } else if (risk.contains("CLOTTED GROUND")) {
                return R.drawable.airport_green;
            } else if (risk.contains("PUFF SNOW")) {
                return R.drawable.airport_green;
            } else if (risk.contains("FIRN SNOW")) {
                return R.drawable.airport_green;
            } else if (risk.contains("SNOW")) {
                return R.drawable.airport_green;
            } else if (risk.contains("FOG")) {
                return R.drawable.airport_yellow;
            } else if (risk.contains("NONE")) {
                return R.drawable.airport_gray;
            }

        }else{
            if (risk.contains("RAIN")) {
                return R.drawable.airport_runway_green;
            } else if (risk.contains("SOOT")) {
                return R.drawable.airport_runway_brown;
            } else if (risk.contains("THUNDER")) {
                return R.drawable.airport_runway_red;
            } else if (risk.contains("SAND")) {
                return R.drawable.airport_runway_brown;
            } else if (risk.contains("STORM")) {
                return R.drawable.airport_runway_brown;
            } else if (risk.contains("CLOTTED GROUND")) {
                return R.drawable.airport_runway_green;
            } else if (risk.contains("PUFF SNOW")) {
                return R.drawable.airport_runway_green;
            } else if (risk.contains("FIRN SNOW")) {
                return R.drawable.airport_runway_green;
            } else if (risk.contains("SNOW")) {
                return R.drawable.airport_runway_green;
            } else if (risk.contains("FOG")) {
                return R.drawable.airport_runway_yellow;
            } else if (risk.contains("NONE")) {
                return R.drawable.airport_runway_gray;
            }
        }


        // Sentinel meaning no icon applies; both marker builders compare against it.
        return -9999;
    }

    /**
     * Fills the popup header from the parsed index entry; the detail argument is not read here.
     */
    private void showAirportHeader(AirportMessageDealData globalData, AirportMessageDetailData detailData) {
        tvAirportCode.setText(globalData.airportCode);
        tvAirportName.setText(globalData.airportName);
    }


    /**
     * Built with only a callback, so it runs on the looper of the thread that constructs the
     * drawer. Network callbacks post here so that every view and popup change happens on that
     * thread. The codes are 1 for detail success, 2 for index success, 3 for detail failure and 4
     * for index failure.
     */
    public Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    //详细信息成功
                    AirportMessageDetailData airportMessageDetailData = (AirportMessageDetailData) msg.obj;
                    // Dismisses any popup still open before building a new one, so two popups
                    // never stack.
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                        popupWindow = null;
                    }

                    //向viewpager 中添加数据
                    List<AirportLand.AirportLandDetail> landDetail = landDetails.get(selectedAirport.airportCode);
                    List<AirportTakeOff.AirportTakeOffDetail> takeOffDetail = takeOffDetails.get(selectedAirport.airportCode);

                    AirportPagerAdapter pagerAdapter = new AirportPagerAdapter(context, pagerViews, airportMessageDetailData, landDetail, takeOffDetail);
                    vpAirport.setAdapter(pagerAdapter);
                    ivLeft.setVisibility(View.GONE);
                    ivRight.setVisibility(View.VISIBLE);
                    // The ViewPager is reused across popups, so old listeners are removed first;
                    // otherwise each selection would add another listener.
                    vpAirport.clearOnPageChangeListeners();
                    vpAirport.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                        }

                        @Override
                        public void onPageSelected(int position) {
                            // There are only two pages: page 0 shows only the right arrow and any
                            // other page shows only the left arrow.
                            if(position==0){
                                ivLeft.setVisibility(View.GONE);
                                ivRight.setVisibility(View.VISIBLE);
                            }else{
                                ivRight.setVisibility(View.GONE);
                                ivLeft.setVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {

                        }
                    });

                    showAirportHeader(selectedAirport, airportMessageDetailData);
                    // Sized from the screen, e.g. 1080 by 1920 gives 864 wide and 7680 / 7 = 1097
                    // tall after integer division. Passing true makes the popup focusable.
                    popupWindow = new PopupWindow(popupView,
                            ScreenUtils.getScreenWidth(context) * 4 / 5, ScreenUtils.getScreenHeight(context) * 4 / 7, true);

                    // 0b000000 is zero, a fully transparent colour; a non-null background together
                    // with setOutsideTouchable lets touches outside dismiss the popup.
                    popupWindow.setBackgroundDrawable(new ColorDrawable(0b000000));
                    popupWindow.setOutsideTouchable(true);
                    popupWindow.setAnimationStyle(R.style.pop_animation_style);
                    // Looks up the same view id as the bound rlAirport field; this local shadows
                    // that field inside the handler.
                    RelativeLayout rlAirport = (RelativeLayout) popupView.findViewById(R.id.rl_airport);
                    rlAirport.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popupWindow.dismiss();
                            ToastUtils.showToast(context,"正在加载剖面图，请稍后");
                            // Passes selectedMarker, not the airport record, to whatever
                            // subscriber loads the profile view.
                            EventBus.getDefault().post(new EventAirportMessage(selectedMarker));
                        }
                    });
                    popupWindow.showAtLocation(parentLayout, Gravity.CENTER, 0, 0);
                    break;
                case 2:
                    //机场列表
                    AirportMessageData airportMessageData = (AirportMessageData) msg.obj;
                    loadAirports(airportMessageData);
                    break;
                case 3:
                    //详细信息获取失败，重新获取机场列表
                    fetchAirportIndex();
                    break;
                case 4:
                    //机场列表获取失败
                    ToastUtils.showToast(context, "暂时没有机场信息");
                    break;
                default:
                    break;
            }
            // Returning false lets the Handler also run its own handleMessage, which the shown
            // code does not override.
            return false;
        }
    });

    /**
     * Splits the airport's time string by fixed positions: characters 0 to 4 year, 4 to 6 month, 6
     * to 8 day, 8 to 10 hour and 10 to 12 minute. A string shorter than 12 characters makes
     * substring throw before any request is made. The risk text is sent as the segment type.
     */
    private void fetchSigmentData(String time, String airportCode, String risk) {

        String year = time.substring(0, 4);
        String mouth = time.substring(4, 6);
        String day = time.substring(6, 8);
        String hour = time.substring(8, 10);
        String minute = time.substring(10, 12);
        HashMap<String, String> sigmentParams = new HashMap<>();
        sigmentParams.put("year", year);
        // The key is spelled "mouth" and is sent exactly so as a request parameter.
        sigmentParams.put("mouth", mouth);
        sigmentParams.put("day", day);
        sigmentParams.put("hour", hour);
        sigmentParams.put("minute", minute);
        sigmentParams.put("code", airportCode);
        sigmentParams.put("sigmenttype", risk);
        HttpRequester.requestWithParams("http://weather.example/airportdata_surf/sigmentdatafromcode", sigmentParams, new ResponseCallback() {
            @Override
            public void onFailure(Exception msg) {
                //详细信息获取失败
                messageHandler.sendEmptyMessage(3);
            }

            @Override
            public void onSuccess(String response) {
                // A response that does not parse is treated the same as a network failure (code
                // 3).
                AirportMessageDetailData airportMessageDetailData = JsonParser2.parseAirportDetail(response);
                if (airportMessageDetailData != null) {
                    Message msg = Message.obtain();
                    msg.obj = airportMessageDetailData;
                    msg.what = 1;
                    messageHandler.sendMessage(msg);
                } else {
                    messageHandler.sendEmptyMessage(3);
                }
            }
        });
    }


    /**
     * Turns a JSON object of code to angle into a map. Invalid JSON is logged and yields null, not
     * an empty map. Each key is stored with optInt, which gives 0 when the value cannot be read as
     * an int, so {"ABCD": 90} maps ABCD to 90 and a non-numeric value maps to 0 rather than being
     * left out.
     */
    private HashMap<String, Integer> parseRunwayAngles(String content) {

        HashMap<String, Integer> runwayAngles = null;
        if (content != null) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(content);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (jsonObject != null) {
                runwayAngles = new HashMap<>();
                Iterator iterator = jsonObject.keys();
                while (iterator.hasNext()) {
                    String key = (String) iterator.next();
                    Integer runwayAngle = jsonObject.optInt(key);
                    if (runwayAngle != null) {
                        runwayAngles.put(key, runwayAngle);
                    }
                }
            }
        }

        return runwayAngles;
    }

    /**
     * Joins the asset's lines with no separators, which is enough for JSON. If opening the asset
     * fails, content stays null and the final toString throws; the constructor catches this and
     * leaves runwayAngles null.
     */
    private String readAssetText(String assetName) {
        BufferedReader reader = null;
        StringBuilder content = null;
        try {

            InputStream is = context.getAssets().open(assetName);
            reader = new BufferedReader(new InputStreamReader(is));
            content = new StringBuilder();
            String line;

            while ((line = reader.readLine()) != null) {
                content.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return content.toString();
    }

    /**
     * Returns the stored angle, or 999 when the map is missing or has no entry for the code.
     * Markers are rotated by 360 minus this value, so an angle of 90 gives 270, and the plain icon
     * with no angle gets 360 - 999 = -639.
     */
    private int getRunwayAngle(String airportCode) {
        return runwayAngles == null || runwayAngles.get(airportCode) == null || !(runwayAngles.get(airportCode) instanceof Integer) ? 999 : runwayAngles.get(airportCode);
    }

    /**
     * Builds take-off markers hidden; updateMarkerVisibility shows them only at zoom 6 or more. It
     * needs takeOffAirports and takeOffMarkers to exist, as loadAirports creates both before
     * calling here.
     */
    private void addTakeOffMarkers() {
        LatLngBounds latLngBounds = map.getProjection().getVisibleRegion().latLngBounds;

        for (int i = 0; i < takeOffAirports.size(); i++) {
            AirportMessageDealData airportMessageDealData = takeOffAirports.get(i);
            double airportLat = airportMessageDealData.lat;
            double airportLng = airportMessageDealData.lng;
            LatLng airportLatLng = new LatLng(airportLat, airportLng);

            int resId = getIconResource(airportMessageDealData.action, airportMessageDealData.airportCode);

            if (resId != -9999) {

                Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);

                // Icons are shrunk to a quarter in each dimension, e.g. 200x200 becomes 50x50;
                // anchor 0.5 centres the icon on the airport so rotation turns it about that
                // point.
                Bitmap resizeBitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / 4, bitmap.getHeight() / 4, true);
                Marker aMarker = null;
                if (map != null) {
                    aMarker = map.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
                            .icon(BitmapDescriptorFactory.fromBitmap(resizeBitmap))
                            .position(new LatLng(airportLat, airportLng)).title("暂无数据"));
                }
                aMarker.setRotateAngle(360 - getRunwayAngle(airportMessageDealData.airportCode));
                aMarker.setVisible(false);
                takeOffMarkers.add(aMarker);
            }
        }

        // Set even when no marker was made, so the lazy build in updateMarkerVisibility does not
        // run again.
        markersLoaded = true;
    }

    //clear airport markers
    public void clearMarkers() {
        if (landMarkers != null) {
            for (int i = 0; i < landMarkers.size(); i++) {
                Marker marker = landMarkers.get(i);
                if (marker != null) {
                    marker.remove();
                }
            }
            landMarkers = null;
        }
        if (takeOffMarkers != null) {
            for (int i = 0; i < takeOffMarkers.size(); i++) {
                Marker marker = takeOffMarkers.get(i);
                if (marker != null) {
                    marker.remove();
                }
            }
            takeOffMarkers = null;
        }
    }

    /**
     * Read only by updateMarkerVisibility; it starts at 0, so take-off markers stay hidden until a
     * zoom of 6 or more is set.
     */
    public void setZoom(float zoom) {
        this.zoom = zoom;
    }

    public void setLevel(int level) {
        this.level=level;
    }

    /**
     * Reads selectedMarker for the coordinates, so it relies on the select methods having set both
     * fields together.
     */
    public void setAirportTitle(TextView tv) {
        if(selectedAirport!=null){
            tv.setText(selectedAirport.airportName+"未来24小时剖面图("+
                    CoordinateUtils.formatLatLng(selectedMarker.getPosition().latitude,selectedMarker.getPosition().longitude)+")");
        }

    }

    /**
     * Each index entry is split on "_" into code, time, risk, longitude, latitude, name and type,
     * in that order. For example "ABCD_t_FOG_116.5_40.0_Name_1" becomes a land airport at
     * longitude 116.5, latitude 40.0. Type "1" is landing and "2" is take-off. Entries with fewer
     * than 7 fields are skipped. Entries of any other type go only into allAirports and get no
     * marker. A non-numeric coordinate makes Double.parseDouble throw and ends the load.
     */
    public void loadAirports(AirportMessageData airportsData) {
        List<String> stringAirports = airportsData.getData();
        int stringAirportsLength = stringAirports.size();
        allAirports = new ArrayList<>(stringAirports.size());
        landAirports = new ArrayList<>();
        takeOffAirports = new ArrayList<>();

        for (int i = 0; i < stringAirportsLength; i++) {
            String sAirport = stringAirports.get(i);
            String[] infos = sAirport.split("_");
            if (infos.length >= 7) {
                AirportMessageDealData airportMessageDealData = new AirportMessageDealData();
                airportMessageDealData.airportCode = infos[0];
                airportMessageDealData.time = infos[1];
                airportMessageDealData.lng = Double.parseDouble(infos[3]);
                airportMessageDealData.lat = Double.parseDouble(infos[4]);
                airportMessageDealData.airportName = infos[5];
                String landOrTakeoff = infos[6];
                airportMessageDealData.action = infos[2];
                if ("1".equals(landOrTakeoff)) {
                    landAirports.add(airportMessageDealData);
                } else if ("2".equals(landOrTakeoff)) {
                    takeOffAirports.add(airportMessageDealData);
                }

                allAirports.add(airportMessageDealData);

            }
        }

        // Old markers are removed before the new lists replace the old ones, because once the
        // lists are replaced the old markers can no longer be reached.
        clearMarkers();

        takeOffMarkers = new ArrayList<>(takeOffAirports.size());
        landMarkers = new ArrayList<>(landAirports.size());

        for (int i = 0; i < landAirports.size(); i++) {
            AirportMessageDealData airportMessageDealData = landAirports.get(i);
            // Land airports with no risk text are skipped, since getIconResource calls contains on
            // it.
            if (airportMessageDealData.action != null) {
                int resId = getIconResource(airportMessageDealData.action, airportMessageDealData.airportCode);
                if (resId != -9999) {

                    double airportLat = airportMessageDealData.lat;
                    double airportLng = airportMessageDealData.lng;

                    Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);

                    Bitmap resizeBitmap = Bitmap.createScaledBitmap(bitmap,
                            bitmap.getWidth() / 4, bitmap.getHeight() / 4, true);

                    Marker aMarker = null;
                    if (map != null) {
                        aMarker = map.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
                                .icon(BitmapDescriptorFactory.fromBitmap(resizeBitmap))
                                .position(new LatLng(airportLat, airportLng)).title("暂无数据"));
                    }

                    // Land markers keep the default visibility, so they show at every zoom, unlike
                    // take-off markers.
                    aMarker.setRotateAngle(360 - getRunwayAngle(airportMessageDealData.airportCode));

                    landMarkers.add(aMarker);
                }
            }
        }

        // Builds take-off markers hidden, then applies the current zoom so they appear at once
        // when already zoomed in.
        addTakeOffMarkers();
        updateMarkerVisibility();
    }

    // 选中某个机场
    public void selectAirport(String airportCode) {
        if (landAirports != null && landAirports.size() > 0) {
            if (landMarkers != null && landMarkers.size() > 0) {
                for (int i = 0; i < landAirports.size(); i++) {
                    AirportMessageDealData airportMessageDealData = landAirports.get(i);
                    if (airportMessageDealData.airportCode.equals(airportCode)) {
                        Marker landMarker = findMarker(landMarkers, airportMessageDealData);
                        if (landMarker == null) {
                            continue;
                        }
                        selectedAirport = airportMessageDealData;
                        selectedMarker = landMarker;
                        //请求接口获取详细机场信息
                        fetchSigmentData(airportMessageDealData.time,
                                airportMessageDealData.airportCode,
                                airportMessageDealData.action);
                        return;
                    }
                }
            }
        }
        if (takeOffAirports != null && takeOffAirports.size() > 0) {
            for (int i = 0; i < takeOffAirports.size(); i++) {
                AirportMessageDealData airportMessageDealData = takeOffAirports.get(i);
                if (airportMessageDealData.airportCode.equals(airportCode)) {
                    Marker takeOffMarker = findMarker(takeOffMarkers, airportMessageDealData);
                    if (takeOffMarker == null) {
                        continue;
                    }
                    selectedAirport = airportMessageDealData;
                    selectedMarker = takeOffMarker;
                    //请求接口获取详细机场信息
                    fetchSigmentData(airportMessageDealData.time,
                            airportMessageDealData.airportCode,
                            airportMessageDealData.action);
                    return;
                }
            }
        }
    }

    /**
     * Matches on exact == of latitude and longitude against the airport's coordinates, the same
     * doubles the marker was built from. Returns the first match, or null for a null list or no
     * match.
     */
    private Marker findMarker(List<Marker> markers, AirportMessageDealData airport) {
        if (markers == null) {
            return null;
        }
        for (Marker marker : markers) {
            if (marker != null && marker.getPosition().latitude == airport.lat
                    && marker.getPosition().longitude == airport.lng) {
                return marker;
            }
        }
        return null;
    }

    // 选定某个 marker
    public boolean selectByMarker(Marker marker) {

        selectedAirport = null;

        if (landMarkers != null && allAirports != null) {
            for (AirportMessageDealData airportMessageDealData : allAirports) {
                if (airportMessageDealData.lat == marker.getPosition().latitude &&
                        airportMessageDealData.lng == marker.getPosition().longitude) {
                    selectedAirport = airportMessageDealData;
                    selectedMarker = marker;
                    //请求接口获取详细机场信息
                    fetchSigmentData(airportMessageDealData.time,
                            airportMessageDealData.airportCode,
                            airportMessageDealData.action);
                    return true;
                }
            }
        }
        if (takeOffMarkers != null && takeOffMarkers.size() > 0 && takeOffAirports != null) {
            for (AirportMessageDealData airportMessageDealData : takeOffAirports) {
                if (airportMessageDealData.lat == marker.getPosition().latitude &&
                        airportMessageDealData.lng == marker.getPosition().longitude) {
                    selectedAirport = airportMessageDealData;
                    selectedMarker = marker;
                    //请求接口获取详细机场信息
                    fetchSigmentData(airportMessageDealData.time,
                            airportMessageDealData.airportCode,
                            airportMessageDealData.action);
                    return true;
                }
            }
        }
        return false;
    }

    public void fetchAirportIndex() {
        // Starts the whole flow: a parsed index goes to the handler as code 2 and then to
        // loadAirports; a failed request or an unparsable body gives code 4 and a toast.
        HttpRequester.request("http://weather.example/airportdata_surf/sigmentdataindexslevel", new ResponseCallback() {
            @Override
            public void onFailure(Exception exception) {
                //请求机场列表请求失败
                messageHandler.sendEmptyMessage(4);
            }

            @Override
            public void onSuccess(String response) {
                AirportMessageData airportMessageData = JsonParser2.parseAirportMessage(response);
                if (airportMessageData != null) {
                    Message msg = Message.obtain();
                    msg.obj = airportMessageData;
                    msg.what = 2;
                    messageHandler.sendMessage(msg);
                } else {
                    messageHandler.sendEmptyMessage(4);
                }
            }
        });
    }

    public Marker getSelectedMarker() {
        return selectedMarker != null ? selectedMarker : null;
    }

    public View getContentView() {
        return contentView != null ? contentView : null;
    }

    /**
     * The threshold is inclusive: zoom 6 shows take-off markers and 5.5 hides them; land markers
     * are never touched here. If take-off markers were never built, it builds them and calls
     * itself once. addTakeOffMarkers sets markersLoaded, so the second pass takes the show branch.
     */
    public void updateMarkerVisibility() {
        if (zoom >= 6) {
            if(!markersLoaded){
                if (takeOffAirports != null) {
                    addTakeOffMarkers();
                    updateMarkerVisibility();
                }
            }else {
                if (takeOffMarkers != null) {
                    for (int i = 0; i < takeOffMarkers.size(); i++) {
                        Marker marker = takeOffMarkers.get(i);
                        // Only markers whose state differs are changed, which avoids repeating
                        // setVisible calls on the map for every zoom update.
                        if (marker != null && !marker.isVisible()) {
                            marker.setVisible(true);
                        }
                    }
                }
            }
        } else {
            if (takeOffMarkers != null) {
                for (int i = 0; i < takeOffMarkers.size(); i++) {
                    Marker marker = takeOffMarkers.get(i);
                    if (marker != null && marker.isVisible()) {
                        marker.setVisible(false);
                    }
                }
            }
        }
    }

    /**
     * Returns the list held by the drawer itself, which is null before the first loadAirports and
     * replaced, not cleared, on each reload.
     */
    public List<AirportMessageDealData> getAllAirports() {
        return allAirports;
    }
}
