/*
 * Shows an hourly forecast list and up to seven daily forecast columns for one station, fetched by
 * its latitude and longitude. onCreate reads the station from the launching intent and calls
 * loadCurrentStation, which starts two asynchronous HTTP requests. Their callbacks parse the
 * responses, store the results in fields and post message codes 0 to 3 to the handler, which fills
 * or hides the hourly and daily views. The hourly filters share stepCount and hourIndexes: the
 * first filter call after a reset works out how many leading 3-hour slots to drop, and later calls
 * reuse that count. Picking another station from the city picker or the chart screen resets the
 * hourly lists and reloads, and leaving the screen returns the current station as the result.
 */
package com.example.testandroid.androidapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.testandroid.androidapp.R;
import com.example.testandroid.androidapp.adapter.WeatherHourAdapter;
import com.example.testandroid.androidapp.city.CityAddEdit;
import com.example.testandroid.androidapp.city.SunriseCalculator;
import com.example.testandroid.androidapp.city.WeatherIcons;
import com.example.testandroid.androidapp.data.CityDayForecastData;
import com.example.testandroid.androidapp.data.CityDayForecastListData;
import com.example.testandroid.androidapp.data.CityHourForecastData;
import com.example.testandroid.androidapp.data.DayForecastData;
import com.example.testandroid.androidapp.data.StationTransmit;
import com.example.testandroid.androidapp.fragment.main.ForecastFragment;
import com.example.testandroid.androidapp.network.ForecastParser;
import com.example.testandroid.androidapp.network.HttpClient;
import com.example.testandroid.androidapp.network.ResponseCallback;
import com.example.testandroid.androidapp.utils.TimeFormatUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.LocalDate;

public class WeatherActivity extends Activity {


    //发布时间
    int forecastHour;
    /**
     * Together with forecastHour above, this is the day of month read from characters 6 to 8 of
     * the hourly release time; forecastHour comes from characters 8 to 10. The filter methods
     * compare both with the clock to compute stepCount.
     */
    int forecastDay;
    /**
     * Name of the station last loaded. onActivityResult reloads only when a picked name differs
     * from it, and the constructor starts it empty so equals() can be called on it before any
     * load.
     */
    String currentCityName;
    /**
     * Hourly release time parsed from the first 12 characters of forecastTime. It is passed to the
     * hour adapter and shown in tvHourUpdate, and it keeps its old value when the response has an
     * empty time.
     */
    DateTime hourUpdateTime;
    /**
     * Daily release time. Its hour (8 or any other value) decides both the first column's label
     * and the hour offset used to date each day, and handler case 2 draws nothing while it is
     * null.
     */
    DateTime dayUpdateTime;
    /**
     * Sorted hour-offset keys of the daily response. Each entry lines up by position with
     * dayForecastItems, and both are rebuilt together on every successful daily parse.
     */
    ArrayList<Integer> dayIndexes;
    //决定图标的指针下标和 按天汇总的天气信息
    ArrayList<CityDayForecastData> dayForecastItems;
    @BindView(R.id.hsv_hour_data)
    LinearLayout hsvHourData;
    @BindView(R.id.iv_arrow_right)
    ImageView ivArrowRight;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.iv_chart_line)
    ImageView ivChartLine;
    @BindView(R.id.iv_ww_five)
    ImageView ivWwFive;
    @BindView(R.id.iv_ww_five_down)
    ImageView ivWwFiveDown;
    @BindView(R.id.iv_ww_four)
    ImageView ivWwFour;
    @BindView(R.id.iv_ww_four_down)
    ImageView ivWwFourDown;
    @BindView(R.id.iv_ww_one)
    ImageView ivWwOne;
    @BindView(R.id.iv_ww_one_down)
    ImageView ivWwOneDown;
    @BindView(R.id.iv_ww_seven)
    ImageView ivWwSeven;
    @BindView(R.id.iv_ww_seven_down)
    ImageView ivWwSevenDown;
    @BindView(R.id.iv_ww_six)
    ImageView ivWwSix;
    @BindView(R.id.iv_ww_six_down)
    ImageView ivWwSixDown;
    @BindView(R.id.iv_ww_three)
    ImageView ivWwThree;
    @BindView(R.id.iv_ww_three_down)
    ImageView ivWwThreeDown;
    @BindView(R.id.iv_ww_two)
    ImageView ivWwTwo;
    @BindView(R.id.iv_ww_two_down)
    ImageView ivWwTwoDown;
    @BindView(R.id.ll_day)
    LinearLayout llDay;
    @BindView(R.id.ll_day_data)
    LinearLayout llDayData;
    @BindView(R.id.ll_day_detail)
    LinearLayout llDayDetail;
    /**
     * -1 means the trim count has not been computed yet. The first filter call after a reset sets
     * it to the number of 3-hour steps since release, and every filter call then removes stepCount
     * - 1 leading entries. resetForecastLists puts it back to -1.
     */
    int stepCount;
    /**
     * Raw release time of the hourly response. When it is not empty it must hold at least 12
     * characters, because substrings up to index 12 are taken from it.
     */
    private String forecastTime;
    /**
     * Ascending hour offsets of the hourly entries, trimmed the same way as the value lists. It is
     * rebuilt only by whichever filter call runs while stepCount is -1.
     */
    private List<Integer> hourIndexes;
    /**
     * Each of these hourly series is produced by one filter call in handler case 0. Each is in
     * ascending offset order and has the same number of leading entries removed as hourIndexes.
     */
    private List<String> weatherSymbols;
    private List<String> windDirectionTexts;
    private List<Double> windDirections;
    private List<Double> windSpeeds;
    private List<Double> cloudLevels;
    @BindView(R.id.rv_weather_hour)
    RecyclerView rvWeatherHour;
    @BindView(R.id.tv_day_five)
    TextView tvDayFive;
    @BindView(R.id.tv_day_four)
    TextView tvDayFour;
    @BindView(R.id.tv_day_one)
    TextView tvDayOne;
    @BindView(R.id.tv_day_seven)
    TextView tvDaySeven;
    @BindView(R.id.tv_day_six)
    TextView tvDaySix;
    @BindView(R.id.tv_day_three)
    TextView tvDayThree;
    @BindView(R.id.tv_day_two)
    TextView tvDayTwo;
    @BindView(R.id.tv_day_update)
    TextView tvDayUpdate;
    @BindView(R.id.tv_hour_update)
    TextView tvHourUpdate;
    @BindView(R.id.tv_maxtt_five)
    TextView tvMaxttFive;
    @BindView(R.id.tv_maxtt_four)
    TextView tvMaxttFour;
    @BindView(R.id.tv_maxtt_one)
    TextView tvMaxttOne;
    @BindView(R.id.tv_maxtt_seven)
    TextView tvMaxttSeven;
    @BindView(R.id.tv_maxtt_six)
    TextView tvMaxttSix;
    @BindView(R.id.tv_maxtt_three)
    TextView tvMaxttThree;
    @BindView(R.id.tv_maxtt_two)
    TextView tvMaxttTwo;
    @BindView(R.id.tv_mintt_five)
    TextView tvMinttFive;
    @BindView(R.id.tv_mintt_four)
    TextView tvMinttFour;
    @BindView(R.id.tv_mintt_one)
    TextView tvMinttOne;
    @BindView(R.id.tv_mintt_seven)
    TextView tvMinttSeven;
    @BindView(R.id.tv_mintt_six)
    TextView tvMinttSix;
    @BindView(R.id.tv_mintt_three)
    TextView tvMinttThree;
    @BindView(R.id.tv_mintt_two)
    TextView tvMinttTwo;
    @BindView(R.id.tv_no_day_data)
    TextView tvNoDayData;
    @BindView(R.id.tv_no_hour_data)
    TextView tvNoHourData;
    @BindView(R.id.tv_per_day)
    TextView tvPerDay;
    @BindView(R.id.tv_per_hour)
    TextView tvPerHour;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_week_five)
    TextView tvWeekFive;
    @BindView(R.id.tv_week_four)
    TextView tvWeekFour;
    @BindView(R.id.tv_week_one)
    TextView tvWeekOne;
    @BindView(R.id.tv_week_seven)
    TextView tvWeekSeven;
    @BindView(R.id.tv_week_six)
    TextView tvWeekSix;
    @BindView(R.id.tv_week_three)
    TextView tvWeekThree;
    @BindView(R.id.tv_week_two)
    TextView tvWeekTwo;
    /**
     * More hourly series filled in handler case 0. humidities is not among the lists that
     * resetForecastLists empties.
     */
    private List<Double> temperatures;
    private List<Double> visibilities;
    private List<Double> cloudCovers;
    private List<Double> rainfalls;
    private List<Double> humidities;
    /**
     * Request code for the chart screen, matched by case 10 in onActivityResult. The city picker
     * uses the literal code 1.
     */
    private final int stationRequestCode = 10;
    /**
     * Latest parsed hourly response. It is written in the request callback and read by handler
     * case 0 after message 0 arrives.
     */
    private CityHourForecastData hourForecast = null;
    /**
     * Current station. onCreate replaces a missing intent extra with a new StationTransmit, and a
     * lat or lng of 9999.0 marks it as having no location, which stops both loading and returning
     * it.
     */
    private StationTransmit station = null;

    /**
     * An empty city name lets the first comparison in onActivityResult run without a null check.
     * Setting stepCount to -1 makes the first filter call compute the trim count.
     */
    public WeatherActivity() {
        currentCityName = "";
        stepCount = -1;
    }

    /**
     * Turns a map from hour offset to text into a list ordered by ascending offset, then drops the
     * first stepCount - 1 entries so the list starts near the current time. A null or empty map
     * returns null and leaves stepCount and hourIndexes unchanged, so the next call still computes
     * them.
     */
    private List<String> filterHourlyStrings(HashMap<Double, String> elemStringMap) {
        List<String> stringList = null;

        if (!(elemStringMap == null || elemStringMap.size() <= 0)) {
            Set<Double> keys = elemStringMap.keySet();
            Double[] array = new Double[keys.size()];
            keys.toArray(array);

            //进行升序排列
            Arrays.sort(array);
            stringList = new ArrayList<>(keys.size());

            if (stepCount == -1) {
                //指针下标
                hourIndexes = new ArrayList<>(keys.size());

                // Each double key is cast to int for hourIndexes, so an offset of 3.0 is stored as
                // 3. The text is looked up with the same key so both lists stay paired.
                for (int i = 0; i < keys.size(); i++) {
                    double key = array[i];
                    hourIndexes.add((int) array[i].doubleValue());
                    stringList.add(elemStringMap.get(key));
                }

                DateTime now = DateTime.now();
                int currentDay = now.getDayOfMonth();
                int currentHour = now.getHourOfDay();

                // Once the day number differs from the forecast day (the next day, also across a
                // month end), the hour is counted from the forecast day's midnight, so 2 becomes 26.
                if (currentDay != forecastDay) {
                    currentHour += 24;
                }

                // Integer division counts whole 3-hour steps. Released at 8 with the clock at 14
                // on the same day, (14 - 8) / 3 = 2, so one leading entry is removed. Released at
                // 20 with the clock at 2 the next day, (26 - 20) / 3 = 2.
                stepCount = (currentHour - forecastHour) / 3;

                Iterator<Integer> indexIterator1 = hourIndexes.iterator();
                Iterator<String> stringIterator = stringList.iterator();

                // Removes from the index list and the text list in step so they stay aligned. A
                // stepCount of 0, 1 or less removes nothing, and the hasNext checks stop removal
                // once a list runs out.
                for (int i = 0; i < stepCount - 1; i++) {
                    if (indexIterator1.hasNext()) {
                        indexIterator1.next();
                        indexIterator1.remove();
                    }

                    if (stringIterator.hasNext()) {
                        stringIterator.next();
                        stringIterator.remove();
                    }
                }
            } else {
                // stepCount was already set by an earlier call, so only the text list is built and
                // trimmed. It lines up with hourIndexes only when this map has the same keys as
                // the map that built hourIndexes.
                for (int i = 0; i < keys.size(); i++) {
                    stringList.add(elemStringMap.get(array[i]));
                }

                Iterator<String> stringIterator = stringList.iterator();
                for (int i = 0; i < stepCount - 1; i++) {
                    if (stringIterator.hasNext()) {
                        stringIterator.next();
                        stringIterator.remove();
                    }
                }

            }
        }

        return stringList;
    }

    /**
     * Works like filterHourlyStrings but parses each text to a double. A null or empty text
     * becomes 9999.0, and a null or empty map returns null. Any other text that is not numeric
     * makes Double.valueOf throw NumberFormatException, which is not caught here.
     */
    private List<Double> filterHourlyValues(HashMap<Double, String> elemStringMap, String elementName) {
        List<Double> doubleList = null;

        if (!(elemStringMap == null || elemStringMap.size() <= 0)) {
            Set<Double> keys = elemStringMap.keySet();
            Double[] array = new Double[keys.size()];
            keys.toArray(array);
            //进行升序排列
            Arrays.sort(array);
            doubleList = new ArrayList<>(keys.size());

            if (stepCount == -1) {
                hourIndexes = new ArrayList<>(keys.size());

                for (int i = 0; i < keys.size(); i++) {
                    double key = array[i];
                    hourIndexes.add((int) array[i].doubleValue());

                    String windSpeedString = elemStringMap.get(key);

                    // missing values are stored as 9999
                    if (windSpeedString != null && !"".equals(windSpeedString)) {
                        double cloudLevel = Double.valueOf(windSpeedString);

                        // For CNL and CN the parsed value is divided by 10, so "80" becomes 8.0,
                        // while 9999 is kept unchanged. Every other elementName, including the
                        // "WS" passed for temperature and visibility, leaves the value as parsed.
                        if ((elementName.equals("CNL") || elementName.equals("CN")) && cloudLevel != 9999) {
                            cloudLevel /= 10;
                        }

                        doubleList.add(cloudLevel);
                    } else {
                        doubleList.add(9999.0);
                    }
                }

                DateTime now = DateTime.now();
                int currentDay = now.getDayOfMonth();
                int currentHour = now.getHourOfDay();
                if (currentDay != forecastDay) {
                    currentHour += 24;
                }

                // The same step count as in filterHourlyStrings. Whichever filter runs first after
                // a reset fixes it for all later calls.
                stepCount = (currentHour - forecastHour) / 3;
                Iterator<Integer> indexIterator = hourIndexes.iterator();
                Iterator<Double> valueIterator = doubleList.iterator();

                for (int i = 0; i < stepCount - 1; i++) {
                    if (indexIterator.hasNext()) {
                        indexIterator.next();
                        indexIterator.remove();
                    }

                    if (valueIterator.hasNext()) {
                        valueIterator.next();
                        valueIterator.remove();
                    }
                }
            } else {
                doubleList = new ArrayList<>(keys.size());

                for (int i = 0; i < keys.size(); i++) {

                    String windSpeedString = elemStringMap.get(array[i]);

                    if (windSpeedString != null && !"".equals(windSpeedString)) {
                        double cloudLevel = Double.valueOf(windSpeedString);

                        // In this branch only CNL is scaled, so "75" becomes 7.5, while 9999
                        // passes through unchanged.
                        if (elementName.equals("CNL") && cloudLevel != 9999) {
                            cloudLevel /= 10;
                        }

                        doubleList.add(cloudLevel);
                    } else {
                        doubleList.add(9999.0);
                    }
                }

                // Drops the same number of leading values that the first call removed from
                // hourIndexes.
                Iterator<Double> stringIterator = doubleList.iterator();
                for (int i = 0; i < stepCount - 1; i++) {

                    if (stringIterator.hasNext()) {
                        stringIterator.next();
                        stringIterator.remove();
                    }
                }
            }

        }
        return doubleList;
    }

    /**
     * Puts the station into the result only when it has a location. Otherwise no result is set
     * here, and the caller gets the Activity default of RESULT_CANCELED.
     */
    private void returnStation() {
        if (!(station == null || station.lat == 9999.0 || station.lng == 9999.0)) {
            Intent intent = new Intent();
            intent.putExtra("stationT", station);
            setResult(Activity.RESULT_OK, intent);
        }
    }

    @Override
    public void onBackPressed() {
        // The result has to be set before super.onBackPressed finishes the activity, or it would
        // not reach the caller.
        returnStation();
        super.onBackPressed();
    }

    /**
     * Requests the ten hourly elements for the coordinates through HttpClient with lat, lng and
     * elem parameters. The callback only stores data and posts 0 on a successful parse, or 1 on a
     * null parse or a failure, and leaves all view work to the handler.
     */
    private void loadHourlyForecast(double lat, double lng) {
        String url = "http://forecast.example/stationdata_cityfc/datafromlatlng?lat=" + lat + "&lng=" + lng + "&elem=TT,VIS,WS,CNL,RH,RN,WW,WD,CN,WDF";


        // Drops the previous parse before the new request is sent. The success callback then
        // replaces it.
        if (hourForecast != null) {
            hourForecast = null;
        }


        HashMap<String, String> params = new HashMap<>();

        params.put("lat", lat + "");
        params.put("lng", lng + "");
        params.put("elem", "TT,VIS,WS,CNL,RH,RN,WW,WD,CN,WDF");
        HttpClient.request("http://forecast.example/stationdata_cityfc/datafromlatlng", params, new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                hourForecast = ForecastParser.parseCityHourForecast(response);
                if (hourForecast != null) {
                    //获取发布时间
                    forecastTime = hourForecast.getForecastTime();

                    // With an empty release time, forecastHour, forecastDay and hourUpdateTime
                    // keep the values from the previous response.
                    if (!forecastTime.equals("")) {
                        String hourString = forecastTime.substring(8, 10);
                        forecastHour = Integer.valueOf(hourString);
                        int dayString = Integer.parseInt(forecastTime.substring(6, 8));
                        forecastDay = dayString;
                        hourUpdateTime = TimeFormatUtils.parseTime(forecastTime.substring(0, 12));

                    }

                    // Message 0 is posted even when the release time was empty. Handler case 0
                    // then shows the data using the older release fields.
                    handler.sendEmptyMessage(0);
                } else {
                    handler.sendEmptyMessage(1);
                }
            }

            @Override
            public void onFailure(Exception error) {
                handler.sendEmptyMessage(1);
            }
        });
    }

    /**
     * Requests the given daily elements for the coordinates. A successful parse with a non-empty
     * map posts 2. A null parse clears the stored lists and posts 3, and a failure also posts 3. A
     * parsed response with an empty map posts nothing, so the daily views keep their state.
     */
    private void loadDayForecast(double lat, double lng, String elems) {

        String url2 = "http://forecast.example/stationdata_cityfc/datafromlatlng?lat="
                + lat + "&lng=" + lng + "&elem=" + elems;

        HashMap<String, String> params = new HashMap<>();

        params.put("lat", lat + "");
        params.put("lng", lng + "");
        params.put("elem", elems);

        HttpClient.request("http://forecast.example/stationdata_cityfc/datafromlatlng", params, new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                CityDayForecastListData forecastData = ForecastParser.parseCityDayForecast(response);

                if (forecastData != null) {
                    String time = forecastData.getTime();
                    // A non-empty time must hold at least 12 characters. An empty one leaves
                    // dayUpdateTime unchanged.
                    if (!time.equals("")) {
                        time = time.substring(0, 12);
                        dayUpdateTime = TimeFormatUtils.parseTime(time);

                    }
                    HashMap<Integer, CityDayForecastData> dataHashMap = forecastData.getElemDataMap();
                    if (dataHashMap != null && dataHashMap.size() != 0) {
                        // Sorting and rebuilding run while holding the monitor of the
                        // ForecastFragment class object, so any other code that synchronizes on
                        // that object waits.
                        synchronized (ForecastFragment.class) {
                            //进行排序
                            Set<Integer> keys = dataHashMap.keySet();
                            Integer[] indexArray = new Integer[keys.size()];
                            keys.toArray(indexArray);
                            Arrays.sort(indexArray);
                            dayIndexes = new ArrayList<>(keys.size());
                            dayForecastItems = new ArrayList<>(keys.size());

                            // The map values are copied in ascending key order, which keeps
                            // dayForecastItems matched to dayIndexes by position.
                            for (int i = 0; i < keys.size(); i++) {
                                int index = indexArray[i];
                                dayIndexes.add(indexArray[i]);
                                dayForecastItems.add(dataHashMap.get(index));
                            }
                            handler.sendEmptyMessage(2);

                        }
                    }
                } else {
                    if (dayIndexes != null) {
                        clearList(dayIndexes);
                        dayIndexes = null;
                    }
                    if (dayForecastItems != null) {
                        clearList(dayForecastItems);
                        dayForecastItems = null;
                    }

                    handler.sendEmptyMessage(3);
                }
            }

            @Override
            public void onFailure(Exception error) {
                handler.sendEmptyMessage(3);
            }
        });
    }


    /**
     * Fills one daily column with its date text, a day icon from WW12, a night icon from WW24 and
     * rounded maximum and minimum temperatures. 晴, 多云 and 阵雨 get dedicated night drawables, and
     * other descriptions go through WeatherIcons. An empty description clears the image.
     */
    private void bindDayViews(DayForecastData dailyItem, TextView weekText, ImageView wwTwelveImage, TextView maxTempText, TextView minTempText, ImageView wwTwentyFourImage) {

        weekText.setText(dailyItem.day);
        if (!"".equals(dailyItem.WW12)) {
            wwTwelveImage.setImageResource(WeatherIcons.getIconByDescription(dailyItem.WW12));
        } else {
            wwTwelveImage.setImageBitmap(null);
        }
        if (!"".equals(dailyItem.WW24)) {
            if ("晴".equals(dailyItem.WW24)) {
                wwTwentyFourImage.setImageResource(R.drawable.wqingye);
            } else if ("多云".equals(dailyItem.WW24)) {
                wwTwentyFourImage.setImageResource(R.drawable.wduoyunye);
            } else if ("阵雨".equals(dailyItem.WW24)) {
                wwTwentyFourImage.setImageResource(R.drawable.wzhenyuye);
            } else {
                wwTwentyFourImage.setImageResource(WeatherIcons.getIconByDescription(dailyItem.WW24));
            }

        } else {
            wwTwentyFourImage.setImageBitmap(null);
        }
        // The temperature is compared as a float against 9999.0F, the missing-value mark, which is
        // shown as "--". Math.round turns 23.6 into "24℃" and -0.4 into "0℃".
        float maxValue = (float) dailyItem.MXTValue;
        if (!(maxValue == 9999.0F)) {
            maxTempText.setText(Math.round(maxValue) + "℃");
        } else {
            maxTempText.setText("--");
        }
        float minValue = (float) dailyItem.MITValue;
        if (!(minValue == 9999.0F)) {
            minTempText.setText(Math.round(minValue) + "℃");
        } else {
            minTempText.setText("--");
        }

    }


    /**
     * Empties the given list in place instead of replacing it. A null list is ignored.
     */
    private void clearList(List list) {
        if (list != null) {
            list.clear();
        }
    }


    /**
     * Places each day in a column chosen by index / 24: offsets 24 to 47 go to column one and so
     * on up to 168 to 191 for column seven, and any other offset is skipped. Entries of
     * dayForecastDataList pair with dayIndexes by position. Only column one gets a relative label,
     * and the rest show the weekday.
     */
    private void bindDayForecasts(List<Integer> dayIndexes, List<DayForecastData> dayForecastDataList) {
        if (dayIndexes == null || dayIndexes.size() == 0) {
            return;
        }

        int forecastCount = dayIndexes.size();

        for (int i = 0; i < forecastCount; i++) {
            int index = dayIndexes.get(i);

            if (index / 24 == 1) {
                DayForecastData dailyItem = dayForecastDataList.get(i);
                DateTime now = DateTime.now();
                // todayTime holds the release date and forecastTime holds the current date, so
                // daysLater counts calendar days from release to now.
                LocalDate todayTime = new LocalDate(dayUpdateTime.getYear(), dayUpdateTime.getMonthOfYear(), dayUpdateTime.getDayOfMonth());
                LocalDate forecastTime = new LocalDate(now.getYear(), now.getMonthOfYear(), now.getDayOfMonth());
                // The label mapping depends on whether dayUpdateTime.getHourOfDay() is 8. There, 0 gives 今天
                // and 1 gives 昨天; otherwise 1 gives 今天 and 0 gives 明天. Any other value shows the
                // weekday.
                if (dayUpdateTime.getHourOfDay() == 8) {
                    // daysBetween on two LocalDates counts whole calendar days, so a release late
                    // yesterday read early today gives 1.
                    int daysLater = Days.daysBetween(todayTime, forecastTime).getDays();

                    if (daysLater == 0) {
                        tvWeekOne.setText("今天");
                    } else if (daysLater == 1) {
                        tvWeekOne.setText("昨天");
                    } else {
                        tvWeekOne.setText(TimeFormatUtils.formatWeekday(1, dailyItem.week));
                    }
                } else {
                    int daysLater = Days.daysBetween(todayTime, forecastTime).getDays();

                    if (daysLater == 1) {
                        tvWeekOne.setText("今天");
                    } else if (daysLater == 0) {
                        tvWeekOne.setText("明天");
                    } else {
                        tvWeekOne.setText(TimeFormatUtils.formatWeekday(1, dailyItem.week));
                    }
                }

                bindDayViews(dailyItem, tvDayOne, ivWwOne, tvMaxttOne, tvMinttOne, ivWwOneDown);


            } else if (index / 24 == 2) {
                DayForecastData dailyItem = dayForecastDataList.get(i);
                tvWeekTwo.setText(TimeFormatUtils.formatWeekday(1, dailyItem.week));
                bindDayViews(dailyItem, tvDayTwo, ivWwTwo, tvMaxttTwo, tvMinttTwo, ivWwTwoDown);

            } else if (index / 24 == 3) {
                DayForecastData dailyItem = dayForecastDataList.get(i);
                tvWeekThree.setText(TimeFormatUtils.formatWeekday(1, dailyItem.week));
                bindDayViews(dailyItem, tvDayThree, ivWwThree, tvMaxttThree, tvMinttThree, ivWwThreeDown);
            } else if (index / 24 == 4) {
                DayForecastData dailyItem = dayForecastDataList.get(i);
                tvWeekFour.setText(TimeFormatUtils.formatWeekday(1, dailyItem.week));
                bindDayViews(dailyItem, tvDayFour, ivWwFour, tvMaxttFour, tvMinttFour, ivWwFourDown);
            } else if (index / 24 == 5) {
                DayForecastData dailyItem = dayForecastDataList.get(i);
                tvWeekFive.setText(TimeFormatUtils.formatWeekday(1, dailyItem.week));
                bindDayViews(dailyItem, tvDayFive, ivWwFive, tvMaxttFive, tvMinttFive, ivWwFiveDown);
            } else if (index / 24 == 6) {
                DayForecastData dailyItem = dayForecastDataList.get(i);
                tvWeekSix.setText(TimeFormatUtils.formatWeekday(1, dailyItem.week));
                bindDayViews(dailyItem, tvDaySix, ivWwSix, tvMaxttSix, tvMinttSix, ivWwSixDown);
            } else if (index / 24 == 7) {
                DayForecastData dailyItem = dayForecastDataList.get(i);
                tvWeekSeven.setText(TimeFormatUtils.formatWeekday(1, dailyItem.week));
                bindDayViews(dailyItem, tvDaySeven, ivWwSeven, tvMaxttSeven, tvMinttSeven, ivWwSevenDown);
            }
        }
    }


    /**
     * Created with the no-argument constructor during field initialisation, so it is bound to the
     * main thread's looper. Messages from the HTTP callbacks therefore touch views on the main
     * thread. 0 means hourly data is ready, 1 means there is no hourly data, 2 means daily data is
     * ready and 3 means there is no daily data.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (hourForecast != null) {
                        hsvHourData.setVisibility(View.VISIBLE);
                        tvNoHourData.setVisibility(View.GONE);
                        // The order matters. The first call whose map is non-empty, normally WW,
                        // computes stepCount and hourIndexes, and the later calls only trim by
                        // that count.
                        weatherSymbols = filterHourlyStrings(hourForecast.getElemStringMapWW());
                        windDirectionTexts = filterHourlyStrings(hourForecast.getElemStringMapWDF());
                        windDirections = filterHourlyValues(hourForecast.getElemStringMapWD(), "WD");
                        windSpeeds = filterHourlyValues(hourForecast.getElemStringMapWS(), "WS");
                        cloudLevels = filterHourlyValues(hourForecast.getElemStringMapCNL(), "CNL");
                        temperatures = filterHourlyValues(hourForecast.getElemStringMapTT(), "WS");
                        visibilities = filterHourlyValues(hourForecast.getElemStringMapVIS(), "WS");
                        cloudCovers = filterHourlyValues(hourForecast.getElemStringMapCN(), "CNL");
                        rainfalls = filterHourlyValues(hourForecast.getElemStringMapRN(), "RN");
                        humidities = filterHourlyValues(hourForecast.getElemStringMapRH(), "RH");

                        // The adapter gets the row offsets, all ten series and the release time.
                        // It is rebuilt on each message 0.
                        WeatherHourAdapter hourAdapter = new WeatherHourAdapter(WeatherActivity.this, hourIndexes, weatherSymbols, windDirectionTexts, windDirections, windSpeeds, cloudLevels, humidities, temperatures, visibilities, cloudCovers, rainfalls,hourUpdateTime);
                        rvWeatherHour.setAdapter(hourAdapter);
                        tvHourUpdate.setVisibility(View.VISIBLE);
                        if (hourUpdateTime != null) {
                            // Builds the label as year 年, month 月, day 日 and hour 时发布 from
                            // two-digit date fields.
                            tvHourUpdate.setText(hourUpdateTime.toString("yyyy")+"年" + hourUpdateTime.toString("MM")+"月" + hourUpdateTime.toString("dd")+"日 " + hourUpdateTime.toString("HH")+"时发布");
                        } else {
                            tvHourUpdate.setText("发布时间: --");
                        }
                    }
                    break;
                case 1:
                    hsvHourData.setVisibility(View.GONE);
                    tvNoHourData.setVisibility(View.VISIBLE);
                    tvHourUpdate.setVisibility(View.GONE);
                    break;
                case 2:
                    // Nothing is drawn unless both daily lists and the release time are present,
                    // so message 2 alone can leave the views unchanged.
                    if (dayIndexes != null && dayForecastItems != null && dayUpdateTime != null) {
                        llDayData.setVisibility(View.VISIBLE);
                        tvNoDayData.setVisibility(View.GONE);
                        //第几天的具体时间
                        List<Integer> finalDayIndexes = new ArrayList<>();
                        List<DayForecastData> dayDetailDataList = new ArrayList<>();

                        List<CityDayForecastData> dayForecastDatas = new ArrayList<>();

                        List<CityDayForecastData> dayForecastDataList = new ArrayList<>();

                        // Splits the sorted entries by position. Odd positions (1, 3, 5 and so on)
                        // give the day offset and the 24-hour data, and even positions give the
                        // 12-hour data. Item i of each new list forms one day, so six sorted
                        // entries give three days.
                        for (int i = 0; i < dayIndexes.size(); i++) {
                            if (i % 2 == 1) {
                                finalDayIndexes.add(dayIndexes.get(i));
                                dayForecastDataList.add(dayForecastItems.get(i));
                            } else {
                                dayForecastDatas.add(dayForecastItems.get(i));
                            }
                        }


                        for (int i = 0; i < finalDayIndexes.size(); i++) {
                            DayForecastData forecastData = new DayForecastData();
                            int index = finalDayIndexes.get(i);
                            DateTime todayTime;

                            // When dayUpdateTime.getHourOfDay() is 8, the offset is moved back 24 before
                            // calling plusHours(), so index 48 becomes 24.
                            if (dayUpdateTime.getHourOfDay() == 8) {
                                todayTime = dayUpdateTime.plusHours(index - 24);
                            } else {
                                todayTime = dayUpdateTime.plusHours(index);
                            }

                            // The date label is MM/dd. week is the Joda day of week, 1 for Monday
                            // through 7 for Sunday, and desc joins the station name with the day
                            // number.
                            forecastData.day = todayTime.toString("MM") + "/" + todayTime.toString("dd");
                            forecastData.week = todayTime.getDayOfWeek();
                            forecastData.desc = station.cityName + todayTime.toString("dd") + "日信息";

                            // Sunrise and sunset are computed for that date at the station's
                            // coordinates. Longitude is passed before latitude.
                            SunriseCalculator sunriseCalculator = new SunriseCalculator(todayTime.getYear(), todayTime.getMonthOfYear(), todayTime.getDayOfMonth(), station.lng, station.lat);

                            String sunriseTime = sunriseCalculator.getSunriseTime();
                            String sunsetTime = sunriseCalculator.getSunsetTime();

                            forecastData.sunrise = sunriseTime;
                            forecastData.sunset = sunsetTime;

                            CityDayForecastData timeDayForecastData = dayForecastDatas.get(i);
                            CityDayForecastData dayForecastData = dayForecastDataList.get(i);
                            forecastData.MXTValue = dayForecastData.getMXTValue();
                            forecastData.MITValue = dayForecastData.getMITValue();

                            // The day icon comes from the even-position entry's WW12. The night
                            // icon and the 24-hour wind come from the odd-position entry's 12-hour
                            // fields.
                            forecastData.WW12 = timeDayForecastData.getWW12();
                            forecastData.WW24 = dayForecastData.getWW12();
                            forecastData.WD24 = dayForecastData.getWD12();
                            forecastData.WS24 = dayForecastData.getWS12();

                            forecastData.MXRHValue = dayForecastData.getMXRHValue();
                            forecastData.MIRHValue = dayForecastData.getMIRHValue();
                            forecastData.RN12Value = dayForecastData.getRN12Value();
                            forecastData.RN24Value = dayForecastData.getRN24Value();
                            forecastData.CNL12Value = dayForecastData.getCNL12Value();
                            forecastData.CN12Value = dayForecastData.getCN12Value();

                            dayDetailDataList.add(forecastData);
                        }

                        // The columns are filled from the odd-position offsets, so column
                        // placement follows those offsets.
                        bindDayForecasts(finalDayIndexes, dayDetailDataList);

                        llDayDetail.setClickable(true);
                        // The listener is replaced on every message 2, so a click always opens the
                        // most recent list. The cast relies on ArrayList being Serializable.
                        llDayDetail.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(WeatherActivity.this, WeatherDayDetailActivity.class);
                                intent.putExtra("data", (Serializable) dayDetailDataList);
                                startActivity(intent);
                            }
                        });

                        tvDayUpdate.setVisibility(View.VISIBLE);
                        if (dayUpdateTime != null) {
                            tvDayUpdate.setText(dayUpdateTime.toString("yyyy")+"年" + dayUpdateTime.toString("MM")+"月" + dayUpdateTime.toString("dd")+"日 " + dayUpdateTime.toString("HH")+"时发布");
                        } else {
                            tvDayUpdate.setText("发布时间: --");
                        }
                    }
                    break;
                // Hides the daily area and stops the detail row from reacting to clicks until data
                // arrives again.
                case 3:
                    llDayData.setVisibility(View.GONE);
                    tvNoDayData.setVisibility(View.VISIBLE);
                    llDayDetail.setClickable(false);
                    tvDayUpdate.setVisibility(View.GONE);
            }
        }
    };


    /**
     * Setting stepCount to -1 makes the next hourly render recompute the trim from the new release
     * time. The lists are emptied in place.
     */
    private void resetForecastLists() {
        stepCount = -1;

        clearList(hourIndexes);
        clearList(weatherSymbols);
        clearList(windDirectionTexts);
        clearList(windDirections);
        clearList(windSpeeds);
        clearList(cloudLevels);
        clearList(temperatures);
        clearList(visibilities);
        clearList(cloudCovers);
        clearList(rainfalls);
    }

    /**
     * Starts both requests only when the station has a location, asking the daily request for
     * "MXT". The title and currentCityName change only when cityName is not null. Without a
     * location the title reads 无数据, no request is made, and the forecast views keep what they
     * showed.
     */
    private void loadCurrentStation() {
        if (!(station == null || station.lat == 9999.0 || station.lng == 9999.0)) {
            //请求
            loadHourlyForecast(station.lat, station.lng);
            loadDayForecast(station.lat, station.lng, "MXT");

            if (station.cityName != null) {
                tvTitle.setText(station.cityName);
                currentCityName = station.cityName;
            }
        } else {
            tvTitle.setText("无数据");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 10:
                if (resultCode == RESULT_OK && data != null) {
                    // getSerializableExtra can return null when the extra is missing, and the next
                    // line reads cityName from the result.
                    station = (StationTransmit) data.getSerializableExtra("stationT");
                    String cityName = station.cityName;
                    if (!currentCityName.equals(cityName)) {
                        resetForecastLists();
                        loadCurrentStation();
                    }
                }
                break;
            case 1:
                if (resultCode == RESULT_OK) {
                    ArrayList<String> cityStationInfo = data.getStringArrayListExtra("cityStationInfo");

                    // The list order is fixed: 0 is the name, 1 the station code, 2 the latitude
                    // and 3 the longitude. A non-numeric coordinate makes Double.valueOf throw
                    // NumberFormatException.
                    String cityName = cityStationInfo.get(0);
                    String stationCode = cityStationInfo.get(1);
                    double lat = Double.valueOf(cityStationInfo.get(2));
                    double lng = Double.valueOf(cityStationInfo.get(3));

                    // The existing station object is changed in place, so returnStation later
                    // sends these new values.
                    station.cityName = cityName;
                    station.lat = lat;
                    station.lng = lng;
                    station.stationCode = stationCode;

                    //判断是否属于同一个城市 不属于则重置 重新设置
                    if (!currentCityName.equals(cityName)) {
                        //清空原有数据
                        resetForecastLists();
                        //重新加载请求
                        loadCurrentStation();
                    }
                } else if (resultCode == 2) {
                    // Result 2 reloads without resetForecastLists. stepCount keeps its earlier
                    // value, and the new hourly data is trimmed by it.
                    loadCurrentStation();
                }
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weather);
        // Binding has to come before any view field is used, since the fields are null until
        // ButterKnife fills them.
        ButterKnife.bind(this);

        // A missing extra is replaced with a new StationTransmit. loadCurrentStation then shows
        // 无数据 unless that station's coordinates differ from 9999.0.
        station = (StationTransmit) getIntent().getSerializableExtra("stationT");
        if (station == null) {
            station = new StationTransmit();
        }
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sets the same result as a back press before finishing the activity.
                returnStation();
                finish();
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rvWeatherHour.setLayoutManager(layoutManager);
        // Loading starts only after the layout manager is set, because the hourly adapter may be
        // attached as soon as message 0 arrives.
        loadCurrentStation();
    }

    @OnClick(R.id.iv_chart_line)
    public void openChartLineWeather() {
        // Opens the chart screen with the current station. Its result comes back through case 10
        // of onActivityResult.
        Intent intent = new Intent(this, ActivityForecast.class);
        intent.putExtra("stationT", station);
        startActivityForResult(intent, stationRequestCode);
    }

    @OnClick(R.id.iv_arrow_right)
    public void selectCity() {
        Intent intentAddCity = new Intent(this, CityAddEdit.class);
        // Airport stations open the picker with searchType "0", and all others with "1". The
        // result is handled by case 1 of onActivityResult.
        intentAddCity.putExtra("searchType", !station.isAirport ? "1" : "0");
        startActivityForResult(intentAddCity, 1);
    }
}
