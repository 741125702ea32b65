/*
 * Shows air-quality details for one city, taken from an AQIData passed as the "data" extra.
 * onCreate binds the views and sets the title, then showAqiCharts turns each entry's pollutant
 * strings into ints, with -9999 marking an invalid value. It builds date and hour labels from the
 * timestamps and reverses everything so the charts run oldest to newest. A series that is wholly
 * invalid has its row hidden; every other series is drawn. The first list entry, treated as the
 * latest, fills the current readings through showCurrentAqi. Tapping a pollutant's icon or label
 * opens AQIDialogActivity with that pollutant's name.
 */
package com.example.testandroid.androidapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.example.testandroid.androidapp.R;
import com.example.testandroid.androidapp.data.AQIData;
import com.example.testandroid.androidapp.utils.AqiColorUtils;
import com.example.testandroid.androidapp.utils.IntParser;
import com.example.testandroid.androidapp.view.AQIBarChartView;
import com.example.testandroid.androidapp.view.StepArcView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class AQIActivity extends Activity {


    /**
     * Must be built before showAqiCharts runs, since both the chart labels and the current-time
     * text parse timestamps with it.
     */
    private DateTimeFormatter dateFormatter;

    @BindView(R.id.ib_back)
    ImageView ibBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_pdate)
    TextView tvPdate;
    @BindView(R.id.tv_pm10)
    TextView tvPm10;
    @BindView(R.id.tv_pm25)
    TextView tvPm25;
    @BindView(R.id.tv_co)
    TextView tvCo;
    @BindView(R.id.tv_no2)
    TextView tvNo2;
    @BindView(R.id.tv_so2)
    TextView tvSo2;
    @BindView(R.id.tv_o3)
    TextView tvO3;
    @BindView(R.id.aqi)
    AQIBarChartView aqi;
    @BindView(R.id.aqi_co)
    AQIBarChartView aqiCo;
    @BindView(R.id.aqi_no2)
    AQIBarChartView aqiNo2;
    @BindView(R.id.aqi_so2)
    AQIBarChartView aqiSo2;
    @BindView(R.id.aqi_o3)
    AQIBarChartView aqiO3;
    @BindView(R.id.aqi_pm10)
    AQIBarChartView aqiPm10;
    @BindView(R.id.aqi_pm25)
    AQIBarChartView aqiPm25;
    @BindView(R.id.sav)
    StepArcView sav;
    @BindView(R.id.ll_aqi)
    LinearLayout llAqi;
    @BindView(R.id.ll_aqi_pm25)
    LinearLayout llAqiPm25;
    @BindView(R.id.ll_aqi_pm10)
    LinearLayout llAqiPm10;
    @BindView(R.id.ll_aqi_co)
    LinearLayout llAqiCo;
    @BindView(R.id.ll_aqi_no2)
    LinearLayout llAqiNo2;
    @BindView(R.id.ll_aqi_so2)
    LinearLayout llAqiSo2;
    @BindView(R.id.ll_aqi_o3)
    LinearLayout llAqiO3;
    private AQIData aqiData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aqi);
        ButterKnife.bind(this);
        dateFormatter = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss");
        // Every screen value comes from this extra. It is read once, and the screen shows no later
        // update.
        aqiData = (AQIData) getIntent().getSerializableExtra("data");
        ibBack.setVisibility(View.VISIBLE);
        tvTitle.setText(aqiData.data.cname);

        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        showAqiCharts(aqiData);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Fills the text rows for the latest entry. Each row is set only when its field is non-null,
     * so a missing value leaves that row as the layout left it.
     */
    private void showCurrentAqi(AQIData.DataEntity.AqidatalistEntity entity) {

        if (entity.issueTime != null) {
            // Any text from the first '.' onward is cut, such as a trailing ".0" on the seconds,
            // so the rest fits the yyyy-MM-dd HH:mm:ss pattern.
            int i = entity.issueTime.indexOf(".");
            String ts = entity.issueTime;
            if (i != -1) {
                ts = ts.substring(0, i);
            }
            org.joda.time.DateTime date = org.joda.time.DateTime.parse(ts, dateFormatter);
            // The result has the form MM月dd日HH时mm分, built from two-digit fields of the parsed
            // time.
            String titleText = date.toString("MM") + "月" + date.toString("dd") + "日" + date.toString("HH") + "时" + date.toString("mm") + "分";
            tvPdate.setText(titleText);
        }

        if (entity.pm10 != null) {
            tvPm10.setText("PM10:" + entity.pm10 + "\u03bcg/\u33a5");
        }

        if (entity.pm25 != null) {
            tvPm25.setText("PM2.5:" + entity.pm25 + "\u03bcg/\u33a5");
        }

        if (entity.co != null) {
            tvCo.setText("CO:" + entity.co + "mg/\u33a5");
        }

        if (entity.no2 != null) {
            tvNo2.setText("NO2:" + entity.no2 + "\u03bcg/\u33a5");
        }

        if (entity.so2 != null) {
            tvSo2.setText("SO2:" + entity.so2 + "\u03bcg/\u33a5");
        }

        if (entity.o3 != null) {
            tvO3.setText("O3:" + entity.o3 + "\u03bcg/\u33a5");
        }


        // A null or non-numeric aqi parses to -9999, as in the chart path, and leaves the arc
        // view unset.
        int aqiValue = IntParser.parseIntOrDefault(entity.aqi);
        if (aqiValue != -9999) {
            sav.setDescInfo(AqiColorUtils.getAqiDesc(aqiValue));
            sav.setColors(AqiColorUtils.getAqiColor(aqiValue), -5723992, -1, AqiColorUtils.getAqiColor(aqiValue));
            sav.setValue(500, aqiValue);
        }
    }

    /**
     * Returns at once when there is no list or it is empty, so the code below can read index 0
     * without an extra check.
     */
    private void showAqiCharts(AQIData aqiData) {

        if (aqiData == null || aqiData.data == null || aqiData.data.aqidatalist == null || aqiData.data.aqidatalist.size() < 1) {
            return;
        }

        List<AQIData.DataEntity.AqidatalistEntity> aqidatalist = aqiData.data.aqidatalist;

        if (aqidatalist != null) {

            // Seven parallel lists: index i in each holds entry i's value for that pollutant, so
            // the series stay aligned with one another.
            List<Integer> aqiList = new ArrayList<>();
            List<Integer> coList = new ArrayList<>();
            List<Integer> no2List = new ArrayList<>();
            List<Integer> o3List = new ArrayList<>();
            List<Integer> pm25List = new ArrayList<>();
            List<Integer> pm10List = new ArrayList<>();
            List<Integer> so2List = new ArrayList<>();
            for (AQIData.DataEntity.AqidatalistEntity entity : aqidatalist) {

                // Invalid values stay in the list as -9999 instead of being dropped, which keeps
                // every position lined up with the other series.
                coList.add(IntParser.parseIntOrDefault(entity.co));

                no2List.add(IntParser.parseIntOrDefault(entity.no2));

                so2List.add(IntParser.parseIntOrDefault(entity.so2));

                pm10List.add(IntParser.parseIntOrDefault(entity.pm10));

                pm25List.add(IntParser.parseIntOrDefault(entity.pm25));

                o3List.add(IntParser.parseIntOrDefault(entity.o3));

                aqiList.add(IntParser.parseIntOrDefault(entity.aqi));
            }

            // Labels are added only for entries with a non-null issueTime, so the label lists can
            // be shorter than the value lists.
            List<String> dates = new ArrayList<>();
            List<String> hours = new ArrayList<>();
            // If any timestamp fails to parse, the loop stops there. The labels gathered so far
            // are passed on without being reversed, because the reverse calls are skipped.
            try {
                for (AQIData.DataEntity.AqidatalistEntity dt : aqidatalist) {
                    String temp = dt.issueTime;
                    if (temp != null) {
                        int i = temp.indexOf(".");
                        String ts = temp;
                        if (i != -1) {
                            ts = ts.substring(0, i);
                        }
                        org.joda.time.DateTime date = org.joda.time.DateTime.parse(ts, dateFormatter);
                        dates.add(date.toString("MM") + "/" + date.toString("dd"));
                        hours.add(date.toString("HH") + "时");
                    }

                }
                // Index 0 is treated as the latest reading, so reversing puts the oldest first:
                // for example [t3, t2, t1] becomes [t1, t2, t3] from left to right.
                Collections.reverse(dates);
                Collections.reverse(hours);
            } catch (Exception e) {
                e.printStackTrace();
            }


            // A pollutant with no valid value at all hides its whole row instead of drawing an
            // empty chart.
            if (allInvalid(aqiList)) {
                llAqi.setVisibility(View.GONE);
            } else {
                // Reversed only when drawn, so the values follow the same oldest-first order as
                // the labels.
                Collections.reverse(aqiList);
                aqi.setData("aqi", aqiList, dates, hours);
            }

            if (allInvalid(coList)) {
                llAqiCo.setVisibility(View.GONE);
            } else {
                Collections.reverse(coList);
                aqiCo.setData("CO", coList, dates, hours);
            }

            if (allInvalid(so2List)) {
                llAqiSo2.setVisibility(View.GONE);
            } else {
                Collections.reverse(so2List);
                aqiSo2.setData("SO2", so2List, dates, hours);
            }

            if (allInvalid(no2List)) {
                llAqiNo2.setVisibility(View.GONE);

            } else {
                Collections.reverse(no2List);
                aqiNo2.setData("NO2", no2List, dates, hours);
            }

            if (allInvalid(pm10List)) {
                llAqiPm10.setVisibility(View.GONE);

            } else {
                Collections.reverse(pm10List);
                aqiPm10.setData("PM10", pm10List, dates, hours);
            }

            if (allInvalid(pm25List)) {
                llAqiPm25.setVisibility(View.GONE);
            } else {
                Collections.reverse(pm25List);
                aqiPm25.setData("PM25", pm25List, dates, hours);
            }

            if (allInvalid(o3List)) {
                llAqiO3.setVisibility(View.GONE);

            } else {
                Collections.reverse(o3List);
                aqiO3.setData("O3", o3List, dates, hours);
            }

            // The head of the original list is the one shown as the current reading, matching the
            // order the reversals assume.
            AQIData.DataEntity.AqidatalistEntity latest = aqidatalist.get(0);
            if (latest != null) {
                showCurrentAqi(latest);
            }

        }
    }


    // -9999 表示无效数据
    private boolean allInvalid(List<Integer> integerList) {
        // Scans the whole list with no early exit. An empty list gives true; for example [-9999,
        // 12] gives false because 12 clears the flag.
        boolean allInvalid = true;
        for (Integer i : integerList) {
            if (i != -9999) {
                allInvalid = false;
            }
        }
        return allInvalid;
    }


    /**
     * Each pollutant's icon and location label share one case and open the same dialog. The titles
     * are the same strings used as chart names in showAqiCharts.
     */
    @OnClick({R.id.iv_aqi, R.id.iv_pm25, R.id.iv_pm10, R.id.iv_co, R.id.iv_no2, R.id.iv_so2, R.id.iv_o3, R.id.tv_aqi_loc, R.id.tv_aqi_pm25_loc, R.id.tv_aqi_pm10_loc, R.id.tv_aqi_co_loc, R.id.tv_aqi_no2_loc, R.id.tv_aqi_so2_loc, R.id.tv_aqi_o3_loc})
    public void startAqiDialogActivity(View view) {
        Intent intent = new Intent(this, AQIDialogActivity.class);

        String title = "";
        switch (view.getId()) {
            case R.id.tv_aqi_loc:
            case R.id.iv_aqi:
                title = "aqi";
                break;
            case R.id.tv_aqi_pm25_loc:
            case R.id.iv_pm25:
                title = "PM25";
                break;
            case R.id.tv_aqi_pm10_loc:
            case R.id.iv_pm10:
                title = "PM10";
                break;
            case R.id.tv_aqi_co_loc:
            case R.id.iv_co:
                title = "CO";
                break;

            case R.id.tv_aqi_no2_loc:
            case R.id.iv_no2:
                title = "NO2";
                break;

            case R.id.tv_aqi_so2_loc:
            case R.id.iv_so2:
                title = "SO2";
                break;

            case R.id.tv_aqi_o3_loc:
            case R.id.iv_o3:
                title = "O3";
                break;
        }
        intent.putExtra("title", title);
        startActivity(intent);
    }
}
