/*
 * Shows an hourly forecast chart, a daily forecast chart and an animated weather background for
 * the one place held in the StationTransmit object shared with the host activity. Showing the
 * fragment, the refresh button, a location fix or a city pick each lead to three requests: the
 * hourly forecast, the daily series for element MXT, and the surface observation. The network
 * callbacks parse the replies into fields and pass the view work to three Handlers by message
 * code: 0 to hourHandler for the line or rain bar chart, 1 to observationHandler for weather-code
 * or wind-direction overlays, 2 to dayHandler for the daily chart, and 110 or 111 to
 * observationHandler for the background scene. The radio group keeps exactly one element flag set,
 * and updateCharts rebuilds that element's series from the cached CityHourForecastData. Each
 * hourly series is sorted by key, and its first entries are dropped according to how many
 * three-hour steps have passed since the forecast hour.
 */
package com.example.testandroid.androidapp.fragment.main;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.testandroid.androidapp.R;
import com.example.testandroid.androidapp.activity.FragmentControlActivity;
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
import com.example.testandroid.androidapp.forecastbg.fog.FogScene;
import com.example.testandroid.androidapp.forecastbg.overcast.OvercastScene;
import com.example.testandroid.androidapp.forecastbg.rain.RainScene;
import com.example.testandroid.androidapp.forecastbg.dust.SandstormView;
import com.example.testandroid.androidapp.forecastbg.snow.SnowScene;
import com.example.testandroid.androidapp.forecastbg.sunny.SunshineSpinView;
import com.example.testandroid.androidapp.network.ResponseCallback;
import com.example.testandroid.androidapp.network.HttpClient;
import com.example.testandroid.androidapp.network.ForecastParser;
import com.example.testandroid.androidapp.utils.ScreenUtils;
import com.example.testandroid.androidapp.utils.SpUtils;
import com.example.testandroid.androidapp.utils.LocationHelper;
import com.example.testandroid.androidapp.utils.AnimationHelper;
import com.example.testandroid.androidapp.view.RNBarChartView;
import com.example.testandroid.androidapp.weatherChatView.DayForecastChatView;
import com.example.testandroid.androidapp.weatherChatView.HourForecastChatView;
import com.example.testandroid.androidapp.fragment.ActivityFragment;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class ForecastFragment extends ActivityFragment {

    private View rootView = null;
    /**
     * Largest and smallest values of the current numeric hourly series, ignoring entries equal to
     * 9999.0. applyElementData resets them for each numeric element, and hourHandler uses them to
     * set the chart's axis bounds.
     */
    private double maxValue = 0.0D;
    private double minValue = 0.0D;
    private HourForecastChatView hourChart = null;
    private CityHourForecastData forecastData = null;
    private RNBarChartView rainBarChart = null;
    /**
     * Parallel lists for the selected numeric element: sorted keys as strings, and their values.
     * hourHandler removes entries from the front of both in place, so the two lists must stay the
     * same length and in the same order.
     */
    private ArrayList<String> hourTimes = null;
    private ArrayList<Double> hourValues = null;
    /**
     * Parallel sorted key and value lists from the WW map. observationHandler draws them as
     * phenomenon marks whenever wind speed is not selected.
     */
    private ArrayList<String> weatherCodeKeys = null;
    private ArrayList<String> weatherCodeValues = null;
    /**
     * Parallel sorted key and value lists from the WD map, drawn over the hourly chart only while
     * wind speed is selected.
     */
    private ArrayList<String> windDirKeys = null;
    private ArrayList<String> windDirValues = null;
    /**
     * Shared with the host activity through getStationTransmit. Forecast, airport lookup and city
     * pick callbacks all overwrite its name, code and coordinates, and every later request reads
     * them back from here.
     */
    private StationTransmit station = null;
    /**
     * Last picked or located coordinates, with fixed starting values. The locate button compares
     * them with currentLat/currentLng to decide whether to locate again before the interval has
     * passed.
     */
    private float selectedLat = 39.93F;
    private float selectedLng = 116.28F;
    private TextView cityNameText = null;
    private ImageView refreshButton = null;
    private ImageView locationButton = null;
    private DayForecastChatView dayChart = null;
    private ArrayList<String> dayLabels = null;
    private ArrayList<CityDayForecastData> dayData = null;
    private RadioButton ttRadio = null;
    private RadioButton windSpeedRadio = null;
    private RadioButton humidityRadio = null;
    private RadioButton visibilityRadio = null;
    private RadioButton cnlRadio = null;
    private RadioButton rainRadio = null;
    private RadioGroup weatherGroup;
    private SceneSurfaceView sceneView = null;
    /**
     * Exactly one flag per radio button. The radio listener clears them all and then sets one, so
     * normally only one is true; temperature is the default.
     */
    private boolean ttSelected = true;
    private boolean windSpeedSelected = false;
    private boolean humiditySelected = false;
    private boolean visibilitySelected = false;
    private boolean cnlSelected = false;
    private boolean rainSelected = false;
    private boolean cnSelected = false;
    /**
     * True for rain and wind speed and false for the other elements. It is passed unchanged to
     * both charts' setElementData.
     */
    private boolean isVectorData = false;
    private Calendar calendar = null;
    /**
     * Overwritten from the device Calendar in each handler before use. Hours from the next day are
     * shifted up by 24 so they can be compared with forecastHour.
     */
    private int currentHour = 9999;
    private int currentDay = 9999;
    /**
     * Hour and day of month parsed from the hourly forecast time. They keep their initial 9999
     * until a forecast with a non-empty time arrives.
     */
    private int forecastHour = 9999;
    private int forecastDay = 9999;
    /**
     * Hour taken from the daily forecast's own time string. It is handed to the day chart.
     */
    private int dayForecastHour = 9999;
    /**
     * True at start and after each locate press. The first hourly forecast after that copies its
     * station code into station and starts the observation request, and then clears the flag.
     */
    private boolean stationCodePending = true;
    /**
     * Unit shown in the header. An empty value is replaced by the temperature unit when
     * hourHandler builds the header.
     */
    private String unitLabel = "";
    /**
     * Header date parts, taken from the forecast time by hourHandler. They show dashes until the
     * first forecast time is parsed.
     */
    String publishYear = "----";
    String publishMonth = "--";
    String publishDay = "--";
    String publishHour = "--";
    private LocationHelper locationHelper;
    /**
     * Minimum time in milliseconds between two locate presses, and between two manual refreshes,
     * that are allowed to trigger work. It is static, so every instance shares it.
     */
    private static int refreshIntervalMs = 15000;
    private RadioButton cnRadio;
    private LinearLayout forecastLayout;
    private String forecastTime;
    /**
     * Time of the last locate press and of the last refresh that actually ran, used against
     * refreshIntervalMs.
     */
    long lastLocateTime;
    long lastRefreshTime;
    /**
     * Latest coordinates from onLocationUpdated, cast to float.
     */
    float currentLat;
    float currentLng;
    /**
     * Effect objects handed to sceneView. They are cleared and refilled on every scene change.
     */
    ArrayList<WeatherScene> sceneEffects;
    RelativeLayout forecastRoot;
    LinearLayout dayForecastLayout;

    /**
     * Requests the hourly forecast for the given point with all ten hourly elements in one call.
     * On success it stores the parsed forecast, updates the shared station, and redraws through
     * updateCharts.
     */
    private void loadCityForecast(double lat, double lng) {
        // Cleared before the request, so a chart update during the request, such as from a radio
        // change, finds no forecast and hides the charts. onFailure puts the previous forecast
        // back if it is for the requested place and no newer one has arrived.
        final CityHourForecastData previousData = forecastData;
        if (forecastData != null) {
            forecastData = null;
        }
        HashMap params = new HashMap();
        params.put("lat", (lat + ""));
        params.put("lng", (lng + ""));
        params.put("elem", "TT,VIS,WS,CNL,RH,RN,WW,WD,CN,WDF");
        HttpClient.request("http://weather1.forecast.example/stationdata_cityfc/datafromlatlng", params, new ResponseCallback() {

            @Override
            public void onSuccess(String s) {
                forecastData = ForecastParser.parseCityHourForecast(s);
                if (forecastData != null) {
                    forecastTime = forecastData.getForecastTime();
                    if (!forecastTime.equals("")) {
                        // The forecast time is read by character position: characters 8–9 give the
                        // hour and 6–7 the day of month.
                        String forecastTimeHour = forecastTime.substring(8, 10);
                        forecastHour = Integer.parseInt(forecastTimeHour);
                        forecastDay = Integer.parseInt(forecastTime.substring(6, 8));
                    }
                    // Airport stations keep the name from the airport lookup. Any other station
                    // takes the forecast's city name, or a fixed fallback name when that is empty.
                    if (!station.isAirport) {
                        if (forecastData.getCityName() != null && !forecastData.getCityName().equals("")) {
                            station.cityName = forecastData.getCityName();
                        } else {
                            station.cityName = "无名气象站";
                        }
                    }
                    // Runs once per locate cycle. Without the flag, every forecast would trigger
                    // another observation request.
                    if (stationCodePending && !station.isAirport) {
                        if (!station.isAirport) {
                            if (forecastData.getCityName() != null && !forecastData.getCityName().equals("")) {
                                station.cityName = forecastData.getCityName();
                            }
                        }
                        station.stationCode = forecastData.station_code;
                        stationCodePending = false;
                        loadObservation();
                    }
                    // The station moves to the forecast's own grid coordinates, so later refreshes
                    // ask for that point.
                    station.lat = forecastData.lat;
                    station.lng = forecastData.lng;
                } else {
                    // When the reply does not parse, the cached weather-code and hourly lists are
                    // dropped. updateCharts then finds forecastData null and hides both hourly
                    // charts through message 0.
                    if (weatherCodeKeys != null) {
                        weatherCodeKeys.clear();
                        weatherCodeKeys = null;
                    }
                    if (weatherCodeValues != null) {
                        weatherCodeValues.clear();
                        weatherCodeValues = null;
                    }

                    if (hourTimes != null) {
                        hourTimes.clear();
                        hourTimes = null;
                    }

                    if (hourValues != null) {
                        hourValues.clear();
                        hourValues = null;
                    }
                }
                // Called for both outcomes. With a forecast it rebuilds the series for the
                // selected element; without one it hides the charts.
                updateCharts();
            }

            @Override
            public void onFailure(Exception e) {
                if (forecastData == null && previousData != null
                        && previousData.lat == lat && previousData.lng == lng) {
                    forecastData = previousData;
                    updateCharts();
                }
            }
        });
    }

    /**
     * Draws the hourly chart for message 0. It always rewrites the header first, then hides both
     * charts when there is no series. Otherwise it shows the rain bar chart or the line chart,
     * trims stale leading entries, and sets the data.
     */
    private Handler hourHandler = new Handler() {
        public void handleMessage(Message msg) {

            // forecastTime is assumed to be at least ten characters here, read as four year
            // digits, then month, day and hour.
            if (forecastTime != null) {
                publishYear = forecastTime.substring(0, 4);
                publishMonth = forecastTime.substring(4, 6);
                publishDay = forecastTime.substring(6, 8);
                publishHour = forecastTime.substring(8, 10);
            }

            if ("".equals(unitLabel)) {
                unitLabel = "℃";
            }
            hourTitle.setText("发布时间" + publishYear + "年" + publishMonth + "月" + publishDay + "日 " + publishHour + "时（数据单位：" + unitLabel + "）");

            // Only message 0 is handled; any other code just refreshes the header.
            switch (msg.what) {
                case 0: {
                    if (hourValues == null || hourTimes == null) {
                        // View.INVISIBLE keeps a hidden chart's layout space. With no hourly data
                        // both charts are hidden and nothing is drawn.
                        if (hourChart.getVisibility() == View.VISIBLE) {
                            hourChart.setVisibility(View.INVISIBLE);
                        }
                        if (rainBarChart.getVisibility() == View.VISIBLE) {
                            rainBarChart.setVisibility(View.INVISIBLE);
                        }
                        return;
                    }
                    if (rainSelected) {
                        if (rainBarChart.getVisibility() == View.INVISIBLE) {
                            rainBarChart.setVisibility(View.VISIBLE);
                        }
                        if (hourChart.getVisibility() == View.VISIBLE) {
                            hourChart.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        if (rainBarChart.getVisibility() == View.VISIBLE) {
                            rainBarChart.setVisibility(View.INVISIBLE);
                        }
                        if (hourChart.getVisibility() == View.INVISIBLE) {
                            hourChart.setVisibility(View.VISIBLE);
                        }
                    }
                    calendar = Calendar.getInstance();
                    currentHour = calendar.get(Calendar.HOUR_OF_DAY);
                    currentDay = calendar.get(Calendar.DAY_OF_MONTH);
                    // Only the day of month is compared. When today's day differs from the
                    // forecast day (the next day, also across a month end), 24 is added: a
                    // forecast from hour 20 seen at hour 2 gives 26 - 20 = 6, a span of 2.
                    if (currentDay != forecastDay) {
                        currentHour = currentHour + 24;
                    }

                    // Integer division counts whole three-hour steps since the forecast hour. For
                    // forecast hour 8 seen at 17 the span is 9/3 = 3, so 2 leading entries are
                    // removed; seen at 12 the span is 1 and nothing is removed. A negative
                    // difference, including the initial forecastHour of 9999, removes nothing.
                    int hourSpan = (currentHour - forecastHour) / 3;
                    // Stays true when no entries were trimmed, and the charts receive it as given.
                    boolean firstTimeRequest = true;
                    if (hourSpan > 1) {
                        firstTimeRequest = false;

                        Iterator<String> hourTimeIterator = hourTimes.iterator();
                        Iterator<Double> hourValueIterator = hourValues.iterator();
                        // Because hourSpan is above 1 here, this is hourSpan - 1. The loops stop
                        // early when a list is shorter than that count.
                        int removeCount = Math.abs(hourSpan - 1);
                        int removed = 0;
                        while (hourTimeIterator.hasNext() && removed < removeCount) {
                            hourTimeIterator.next();
                            hourTimeIterator.remove();
                            removed++;
                        }
                        removed = 0;
                        while (hourValueIterator.hasNext() && removed < removeCount) {
                            hourValueIterator.next();
                            hourValueIterator.remove();
                            removed++;
                        }
                    }
                    // Axis bounds come from the series extremes. With max 7 and min 3, wind speed
                    // gets ceil(7*1.8+6) = 19 and floor(3-3) = 0, while other line elements get
                    // ceil(7*1.5+5) = 16 and floor(3-2) = 1; the last argument of 5 is passed as
                    // given.
                    if (windSpeedSelected) {
                        hourChart.setElementData(isVectorData, firstTimeRequest, forecastData, forecastHour, hourSpan, hourValues, hourTimes, (int) (Math.ceil(maxValue * 1.8D + 6.0D)), (int) (Math.floor(minValue - 3.0D)), 5);
                    } else if (rainSelected) {
                        // The rain bar chart receives the raw maximum instead of computed bounds.
                        rainBarChart.setElementData(isVectorData, firstTimeRequest, forecastData, forecastHour, hourSpan, hourValues, hourTimes, maxValue);
                    } else {
                        hourChart.setElementData(isVectorData, firstTimeRequest, forecastData, forecastHour, hourSpan, hourValues, hourTimes, (int) (Math.ceil(maxValue * 1.5D + 5.0D)), (int) (Math.floor(minValue - 2.0D)), 5);
                    }
                    break;
                }
            }
        }
    };

    /**
     * Requests a daily series for one element at the given point. On success it turns the
     * integer-keyed map into sorted parallel label and data lists and posts message 2 to
     * dayHandler.
     */
    private void loadDayForecast(double lat, double lng, String elem) {
        HashMap params = new HashMap();
        params.put("lat", (lat + ""));
        params.put("lng", (lng + ""));
        params.put("elem", elem);
        HttpClient.request("http://weather1.forecast.example/stationdata_cityfc/datafromlatlng", params, new ResponseCallback() {

            @Override
            public void onSuccess(String s) {
                CityDayForecastListData listData = ForecastParser.parseCityDayForecast(s);
                if (listData != null) {
                    // This local variable hides the field of the same name, so the hourly forecast
                    // time is left unchanged.
                    String forecastTime = listData.getTime();
                    if (!forecastTime.equals("")) {
                        String forecastTimeHour = forecastTime.substring(8, 10);
                        dayForecastHour = Integer.parseInt(forecastTimeHour);
                    }
                    HashMap data = listData.getElemDataMap();
                    // An empty or missing map changes nothing and posts no message, so the day
                    // chart keeps what it showed before.
                    if (data != null && data.size() != 0) {
                        // The lists are rebuilt while holding the class-object lock, which every
                        // instance of this fragment shares.
                        synchronized (ForecastFragment.class) {
                            Set keySet = data.keySet();
                            Integer[] keys = new Integer[keySet.size()];
                            keySet.toArray(keys);
                            // Keys are sorted ascending, and labels and data are added in that
                            // order, so index i of both lists refers to the same key.
                            Arrays.sort(keys);
                            dayLabels = new ArrayList<String>(keySet.size());
                            dayData = new ArrayList<CityDayForecastData>(keySet.size());

                            for (int i = 0; i < keySet.size(); i++) {
                                int key = keys[i].intValue();
                                dayLabels.add(String.valueOf(keys[i]));
                                dayData.add((CityDayForecastData) data.get(Integer.valueOf(key)));
                            }

                            Message msg = new Message();
                            msg.what = 2;
                            dayHandler.sendMessage(msg);
                        }
                    }
                } else {
                    // An unparsable reply drops both lists. Message 2 then hides the day chart.
                    if (dayLabels != null) {
                        dayLabels.clear();
                        dayLabels = null;
                    }
                    if (dayData != null) {
                        dayData.clear();
                        dayData = null;
                    }
                    Message msg = new Message();
                    msg.what = 2;
                    dayHandler.sendMessage(msg);
                }
            }

            // Failures are ignored, and the day chart keeps its last state.
            @Override
            public void onFailure(Exception e) {
            }
        });
    }

    /**
     * Handles message 2: it always refreshes the city label, then hides the day chart when there
     * is no data or shows it and passes the sorted data.
     */
    private Handler dayHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    cityNameText.setText(station.cityName);
                    if (dayLabels == null || dayData == null) {
                        if (dayChart.getVisibility() == View.VISIBLE) {
                            dayChart.setVisibility(View.INVISIBLE);
                        }
                        return;
                    }
                    if (dayChart.getVisibility() == View.INVISIBLE) {
                        dayChart.setVisibility(View.VISIBLE);
                    }
                    dayChart.setDayData(dayForecastHour, dayLabels, dayData);
                    break;
            }
        }
    };

    /**
     * Last non-empty observed weather text. It is null after an empty reply or a clear message.
     */
    String observedWeather = null;
    /**
     * Message 1 draws weather-code or wind-direction overlays on the current chart. Message 110
     * carries observed weather text in msg.obj and picks a scene. Message 111 clears the scene.
     */
    private Handler observationHandler = new Handler() {
        public void handleMessage(Message msg) {
            int hourSpan;
            Iterator<String> weatherKeyIterator;
            Iterator<String> weatherValueIterator;
            int removeCount;
            int removed;
            Iterator<String> windKeyIterator;
            Iterator<String> windValueIterator;
            switch (msg.what) {
                case 1: {
                    cityNameText.setText(station.cityName);
                    // Weather codes are skipped while wind speed is selected, because the wind
                    // branch below uses the same hourly chart for directions.
                    if (!windSpeedSelected && weatherCodeKeys != null && weatherCodeValues != null) {
                        calendar = Calendar.getInstance();
                        currentHour = calendar.get(Calendar.HOUR_OF_DAY);
                        currentDay = calendar.get(Calendar.DAY_OF_MONTH);
                        if (currentDay != forecastDay) {
                            currentHour = currentHour + 24;
                        }
                        // The same three-hour span rule as hourHandler trims the overlay lists, so
                        // they line up with the trimmed hourly series.
                        hourSpan = (currentHour - forecastHour) / 3;
                        if (hourSpan > 1) {
                            weatherKeyIterator = weatherCodeKeys.iterator();
                            weatherValueIterator = weatherCodeValues.iterator();
                            removeCount = Math.abs(hourSpan - 1);
                            removed = 0;
                            while (weatherKeyIterator.hasNext() && removed < removeCount) {
                                weatherKeyIterator.next();
                                weatherKeyIterator.remove();
                                removed++;
                            }
                            removed = 0;
                            while (weatherValueIterator.hasNext() && removed < removeCount) {
                                weatherValueIterator.next();
                                weatherValueIterator.remove();
                                removed++;
                            }
                        }
                        // The overlay goes to whichever chart is active, and the other chart is
                        // hidden.
                        if (rainSelected) {
                            if (hourChart.getVisibility() == View.VISIBLE) {
                                hourChart.setVisibility(View.INVISIBLE);
                            }
                            rainBarChart.setPhenomenonData(forecastHour, hourSpan, weatherCodeKeys, weatherCodeValues);
                            rainBarChart.invalidate();
                        } else {
                            if (rainBarChart.getVisibility() == View.VISIBLE) {
                                rainBarChart.setVisibility(View.INVISIBLE);
                            }
                            hourChart.setPhenomenonData(windSpeedSelected, forecastHour, hourSpan, weatherCodeKeys, weatherCodeValues);
                            hourChart.invalidate();
                        }
                    }
                    // While wind speed is selected, wind-direction lists are trimmed the same way
                    // and drawn on the hourly chart.
                    if (windSpeedSelected && windDirKeys != null && windDirValues != null) {
                        calendar = Calendar.getInstance();
                        currentHour = calendar.get(Calendar.HOUR_OF_DAY);
                        currentDay = calendar.get(Calendar.DAY_OF_MONTH);
                        if (currentDay != forecastDay) {
                            currentHour = currentHour + 24;
                        }

                        hourSpan = (currentHour - forecastHour) / 3;
                        if (hourSpan > 1) {
                            windKeyIterator = windDirKeys.iterator();
                            windValueIterator = windDirValues.iterator();
                            removeCount = Math.abs(hourSpan - 1);
                            removed = 0;
                            while (windKeyIterator.hasNext() && removed < removeCount) {
                                windKeyIterator.next();
                                windKeyIterator.remove();
                                removed++;
                            }
                            removed = 0;
                            while (windValueIterator.hasNext() && removed < removeCount) {
                                windValueIterator.next();
                                windValueIterator.remove();
                                removed++;
                            }
                        }
                        hourChart.setPhenomenonData(windSpeedSelected, forecastHour, hourSpan, windDirKeys, windDirValues);
                        hourChart.invalidate();
                    }
                    break;
                }
                case 110: //实况天气回调
                {
                    // A null or empty text clears the background instead of choosing a scene.
                    String observe = (String) msg.obj;
                    if (observe != null && !observe.equals("")) {
                        observedWeather = observe;
                        updateWeatherScene(observedWeather);
                    } else {
                        observedWeather = null;
                        clearScene();
                    }
                    break;
                }

                // Clears the stored observation and resets to the fallback background.
                case 111:
                    observedWeather = null;
                    clearScene();
                    break;
            }
        }
    };

    /**
     * Picks one background and one effect from keywords in the observed weather text. The branches
     * are tested in order and the first match wins, so a text that matches both a rain keyword and
     * a cloud keyword gets RainScene. When nothing matches, the effect list is emptied but
     * setScene is not called.
     */
    private void updateWeatherScene(String observedWeather) {
        if (sceneEffects == null) {
            sceneEffects = new ArrayList<WeatherScene>();
        }
        sceneEffects.clear();

        if (observedWeather.contains("霾") || observedWeather.contains("尘") || observedWeather.contains("沙")) {
            SandstormView scene = new SandstormView(getActivity());
            sceneEffects.add(scene);
            sceneView.setScene(R.drawable.bj_wumai, sceneEffects);
        } else if (observedWeather.contains("雾")) {
            FogScene scene = new FogScene(getActivity());
            sceneEffects.add(scene);
            sceneView.setScene(R.drawable.bj_wu, sceneEffects);
        } else if (observedWeather.contains("雪") || observedWeather.contains("冰")) {
            SnowScene scene = new SnowScene(getActivity());
            sceneEffects.add(scene);
            sceneView.setScene(R.drawable.bj_xue, sceneEffects);
        } else if (observedWeather.contains("雨") || observedWeather.contains("水")) {
            RainScene scene = new RainScene(getActivity());
            sceneEffects.add(scene);
            sceneView.setScene(R.drawable.bj_yu, sceneEffects);
        } else if (observedWeather.contains("阴") || observedWeather.contains("漏斗云")) {
            OvercastScene scene = new OvercastScene(getActivity());
            sceneEffects.add(scene);
            sceneView.setScene(R.drawable.bj_yin, sceneEffects);
        } else if (observedWeather.contains("云")) {
            CloudyScene scene = new CloudyScene(getActivity());
            sceneEffects.add(scene);
            sceneView.setScene(R.drawable.bj_duoyun, sceneEffects);
        } else if (observedWeather.contains("晴")) {
            SunshineSpinView scene = new SunshineSpinView(getActivity());
            sceneEffects.add(scene);
            sceneView.setScene(R.drawable.bj_qing, sceneEffects);
        }
    }

    /**
     * Builds the cached lists for one element from its value map. WW and WD fill the overlay lists
     * and post message 1. Any other type fills hourTimes and hourValues, computes the extremes and
     * posts message 0. A null map clears every list and posts message 0, which hides the hourly
     * charts.
     */
    private void applyElementData(HashMap<Double, String> elemData, String type) {
        if (elemData != null) {
            Set<Double> keySet = elemData.keySet();
            Double[] keys = new Double[keySet.size()];
            keySet.toArray(keys);
            // Keys are sorted ascending so the lists are in key order. hourHandler's front
            // trimming depends on this.
            Arrays.sort(keys);

            if (type.equals("WW")) {
                weatherCodeKeys = new ArrayList<String>(keySet.size());
                weatherCodeValues = new ArrayList<String>(keySet.size());
                for (int i = 0; i < keySet.size(); i++) {
                    double key = keys[i].doubleValue();

                    weatherCodeKeys.add(String.valueOf(keys[i].doubleValue()));
                    weatherCodeValues.add(elemData.get(Double.valueOf(key)));
                }
                Message msg = new Message();
                msg.what = 1;
                observationHandler.sendMessage(msg);
            } else if (type.equals("WD")) {
                windDirKeys = new ArrayList<String>(keySet.size());
                windDirValues = new ArrayList<String>(keySet.size());
                for (int i = 0; i < keySet.size(); i++) {
                    double key = keys[i].doubleValue();

                    windDirKeys.add(String.valueOf(keys[i].doubleValue()));
                    windDirValues.add(elemData.get(Double.valueOf(key)));
                }
                Message msg = new Message();
                msg.what = 1;
                observationHandler.sendMessage(msg);
            } else {
                // Starting extremes: the first value that is not 9999.0 replaces both. If every
                // value is 9999.0, maxValue stays -99990 and minValue stays 99999.
                maxValue = -9.999E+004D;
                minValue = 99999.0D;
                hourTimes = new ArrayList<String>(keySet.size());
                hourValues = new ArrayList<Double>(keySet.size());
                for (int i = 0; i < keySet.size(); i++) {
                    double key = keys[i].doubleValue();

                    hourTimes.add(String.valueOf(keys[i].doubleValue()));
                    double value = Double.parseDouble(elemData.get(Double.valueOf(key)));
                    // CNL values, and CN values passed under the same type, are divided by ten and
                    // rounded half-up to two decimals, so 75 becomes 7.5. Entries equal to 9999.0
                    // stay unscaled.
                    if (type.equals("CNL") && value != 9999.0D) {
                        value = (new BigDecimal(value / 10.0D)).setScale(2, 4).doubleValue();
                    }
                    hourValues.add(Double.valueOf(value));
                    // Entries equal to 9999.0 stay in the list but do not count toward the
                    // extremes. For values 3, 9999 and 7, max is 7 and min is 3.
                    if (maxValue < value && value != 9999.0D) {
                        maxValue = value;
                    }
                    if (minValue > value && value != 9999.0D) {
                        minValue = value;
                    }
                }
                // Message 0 is queued after any message 1 posted earlier by updateCharts, so the
                // overlay message is handled first.
                Message msg = new Message();
                msg.what = 0;
                hourHandler.sendMessage(msg);
            }
        } else {
            weatherCodeKeys = null;
            weatherCodeValues = null;
            windDirKeys = null;
            windDirValues = null;
            hourTimes = null;
            hourValues = null;
            hourHandler.sendEmptyMessage(0);
        }
    }

    /**
     * Keeps one element selected at a time. Each change clears all flags, sets the one for the
     * checked button with its unit and vector flag, rewrites the header, and rebuilds the charts
     * from the cached forecast.
     */
    private void setupRadioListeners() {
        weatherGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // 重置窗口的选择标识，选项中只能单选
                resetElementFlags();
                // An id not listed here leaves every flag false, so updateCharts then applies only
                // the WW map.
                switch (checkedId) {
                    case R.id.TTButton: {
                        ttSelected = true;
                        unitLabel = "℃";
                        isVectorData = false;
                        break;
                    }
                    case R.id.VISButton: {
                        visibilitySelected = true;
                        unitLabel = "千米";
                        isVectorData = false;
                        break;
                    }
                    case R.id.CNLButton: {
                        cnlSelected = true;
                        unitLabel = "成";
                        isVectorData = false;
                        break;
                    }
                    case R.id.CNButton: {
                        cnSelected = true;
                        unitLabel = "成";
                        isVectorData = false;
                        break;
                    }
                    case R.id.RHButton: {
                        humiditySelected = true;
                        unitLabel = "%";
                        isVectorData = false;
                        break;
                    }
                    case R.id.RNButton: {
                        rainSelected = true;
                        unitLabel = "毫米";
                        isVectorData = true;
                        break;
                    }
                    case R.id.WSButton: {
                        windSpeedSelected = true;
                        unitLabel = "米/秒";
                        isVectorData = true;
                        break;
                    }
                }

                // 最上方实况天气标题加载数据单位
                hourTitle.setText("发布时间" + publishYear + "年" + publishMonth + "月" + publishDay + "日 " + publishHour + "时（数据单位：" + unitLabel + "）");

                // 刷新统计图
                updateCharts();
            }
        });
    }

    // 重置窗口的选择标识，选项中只能单选
    private void resetElementFlags() {
        ttSelected = false;
        windSpeedSelected = false;
        humiditySelected = false;
        visibilitySelected = false;
        cnlSelected = false;
        rainSelected = false;
        cnSelected = false;
    }

    /**
     * Shows the fallback background with no effects. The list is created first if
     * onActivityCreated has not run yet.
     */
    private void clearScene() {
        if (sceneEffects == null) {
            sceneEffects = new ArrayList<WeatherScene>();
        }
        sceneEffects.clear();
        sceneView.setScene(R.drawable.bg_na, null);
    }

    /**
     * Requests both forecasts for the station's coordinates unless either coordinate equals
     * 9999.0; in that case only the fixed no-data label is shown. The observation request runs in
     * both cases.
     */
    private void refreshForecast() {
        if (station.lat == 9999.0D || station.lng == 9999.0D) {
            cityNameText.setText("无数据");
        } else {
            loadCityForecast(station.lat, station.lng);
            loadDayForecast(station.lat, station.lng, "MXT");
        }
        // 加载天气实况
        loadObservation();
    }

    /**
     * Airport stations and ordinary stations use different observation services, and both report
     * back through message 110.
     */
    private void loadObservation() {
        if (station.isAirport) {
            loadAirportObservation();
        } else {
            loadStationObservation();
        }
    }

    /**
     * Looks up the airport for the station's coordinates. The reply sets the station's name, code
     * and coordinates, then starts a full refresh.
     */
    private void loadAirportInfo() {
        String url = "http://weather1.forecast.example/airport/infofromlatlng?lat=" + station.lat
                + "&lng=" + station.lng;
        HashMap params = new HashMap();
        params.put("lat", (station.lat + ""));
        params.put("lng", (station.lng + ""));
        HttpClient.request("http://weather1.forecast.example/airport/infofromlatlng", params, new ResponseCallback() {

            @Override
            public void onSuccess(String s) {
                String airport = ForecastParser.parseAirportInfo(s);
                if (airport != null && !airport.equals("")) {
                    // The reply is split by position as name-code(lat,lng). For example
                    // "ABC-XY1(39.9,116.3)" gives name ABC, code XY1, lat 39.9 and lng 116.3.
                    station.cityName = airport.substring(0, airport.indexOf("-"));
                    station.stationCode = airport.substring(airport.indexOf("-") + 1, airport.indexOf("("));
                    station.lat = Double.parseDouble(airport.substring(airport.indexOf("(") + 1, airport.indexOf(",")));
                    station.lng = Double.parseDouble(airport.substring(airport.indexOf(",") + 1, airport.indexOf(")")));
                    refreshForecast();
                }
            }

            @Override
            public void onFailure(Exception e) {
            }
        });
    }

    /**
     * Rebuilds the chart data for the selected element from the cached forecast. The WW or WD
     * overlay is applied first, then the element series. With no forecast it posts message 0,
     * which hides the hourly charts.
     */
    private void updateCharts() {
        if (forecastData != null) {
            if (windSpeedSelected) {
                applyElementData(forecastData.getElemStringMapWD(), "WD");
            } else {
                applyElementData(forecastData.getElemStringMapWW(), "WW");
            }
            requestSelectedElements();
        } else {
            hourHandler.sendEmptyMessage(0);
        }
    }

    /**
     * Applies the map for each selected flag; the radio listener normally leaves exactly one set.
     * Each call replaces hourTimes and hourValues.
     */
    private void requestSelectedElements() {
        if (ttSelected) {
            applyElementData(forecastData.getElemStringMapTT(), "TT");
        }
        if (visibilitySelected) {
            applyElementData(forecastData.getElemStringMapVIS(), "VIS");
        }
        if (windSpeedSelected) {
            applyElementData(forecastData.getElemStringMapWS(), "WS");
        }
        if (humiditySelected) {
            applyElementData(forecastData.getElemStringMapRH(), "RH");
        }
        if (cnlSelected) {
            applyElementData(forecastData.getElemStringMapCNL(), "CNL");
        }
        if (cnSelected) {
            // CN data is passed under type CNL, so it gets the same divide-by-ten scaling as CNL.
            applyElementData(forecastData.getElemStringMapCN(), "CNL");
        }
        if (rainSelected) {
            applyElementData(forecastData.getElemStringMapRN(), "RN");
        }
    }

    /**
     * Starts location updates when permission is already granted, or on systems before runtime
     * permissions. Otherwise it asks for permission, and onRequestPermissionsResult starts
     * location if the user grants it.
     */
    private void requestLocationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // The dialog is shown when the system says no rationale is needed, and the
                // permission request is still sent after it.
                if (!shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setMessage("此功能需要定位权限，请在设置界面开启相关权限");
                    builder.setPositiveButton("确定", null);
                    builder.create().show();
                }
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 0);

            } else {
                locationHelper.startLocation();
            }
        } else {
            locationHelper.startLocation();
        }
    }

    /**
     * Fetches the airport's surface observation by station code and posts its weather text as
     * message 110. Nothing is sent when there is no code, the reply does not parse, or the request
     * fails.
     */
    private void loadAirportObservation() {
        if (station.stationCode != null) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("code", station.stationCode);
            HttpClient.request("http://weather1.forecast.example/airportdata_surf/datafromcode", params,
                    new ResponseCallback() {
                        @Override
                        public void onFailure(Exception e) {

                        }

                        @Override
                        public void onSuccess(String s) {
                            Ariport airport = ForecastParser.parseAirport(s);
                            if (airport != null) {
                                String weather = airport.getWTH1C();
                                Message msg = Message.obtain();
                                msg.what = 110;
                                msg.obj = weather;
                                observationHandler.sendMessage(msg);
                            }
                        }
                    });
        }
    }

    /**
     * Fetches the station's surface observation by station code and posts its weather text as
     * message 110. Nothing is sent when there is no code, the reply does not parse, or the request
     * fails.
     */
    private void loadStationObservation() {
        String url = "http://weather1.forecast.example/stationdata_surf/datafromcode?code="
                + station.stationCode;
        if (station.stationCode != null) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("code", station.stationCode);
            HttpClient.request("http://weather1.forecast.example/stationdata_surf/datafromcode", params,
                    new ResponseCallback() {
                        @Override
                        public void onFailure(Exception e) {

                        }

                        @Override
                        public void onSuccess(String s) {
                            // This local Station hides the station field only inside this
                            // callback.
                            Station station = ForecastParser.parseStation(s);
                            if (station != null) {
                                String weather = station.getValueWTHC();
                                Message msg = new Message();
                                msg.what = 110;
                                msg.obj = weather;
                                observationHandler.sendMessage(msg);
                            }
                        }
                    });
        }
    }

    /**
     * Moves the shared station to the new fix. An airport station first looks up the airport
     * there, and that lookup starts the refresh; any other station refreshes at once. Only the
     * first fix is saved to preferences as strings.
     */
    @Override
    public void onLocationUpdated(double lat, double lng, boolean isFirstTimeLocated) {
        super.onLocationUpdated(lat, lng, isFirstTimeLocated);
        currentLat = (float) lat;
        currentLng = (float) lng;
        station.lat = lat;
        station.lng = lng;
        if (station.isAirport) {
            loadAirportInfo();
        } else {
            refreshForecast();
        }
        if (isFirstTimeLocated) {
            SpUtils.putString(getActivity(), "lat", lat + "");
            SpUtils.putString(getActivity(), "lng", lng + "");
        }
    }

    /**
     * Creates the location helper with this fragment as its listener, and wires the locate and
     * refresh buttons with the shared minimum interval.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        sceneEffects = new ArrayList<WeatherScene>();
        locationHelper = new LocationHelper(getActivity(), this);
        locationButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Locates again when the interval has passed, or when both coordinates differ from
                // the last selected ones; a change in only one of them does not count.
                if ((System.currentTimeMillis() - lastLocateTime >= refreshIntervalMs)
                        || (selectedLng != currentLng && selectedLat != currentLat)) {
                    stationCodePending = true;
                    if (stationCodePending) {
                        requestLocationPermission();
                    }
                }
                // These run on every press, including ignored ones, so each press restarts the
                // interval.
                selectedLng = currentLng;
                selectedLat = currentLat;
                lastLocateTime = System.currentTimeMillis();
                AnimationHelper.rotateImage(locationButton, 0.0F, 360.0F);
            }
        });

        refreshButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // lastRefreshTime changes only when a refresh runs, so the interval is measured
                // from the last actual refresh. The spin animation plays on every press.
                if (station != null) {
                    if (System.currentTimeMillis()
                            - lastRefreshTime >= refreshIntervalMs) {
                        refreshForecast();
                        lastRefreshTime = System.currentTimeMillis();
                    }
                }
                AnimationHelper.rotateImage(refreshButton, 0.0F, 360.0F);
            }
        });
    }

    /**
     * Handles the city picker started with request code 1. RESULT_OK moves the station to the
     * picked city and refreshes, result code 2 just refreshes, and any other result is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    // The extra is read by position: name, station code, latitude, longitude.
                    ArrayList<String> cityStation = data.getStringArrayListExtra("cityStationInfo");
                    String cityName = cityStation.get(0);
                    String stationCode = cityStation.get(1);
                    double lat = Double.parseDouble(cityStation.get(2));
                    double lng = Double.parseDouble(cityStation.get(3));
                    // The coordinates pass through float, so station.lat and station.lng keep only
                    // float precision.
                    selectedLat = ((float) lat);
                    selectedLng = ((float) lng);

                    station.cityName = cityName;
                    station.lat = selectedLat;
                    station.lng = selectedLng;
                    station.stationCode = stationCode;
                    refreshForecast();
                } else if (resultCode == 2) {
                    refreshForecast();
                }
                break;
        }
    }

    /**
     * In landscape the day chart gets a fixed height of 400dp converted to pixels; otherwise it
     * fills its parent.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            LinearLayout.LayoutParams params =
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dipToPx(getActivity(), 400f));
            dayChart.setLayoutParams(params);
        } else {
            LinearLayout.LayoutParams params =
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            dayChart.setLayoutParams(params);
        }
    }

    /**
     * Inflates the layout, binds the views, takes the shared station from the host, and installs
     * the radio listener. The host must be a FragmentControlActivity, or the cast fails.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_forecast, container, false);
        forecastRoot = (RelativeLayout) rootView.findViewById(R.id.rl_forecast);
        dayForecastLayout = (LinearLayout) rootView.findViewById(R.id.ll_fore_day);
        hourTitle = (TextView) rootView.findViewById(R.id.hourtitle);
        station = ((FragmentControlActivity) getActivity()).getStationTransmit();

        calendar = Calendar.getInstance();
        sceneView = (SceneSurfaceView) rootView.findViewById(R.id.ssv_forecast);

        hourChart = (HourForecastChatView) rootView.findViewById(R.id.hourFCchat);
        dayChart = (DayForecastChatView) rootView.findViewById(R.id.dayFCchat);
        rainBarChart = (RNBarChartView) rootView.findViewById(R.id.rn_bar_chart);
        cityNameText = (TextView) rootView.findViewById(R.id.curCityForecast);
        forecastLayout = (LinearLayout) rootView.findViewById(R.id.ll_forecast);
        locationButton = (ImageView) rootView.findViewById(R.id.fragement_forecast_location);
        refreshButton = (ImageView) rootView.findViewById(R.id.fragement_forecast_refresh);
        // Tapping the forecast header opens the city picker with request code 1, which
        // onActivityResult handles.
        forecastLayout.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), CityAddEdit.class);
                // searchType is "1" for ordinary stations and "0" for airports.
                intent.putExtra("searchType", !station.isAirport ? "1" : "0");
                startActivityForResult(intent, 1);
            }
        });

        weatherGroup = (RadioGroup) rootView.findViewById(R.id.weathergroup);
        ttRadio = (RadioButton) rootView.findViewById(R.id.TTButton);
        windSpeedRadio = (RadioButton) rootView.findViewById(R.id.WSButton);
        humidityRadio = (RadioButton) rootView.findViewById(R.id.RHButton);
        visibilityRadio = (RadioButton) rootView.findViewById(R.id.VISButton);
        cnlRadio = (RadioButton) rootView.findViewById(R.id.CNLButton);
        cnRadio = (RadioButton) rootView.findViewById(R.id.CNButton);
        rainRadio = (RadioButton) rootView.findViewById(R.id.RNButton);
        setupRadioListeners();
        return rootView;
    }

    /**
     * Every show runs refreshForecast at once, without the refresh button's interval check.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            // Hiding the fragment takes the scene surface out of layout. Showing it again puts
            // the surface back and refetches the forecasts and the observation.
            if (sceneView.getVisibility() == View.VISIBLE) {
                sceneView.setVisibility(View.GONE);
            }
        } else {
            sceneView.setVisibility(View.VISIBLE);
            refreshForecast();
        }
    }

    /**
     * The request code is not checked, and only the first result decides whether location starts.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 权限请求被中断时 grantResults 可能为空
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            locationHelper.startLocation();
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Assigned in onCreateView. hourHandler and the radio listener write the header text into it.
     */
    private TextView hourTitle;

}
