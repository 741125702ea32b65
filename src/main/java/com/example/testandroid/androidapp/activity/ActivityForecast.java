/*
 * Shows the forecast for one station: an hourly chart for the chosen element, a rain bar chart, a
 * daily chart and an animated background picked from the current weather text. onCreate takes the
 * StationTransmit from the intent, wires the element radio group and calls refreshForecast, which
 * starts the hourly, daily and current-weather requests. Each response is parsed into parallel
 * list fields and then handed to one of three Handlers, which trim past time steps and update the
 * views. The hourly response is cached in hourData, so a radio change redraws from that cache
 * without a new request. startHour and startDay, set from that response, are what every trim uses.
 */
package com.example.testandroid.androidapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.testandroid.androidapp.R;
import com.example.testandroid.androidapp.city.CityAddEdit;
import com.example.testandroid.androidapp.data.Ariport;
import com.example.testandroid.androidapp.data.CityDayForecastData;
import com.example.testandroid.androidapp.data.CityDayForecastListData;
import com.example.testandroid.androidapp.data.CityHourForecastData;
import com.example.testandroid.androidapp.data.Station;
import com.example.testandroid.androidapp.data.StationTransmit;
import com.example.testandroid.androidapp.forecastbg.SceneSurfaceView;
import com.example.testandroid.androidapp.forecastbg.WeatherScene;
import com.example.testandroid.androidapp.forecastbg.cloudy.CloudyScene;
import com.example.testandroid.androidapp.forecastbg.overcast.OvercastScene;
import com.example.testandroid.androidapp.forecastbg.fog.FogScene;
import com.example.testandroid.androidapp.forecastbg.rain.RainScene;
import com.example.testandroid.androidapp.forecastbg.dust.SandstormView;
import com.example.testandroid.androidapp.forecastbg.snow.SnowScene;
import com.example.testandroid.androidapp.forecastbg.sunny.SunshineSpinView;
import com.example.testandroid.androidapp.network.ForecastParser;
import com.example.testandroid.androidapp.network.HttpClient;
import com.example.testandroid.androidapp.network.ResponseCallback;
import com.example.testandroid.androidapp.utils.ScreenUtils;
import com.example.testandroid.androidapp.view.RNBarChartView;
import com.example.testandroid.androidapp.weatherChatView.DayForecastChatView;
import com.example.testandroid.androidapp.weatherChatView.HourForecastChatView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class ActivityForecast extends Activity {
    private static int requestTimeout = 15000;
    /**
     * Rebuilt by updateSceneBackground and showNoDataScene, which leave at most one scene in it;
     * onResume replaces it with a fresh empty list.
     */
    ArrayList<WeatherScene> scenes;
    LinearLayout dayLayout;
    private TextView publishTimeText;
    private String forecastTime;
    private LinearLayout forecastLayout;
    RelativeLayout rootLayout;
    private RadioGroup elementGroup;
    private RadioButton cnButton;
    /**
     * Range of the current numeric element, recomputed by applyElementData, which starts them at
     * 99999 and -99999 so the first real value replaces both; entries equal to 9999 never count.
     * The hour handler turns them into axis bounds.
     */
    private double maxValue = 0;
    private double minValue = 0;
    /**
     * hourChart and rainChart take turns: the handlers show one and hide the other depending on
     * whether rain is selected.
     */
    private HourForecastChatView hourChart = null;
    private CityHourForecastData hourData = null;
    private RNBarChartView rainChart = null;
    /**
     * timeLabels and values are parallel lists, index i of one matching index i of the other; the
     * hour handler removes the same count from the front of both so they stay aligned.
     */
    private ArrayList<String> timeLabels = null;
    private ArrayList<Double> values = null;
    /**
     * weatherTimes with weatherTexts, and windTimes with windDirections, are parallel pairs in the
     * same way, trimmed together by elementHandler.
     */
    private ArrayList<String> weatherTimes = null;
    private ArrayList<String> weatherTexts = null;
    private ArrayList<String> windTimes = null;
    private ArrayList<String> windDirections = null;
    /**
     * Station received in the intent under "stationT". Responses rewrite its name, code and
     * coordinates, and returnStationResult hands it back to the caller. A latitude or longitude of
     * 9999 marks it as having no position.
     */
    private StationTransmit station = null;
    private float defaultLat = 39.93f;
    private float defaultLng = 116.28f;
    private TextView cityNameText = null;
    private ImageView refreshButton = null;
    private ImageView locationButton = null;
    private DayForecastChatView dayChart = null;
    private ArrayList<String> dayTimes = null;
    private ArrayList<CityDayForecastData> dayData = null;
    private RadioButton ttButton = null;
    private RadioButton wsButton = null;
    private RadioButton rhButton = null;
    private RadioButton visButton = null;
    private RadioButton cnlButton = null;
    private RadioButton rnButton = null;
    /**
     * Draws the background; it receives a drawable id and the scene list from
     * updateSceneBackground or showNoDataScene.
     */
    private SceneSurfaceView sceneView = null;
    /**
     * At most one of these is true at a time, because the radio listener clears all of them before
     * setting one; temperature is the one set at start.
     */
    private boolean ttSelected = true;
    private boolean windSelected = false;
    private boolean humiditySelected = false;
    private boolean visibilitySelected = false;
    private boolean totalCloudSelected = false;
    private boolean lowCloudSelected = false;
    private boolean rainSelected = false;
    /**
     * True only for wind speed and rain; it is passed unchanged to both charts.
     */
    private boolean speedUnit = false;
    private Calendar calendar = null;
    /**
     * 9999 until first read. startHour and startDay come from the forecast time, currentHour and
     * currentDay from the device clock.
     */
    private int currentHour = 9999;
    private int currentDay = 9999;
    private int startHour = 9999;
    private int startDay = 9999;
    private int dayStartHour = 9999;
    /**
     * Cleared after the first hourly response for a non-airport station, the only response whose
     * station code is copied into the station.
     */
    private boolean firstLoad = true;
    /**
     * Empty until a radio button is chosen. The hour handler then fills in the temperature unit,
     * which matches the default selection.
     */
    private String unit = "";
    /**
     * Parts of the publish time shown in the title. They keep these placeholder strings until a
     * forecast time has been parsed.
     */
    String year = "----";
    String month = "--";
    String day = "--";
    String hour = "--";
    /**
     * Handles what 0. It rewrites the title, shows either rainChart or hourChart, drops leading
     * time steps that are already past and passes the rest to the visible chart. Created without a
     * Looper argument, it is bound to the looper of the thread that constructs the activity.
     */
    private Handler hourChartHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                boolean isSameDay = false;
                if (forecastTime != null) {
                    // forecastTime is read as year (4 digits), month, day and hour in its first
                    // ten characters. An empty or shorter string throws here; the exception is
                    // caught below, so neither the title nor a chart is updated for this message.
                    year = forecastTime.substring(0, 4);
                    month = forecastTime.substring(4, 6);
                    day = forecastTime.substring(6, 8);
                    hour = forecastTime.substring(8, 10);
                }
                if ("".equals(unit)) {
                    unit = "℃";
                }
                publishTimeText.setText("发布时间" + year + "年" + month + "月" + day + "日 " + hour + "时（数据单位：" + unit + "）");
                switch (msg.what) {
                    case 0:
                        // Null lists come from a failed or empty hourly response or from
                        // applyElementData(null, null); both hourly charts are hidden then.
                        if (values == null || timeLabels == null) {
                            if (hourChart.getVisibility() == View.VISIBLE) {
                                hourChart.setVisibility(View.INVISIBLE);
                            }
                            if (rainChart.getVisibility() == View.VISIBLE) {
                                rainChart.setVisibility(View.INVISIBLE);
                            }
                            break;
                        } else {
                            if (rainSelected) {
                                if (rainChart.getVisibility() == View.INVISIBLE) {
                                    rainChart.setVisibility(View.VISIBLE);
                                }
                                if (hourChart.getVisibility() == View.VISIBLE) {
                                    hourChart.setVisibility(View.INVISIBLE);
                                }
                            } else {
                                if (rainChart.getVisibility() == View.VISIBLE) {
                                    rainChart.setVisibility(View.INVISIBLE);
                                }
                                if (hourChart.getVisibility() == View.INVISIBLE) {
                                    hourChart.setVisibility(View.VISIBLE);
                                }
                            }
                            // The clock is read anew on every update. Another day (the next,
                            // also across a month end) adds 24 hours so the difference from
                            // startHour keeps counting past midnight.
                            calendar = Calendar.getInstance();
                            currentHour = calendar.get(Calendar.HOUR_OF_DAY);
                            currentDay = calendar.get(Calendar.DATE);
                            if (currentDay != startDay) {
                                currentHour += 24;
                            }
                            // number of 3-hour steps already past since the forecast start
                            int cutNum = (currentHour - startHour) / 3;
                            // Only more than one past step triggers trimming, and one step fewer
                            // than cutNum is removed, so the step in progress stays. Example:
                            // startHour 8 and clock 17 on the same day give (17 - 8) / 3 = 3, so
                            // the first 2 entries go. At 2 o'clock the next day, (26 - 8) / 3 = 6,
                            // so 5 go. Iterator removal edits the shared lists in place.
                            if (cutNum > 1) {
                                Iterator<String> subIter = timeLabels.iterator();
                                Iterator<Double> subIter2 = values.iterator();
                                int count = Math.abs(cutNum - 1);
                                int i = 0;
                                for (; subIter.hasNext() && i < count; i++) {
                                    subIter.next();
                                    subIter.remove();
                                }
                                i = 0;
                                for (; subIter2.hasNext() && i < count; i++) {
                                    subIter2.next();
                                    subIter2.remove();
                                }
                            } else {
                                // True when nothing was trimmed, that is when at most one step has
                                // passed; the charts receive it together with cutNum.
                                isSameDay = true;
                            }
                            // Axis bounds come from the value range and are wider for wind. With
                            // maxValue 10 and minValue 2, wind gets ceil(10*1.8+6) = 24 and
                            // floor(2-3) = -1, while other elements get ceil(10*1.5+5) = 20 and
                            // floor(2-2) = 0. Rain passes the raw maximum instead.
                            if (windSelected) {
                                hourChart.setElementData(speedUnit, isSameDay, hourData, startHour, cutNum, values, timeLabels, (int) Math.ceil(maxValue * 1.8 + 6.0), (int) Math.floor(minValue - 3.0), 5);
                            } else if (rainSelected) {
                                rainChart.setElementData(speedUnit, isSameDay, hourData, startHour, cutNum, values, timeLabels, maxValue);
                            } else {
                                hourChart.setElementData(speedUnit, isSameDay, hourData, startHour, cutNum, values, timeLabels, (int) Math.ceil(maxValue * 1.5 + 5.0), (int) Math.floor(minValue - 2.0), 5);
                            }
                            break;
                        }
                    default:
                        break;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };
    /**
     * Handles what 2 from loadDayForecast. It sets the city name, then either shows the daily
     * chart with the sorted days or hides it when either list is null.
     */
    private Handler dayChartHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    try {
                        cityNameText.setText(station.cityName);
                        if (dayTimes == null || dayData == null) {
                            if (dayChart.getVisibility() == View.VISIBLE) {
                                dayChart.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            if (dayChart.getVisibility() == View.INVISIBLE) {
                                dayChart.setVisibility(View.VISIBLE);
                            }
                            dayChart.setDayData(dayStartHour, dayTimes, dayData);
                        }
                        break;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Last weather text used for the background; null while the no-data background is shown.
     */
    String weatherPhenomenon = null;
    /**
     * Handles what 1 (weather-text or wind-direction lists are ready) and what 110/111 (current
     * weather text for the background). For what 1, windSelected decides which pair is trimmed and
     * drawn: weather texts when false, wind directions when true. Both use the same cutNum rule as
     * the hour handler.
     */
    private Handler elementHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    try {
                        cityNameText.setText(station.cityName);
                        // This block and the windSelected block below exclude each other, so one
                        // message updates at most one pair of lists.
                        if (!windSelected && weatherTimes != null && weatherTexts != null) {
                            calendar = Calendar.getInstance();
                            currentHour = calendar.get(Calendar.HOUR_OF_DAY);
                            currentDay = calendar.get(Calendar.DATE);
                            if (currentDay != startDay) {
                                currentHour += 24;
                            }
                            int cutNum = (currentHour - startHour) / 3;
                            if (cutNum > 1) {
                                Iterator<String> subIter = weatherTimes.iterator();
                                Iterator<String> subIter2 = weatherTexts.iterator();
                                int count = Math.abs(cutNum - 1);
                                int i = 0;
                                for (; subIter.hasNext() && i < count; i++) {
                                    subIter.next();
                                    subIter.remove();
                                }
                                i = 0;
                                for (; subIter2.hasNext() && i < count; i++) {
                                    subIter2.next();
                                    subIter2.remove();
                                }
                            }
                            // The texts go to the chart matching the current element and the other
                            // chart is hidden. rainChart is never made visible here; the hour
                            // handler does that.
                            if (rainSelected) {
                                if (hourChart.getVisibility() == View.VISIBLE) {
                                    hourChart.setVisibility(View.INVISIBLE);
                                }
                                rainChart.setPhenomenonData(startHour, cutNum, weatherTimes, weatherTexts);
                                rainChart.invalidate();
                            } else {
                                if (rainChart.getVisibility() == View.VISIBLE) {
                                    rainChart.setVisibility(View.INVISIBLE);
                                }
                                hourChart.setPhenomenonData(windSelected, startHour, cutNum, weatherTimes, weatherTexts);
                                hourChart.invalidate();
                            }
                        }
                        if (windSelected && windTimes != null && windDirections != null) {
                            calendar = Calendar.getInstance();
                            currentHour = calendar.get(Calendar.HOUR_OF_DAY);
                            currentDay = calendar.get(Calendar.DATE);
                            if (currentDay != startDay) {
                                currentHour += 24;
                            }
                            int cutNum = (currentHour - startHour) / 3;
                            if (cutNum > 1) {
                                Iterator<String> subIter = windTimes.iterator();
                                Iterator<String> subIter2 = windDirections.iterator();
                                int count = Math.abs(cutNum - 1);
                                int i = 0;
                                for (; subIter.hasNext() && i < count; i++) {
                                    subIter.next();
                                    subIter.remove();
                                }
                                i = 0;
                                for (; subIter2.hasNext() && i < count; i++) {
                                    subIter2.next();
                                    subIter2.remove();
                                }
                            }
                            hourChart.setPhenomenonData(windSelected, startHour, cutNum, windTimes, windDirections);
                            hourChart.invalidate();
                        }
                        break;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                case 110:
                    // A null or empty text switches to the no-data background; any other text
                    // picks a scene by keyword.
                    String phenomenon = (String) msg.obj;
                    if (phenomenon != null && !phenomenon.equals("")) {
                        weatherPhenomenon = phenomenon;
                        updateSceneBackground(weatherPhenomenon);
                    } else {
                        weatherPhenomenon = null;
                        showNoDataScene();
                    }
                    break;
                // Treated the same as an empty weather text.
                case 111:
                    weatherPhenomenon = null;
                    showNoDataScene();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Sets RESULT_OK with the station only when both coordinates are set; otherwise the activity
     * result is left as it was. Both callers run it before the activity finishes, so the result is
     * in place in time.
     */
    private void returnStationResult() {
        if (station != null) {
            if (station.lat != 9999 && station.lng != 9999) {
                Intent returnIntent = new Intent();
                returnIntent.putExtra("stationT", station);
                setResult(RESULT_OK, returnIntent);
            }
        }
    }

    /**
     * Requests all hourly elements for a point in one call and caches the parsed result in
     * hourData. On success it updates startHour, startDay and the station from the response, then
     * calls loadElementData, which sends the chart messages.
     */
    private void loadHourForecast(double lat, double lng) {
        // While this request is pending, a radio change finds hourData null, so loadElementData
        // sends only an empty what 0 and builds no new lists.
        if (hourData != null) {
            hourData = null;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("lat", "" + lat);
        params.put("lng", "" + lng);
        params.put("elem", "TT,VIS,WS,CNL,RH,RN,WW,WD,CN,WDF");
        HttpClient.request("http://weather-api.example/stationdata_cityfc/datafromlatlng", params, new ResponseCallback() {
            @Override
            public void onFailure(Exception throwable) {
                // A failed request nulls every list through applyElementData(null, null), which
                // leads to both hourly charts being hidden.
                applyElementData(null, null);
            }

            @Override
            public void onSuccess(String response) {
                hourData = ForecastParser.parseCityHourForecast(response);
                if (hourData != null) {
                    forecastTime = hourData.getForecastTime();
                    // An empty forecast time leaves startHour and startDay at their earlier
                    // values, which are 9999 before any response.
                    if (!forecastTime.equals("")) {
                        String tempTime = forecastTime.substring(8, 10);
                        startHour = Integer.valueOf(tempTime);
                        startDay = Integer.parseInt(forecastTime.substring(6, 8));
                    }
                    // Airport stations keep their own name. Other stations take the name from the
                    // response, or a fixed fallback name when it has none.
                    if (!station.isAirport) {
                        if (hourData.getCityName() != null && !hourData.getCityName().equals("")) {
                            station.cityName = hourData.getCityName();
                        } else {
                            station.cityName = "无名气象站";
                        }
                    }
                    // Only the first response for a non-airport station copies the station code.
                    // Later responses keep it, and a CityAddEdit result sets it directly.
                    if (firstLoad) {
                        if (!station.isAirport) {
                            if (!station.isAirport && hourData.getCityName() != null && !hourData.getCityName().equals("")) {
                                station.cityName = hourData.getCityName();
                            }
                            station.stationCode = hourData.station_code;
                            firstLoad = false;
                        }
                    }
                    // The coordinates the response reports replace the requested ones;
                    // returnStationResult later hands these back.
                    station.lat = hourData.lat;
                    station.lng = hourData.lng;
                } else {
                    // With no parsed data every list is emptied and nulled. The loadElementData
                    // call below then finds hourData null, and the resulting what 0 hides both
                    // charts.
                    if (weatherTimes != null) {
                        weatherTimes.clear();
                        weatherTimes = null;
                    }
                    if (weatherTexts != null) {
                        weatherTexts.clear();
                        weatherTexts = null;
                    }
                    if (timeLabels != null) {
                        timeLabels.clear();
                        timeLabels = null;
                    }
                    if (values != null) {
                        values.clear();
                        values = null;
                    }
                }
                loadElementData();
            }
        });
    }

    /**
     * Requests one daily element for a point (refreshForecast asks for "MXT"). It sorts the days
     * by their integer keys and hands the parallel dayTimes and dayData lists to dayChartHandler
     * as what 2. A parsed response with an empty map sends nothing and leaves the chart as it was.
     */
    private void loadDayForecast(double lat, double lng, String elem) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("lat", "" + lat);
        params.put("lng", "" + lng);
        params.put("elem", elem);
        HttpClient.request("http://weather-api.example/stationdata_cityfc/datafromlatlng", params, new ResponseCallback() {
            @Override
            public void onFailure(Exception throwable) {
                dayTimes = null;
                dayData = null;
                dayChartHandler.sendEmptyMessage(2);
            }

            @Override
            public void onSuccess(String response) {
                CityDayForecastListData forecastData = ForecastParser.parseCityDayForecast(response);
                if (forecastData != null) {
                    String tempTime = forecastData.getTime();
                    // Start hour of the daily forecast, taken from characters 8 to 10 of its time
                    // string, as for the hourly forecast.
                    if (!tempTime.equals("")) {
                        tempTime = tempTime.substring(8, 10);
                        dayStartHour = Integer.valueOf(tempTime);
                    }
                    HashMap<Integer, CityDayForecastData> dataMap = forecastData.getElemDataMap();
                    if (dataMap != null && dataMap.size() != 0) {
                        synchronized (ActivityForecast.this) {
                            // Keys are sorted so the chart receives days in ascending order. For
                            // example, keys {3, 1, 2} become dayTimes "1", "2", "3", with dayData
                            // in the same order.
                            Set<Integer> keys = dataMap.keySet();
                            Integer[] temp = new Integer[keys.size()];
                            keys.toArray(temp);
                            Arrays.sort(temp);
                            dayTimes = new ArrayList<String>(keys.size());
                            dayData = new ArrayList<CityDayForecastData>(keys.size());
                            for (int i = 0; i < keys.size(); i++) {
                                Integer k = temp[i];
                                dayTimes.add(String.valueOf(temp[i].intValue()));
                                dayData.add(dataMap.get(k));
                            }
                            Message msg = new Message();
                            msg.what = 2;
                            dayChartHandler.sendMessage(msg);
                        }
                    }
                } else {
                    if (dayTimes != null) {
                        dayTimes.clear();
                        dayTimes = null;
                    }
                    if (dayData != null) {
                        dayData.clear();
                        dayData = null;
                    }
                    Message msg = new Message();
                    msg.what = 2;
                    dayChartHandler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * Chooses one animated scene and a background drawable by searching the weather text for
     * keywords in a fixed order. The first matching branch wins, so text that holds keywords of
     * two branches gets the earlier one. When no branch matches, the list is left empty and
     * setScene is not called, so sceneView keeps what it was last given.
     */
    private void updateSceneBackground(String weatherPhenomenon) {
        if (scenes == null) {
            scenes = new ArrayList<WeatherScene>();
        }
        scenes.clear();
        WeatherScene scene;
        if (weatherPhenomenon.contains("霾") || weatherPhenomenon.contains("尘")
                || weatherPhenomenon.contains("沙")) {
            scene = new SandstormView(this);
            scenes.add(scene);
            sceneView.setScene(R.drawable.bj_wumai, scenes);
        } else if (weatherPhenomenon.contains("雾")) {
            scene = new FogScene(this);
            scenes.add(scene);
            sceneView.setScene(R.drawable.bj_wu, scenes);
        } else if (weatherPhenomenon.contains("雪") || weatherPhenomenon.contains("冰")) {
            scene = new SnowScene(this);
            scenes.add(scene);
            sceneView.setScene(R.drawable.bj_xue, scenes);
        } else if (weatherPhenomenon.contains("雨") || weatherPhenomenon.contains("水")) {
            scene = new RainScene(this);
            scenes.add(scene);
            sceneView.setScene(R.drawable.bj_yu, scenes);
        } else if (weatherPhenomenon.contains("阴") || weatherPhenomenon.contains("漏斗云")) {
            scene = new OvercastScene(this);
            scenes.add(scene);
            sceneView.setScene(R.drawable.bj_yin, scenes);
        } else if (weatherPhenomenon.contains("云")) {
            scene = new CloudyScene(this);
            scenes.add(scene);
            sceneView.setScene(R.drawable.bj_duoyun, scenes);
        } else if (weatherPhenomenon.contains("晴")) {
            scene = new SunshineSpinView(this);
            scenes.add(scene);
            sceneView.setScene(R.drawable.bj_qing, scenes);
        }
    }

    /**
     * Turns one element's map (forecast hour to text) into sorted parallel lists and sends them
     * on. "WW" fills the weather-text pair and "WD" the wind-direction pair, both sending what 1
     * to elementHandler. Any other tag parses each text as a number into timeLabels and values and
     * sends what 0. A null map nulls every list and sends what 0 without reading elem.
     */
    private void applyElementData(HashMap<Double, String> dataMap, String elem) {
        if (dataMap != null) {
            Set<Double> keys = dataMap.keySet();
            Double[] temp = new Double[keys.size()];
            keys.toArray(temp);
            // Ascending keys keep labels in time order; a key of 3.0 becomes the label "3.0".
            Arrays.sort(temp);
            if (elem.equals("WW")) {
                weatherTimes = new ArrayList<String>(keys.size());
                weatherTexts = new ArrayList<String>(keys.size());
                for (int i = 0; i < keys.size(); i++) {
                    Double k = temp[i];
                    weatherTimes.add(String.valueOf(temp[i].doubleValue()));
                    weatherTexts.add(dataMap.get(k));
                }
                Message msg = new Message();
                msg.what = 1;
                elementHandler.sendMessage(msg);
            } else if (elem.equals("WD")) {
                windTimes = new ArrayList<String>(keys.size());
                windDirections = new ArrayList<String>(keys.size());
                for (int i = 0; i < keys.size(); i++) {
                    Double k = temp[i];
                    windTimes.add(String.valueOf(temp[i].doubleValue()));
                    windDirections.add(dataMap.get(k));
                }
                Message msg = new Message();
                msg.what = 1;
                elementHandler.sendMessage(msg);
            } else {
                maxValue = -99999;
                minValue = 99999;
                timeLabels = new ArrayList<String>(keys.size());
                values = new ArrayList<Double>(keys.size());
                for (int i = 0; i < keys.size(); i++) {
                    Double k = temp[i];
                    timeLabels.add(String.valueOf(temp[i].doubleValue()));
                    // Each text must parse as a number; one that does not throws
                    // NumberFormatException out of this method before the what 0 message is sent.
                    double value = Double.valueOf(dataMap.get(k));
                    // Values tagged "CNL" are divided by 10 and rounded half-up (mode 4) to two
                    // places, so 7 becomes 0.70 and 3.456 becomes 0.35. 9999 is kept as it is.
                    if (elem.equals("CNL") && value != 9999) {
                        value = new BigDecimal(value / 10).setScale(2, 4).doubleValue();
                    }
                    values.add(value);
                    // 9999 entries stay in values but never set the range.
                    if (maxValue < value && value != 9999) {
                        maxValue = value;
                    }
                    if (minValue > value && value != 9999) {
                        minValue = value;
                    }
                }
                Message msg = new Message();
                msg.what = 0;
                hourChartHandler.sendMessage(msg);
            }
        } else {
            weatherTimes = null;
            weatherTexts = null;
            windTimes = null;
            windDirections = null;
            timeLabels = null;
            values = null;
            hourChartHandler.sendEmptyMessage(0);
        }
    }

    /**
     * On each selection it clears every element flag and sets the one for the chosen button,
     * together with its unit and speedUnit. It then rewrites the title and redraws from the cached
     * hourData without a new request.
     */
    private void setupElementListener() {
        elementGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                resetElementFlags();
                switch (checkedId) {
                    case R.id.TTButton:
                        ttSelected = true;
                        unit = "℃";
                        speedUnit = false;
                        break;
                    case R.id.WSButton:
                        windSelected = true;
                        unit = "米/秒";
                        speedUnit = true;
                        break;
                    case R.id.RHButton:
                        humiditySelected = true;
                        unit = "%";
                        speedUnit = false;
                        break;
                    case R.id.VISButton:
                        visibilitySelected = true;
                        unit = "千米";
                        speedUnit = false;
                        break;
                    case R.id.CNLButton:
                        lowCloudSelected = true;
                        unit = "成";
                        speedUnit = false;
                        break;
                    case R.id.CNButton:
                        totalCloudSelected = true;
                        unit = "成";
                        speedUnit = false;
                        break;
                    case R.id.RNButton:
                        rainSelected = true;
                        unit = "毫米";
                        speedUnit = true;
                        break;
                    default:
                        break;
                }
                publishTimeText.setText("发布时间" + year + "年" + month + "月" + day + "日 " + hour + "时（数据单位：" + unit + "）");
                // loadElementData reads the flags set just above, so they must be assigned before
                // this call.
                loadElementData();
            }
        });
    }

    private void resetElementFlags() {
        ttSelected = false;
        windSelected = false;
        humiditySelected = false;
        visibilitySelected = false;
        lowCloudSelected = false;
        rainSelected = false;
        totalCloudSelected = false;
    }

    /**
     * Empties the scene list and gives sceneView the no-data drawable with no scenes.
     */
    private void showNoDataScene() {
        if (scenes == null) {
            scenes = new ArrayList<WeatherScene>();
        }
        scenes.clear();
        sceneView.setScene(R.drawable.bg_na, null);
    }

    /**
     * Starts the hourly and daily requests when the station has coordinates, and otherwise shows a
     * no-data name. In both cases it also requests the current weather. That request starts right
     * away, not after the hourly response, so it uses the station code the station holds at this
     * moment.
     */
    private void refreshForecast() {
        if (station.lat != 9999 && station.lng != 9999) {
            loadHourForecast(station.lat, station.lng);
            loadDayForecast(station.lat, station.lng, "MXT");
        } else {
            cityNameText.setText("无数据");
        }
        loadByStationType();
    }

    /**
     * Airports and ordinary stations are queried at different endpoints, both by station code.
     */
    private void loadByStationType() {
        if (station.isAirport) {
            loadAirportPhenomenon();
        } else {
            loadStationPhenomenon();
        }
    }

    /**
     * Sends the text overlay first (wind directions for wind speed, weather text otherwise), then
     * the numeric data for the selected element. Both handlers share the same looper, so the
     * messages are queued in that order.
     */
    private void loadElementData() {
        if (hourData != null) {
            if (windSelected) {
                applyElementData(hourData.getElemStringMapWD(), "WD");
            } else {
                applyElementData(hourData.getElemStringMapWW(), "WW");
            }
            loadSelectedElements();
        } else {
            // With no cached data only an empty what 0 is sent, and the handler draws from
            // whatever lists are set at that moment.
            hourChartHandler.sendEmptyMessage(0);
        }
    }

    /**
     * Needs hourData to be non-null; loadElementData checks this before calling. Because at most
     * one flag is true, at most one numeric element is applied.
     */
    private void loadSelectedElements() {
        if (ttSelected) {
            applyElementData(hourData.getElemStringMapTT(), "TT");
        }
        if (visibilitySelected) {
            applyElementData(hourData.getElemStringMapVIS(), "VIS");
        }
        if (windSelected) {
            applyElementData(hourData.getElemStringMapWS(), "WS");
        }
        if (humiditySelected) {
            applyElementData(hourData.getElemStringMapRH(), "RH");
        }
        if (lowCloudSelected) {
            applyElementData(hourData.getElemStringMapCNL(), "CNL");
        }
        if (totalCloudSelected) {
            // Total cloud is passed with the low-cloud tag, so applyElementData scales it by one
            // tenth as well.
            applyElementData(hourData.getElemStringMapCN(), "CNL");
        }
        if (rainSelected) {
            applyElementData(hourData.getElemStringMapRN(), "RN");
        }
    }

    /**
     * Fetches the airport's current observation by station code and sends its weather text to
     * elementHandler as what 110. Nothing is requested when the code is null, and a failed request
     * or an unparsed response leaves the background unchanged.
     */
    private void loadAirportPhenomenon() {
        if (station.stationCode != null) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("code", station.stationCode);
            HttpClient.request("http://weather-api.example/airportdata_surf/datafromcode", params, new ResponseCallback() {
                @Override
                public void onFailure(Exception throwable) {
                }

                @Override
                public void onSuccess(String response) {
                    Ariport airport = ForecastParser.parseAirport(response);
                    if (airport != null) {
                        String wth1c = airport.getWTH1C();
                        Message msg = Message.obtain();
                        msg.what = 110;
                        msg.obj = wth1c;
                        elementHandler.sendMessage(msg);
                    }
                }
            });
        }
    }

    /**
     * Same as the airport lookup but against the station endpoint: the text from getValueWTHC goes
     * to elementHandler as what 110. A null code, a failure or an unparsed response sends nothing.
     */
    private void loadStationPhenomenon() {
        String urlStr = "http://weather-api.example/stationdata_surf/datafromcode?code=" + station.stationCode;
        if (station.stationCode != null) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("code", station.stationCode);
            HttpClient.request("http://weather-api.example/stationdata_surf/datafromcode", params, new ResponseCallback() {
                @Override
                public void onFailure(Exception throwable) {
                }

                @Override
                public void onSuccess(String response) {
                    Station newStaion = ForecastParser.parseStation(response);
                    if (newStaion != null) {
                        String wth1c = newStaion.getValueWTHC();

                        Message msg = new Message();
                        msg.what = 110;
                        msg.obj = wth1c;
                        elementHandler.sendMessage(msg);
                    }
                }
            });
        }
    }

    /**
     * Request code 1 is the CityAddEdit picker started from the forecast layout. On RESULT_OK the
     * extra "cityStationInfo" holds name, code, latitude and longitude at indices 0 to 3, and
     * these replace the station's fields before reloading. Result code 2 reloads the current
     * station unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent datas) {
        super.onActivityResult(requestCode, resultCode, datas);
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    ArrayList<String> cityStationInfo = datas.getStringArrayListExtra("cityStationInfo");
                    String cityName = cityStationInfo.get(0);
                    String cityCode = cityStationInfo.get(1);
                    double lat = Double.valueOf(cityStationInfo.get(2));
                    double lng = Double.valueOf(cityStationInfo.get(3));
                    // Latitude and longitude are narrowed to float, and the station receives the
                    // same narrowed values.
                    defaultLat = (float) lat;
                    defaultLng = (float) lng;
                    station.cityName = cityName;
                    station.lat = defaultLat;
                    station.lng = defaultLng;
                    station.stationCode = cityCode;
                    refreshForecast();
                } else if (resultCode == 2) {
                    refreshForecast();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The result must be set before super.onBackPressed finishes the activity.
        returnStationResult();
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Landscape gives the daily chart a fixed height of 400 dp converted to pixels; any other
        // orientation lets it fill its parent.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    ScreenUtils.dipToPx(this, 400.0f));
            dayChart.setLayoutParams(lp);
        } else {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            dayChart.setLayoutParams(lp);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_forecast);
        rootLayout = (RelativeLayout) findViewById(R.id.rl_forecast);
        dayLayout = (LinearLayout) findViewById(R.id.ll_fore_day);
        publishTimeText = (TextView) findViewById(R.id.hourtitle);
        // The intent must carry this station: refreshForecast and the click listener below read
        // its fields directly.
        station = (StationTransmit) getIntent().getSerializableExtra("stationT");
        calendar = Calendar.getInstance();
        sceneView = (SceneSurfaceView) findViewById(R.id.ssv_forecast);

        hourChart = (HourForecastChatView) this.findViewById(R.id.hourFCchat);
        dayChart = (DayForecastChatView) this.findViewById(R.id.dayFCchat);
        rainChart = (RNBarChartView) this.findViewById(R.id.rn_bar_chart);
        cityNameText = (TextView) this.findViewById(R.id.curCityForecast);
        forecastLayout = (LinearLayout) this.findViewById(R.id.ll_forecast);
        locationButton = (ImageView) this.findViewById(R.id.fragement_forecast_location);
        refreshButton = (ImageView) this.findViewById(R.id.fragement_forecast_refresh);
        forecastLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tells the picker which search to offer: "0" for airports, "1" otherwise. Its
                // answer comes back in onActivityResult with request code 1.
                Intent i = new Intent(ActivityForecast.this, CityAddEdit.class);
                String searchType = "1";
                if (station.isAirport) {
                    searchType = "0";
                }
                i.putExtra("searchType", searchType);
                startActivityForResult(i, 1);
            }
        });

        elementGroup = (RadioGroup) findViewById(R.id.weathergroup);
        ttButton = (RadioButton) findViewById(R.id.TTButton);
        wsButton = (RadioButton) findViewById(R.id.WSButton);
        rhButton = (RadioButton) findViewById(R.id.RHButton);
        visButton = (RadioButton) findViewById(R.id.VISButton);
        cnlButton = (RadioButton) findViewById(R.id.CNLButton);
        cnButton = (RadioButton) findViewById(R.id.CNButton);
        rnButton = (RadioButton) findViewById(R.id.RNButton);
        // The listener is attached before the first load. refreshForecast then starts every
        // request for the station.
        setupElementListener();
        refreshForecast();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume starts with an empty scene list.
        scenes = new ArrayList<WeatherScene>();
        locationButton.setVisibility(View.INVISIBLE);

        locationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // The refresh button is reused as a back control: it sets the station result and finishes
        // the activity.
        refreshButton.setImageResource(R.drawable.left);
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityForecast.this.returnStationResult();
                ActivityForecast.this.finish();
            }
        });
    }
}
