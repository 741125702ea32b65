/*
 * Shows current weather for one surface station or airport over a 3D globe, and lets the user
 * query forecast values at any tapped globe point or step through radar, satellite-cloud and PM2.5
 * overlays in time. Coordinates come from device location, the city picker or the globe, and are
 * kept in the StationTransmit object shared with the host activity. loadStation turns them into a
 * station code, and loadStationData then fetches the observation and AQI. Each network callback
 * only stores its parsed result in a field and posts a numbered message, and the main-thread
 * handler then updates the views. Point mode and the three overlays exclude one another and share
 * one seek bar, whose playback loop is driven by delayed message 8.
 */
package com.example.testandroid.androidapp.fragment.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.testandroid.androidapp.R;
import com.example.testandroid.androidapp.utils.WeatherIconHelper;
import com.example.testandroid.androidapp.activity.AQIActivity;
import com.example.testandroid.androidapp.activity.FragmentControlActivity;
import com.example.testandroid.androidapp.activity.TrendActivity;
import com.example.testandroid.androidapp.activity.WeatherActivity;
import com.example.testandroid.androidapp.activity.WebViewActicity;
import com.example.testandroid.androidapp.city.CityAddEdit;
import com.example.testandroid.androidapp.city.WeatherIcons;
import com.example.testandroid.androidapp.city.WeatherPopup;
import com.example.testandroid.androidapp.data.AQIData;
import com.example.testandroid.androidapp.data.Ariport;
import com.example.testandroid.androidapp.data.CityPointData;
import com.example.testandroid.androidapp.data.HighStation;
import com.example.testandroid.androidapp.data.NearHighInfoBean;
import com.example.testandroid.androidapp.data.Station;
import com.example.testandroid.androidapp.data.StationTransmit;
import com.example.testandroid.androidapp.data.WeatherDayData;
import com.example.testandroid.androidapp.data.WeatherIndexData;
import com.example.testandroid.androidapp.fragment.ActivityFragment;
import com.example.testandroid.androidapp.fragment.city.CityHighFragment;
import com.example.testandroid.androidapp.fragment.city.CityHighLowFragment;
import com.example.testandroid.androidapp.fragment.city.CityPointFragment;
import com.example.testandroid.androidapp.globe.GlobeView;
import com.example.testandroid.androidapp.globe.SphereLayer;
import com.example.testandroid.androidapp.network.ForecastParser;
import com.example.testandroid.androidapp.network.HttpClient;
import com.example.testandroid.androidapp.network.JsonParser2;
import com.example.testandroid.androidapp.network.ResponseCallback;
import com.example.testandroid.androidapp.isolineOrAreaView.RadarOverlayController;
import com.example.testandroid.androidapp.isolineOrAreaView.RadarOverlayManager;
import com.example.testandroid.androidapp.isolineOrAreaView.SatelliteCloudOverlayController;
import com.example.testandroid.androidapp.utils.AnimationHelper;
import com.example.testandroid.androidapp.utils.AqiColorUtils;
import com.example.testandroid.androidapp.utils.CoordinateParser;
import com.example.testandroid.androidapp.utils.CoordinateUtils;
import com.example.testandroid.androidapp.utils.FormatUtils;
import com.example.testandroid.androidapp.utils.IntParser;
import com.example.testandroid.androidapp.utils.LocationHelper;
import com.example.testandroid.androidapp.utils.NetworkUtils;
import com.example.testandroid.androidapp.utils.NumberUtils;
import com.example.testandroid.androidapp.utils.ScreenUtils;
import com.example.testandroid.androidapp.utils.SpUtils;
import com.example.testandroid.androidapp.utils.TimeFormatUtils;
import com.example.testandroid.androidapp.utils.ToastUtils;
import com.example.testandroid.androidapp.utils.WindDirectionUtils;
import com.example.testandroid.androidapp.utils.WindUtils;
import com.example.testandroid.androidapp.view.CustomViewPager;
import com.example.testandroid.androidapp.view.ImageViewWithTranslucent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * 城市首页Fragment
 */
public class FragmentCity extends ActivityFragment {
    //根
    private View rootView = null;
    //顶部
    private Button searchStationButton;//按钮地面
    private Button searchAirportButton;//机场按钮
    private TextView cityText = null;//城市名称
    private TextView issueDateText = null;//顶部信息
    private ImageView refreshIcon = null;//刷新图标
    private ImageView locationIcon = null;//定位图标
    //中心
    private TextView weatherDataText = null;//温度显示
    private ImageView weatherIcon = null;// 天气显示图标
    ImageView windDirectionIcon;//风向图标
    TextView windDirectionText;//风向文字
    TextView windSpeedText;//风向等级
    private RelativeLayout weatherLabel = null;// 天气显示(包含温度和天气图标)
    private LinearLayout cityLayout;//创建城市图标的布局
    //aqi
    private LinearLayout aqiContent;
    private ImageView aqiIcon;//显示aqi图标
    private TextView aqiValue;//aqi的数值显示
    private TextView aqiDesc;//aqi的级别显示
    //底部
    private ImageViewWithTranslucent weatherAnalysisButton;//天气分析按钮
    private TextView globeText;//查点温度的显示
    private RelativeLayout cityPointLayout;//查点显示主体
    private TextView cityPointTime;//查点板中的时间
    private TextView cityPointLatLng;//纬度信息的显示
    private SeekBar timeSeekBar;//进度条
    private RelativeLayout seekBarLayout;//进度条main
    private TextView seekTimeText;//进度条中的时间显示
    private ImageViewWithTranslucent cityOneButton;//城市24h和24h趋势按钮
    private ImageViewWithTranslucent radarButton;//雷达按钮
    private ImageView pointLeftIcon;//查点板中的左滑张
    private ImageView pointRightIcon;//查点板中的右滑张
    private ImageView playIcon;//播放按钮
    private ImageViewWithTranslucent cloudButton;//云图按钮
    private ImageViewWithTranslucent pm25Button;//pm25按钮
    private ProgressBar loadingBar;//加载进度
    private ImageView globeLocationIcon = null;//地点图标
    @BindView(R.id.tv_day_one)
    TextView tvDayOne;
    @BindView(R.id.tv_day_one_tt)
    TextView tvDayOneTt;
    @BindView(R.id.tv_day_one_ww)
    TextView tvDayOneWw;
    @BindView(R.id.tv_day_two)
    TextView tvDayTwo;
    @BindView(R.id.tv_day_two_tt)
    TextView tvDayTwoTt;
    @BindView(R.id.tv_day_two_ww)
    TextView tvDayTwoWw;
    @BindView(R.id.ll_forecast)
    LinearLayout llForecast;
    private ImageViewWithTranslucent globeLocationButton = null;//查地点按钮
    @BindView(R.id.iv_day_one_ww)
    ImageView ivDayOneWw;
    @BindView(R.id.iv_day_two_ww)
    ImageView ivDayTwoWw;
    /**
     * Overlay controllers are fetched lazily from their getInstance factories the first time each
     * overlay is switched on, so they stay null until then and must only be used while the
     * matching enabled flag is true.
     */
    private RadarOverlayController radarOverlay;
    private SatelliteCloudOverlayController cloudOverlay;
    private RadarOverlayManager pm25Overlay;
    private GlobeView globeView = null;
    private RelativeLayout mapContainer;
    /**
     * Pages, in order, point values, GFS data and the forecast; updateCityPoint casts fragments by
     * index, so the order added in setupPager must not change.
     */
    private CustomViewPager pointPager;//可控制滚动的viewpager
    List<Fragment> fragments;
    /**
     * Obtained from the host activity in onCreateView, except that a result from WeatherActivity
     * replaces it. Nearly every loader reads its lat, lng, stationCode and isAirport, and the
     * callbacks write back into it.
     */
    private StationTransmit stationTransmit;//站点实体类
    /**
     * True while the globe point panel and seek bar are shown; radar, cloud and PM2.5 modes are
     * switched off before it is switched on, and the reverse.
     */
    private boolean pointModeEnabled = false;//是否是查点模型
    private boolean radarEnabled;//是否开启雷达
    private boolean cloudEnabled;//是否开启云图
    private boolean pm25Enabled;//是否开启pm2.5
    private boolean playing;//是否开启播放
    /**
     * Index of the next frame during playback; message 8 increments it and copies it into the seek
     * bar, and a user drag resets it in onStopTrackingTouch.
     */
    private int playProgress;//播放进度
    /**
     * Set by showLoading and cleared 1.5 s later by message 9 (or by message 18); while true, the
     * overlay toggles and locateGlobe ignore taps.
     */
    private boolean loading;//是否加载中
    /**
     * Coordinates of the last point actually requested; a globe tap only triggers a new request
     * when it differs from these, and seek bar moves re-request at these coordinates.
     */
    private String lastLat = "";//保存要处理的触摸点经纬度
    private String lastLng = "";
    /**
     * Latest globe touch or default coordinates as strings; may also hold "finish", so parse only
     * after a numeric check.
     */
    private String currentLat = "";//当前触摸的经纬度
    private String currentLng = "";
    private boolean needStationRefresh = true;
    private boolean needPointRefresh = true;
    /**
     * When true, the next point response sets baseTime, so seek bar progress n means baseTime plus
     * n hours; reset whenever a new point is chosen.
     */
    private boolean needsBaseTime = true;//是否需要重新记录seekbar的起始时间
    /**
     * Valid time of the first point response, in the form TimeFormatUtils.addHoursToTime returns;
     * the seek listener appends "00" before adding hours.
     */
    private String baseTime;
    /**
     * Timestamp of the last point request issued while dragging, used to throttle
     * onProgressChanged.
     */
    private long lastSeekTime;
    private int locationToggleCount = 0;//用来标志查点模型的状态变化
    private Station station = null;//地面站点数据
    private Ariport airportData = null;//机场站点数据
    private HighStation highStation;//高空站点数据
    /**
     * Parsed time profile for the high station, passed unchanged to WeatherPopup; a failed profile
     * request keeps whatever value was here before.
     */
    private Map<String, Map<String, Map<String, String>>> timeProfiles;//高空站点数据的细节
    private LocationHelper locationHelper;
    /**
     * Index data for the high station; a response whose status_code is not "0" is stored as null.
     */
    private WeatherIndexData weatherIndex;//高空站点指数
    private CityPointData cityPointData;//查点的数据解析
    private int currentYear, currentMonth, currentDay;
    private float latitude = 39.93f;
    private float longitude = 116.28f;
    private AQIData aqiData;
    private static float earthRadius = 6378.137F;
    //滑动进度的监听事件
    SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

        // On release, point mode requests data for baseTime plus progress hours at lastLat and
        // lastLng, so a drag always ends with a request for its final position even if
        // onProgressChanged throttled the last moves.
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            int progress = seekBar.getProgress();
            if (pointModeEnabled) {
                // progress counts whole hours from baseTime; for example, progress 5 asks for the
                // time five hours after the base. A null result ends the handler before any
                // overlay is updated.
                String progTime = TimeFormatUtils.addHoursToTime(baseTime
                        + "00", progress);
                if (progTime == null)
                    return;
                // Fixed positions in the returned string: characters 0-4 year, 4-6 month, 6-8 day,
                // 8-10 hour.
                String timeYear = progTime.substring(0, 4);
                String timeMonth = progTime.substring(4, 6);
                String timeDay = progTime.substring(6, 8);
                String timeHour = progTime.substring(8, 10);
                // Only the hour field is rewritten; the year, month and day substrings are sent as
                // returned.
                if (timeHour.equals("24"))
                    timeHour = "00";
                // lastLat and lastLng must already hold numeric strings; they are set by the globe
                // tap handler or by locateGlobe before point mode can request data.
                loadPointData(Double.parseDouble(lastLat),
                        Double.parseDouble(lastLng), timeYear, timeMonth,
                        timeDay, timeHour);
            }
            if (radarEnabled) {
                radarOverlay.showFrame(progress);
            }
            if (cloudEnabled) {
                cloudOverlay.showFrame(progress);
            }
            if (pm25Enabled) {
                pm25Overlay.showFrame(progress);
            }
            // Keeps playback in step with a manual drag, so pressing play resumes from where the
            // user let go.
            playProgress = progress;
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekbar) {
            // Grabbing the thumb stops playback, so the pending message-8 tick cannot move the bar
            // under the user's finger.
            if (playing) {
                togglePlay();
            }
        }

        @Override
        public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {
            if (pointModeEnabled) {
                // Throttle: while dragging in point mode at most one request is sent per 150 ms; a
                // move inside that window returns here before any overlay label is updated.
                long time = new Date().getTime();
                if (time - lastSeekTime < 150)
                    return;
                lastSeekTime = time;
                String progTime = TimeFormatUtils.addHoursToTime(baseTime
                        + "00", progress);
                if (progTime == null)
                    return;
                String timeYear = progTime.substring(0, 4);
                String timeMonth = progTime.substring(4, 6);
                String timeDay = progTime.substring(6, 8);
                String timeHour = progTime.substring(8, 10);
                if (timeHour.equals("24"))
                    timeHour = "00";
                loadPointData(Double.parseDouble(lastLat),
                        Double.parseDouble(lastLng), timeYear, timeMonth,
                        timeDay, timeHour);
            }
            // Every progress change, user or programmatic, updates each active overlay's time
            // display.
            if (radarEnabled) {
                radarOverlay.showFrameTime(progress);
            }
            if (cloudEnabled) {
                cloudOverlay.showFrameTime(progress);
            }
            if (pm25Enabled) {
                pm25Overlay.showFrameTime(progress);
            }
            // During playback the bar moves via setProgress, which never fires
            // onStopTrackingTouch, so the frame itself must be pushed from here.
            if (playing) {
                if (radarEnabled) {
                    radarOverlay.showFrame(progress);
                }
                if (cloudEnabled) {
                    cloudOverlay.showFrame(progress);
                }
                if (pm25Enabled) {
                    pm25Overlay.showFrame(progress);
                }
            }

        }
    };
    //地面站点的回调
    private ResponseCallback loadSurfDataCallback = new ResponseCallback() {
        @Override
        public void onFailure(Exception e) {
            // Message 14 switches the header to its no-data state.
            handler.sendEmptyMessage(14);
        }

        @Override
        public void onSuccess(String response) {
            // The parsed station is kept in the field for updateWeatherDisplay and WeatherPopup,
            // and its values are also copied into the shared stationTransmit.
            station = ForecastParser.parseStation(response);
            if (station != null) {
                stationTransmit.cityName = station.getCityName();
                stationTransmit.time = station.getTime();
                if (stationTransmit.time == null
                        || "".equals(stationTransmit.time)) {
                    // A missing observation time is replaced by a display placeholder so later
                    // readers never see null or empty.
                    stationTransmit.time = "暂无数据";
                }
                stationTransmit.lat = station.getLat();
                stationTransmit.lng = station.getLon();
                stationTransmit.TTValue = station.getValueTT();
                stationTransmit.WTHValue = station.getValueWTH() + "";
                Message tmp = new Message();
                // Message 0 redraws the header on the main thread through updateWeatherDisplay.
                tmp.what = 0;
                handler.sendMessage(tmp);
            } else {
                handler.sendEmptyMessage(14);
            }

        }
    };
    private ResponseCallback loadAirportDataCallback = new ResponseCallback() {
        @Override
        public void onFailure(Exception e) {
            handler.sendEmptyMessage(14);
        }

        @Override
        public void onSuccess(String response) {
            // The airport response is completed with name, code and coordinates taken from
            // stationTransmit, which loadAirportCode filled before requesting this data.
            airportData = ForecastParser.parseAirport(response);
            if (airportData != null) {
                airportData.setCityName(stationTransmit.cityName);
                airportData.setCode4(stationTransmit.stationCode);
                airportData.setLat(stationTransmit.lat);
                airportData.setLon(stationTransmit.lng);
                stationTransmit.time = airportData.getTime();
                stationTransmit.TTValue = String.valueOf(airportData
                        .getValueTT());
                stationTransmit.WTHValue = airportData.getWTH1() + "";
                // Marks the shared object as airport data so that later header redraws and popups
                // take the airport branches.
                stationTransmit.isAirport = true;
                Message tmp = new Message();
                tmp.what = 0;
                handler.sendMessage(tmp);
            } else {
                handler.sendEmptyMessage(14);
            }

        }
    };
    //主线程消息处理
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Redraws temperature, icon, wind and issue time from station or airportData.
                    updateWeatherDisplay();
                    break;
                case 1://获取最近站点
                    // Nearest high station lookup; its callback continues with message 2 or, if
                    // none is found, message 7.
                    loadNearStation();
                    break;
                case 2:
                    // Loads the nearby station with current=false, so its callback always
                    // continues with message 4 regardless of the data returned.
                    loadDataByCode(stationTransmit.nearStationCode, false);
                    break;
                case 3:
                    // Reached when the selected station itself has high-level data; loads its time
                    // profile.
                    if (stationTransmit.stationCode != null
                            && !stationTransmit.stationCode.equals(""))
                        loadTimeProfile(stationTransmit.stationCode);
                    break;
                case 4:
                    if (stationTransmit.nearStationCode != null)
                        loadTimeProfile(stationTransmit.nearStationCode);
                    break;
                case 5:
                    // Null data clears the point panels. Data with a non-"0" status or without GFS
                    // leaves the panels as they were.
                    if (cityPointData != null) {
                        if (cityPointData.status_code.equals("0")
                                && cityPointData.data != null
                                && cityPointData.data.GFS != null) {
                            updateCityPoint(true);
                        }
                    } else {
                        updateCityPoint(false);
                    }
                    break;
                case 6:
                    ToastUtils.showToast(getActivity(), "获取数据失败，请检查网络");
                    break;
                case 7:
                    // No nearby high station: clears the high-level fields. No popup follows, and
                    // the loading bar is hidden by showLoading's delayed message 9.
                    highStation = null;
                    timeProfiles = null;
                    weatherIndex = null;
                    break;
                case 9:
                    loading = false;
                    loadingBar.setVisibility(View.GONE);
                    break;
                case 8:
                    // Playback tick: moving past the bar's maximum stops playback, otherwise the
                    // next tick is scheduled one second later. With max 72 and progress 71, the
                    // tick sets 72 and the following one stops.
                    playProgress++;
                    if (playProgress > timeSeekBar.getMax()) {
                        togglePlay();
                    } else {
                        timeSeekBar.setProgress(playProgress);
                        handler.sendEmptyMessageDelayed(8, 1000);
                    }
                    break;
                case 10://仍没有站点时使用默认坐标
                    // Sent 30 s after the globe reports "finish"; if no station has been found by
                    // then, default coordinates are used so the screen still shows data.
                    if (stationTransmit.stationCode == null
                            || stationTransmit.stationCode.equals("")) {
                        stationTransmit.lat = 39.93;
                        stationTransmit.lng = 116.28;
                        currentLat = stationTransmit.lat + "";
                        currentLng = stationTransmit.lng + "";
                        loadStation();
                    }
                    break;
                case 11:
                    loadStationData();
                    break;
                case 12:
                    // Kept in the field so the AQI panel's click can pass it to AQIActivity.
                    aqiData = (AQIData) msg.obj;
                    if (aqiContent.getVisibility() == View.GONE) {
                        aqiContent.setVisibility(View.VISIBLE);
                    }
                    // Only the first AQI entry is shown. A null or non-numeric aqi parses to
                    // -9999 and hides the panel.
                    int aqi = IntParser.parseIntOrDefault(aqiData.data.aqidatalist.get(0).aqi);
                    if (aqi == -9999) {
                        hideAqi();
                        break;
                    }
                    aqiIcon.setImageResource(AqiColorUtils.getIcon(aqi));
                    aqiValue.setText(aqi + "");
                    aqiDesc.setText(AqiColorUtils.getAqiDesc(aqi));
                    break;
                case 13:
                    hideAqi();
                    break;
                case 14:
                    cityText.setText("暂无数据");
                    weatherIcon.setImageBitmap(null);
                    windDirectionText.setVisibility(View.GONE);
                    windSpeedText.setVisibility(View.GONE);
                    windDirectionIcon.setVisibility(View.GONE);
                    issueDateText.setText("无数据");
                    weatherDataText.setText("--℃");
                    if (llForecast.getVisibility() == View.VISIBLE) {
                        llForecast.setVisibility(View.GONE);
                    }
                    break;
                case 15:
                    List<WeatherDayData> dayData = (List<WeatherDayData>) msg.obj;
                    // Exactly two forecast days are shown; any other list size leaves the forecast
                    // row as it was.
                    if (dayData != null && dayData.size() == 2) {
                        if (llForecast.getVisibility() == View.GONE) {
                            llForecast.setVisibility(View.VISIBLE);
                        }
                        WeatherDayData weatherDayData1 = dayData.get(0);
                        tvDayOne.setText(weatherDayData1.dayDesc);
                        tvDayOneTt.setText(weatherDayData1.tt);
                        tvDayOneWw.setText(weatherDayData1.ww);
                        ivDayOneWw.setImageResource(WeatherIcons.getIconByDescription(weatherDayData1.ww));

                        WeatherDayData weatherDayData2 = dayData.get(1);
                        tvDayTwo.setText(weatherDayData2.dayDesc);
                        tvDayTwoTt.setText(weatherDayData2.tt);
                        tvDayTwoWw.setText(weatherDayData2.ww);

                        ivDayTwoWw.setImageResource(WeatherIcons.getIconByDescription(weatherDayData2.ww));
                    }

                    break;
                case 16:
                    if (llForecast.getVisibility() == View.VISIBLE) {
                        llForecast.setVisibility(View.GONE);
                    }

                    break;
                case 17:
                    // The station code travels in msg.obj from loadTimeProfile, so the index is
                    // requested for the same station as the profile.
                    String code = (String) msg.obj;
                    if (code != null)
                        loadHighStationIndex(code);
                    break;
                case 18:
                    // Clears the loading state before showing the popup, so the overlay toggles
                    // respond again right away.
                    loading = false;
                    loadingBar.setVisibility(View.GONE);
                    showCityPopup();
                    break;
            }
        }
    };
    //地图触摸点的消息处理
    private Handler mapHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String str = (String) msg.obj;
            if (str.equals("finish")) {
                // "finish" is also stored as the current coordinate. locateGlobe checks
                // NumberUtils.isNumeric before parsing, so this value never reaches loadPointData.
                currentLat = "finish";
                currentLng = "finish";
                // Globe readiness triggers the first location request, with message 10 as a
                // fallback if no station appears within 30 s.
                initLocation(activity);// 定位
                handler.sendEmptyMessageDelayed(10, 30000);
            } else {
                if (pointModeEnabled) {
                    // If the split does not give exactly two parts, currentLat and currentLng keep
                    // their previous values and are shown and compared again.
                    String[] arr = str.split(",");
                    if (arr != null && arr.length == 2) {
                        currentLat = CoordinateParser.parseCoordinate(arr[0]);
                        currentLng = CoordinateParser.parseCoordinate(arr[1]);
                    }
                    cityPointLatLng
                            .setText(CoordinateUtils.formatLatLng(
                                    Double.parseDouble(currentLat),
                                    Double.parseDouble(currentLng)));
                    // Tapping the same coordinates again sends no request; a new point resets the
                    // seek bar origin and position and stops playback.
                    if (!currentLat.equals(lastLat)
                            || !currentLng.equals(lastLng)) {
                        // 说明单击了不同的地点 此处会调用请求数据方法
                        loadPointData(Double.parseDouble(currentLat),
                                Double.parseDouble(currentLng), null, null,
                                null, null);
                        lastLat = currentLat;
                        lastLng = currentLng;
                        needsBaseTime = true;
                        timeSeekBar.setProgress(0);
                        if (playing) {
                            togglePlay();
                        }
                    }
                }
            }
        }
    };
    //点击事件
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.fragement_city_refresh:
                    refresh();
                    break;
                case R.id.search_station:
                    switchToStation();
                    break;
                case R.id.search_airport:
                    switchToAirport();
                    break;
                case R.id.fragement_city_location:
                    relocate();
                    break;
                case R.id.ll_city:
                    openCityEdit();
                    break;
                case R.id.weatherlabel:
                    // Loads the current station with current=true, which leads to the popup
                    // through the message chain; showLoading locks overlay toggles meanwhile.
                    if (stationTransmit != null
                            && stationTransmit.stationCode != null) {
                        showLoading();
                        loadDataByCode(stationTransmit.stationCode, true); // use current stationcode
                    }
                    break;
                case R.id.iv_weatheranalysis:
                    Intent intent = new Intent(getActivity(), WebViewActicity.class);
                    intent.putExtra("title", "天气分析");
                    intent.putExtra("url", "http://weather.example/html/h5/weatheranalysis.html");
                    startActivity(intent);
                    break;
                case R.id.iv_city_one:
                    openTrend();
                    break;
                case R.id.globe_location:
                    locateGlobe();
                    break;
                case R.id.iv_city_radar:
                    toggleRadar();
                    break;
                case R.id.iv_pm25_Trend:
                    togglePm25();
                    break;
                case R.id.iv_city_cloud:
                    toggleCloud();
                    break;
                case R.id.iv_city_play:
                    togglePlay();
                    break;
            }
        }
    };

    /**
     * Leaves point mode and radar before the popup opens; cloud and PM2.5 overlays are left as
     * they are.
     */
    private void closeOverlays() {
        if (pointModeEnabled) {
            toggleGlobeLocation();
        }
        if (radarEnabled) {
            toggleRadar();
        }
    }

    private void bindClickListeners() {
        searchStationButton.setOnClickListener(clickListener);
        searchAirportButton.setOnClickListener(clickListener);
        cityLayout.setOnClickListener(clickListener);
        cityOneButton.setOnClickListener(clickListener);
        weatherAnalysisButton.setOnClickListener(clickListener);
        globeLocationButton.setOnClickListener(clickListener);
        radarButton.setOnClickListener(clickListener);
        pm25Button.setOnClickListener(clickListener);
        cloudButton.setOnClickListener(clickListener);
        playIcon.setOnClickListener(clickListener);
    }

    /**
     * Must run right after inflation, since all later setup uses these fields.
     */
    private void bindViews() {
        searchStationButton = rootView.findViewById(R.id.search_station);
        searchAirportButton = rootView.findViewById(R.id.search_airport);
        locationIcon = rootView.findViewById(R.id.fragement_city_location);
        refreshIcon = rootView.findViewById(R.id.fragement_city_refresh);
        mapContainer = rootView.findViewById(R.id.fl_lay);
        cityText = rootView.findViewById(R.id.city);

        cityLayout = rootView.findViewById(R.id.ll_city);

        aqiContent = rootView.findViewById(R.id.ll_aqi_content);
        aqiIcon = rootView.findViewById(R.id.iv_aqi_icon);
        aqiValue = rootView.findViewById(R.id.tv_aqi_value);
        aqiDesc = rootView.findViewById(R.id.tv_aqi_desc);
        // The detail screen opens only after an AQI response has been stored; before that, taps do
        // nothing.
        aqiContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (aqiData != null) {
                    Intent intent = new Intent(getActivity(), AQIActivity.class);
                    intent.putExtra("data", aqiData);
                    startActivity(intent);
                }
            }
        });
        globeLocationButton = rootView.findViewById(R.id.globe_location);
        globeLocationIcon = rootView.findViewById(R.id.globe_location_icon);
        globeText = rootView.findViewById(R.id.tv_globe_text);
        cityPointLayout = rootView.findViewById(R.id.rl_city_point);
        cityPointTime = rootView.findViewById(R.id.tv_city_point_time);
        cityPointLatLng = rootView.findViewById(R.id.tv_city_point_latlng);
        pointPager = rootView.findViewById(R.id.vp_city_point);
        pointLeftIcon = rootView.findViewById(R.id.iv_city_point_left);
        pointRightIcon = rootView.findViewById(R.id.iv_city_point_right);
        radarButton = rootView.findViewById(R.id.iv_city_radar);
        cloudButton = rootView.findViewById(R.id.iv_city_cloud);
        cityOneButton = rootView.findViewById(R.id.iv_city_one);
        pm25Button = rootView.findViewById(R.id.iv_pm25_Trend);
        weatherAnalysisButton = rootView.findViewById(R.id.iv_weatheranalysis);
        loadingBar = rootView.findViewById(R.id.pb_city_loading);
        seekBarLayout = rootView.findViewById(R.id.rl_city_seekbar);
        timeSeekBar = rootView.findViewById(R.id.sb_city_point);
        seekTimeText = rootView.findViewById(R.id.tv_sb_time);
        playIcon = rootView.findViewById(R.id.iv_city_play);
        weatherDataText = rootView.findViewById(R.id.weatherdata);
        issueDateText = rootView.findViewById(R.id.issuedate);
        weatherLabel = rootView.findViewById(R.id.weatherlabel);
        weatherIcon = rootView.findViewById(R.id.weatherIcon);
        windDirectionIcon = rootView.findViewById(R.id.iv_WD);
        windDirectionText = rootView.findViewById(R.id.tv_wd);
        windSpeedText = rootView.findViewById(R.id.tv_ws);

    }

    private void hideAqi() {
        // Checks visibility first so that repeated calls do not change anything.
        if (aqiContent.getVisibility() == View.VISIBLE) {
            aqiContent.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.ll_forecast)
    public void showWeatherDetail() {
        // Opens the detail screen only when coordinates are not the 9999 value and a city name is
        // known. Request code 5 returns an updated StationTransmit to onActivityResult.
        if (stationTransmit != null && stationTransmit.lat != 9999
                && stationTransmit.lng != 9999
                && !TextUtils.isEmpty(stationTransmit.cityName)) {
            Intent intent = new Intent(getActivity(), WeatherActivity.class);
            intent.putExtra("stationT", stationTransmit);
            startActivityForResult(intent, 5);
        }
    }

    private void loadPointData(double lat, double lng, String year,
                               String mouth, String day, String hour) {
        String url = "http://api.weather.example/gfs/pointdata?lat=" + lat
                + "&lng=" + lng;
        if (year != null && mouth != null && day != null && hour != null) {
            url += "&year=" + year + "&month=" + mouth + "&day=" + day
                    + "&hour=" + hour;
        }

        // Year, month, day and hour are sent only as a complete set; any null sends just lat and
        // lng, and the server response decides the time.
        Map<String, String> params = new HashMap<>();
        params.put("lat", lat + "");
        params.put("lng", lng + "");
        if (year != null && mouth != null && day != null && hour != null) {
            params.put("year", year);
            params.put("month", mouth);
            params.put("day", day);
            params.put("hour", hour);
        }
        HttpClient.request("http://api.weather.example/gfs/pointdata", params, new ResponseCallback() {
            @Override
            public void onFailure(Exception exception) {
                // Message 6 shows a network-error toast; cityPointData keeps its previous value.
                handler.sendEmptyMessage(6);

            }

            @Override
            public void onSuccess(String response) {
                ForecastParser parser = ForecastParser.getInstance();
                // Stored in the field before posting so that message 5 reads the newest result on
                // the main thread.
                cityPointData = parser.parseCityPoint(response);
                handler.sendEmptyMessage(5);
            }
        });

    }

    /**
     * With isFetch true, shows the GFS point data on the three pages and the time labels; with
     * false, resets all of them to placeholders.
     */
    private void updateCityPoint(boolean isFetch) {
        CityPointFragment pointFragment = (CityPointFragment) fragments.get(0);
        CityHighFragment CityHighFragment = (CityHighFragment) fragments.get(1);
        CityHighLowFragment CityHighLowFragment = (CityHighLowFragment) fragments
                .get(2);
        if (isFetch) {
            if (cityPointData != null && cityPointData.data != null
                    && cityPointData.data.GFS != null) {
                // value9999 is the point record handed to the first page, while the whole GFS
                // object goes to the other two.
                CityPointData.Data.GFS.PointData data = cityPointData.data.GFS.value9999;
                if (cityPointData.time != null) {
                    // The time string is split at the first underscore into an init time and an
                    // offset in hours. For "X_12" the offset is "12", and the shown time is init
                    // plus 12 hours, labelled "(+12)".
                    String initTime = cityPointData.time.substring(0,
                            cityPointData.time.indexOf("_"));
                    String timeRel = cityPointData.time.substring(
                            cityPointData.time.indexOf("_") + 1,
                            cityPointData.time.length());
                    String progTime = TimeFormatUtils.addHoursToTime(initTime,
                            Integer.parseInt(timeRel));
                    // progTime may be null
                    if (progTime == null)
                        return;
                    // Only the first response after a new point fixes baseTime, so later seek
                    // moves measure hours from that response's valid time.
                    if (needsBaseTime) {
                        baseTime = progTime;
                        needsBaseTime = false;
                    }
                    // Label built from characters 6-8 (day) and 8-10 (hour) of the computed time
                    // plus the raw offset.
                    String dateStr = progTime.substring(6, 8) + "日"
                            + progTime.substring(8, 10) + "时  (+" + timeRel
                            + ")";
                    cityPointTime.setText(dateStr);
                    if (pointModeEnabled) {                 // 查点
                        seekTimeText.setText(dateStr);
                    }
                }
                globeText.setText(FormatUtils
                        .formatValue(data.TT, "℃", "--"));
                pointFragment.showPointData(data);
                if (cityPointData != null && cityPointData.data != null
                        && cityPointData.data.GFS != null) {
                    CityHighFragment
                            .showGfsData(cityPointData.data.GFS);
                }
                if (cityPointData != null && cityPointData.data != null
                        && cityPointData.data.GFS != null) {
                    CityHighLowFragment
                            .showForecast(cityPointData.data.GFS);
                }
            }
        } else {
            cityPointTime.setText("--");
            globeText.setText("--");
            pointFragment.showPointData(null);
            CityHighFragment.showGfsData(null);
            CityHighLowFragment.showForecast(null);
        }
    }

    public void loadDataByCode(String code, final boolean current) {
        // current=true means the selected station. An airport goes straight to the nearest-station
        // lookup. Otherwise the high-level data decides: data present leads to message 3, an empty
        // or null result to message 1.
        if (stationTransmit.isAirport && current) {
            handler.sendEmptyMessage(1);
        } else {
            // A null code returns silently, and the loading bar is still cleared by showLoading's
            // delayed message 9.
            if (code == null)
                return;
            Map<String, String> params = new HashMap<>();
            params.put("code", code);
            HttpClient.request("http://api.weather.example/stationdata_high/datafromcode", params,
                    new ResponseCallback() {
                        @Override
                        public void onFailure(Exception exception) {
                            handler.sendEmptyMessage(6);
                        }

                        @Override
                        public void onSuccess(String response) {
                            ForecastParser parser = new ForecastParser();
                            // Stored in the field for the popup, whether or not the request was
                            // for the selected station.
                            highStation = parser.parseHighStation(response);
                            if (current) {
                                if (highStation != null
                                        && highStation.highStationDatas != null
                                        && highStation.highStationDatas.size() != 0) {
                                    handler.sendEmptyMessage(3);
                                } else { // get nearest station
                                    handler.sendEmptyMessage(1);
                                }
                            } else {
                                handler.sendEmptyMessage(4);
                            }
                        }
                    });
        }

    }

    private void loadHighStationIndex(String code) {
        if (code != null) {
            Map<String, String> params = new HashMap<>();
            params.put("code", code);
            HttpClient.request("http://api.weather.example/stationdata_high/indexfromcode", params,
                    new ResponseCallback() {
                        @Override
                        public void onFailure(Exception exception) {
                        }

                        @Override
                        public void onSuccess(String response) {
                            ForecastParser parser = ForecastParser.getInstance();
                            weatherIndex = parser.parseWeatherIndex(response);
                            // An index whose status is not "0" is discarded, so WeatherPopup
                            // receives null instead.
                            if (weatherIndex != null
                                    && !weatherIndex.status_code.equals("0"))
                                weatherIndex = null;
                            // Message 18 ends the chain by hiding the loading bar and building the
                            // popup.
                            handler.sendEmptyMessage(18);
                        }
                    });
        }

    }

    public void loadTimeProfile(String code) {
        if (code != null) {
            // Carried into both callbacks so message 17 can request the index for the same code.
            final String codeTmp = code;
            Map<String, String> params = new HashMap<>();
            params.put("code", code);
            HttpClient.request("http://api.weather.example/stationdata_high/timeprofilefromcode", params,
                    new ResponseCallback() {
                        @Override
                        public void onFailure(Exception exception) {
                            // Failure still continues the chain with message 17, so the popup can
                            // open without profile data.
                            Message tmp = Message.obtain();
                            tmp.what = 17;
                            tmp.obj = codeTmp;
                            handler.sendMessage(tmp);
                        }

                        @Override
                        public void onSuccess(String response) {
                            timeProfiles = JsonParser2.parseStationTimeProfile(response);
                            Message tmp = Message.obtain();
                            tmp.what = 17;
                            tmp.obj = codeTmp;
                            handler.sendMessage(tmp);
                        }
                    });
        }

    }

    /**
     * Result of the nearest high station lookup: a status of 0 with data fills the near* fields
     * and continues with message 2; anything else clears them to null and 9999 and posts message
     * 7. Failure posts nothing.
     */
    private ResponseCallback loadNearStationCallback = new ResponseCallback() {
        @Override
        public void onFailure(Exception e) {

        }

        @Override
        public void onSuccess(String response) {
            NearHighInfoBean bean = JsonParser2.parseNearHighInfo(response);
            if (bean != null && bean.getStatus_code() == 0 && bean.getData() != null) {
                stationTransmit.nearCityName = bean.getData().getCname();
                stationTransmit.nearLat = bean.getData().getLat();
                stationTransmit.nearLng = bean.getData().getLng();
                stationTransmit.nearStationCode = bean.getData().getStationCode();
                handler.sendEmptyMessage(2);
            } else {
                stationTransmit.nearCityName = null;
                stationTransmit.nearLat = 9999;
                stationTransmit.nearLng = 9999;
                stationTransmit.nearStationCode = null;
                handler.sendEmptyMessage(7);
            }
        }
    };

    /**
     * Searches around the selected coordinates, not the globe touch point.
     */
    private void loadNearStation() {
        Map<String, String> params = new HashMap<>();
        params.put("lat", stationTransmit.lat + "");
        params.put("lng", stationTransmit.lng + "");

        HttpClient.request("http://api.weather.example/station/nearesthighinfofromlatlng", params, loadNearStationCallback);
    }

    public void loadStation() {
        // A latitude of 9999 skips both lookups. Each path ends in loadStationData once a code is
        // known.
        if (stationTransmit.lat != 9999) {
            if (!stationTransmit.isAirport) {
                loadStationCode();
            } else {
                loadAirportCode();
            }
        }
    }

    /**
     * Asks the globe to capture the layer of every active overlay again; called when returning
     * from the trend or city screens.
     */
    private void updateOverlays() {
        if (radarEnabled && radarOverlay != null) {
            final SphereLayer layer = radarOverlay.getLayer();
            if (layer != null) {
                // Skipped when the overlay has no layer yet.
                globeView.requestCapture(layer);
            }
        }
        if (cloudEnabled && cloudOverlay != null) {
            final SphereLayer layer = cloudOverlay.getLayer();
            if (layer != null) {
                globeView.requestCapture(layer);
            }
        }
        if (pm25Enabled && pm25Overlay != null) {
            final SphereLayer layer = pm25Overlay.getLayer();
            if (layer != null) {
                globeView.requestCapture(layer);
            }
        }
    }

    /**
     * elem names the forecast element; the callers in this file always pass "MXT". A parsed list
     * goes to message 15, while null or failure hides the row with 16.
     */
    private void loadForecast(double lat, double lng, String elem) {
        Map<String, String> params = new HashMap<>();
        params.put("lat", lat + "");
        params.put("lng", lng + "");
        params.put("elem", elem);
        HttpClient.request("http://api.weather.example/stationdata_cityfc/datafromlatlng", params, new ResponseCallback() {
            @Override
            public void onFailure(Exception exception) {
                handler.sendEmptyMessage(16);
            }

            @Override
            public void onSuccess(String response) {
                List<WeatherDayData> forecastItems = JsonParser2.parseForecast(response);
                if (forecastItems != null) {
                    Message message = Message.obtain();
                    message.obj = forecastItems;
                    message.what = 15;
                    handler.sendMessage(message);
                } else {
                    handler.sendEmptyMessage(16);
                }
            }
        });
    }

    private void loadAirportData() {
        String url = "http://api.weather.example/airportdata_surf/datafromcode" + "?code="
                + stationTransmit.stationCode;
        // Without a station code no request is made, and the header keeps its current values.
        if (stationTransmit.stationCode != null) {
            Map<String, String> params = new HashMap<>();
            params.put("code", stationTransmit.stationCode);
            HttpClient.request("http://api.weather.example/airportdata_surf/datafromcode", params,
                    loadAirportDataCallback);
        }
    }

    /**
     * Resolves the nearest airport for the selected coordinates, then loads its observation.
     * Failure posts nothing.
     */
    private void loadAirportCode() {
        Map<String, String> params = new HashMap<>();
        params.put("lat", stationTransmit.lat + "");
        params.put("lng", stationTransmit.lng + "");
        HttpClient.request("http://api.weather.example/airport/infofromlatlng", params, new ResponseCallback() {
            @Override
            public void onFailure(Exception exception) {

            }

            @Override
            public void onSuccess(String response) {
                // Expected as name-code(lat,lng); fields are cut between '-', '(', ',' and ')'.
                // For "Name-ABCD(30.5,114.2)" this gives city "Name", code "ABCD", lat 30.5 and
                // lng 114.2.
                String stationCodeAndName = ForecastParser.parseAirportInfo(response);
                if (stationCodeAndName != null
                        && !stationCodeAndName.equals("")) {
                    stationTransmit.cityName = stationCodeAndName
                            .substring(
                                    0,
                                    stationCodeAndName.indexOf("-"));
                    stationTransmit.stationCode = stationCodeAndName
                            .substring(
                                    stationCodeAndName.indexOf("-") + 1,
                                    stationCodeAndName.indexOf("("));
                    stationTransmit.lat = Double
                            .parseDouble(stationCodeAndName
                                    .substring(
                                            stationCodeAndName
                                                    .indexOf("(") + 1,
                                            stationCodeAndName.indexOf(",")));
                    stationTransmit.lng = Double
                            .parseDouble(stationCodeAndName
                                    .substring(
                                            stationCodeAndName.indexOf(",") + 1,
                                            stationCodeAndName.indexOf(")")));
                    // Called directly from the callback instead of through message 11.
                    loadStationData();
                } else {
                    // An empty or null result shows the no-data header.
                    handler.sendEmptyMessage(14);
                }
            }
        });
    }

    private void loadStationData() {
        // Needs a resolved station code; until loadStationCode or loadAirportCode sets one,
        // nothing is loaded.
        if (stationTransmit.stationCode == null) {
            return;
        }
        if (!stationTransmit.isAirport) {
            // Surface stations get both the observation and AQI; airports have no AQI request, so
            // the panel is hidden.
            loadSurfData();
            loadAqi();
        } else {
            loadAirportData();
            hideAqi();
        }
    }

    private void loadAqi() {
        boolean isAirport = stationTransmit.isAirport;
        // Checks again because this method is also reachable when the mode changed; an airport or
        // missing code just hides the panel.
        if (!isAirport && stationTransmit.stationCode != null) {
            Map<String, String> params = new HashMap<>();
            params.put("code", stationTransmit.stationCode);
            HttpClient.request("http://api.weather.example/stationdata_surf/aqidatafromcode", params, new ResponseCallback() {
                @Override
                public void onFailure(Exception exception) {
                    handler.sendEmptyMessage(13);
                }

                @Override
                public void onSuccess(String response) {
                    // Local variable shadows the field; the field is set only when message 12 is
                    // handled on the main thread.
                    AQIData aqiData = JsonParser2.parseAqiData(response);
                    if (aqiData != null) {
                        Message message = Message.obtain();
                        message.obj = aqiData;
                        message.what = 12;
                        handler.sendMessage(message);
                    } else {
                        handler.sendEmptyMessage(13);
                    }
                }
            });
        } else {
            hideAqi();
        }
    }

    private void loadStationCode() {
        HashMap<String, String> params = new HashMap<>();
        params.put("lat", stationTransmit.lat + "");
        params.put("lng", stationTransmit.lng + "");
        HttpClient.request("http://api.weather.example/station/infofromlatlng", params, new ResponseCallback() {
            @Override
            public void onFailure(Exception exception) {

            }

            @Override
            public void onSuccess(String response) {
                // Written to the shared object before the check, so an empty or null code replaces
                // the previous one as well as showing the no-data header via 14.
                stationTransmit.stationCode = ForecastParser
                        .parseStationCode(response);
                if (stationTransmit.stationCode != null
                        && !stationTransmit.stationCode.equals("")) {
                    // Message 11 runs loadStationData on the main thread.
                    handler.sendEmptyMessage(11);
                } else {
                    handler.sendEmptyMessage(14);
                }
            }
        });
    }

    private void loadSurfData() {
        // Drops the previous station's high-level data so a later popup does not show it for the
        // new station.
        if (highStation != null) {
            highStation = null;
        }
        if (stationTransmit.stationCode == null) {
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("code", stationTransmit.stationCode);
        HttpClient.request("http://api.weather.example/stationdata_surf/datafromcode", params, loadSurfDataCallback);
    }


    private void locateGlobe() {
        // Guards run in order: network, loading lock, then a usable coordinate; each shows a toast
        // or simply returns.
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            ToastUtils.showToast(getActivity(), "没有网络连接");
            return;
        }
        // 加载中不响应点击事件
        if (loading) {
            return;
        }

        if (currentLat == null || currentLng == null || currentLat.equals("")
                || currentLng.equals("")) {
            ToastUtils.showToast(getActivity(), "没有设定地点数据，功能无法使用");
            return;
        }
        // Point mode excludes the overlays and playback, so all of them are switched off before
        // the toggle below.
        if (radarEnabled) {
            toggleRadar();
        }
        if (cloudEnabled) {
            toggleCloud();
        }
        if (pm25Enabled) {
            togglePm25();
        }
        if (playing) {
            togglePlay();
        }

        // pointModeEnabled decides whether a tap enters or leaves point mode. Each tap adds one to
        // locationToggleCount in both branches.
        if (!pointModeEnabled) {
            locationToggleCount = locationToggleCount + 1;
            // Enters only if the location icon is hidden; the request is sent only when both
            // coordinates are numeric, so "finish" or an empty value just opens the empty panel.
            if (globeLocationIcon.getVisibility() == View.GONE) {
                toggleGlobeLocation();

                int[] location = new int[2];
                globeLocationIcon.getLocationOnScreen(location);
                int x = location[0];
                int y = location[1];
                globeView.setIsPoint(true);
                if (!currentLat.equals("") && NumberUtils.isNumeric(currentLat)
                        && NumberUtils.isNumeric(currentLng)) {
                    cityPointLatLng.setText(CoordinateUtils
                            .formatLatLng(Double.parseDouble(currentLat),
                                    Double.parseDouble(currentLng)));
                    loadPointData(Double.parseDouble(currentLat),
                            Double.parseDouble(currentLng), null, null, null,
                            null);
                    // Resets the seek bar origin for the new point, and records it as the last
                    // requested point so an identical globe tap is ignored.
                    needsBaseTime = true;
                    timeSeekBar.setProgress(0);
                    lastLat = currentLat;
                    lastLng = currentLng;
                }
            }
        } else {
            // Leaving point mode hides the panel and seek bar; earlier point data stays in
            // cityPointData.
            if (globeLocationIcon.getVisibility() == View.VISIBLE) {
                toggleGlobeLocation();
            }
            locationToggleCount = locationToggleCount + 1;
        }
    }

    private void relocate() {
        // Spins the icon once as feedback; the new position arrives later through
        // onLocationUpdated.
        AnimationHelper.rotateImage(locationIcon,
                0f, 360f);
        needStationRefresh = true;
        needPointRefresh = true;
        requestLocation();
    }

    private void togglePlay() {
        if (!playing) {
            // Playback only starts when point mode or an overlay gives the seek bar a meaning.
            if (!pointModeEnabled && !radarEnabled && !cloudEnabled && !pm25Enabled) {
                return;
            }
            playProgress = timeSeekBar.getProgress();
            // At the end of the bar playback restarts: -1 becomes 0 on the first tick one second
            // later.
            if (playProgress == timeSeekBar.getMax()) {
                playProgress = -1;
            }
            handler.sendEmptyMessageDelayed(8, 1000);
            playIcon.setBackgroundResource(R.drawable.icon_pause);
        } else {
            // Stopping removes the pending tick; only PM2.5 mode also rewinds the bar to 0.
            playProgress = 0;
            handler.removeMessages(8);
            playIcon.setBackgroundResource(R.drawable.icon_play);
            if (pm25Enabled && pm25Overlay != null) {
                timeSeekBar.setProgress(0);
            }
        }
        // The flag flips last, so the branches above see the old state.
        playing = !playing;
    }

    private void openCityEdit() {
        Intent intent = new Intent(getActivity(), CityAddEdit.class);
        // Tells the picker which kind of place to list: "0" for airports, "1" for stations. The
        // result comes back as request code 1.
        intent.putExtra("searchType", stationTransmit.isAirport ? "0" : "1");
        startActivityForResult(intent, 1);
    }

    private void openTrend() {
        Intent intent = new Intent(getActivity(), TrendActivity.class);
        // Request code 2; on return, onActivityResult recaptures the overlay layers.
        intent.putExtra("stationCode", stationTransmit.stationCode);
        intent.putExtra("cityName", stationTransmit.cityName);
        intent.putExtra("isAirport", stationTransmit.isAirport);
        startActivityForResult(intent, 2);
    }

    private void showCityPopup() {
        // Point mode and radar are closed first, then the popup gets whatever station, high-level,
        // profile and index data the message chain stored.
        closeOverlays();
        if (!stationTransmit.isAirport) {
            new WeatherPopup(getContext(), weatherLabel, station,
                    highStation, stationTransmit, timeProfiles, weatherIndex);
        } else {
            // The airport variant passes airportData and a trailing true instead of the surface
            // station.
            new WeatherPopup(getContext(), weatherLabel, airportData,
                    highStation, stationTransmit, timeProfiles, weatherIndex, true);
        }
    }

    private void refresh() {
        // Reloads from the coordinates already in stationTransmit; no new location fix is
        // requested.
        AnimationHelper.rotateImage(refreshIcon,
                0f, 360f);
        needStationRefresh = true;
        needPointRefresh = true;
        loadStation();
    }

    private void switchToStation() {
        // Restyles the two segment buttons so the selected one looks focused, then reloads for the
        // new mode.
        searchStationButton
                .setBackgroundResource(R.drawable.left_while_borde_rounded_focused);
        searchStationButton.setTextColor(Color.parseColor("#23242a"));
        searchAirportButton
                .setBackgroundResource(R.drawable.right_while_borde_rounded);
        searchAirportButton.setTextColor(Color.parseColor("#ffffff"));
        stationTransmit.isAirport = false;
        loadStation();
    }

    private void switchToAirport() {
        searchStationButton
                .setBackgroundResource(R.drawable.left_while_borde_rounded);
        searchStationButton.setTextColor(Color.parseColor("#ffffff"));
        searchAirportButton
                .setBackgroundResource(R.drawable.right_while_borde_rounded_focused);
        searchAirportButton.setTextColor(Color.parseColor("#23242a"));
        stationTransmit.isAirport = true;
        loadStation();
    }

    /**
     * Buckets the age of a yyyyMMddHHmmss time. A zero or negative difference gives "1分钟前", under
     * an hour gives minutes (1500 s gives "25分钟前"), and under 3, 6 and 9 hours give "刚刚", "稍前" and
     * "之前"; older gives "早先".
     */
    public String formatTimeAgo(String time) {
        Calendar cal = Calendar.getInstance();
        long endTime = cal.getTimeInMillis();// 结束时间
        cal.setTime(parseDate(time));
        long startTime = cal.getTimeInMillis();// 开始时间
        // 时间差
        long diffSecond = (endTime - startTime) / 1000;
        StringBuffer timeago = new StringBuffer();
        if (diffSecond <= 0) {
            timeago.append("1分钟前");
            return timeago.toString();
        } else if (diffSecond < 60 * 60) {// 小于60分钟
            timeago.append(diffSecond / 60 + "分钟前");
            return timeago.toString();
        } else if (diffSecond < 60 * 60 * 3) {// 小于3小时
            return "刚刚";
        } else if (diffSecond < 60 * 60 * 6) {// 小于6小时
            return "稍前";
        } else if (diffSecond < 60 * 60 * 9) {// 小于9小时
            return "之前";
        } else {
            return "早先";
        }
    }

    /**
     * 解析日期 (格式 yyyyMMddHHmmss)
     */
    private Date parseDate(String time) {
        Date parse = null;
        if (!TextUtils.isEmpty(time)) {
            try {
                // The time zone is fixed to GMT+8, so the parsed instant does not depend on the
                // device zone; empty or unparseable input returns null.
                SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
                format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
                parse = format.parse(time);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return parse;
    }

    private void updateWeatherDisplay() {
        // Clears every field to its placeholder first, so no value from the previous station
        // survives a partial update.
        weatherIcon.setImageBitmap(null);
        windDirectionText.setVisibility(View.GONE);
        windSpeedText.setVisibility(View.GONE);
        windDirectionIcon.setVisibility(View.GONE);
        issueDateText.setText("无数据");
        weatherDataText.setText("--℃");

        // -1 means no wind value; the wind widgets below are shown only when a value was parsed.
        float windDir = -1;
        float windSpeed = -1;
        String displayText = "";
        String temperature = "";
        String cityName = "";
        String timeGet = "";
        String time0 = "";
        if (!stationTransmit.isAirport) {
            if (station != null) {
                if (station.getCityName() == null) {
                    cityName = "无站名";
                } else {
                    cityName = station.getCityName();
                }
                displayText = cityName + "("
                        + station.getStationCode() + ")";
                if (station.getValueTT() != null
                        && !"".equals(station.getValueTT())) {
                    // Temperature strings are rounded to whole degrees, for example "23.6" becomes
                    // "24℃"; a missing value leaves only the unit, which is later shown as "--℃".
                    int numTT = Math.round(Float.parseFloat(station
                            .getValueTT()));
                    temperature = String.valueOf(numTT) + "℃";
                } else {
                    temperature = "℃";
                }
                if (station.getTime() != null
                        && !"".equals(station.getTime())) {
                    timeGet = station.getTime();
                } else {
                    timeGet = "--";
                }

                if (station.getValueWDF() != null
                        && !"".equals(station.getValueWDF())) {
                    time0 = station.getValueWDF();
                }
                // A weather code of 9999 leaves the icon empty. Codes 0-3 choose the icon from the
                // weather description text, and other codes from WeatherIconHelper's numeric
                // table; -1 from either means no icon.
                if (station.getValueWTH() != 9999) {
                    int wth = station.getValueWTH();
                    if (wth >= 0 && wth <= 3) {
                        if (station.getValueWTHC() != null) {
                            int resourceId = WeatherIcons.getIconByDescription(station.getValueWTHC());
                            if (resourceId == -1) {
                                weatherIcon.setImageBitmap(null);
                            } else {
                                weatherIcon.setImageResource(resourceId);
                            }
                        }
                    } else {
                        int resourceId = WeatherIconHelper.getIconResId(wth);
                        if (resourceId != -1) {
                            weatherIcon.setImageResource(resourceId);
                        }
                    }

                }

                latitude = (float) station.getLat();
                longitude = (float) station.getLon();
                if (station.getValueWD() != null
                        && !"".equals(station.getValueWD())) {
                    windDir = Float
                            .parseFloat(station.getValueWD());
                }
                if (station.getValueWS() != null
                        && !"".equals(station.getValueWS())) {
                    windSpeed = Float
                            .parseFloat(station.getValueWS());
                }
            } else {
                temperature = "℃";
                timeGet = "--";
                weatherIcon.setImageBitmap(null);
                time0 = "";
                cityName = "无站名";
            }
        } else {
            if (airportData != null) {
                // Name, temperature, time, icon and coordinates are read only when status_code is
                // "0"; the wind values below are read regardless.
                if (airportData.status_code.equals("0")) {
                    if (airportData.getCityName() == null) {
                        cityName = "无站名";
                    } else {
                        cityName = airportData.getCityName();
                    }
                    displayText = cityName + "("
                            + airportData.getCode4() + ")";


                    if (airportData.getValueTT() != null
                            && !"".equals(airportData.getValueTT())) {
                        int numTT = Math.round(Float.parseFloat(airportData
                                .getValueTT()));
                        temperature = String.valueOf(numTT) + "℃";
                    } else {
                        temperature = "℃";
                    }

                    if (airportData.getTime() != null
                            && !"".equals(airportData.getTime())) {
                        timeGet = airportData.getTime();
                    } else {
                        timeGet = "--";
                    }
                    if (airportData.getValueWDF() != null
                            && !"".equals(airportData.getValueWDF())) {
                        time0 = airportData.getValueWDF();
                    }
                    if (airportData.getWTH1() != 9999) {
                        int wth1 = airportData.getWTH1();
                        if (wth1 >= 0 && wth1 <= 3) {
                            if (airportData.getWTH1C() != null) {
                                int resourceId = WeatherIcons.getIconByDescription(airportData.getWTH1C());
                                if (resourceId == -1) {
                                    weatherIcon.setImageBitmap(null);
                                } else {
                                    weatherIcon.setImageResource(resourceId);
                                }
                            }
                        } else {
                            int resourceId = WeatherIconHelper.getIconResId(wth1);
                            if (resourceId != -1) {
                                weatherIcon.setImageResource(resourceId);
                            }
                        }
                    }

                    latitude = (float) airportData.getLat();
                    longitude = (float) airportData.getLon();
                }
                if (airportData.getValueWD() != null
                        && !"".equals(airportData.getValueWD())) {
                    windDir = Float.parseFloat(airportData.getValueWD());
                }
                if (airportData.getValueWS() != null
                        && !"".equals(airportData.getValueWS())) {
                    windSpeed = Float.parseFloat(airportData.getValueWS());
                }
            } else {
                temperature = "℃";
                timeGet = "--";
                weatherIcon.setImageBitmap(null);
                time0 = "";
                cityName = "无站名";
            }
        }
        // Shows "name(code)" when a station was found, otherwise just the fallback name.
        if ("".equals(displayText)) {
            cityText.setText(cityName);
        } else {
            cityText.setText(displayText);
        }
        if (temperature.equals("℃")) {
            weatherDataText.setText("--℃");
        } else {
            weatherDataText.setText(temperature);
        }
        if (timeGet != null && !timeGet.equals("")) {
            // A "--" time returns here, so the wind widgets, the globe marker and the station sync
            // below are skipped for this update.
            if (timeGet.equals("--")) {
                issueDateText.setText("无数据");
                return;
            }
            // Substrings assume the yyyyMMddHHmmss layout that parseDate also expects, at least 12
            // characters long.
            String year = timeGet.substring(0, 4);
            String month = timeGet.substring(4, 6);
            String day = timeGet.substring(6, 8);
            String hour = timeGet.substring(8, 10);
            String minute = timeGet.substring(10, 12);
            String second = timeGet.substring(12);
            String formatTime = formatTimeAgo(timeGet);
            // This branch is taken only when formatTimeAgo returns the same String object;
            // otherwise the relative age is shown as "...观测".
            if (formatTime == timeGet) {
                issueDateText.setText(year + "年" + month + "月"
                        + day + "日" + "发布");
            } else {
                issueDateText.setText(formatTime + "观测");
            }
        } else {
            issueDateText.setText("无数据");
        }

        if (windDir != -1) {
            if (windDirectionIcon.getVisibility() == View.GONE) {
                windDirectionIcon.setVisibility(View.VISIBLE);
            }
            // Spins the wind icon one full turn over one second, then the listener rotates it from
            // 0 to the reported direction in degrees.
            RotateAnimation animation = new RotateAnimation(0, 359,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            animation.setDuration(1000);
            final float windDirValue = windDir;
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    AnimationHelper.rotateImage(windDirectionIcon,
                            0, windDirValue);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationStart(Animation animation) {
                }
            });
            windDirectionIcon.setAnimation(animation);
        } else {
            if (windDirectionIcon.getVisibility() == View.VISIBLE) {
                windDirectionIcon.setVisibility(View.GONE);
            }
        }

        // The wind-direction text from the data is preferred; otherwise a description is derived
        // from the direction angle.
        if (!"".equals(time0)) {
            if (windDirectionText.getVisibility() == View.GONE) {
                windDirectionText.setVisibility(View.VISIBLE);
            }
            windDirectionText.setText(time0);
        } else if (windDir != -1) {
            windDirectionText
                    .setText(WindDirectionUtils.windDescription(windDir));
        } else {
            if (windDirectionText.getVisibility() == View.VISIBLE) {
                windDirectionText.setVisibility(View.GONE);
            }
        }

        if (windSpeed != -1) {
            if (windSpeedText.getVisibility() == View.GONE) {
                windSpeedText.setVisibility(View.VISIBLE);
            }
            // Wind speed is converted to a wind level and shown with the unit "级".
            windSpeedText.setText(WindUtils.getWindLevel(windSpeed) + "级");
        } else {
            if (windSpeedText.getVisibility() == View.VISIBLE) {
                windSpeedText.setVisibility(View.GONE);
            }
        }
        // Places the city marker at the selected coordinates, which may differ from the station's
        // own coordinates stored in latitude and longitude.
        globeView.showCityMarker(cityName, (float) stationTransmit.lat, (float) stationTransmit.lng, 0);
        updateStationFromData();
    }

    /**
     * Copies the code and name of the loaded data back into stationTransmit, so later requests and
     * screens use the station actually shown.
     */
    private void updateStationFromData() {
        if (!stationTransmit.isAirport) {
            if (station == null)
                return;
            stationTransmit.stationCode = station.getStationCode();
            stationTransmit.cityName = station.getCityName();
        } else if (airportData != null) {
            stationTransmit.stationCode = airportData.getCode4();
            stationTransmit.cityName = airportData.getCityName();
        }
    }

    private void togglePm25() {
        // Ignored while loading; turning on calls showLoading, so a second tap within 1.5 s does
        // nothing.
        if (loading) {
            return;
        }
        if (pm25Enabled) {
            // Turning off resets the bar and its label, hides it and removes the layer from the
            // globe.
            pm25Button.setImageResource(R.drawable.pm25);
            timeSeekBar.setProgress(0);
            seekTimeText.setText("--日--时 +---");
            seekBarLayout.setVisibility(View.GONE);
            pm25Overlay.removeLayer();
        } else {
            // Turning on first switches off point mode, cloud, radar and playback, since they
            // share the seek bar.
            if (pointModeEnabled) {
                toggleGlobeLocation();
            }
            if (cloudEnabled) {
                toggleCloud();
            }
            if (radarEnabled) {
                toggleRadar();
            }
            if (playing) {
                togglePlay();
            }
            pm25Button.setImageResource(R.drawable.pm25_selected);
            if (pm25Overlay == null) {
                pm25Overlay = RadarOverlayManager.getInstance(
                        getActivity());
            }
            seekBarLayout.setVisibility(View.VISIBLE);
            // The manager drives the shared seek bar and time label from here on.
            pm25Overlay.init(globeView,
                    timeSeekBar, seekTimeText);
            showLoading();
        }
        pm25Enabled = !pm25Enabled;
    }

    private void toggleCloud() {
        // Same pattern as togglePm25: ignored while loading, turning off clears the bar and layer,
        // turning on closes the other modes first.
        if (loading) {
            return;
        }
        if (cloudEnabled) {
            cloudButton.setImageResource(R.drawable.city_satellite_cloud);
            timeSeekBar.setProgress(0);
            seekTimeText.setText("--日--时 +---");
            seekBarLayout.setVisibility(View.GONE);
            cloudOverlay.removeLayer();
        } else {
            if (pointModeEnabled) {
                toggleGlobeLocation();
            }
            if (radarEnabled) {
                toggleRadar();
            }
            if (pm25Enabled) {
                togglePm25();
            }
            if (playing) {
                togglePlay();
            }
            cloudButton.setImageResource(R.drawable.city_satellite_cloud_fill);
            if (cloudOverlay == null) {
                cloudOverlay = SatelliteCloudOverlayController.getInstance(getActivity());
            }
            seekBarLayout.setVisibility(View.VISIBLE);
            // The cloud controller's init takes an extra leading argument, passed as null here.
            cloudOverlay.init(null, globeView, timeSeekBar,
                    seekTimeText);
            showLoading();
        }
        cloudEnabled = !cloudEnabled;
    }

    private void toggleGlobeLocation() {
        // Only flips the panel's visibility and flag; the callers decide what data to load.
        if (pointModeEnabled) {
            pointModeEnabled = false;
            globeLocationButton.setImageResource(R.drawable.globelocation);
            globeLocationIcon.setVisibility(View.GONE);
            globeText.setVisibility(View.GONE);
            cityPointLayout.setVisibility(View.GONE);
            seekBarLayout.setVisibility(View.GONE);
        } else {
            pointModeEnabled = true;
            globeLocationButton.setImageResource(R.drawable.city_point_run);
            globeLocationIcon.setVisibility(View.VISIBLE);
            globeText.setVisibility(View.VISIBLE);
            cityPointLayout.setVisibility(View.VISIBLE);
            seekBarLayout.setVisibility(View.VISIBLE);
            // Point mode spans 72 one-hour steps from baseTime.
            setSeekBarRange(0, 72);
        }
    }

    /**
     * 设置进度条的范围
     */
    private void setSeekBarRange(int min, int max) {
        // min is only used as the starting progress; the bar's lower bound stays at the SeekBar
        // default of 0.
        timeSeekBar.setProgress(min);
        timeSeekBar.setMax(max);
    }

    private void toggleRadar() {
        // Same pattern as the other overlay toggles; the radar controller is created on first use.
        if (loading) {
            return;
        }
        if (radarEnabled) {
            radarButton.setImageResource(R.drawable.city_radar);
            timeSeekBar.setProgress(0);
            seekTimeText.setText("--日--时 +---");
            seekBarLayout.setVisibility(View.GONE);
            radarOverlay.removeLayer();
        } else {
            if (pointModeEnabled) {
                toggleGlobeLocation();
            }
            if (cloudEnabled) {
                toggleCloud();
            }
            if (pm25Enabled) {
                togglePm25();
            }
            if (playing) {
                togglePlay();
            }
            radarButton.setImageResource(R.drawable.city_radar_fill);
            if (radarOverlay == null) {
                radarOverlay = RadarOverlayController.getInstance(getActivity());
            }
            seekBarLayout.setVisibility(View.VISIBLE);
            radarOverlay.init(globeView, timeSeekBar, seekTimeText);
            showLoading();
        }
        radarEnabled = !radarEnabled;
    }

    private void showLoading() {
        // Sets the loading lock and schedules message 9 to clear it after 1.5 s, whether or not
        // any data has arrived by then.
        loading = true;
        loadingBar.setVisibility(View.VISIBLE);
        handler.sendEmptyMessageDelayed(9, 1500);
    }

    public void setMapVisible(boolean visible) {
        if (visible) {
            globeView.setVisibility(View.VISIBLE);
        } else {
            globeView.setVisibility(View.GONE);
        }
    }

    private void setupSeekBar() {
        timeSeekBar.setOnSeekBarChangeListener(onSeekBarChangeListener);
    }

    private void setupPager() {
        fragments = new ArrayList<>();
        fragments.add(new CityPointFragment());
        fragments.add(new CityHighFragment());
        fragments.add(new CityHighLowFragment());
        // A limit of 3 keeps all three pages retained while paging, since updateCityPoint calls
        // each of them directly.
        pointPager.setOffscreenPageLimit(3);
        pointPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }
        });
        pointPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The left arrow is hidden on the first page and the right arrow on the last;
                // middle pages show both.
                if (position == 0) {
                    pointLeftIcon.setVisibility(View.GONE);
                    pointRightIcon.setVisibility(View.VISIBLE);
                } else if (position == fragments.size() - 1) {
                    pointLeftIcon.setVisibility(View.VISIBLE);
                    pointRightIcon.setVisibility(View.GONE);
                } else {
                    pointLeftIcon.setVisibility(View.VISIBLE);
                    pointRightIcon.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onLocationUpdated(double lat, double lng, boolean isOk) {
        super.onLocationUpdated(lat, lng, isOk);
        stationTransmit.lat = lat;
        stationTransmit.lng = lng;
        loadStation();
        // Saves the last position under the "lat" and "lng" preference keys.
        SpUtils.putString(getActivity(), "lat", lat + "");
        SpUtils.putString(getActivity(), "lng", lng + "");
        if (stationTransmit != null && stationTransmit.lat != 9999
                && stationTransmit.lng != 9999) {
            loadForecast(stationTransmit.lat, stationTransmit.lng, "MXT");
        }
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            ToastUtils.showToast(getActivity(), "当前网络不可用");
        } else if (!isOk) {
            ToastUtils.showToast(getActivity(),
                    "定位失败，请重新定位");
        }
    }

    /**
     * 请求定位的权限
     */
    private void requestLocation() {
        // From Android 6.0 the fine-location permission is checked at run time; without it a
        // request is made and location starts in onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int location = ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION);
            if (location != PackageManager.PERMISSION_GRANTED) {
                // shouldShowRequestPermissionRationale is false both before the first request and
                // after the user chose not to be asked again, so the settings hint dialog appears
                // in both cases.
                if (!shouldShowRequestPermissionRationale(android.Manifest.permission.ACCESS_FINE_LOCATION)) {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
                    dialog.setMessage("此功能需要定位权限，请在设置界面开启相关权限");
                    dialog.setPositiveButton("确定", null);
                    dialog.create().show();
                }
                requestPermissions(new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, 0);
            } else {
                locationHelper.startLocation();
            }
        } else {
            locationHelper.startLocation();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Starts location on any grant of the first permission; the request code is not checked.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            locationHelper.startLocation();
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void initLocation(Context context) {
        // The context argument is not used; location always goes through the permission check.
        requestLocation();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // These run after ButterKnife.bind in onCreateView, which binds ll_forecast to
        // showWeatherDetail; weatherlabel opens the station popup.
        locationIcon.setOnClickListener(clickListener);
        refreshIcon.setOnClickListener(clickListener);
        weatherLabel.setOnClickListener(clickListener);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 5:
                // WeatherActivity returns a StationTransmit, which replaces the field and is
                // reloaded.
                if (data != null) {
                    stationTransmit = (StationTransmit) data
                            .getSerializableExtra("stationT");
                    loadStationData();
                }
                break;
            case 2:
                updateOverlays();
                break;
            // A picked city arrives as a list of name, code, lat and lng; the near* fields are
            // cleared so the next popup searches for a nearby station again.
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    needStationRefresh = true;
                    needPointRefresh = true;
                    ArrayList<String> cityStationInfo = data.getStringArrayListExtra("cityStationInfo");
                    stationTransmit.cityName = cityStationInfo.get(0);
                    stationTransmit.stationCode = cityStationInfo.get(1);
                    stationTransmit.lat = Double.valueOf(cityStationInfo.get(2));
                    stationTransmit.lng = Double.valueOf(cityStationInfo.get(3));
                    stationTransmit.nearCityName = null;
                    stationTransmit.nearLat = 9999;
                    stationTransmit.nearLng = 9999;
                    stationTransmit.nearStationCode = null;
                    loadStationData();
                }
                // Runs for any result code, even when the picker was cancelled.
                updateOverlays();
                break;
            default:
                break;
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // 检查当前方向
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 横屏
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.addRule(RelativeLayout.LEFT_OF, R.id.ll_forecast);
            params.addRule(RelativeLayout.RIGHT_OF, R.id.weatherlabel);
            seekBarLayout.setLayoutParams(params);
            RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(ScreenUtils.dipToPx(getActivity(), 300.0f), ViewGroup.LayoutParams.WRAP_CONTENT);
            params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params2.addRule(RelativeLayout.BELOW, R.id.switchplace);
            cityPointLayout.setLayoutParams(params2);
        } else {
            // 竖屏
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.rl_city_button);
            params.addRule(RelativeLayout.RIGHT_OF, R.id.rl_city_button);
            seekBarLayout.setLayoutParams(params);
            RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(ScreenUtils.dipToPx(getActivity(), 300.0f), ViewGroup.LayoutParams.WRAP_CONTENT);
            params2.addRule(RelativeLayout.CENTER_HORIZONTAL);
            params2.addRule(RelativeLayout.BELOW, R.id.switchplace);
            cityPointLayout.setLayoutParams(params2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_city, container, false);
        // The host must be a FragmentControlActivity; the shared StationTransmit comes from it
        // before any loader runs.
        stationTransmit = ((FragmentControlActivity) getActivity())
                .getStationTransmit();
        bindViews();

        locationHelper = new LocationHelper(getActivity(), this);
        // The globe is created in code, sends its messages to mapHandler and fills the map
        // container.
        globeView = new GlobeView(getContext());
        globeView.setSendHandler(mapHandler);
        mapContainer.addView(globeView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        Calendar calendar = Calendar.getInstance();
        currentYear = calendar.get(Calendar.YEAR);
        currentMonth = calendar.get(Calendar.MONTH) + 1;
        currentDay = calendar.get(Calendar.DAY_OF_MONTH);


        // Pager, listeners and seek bar need the views from bindViews; ButterKnife binds its
        // annotated fields last.
        setupPager();
        bindClickListeners();
        setupSeekBar();
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the custom image buttons when the fragment is destroyed; each is checked for
        // null in case the view was never created.
        if (globeLocationButton != null) {
            globeLocationButton.unregister();
        }
        if (radarButton != null) {
            radarButton.unregister();
        }
        if (cloudButton != null) {
            cloudButton.unregister();
        }
        if (cityOneButton != null) {
            cityOneButton.unregister();
        }
        if (weatherAnalysisButton != null) {
            weatherAnalysisButton.unregister();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Hiding stops playback; showing again puts each active overlay back into its normal mode
        // with the shared seek bar.
        if (hidden) {
            if (playing) {
                togglePlay();
            }
        } else {
            needStationRefresh = true;
            needPointRefresh = true;
            if (radarEnabled) {
                radarOverlay.setMode(false, timeSeekBar,
                        seekTimeText);
            }
            if (cloudEnabled) {
                cloudOverlay.setMode(false, timeSeekBar,
                        seekTimeText);
            }
            if (pm25Enabled) {
                pm25Overlay.setMode(false, timeSeekBar, seekTimeText);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The globe view follows the fragment's pause and resume.
        globeView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        globeView.onResume();
        // Each resume refreshes the two-day forecast for the selected coordinates unless they hold
        // the 9999 value.
        if (stationTransmit != null && stationTransmit.lat != 9999
                && stationTransmit.lng != 9999) {
            loadForecast(stationTransmit.lat, stationTransmit.lng, "MXT");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

}
