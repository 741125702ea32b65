/*
 * Pages through GFS profile charts in one ImageView, with previous and next buttons and a tap
 * gesture on the chart. One of the three setters fills the parallel lists gfsList, timeList and
 * labels (and latlngTexts for space data), keeping only entries whose gfs.info has more than nine
 * elements, and sets count to the number kept. showCurrent then renders the entry at index as a
 * 520 by 520 SkewTChart bitmap; the buttons move index by one and call it, and it clamps index at
 * either end with a toast. A tap on the chart that stays within the touch slop posts
 * EventCloseRouteScrollView on the default EventBus.
 */
package com.example.testandroid.androidapp.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.testandroid.androidapp.data.EventCloseRouteScrollView;
import com.example.testandroid.androidapp.data.GFSData;
import com.example.testandroid.androidapp.data.ProfileForSpaceData;
import com.example.testandroid.androidapp.data.ProfileForTimeData;
import com.example.testandroid.androidapp.view.SkewTChart;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class GfsChartPager {
    /**
     * Position within the kept entries; the setters leave it unchanged.
     */
    private int index = 0;
    /**
     * Number of displayable entries; the starting 14 holds only until a setter recounts.
     */
    private int count = 14;
    private int touchSlop;

    private Context context;
    private ImageView chartView;
    private ImageView prevButton;
    private ImageView nextButton;

    /**
     * Parallel to gfsList when set; null when the space data had no coordinates.
     */
    private List<String> latlngTexts;
    private ArrayList<GFSData> gfsList;
    private ArrayList<String> timeList;
    private ArrayList<String> labels;

    private GfsChartPager(Context context, ImageView image, ImageView prev, ImageView next) {
        this.context = context;
        this.chartView = image;
        this.prevButton = prev;
        this.nextButton = next;
        this.setupListeners();
    }

    public static GfsChartPager create(Context context, ImageView image, ImageView prev, ImageView next) {
        return new GfsChartPager(context, image, prev, next);
    }

    private void showChart(GFSData item, String time, String label, String latlng) {
        Bitmap chart = SkewTChart.renderGfsChart(520, 520, item, time, label, latlng, false);
        chartView.setImageBitmap(chart);
    }

    /**
     * Touch slop is read first because the touch listener compares against it.
     */
    private void setupListeners() {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                index--;
                showCurrent();
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                index++;
                showCurrent();
            }
        });

        chartView.setOnTouchListener(new View.OnTouchListener() {
            // State kept across the events of one gesture.
            int downX, downY;
            int upX, upY;
            boolean moveFlag;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = (int) event.getX();
                        downY = (int) event.getY();
                        moveFlag = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        upX = (int) event.getX();
                        upY = (int) event.getY();

                        // moveFlag reflects only the latest move: with a slop of 8, a finger that
                        // goes 20 px right and then back to within 8 px of the start clears it
                        // again, and the gesture still counts as a tap.
                        if (Math.abs(upX - downX) <= touchSlop && Math.abs(upY - downY) <= touchSlop) {
                            moveFlag = false;
                        } else {
                            moveFlag = true;
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        upX = (int) event.getX();
                        upY = (int) event.getY();
                        // Release uses a strict comparison, so lifting exactly at the slop
                        // distance is not a tap.
                        if (!moveFlag && Math.abs(upX - downX) < touchSlop && Math.abs(upY - downY) < touchSlop) {
                            // 点击事件出发的位置
                            EventBus.getDefault().post(new EventCloseRouteScrollView());
                        }
                        break;
                }
                // Consumes every event so the chart view receives the whole gesture.
                return true;
            }
        });
    }

    /**
     * Keeps each entry with non-null gfs and more than nine info elements; every kept entry gets
     * the given time and a label of "+" plus characters 13 to 15 of data.time, which therefore
     * must be at least 16 characters long. Coordinates are taken by source index, so latlngTexts
     * stays aligned with gfsList, and a source list shorter than datas yields null for missing
     * positions. Returns this so showCurrent can be chained.
     */
    public GfsChartPager setSpaceData(ProfileForSpaceData data, String time) {
        count = 0;
        gfsList = new ArrayList<>();
        timeList = new ArrayList<>();
        List<String> srcLatlngs = data.latlngs;
        latlngTexts = (srcLatlngs != null && srcLatlngs.size() > 0) ? new ArrayList<String>() : null;
        labels = new ArrayList<>();
        for (int i = 0; i < data.datas.size(); i++) {
            GFSData item = data.datas.get(i);
            if (item != null && item.gfs != null && item.gfs.info != null && item.gfs.info.size() > 9) {
                gfsList.add(data.datas.get(i));
                timeList.add(time);
                labels.add("+" + data.time.substring(13, 16));
                if (latlngTexts != null) {
                    latlngTexts.add(i < srcLatlngs.size() ? srcLatlngs.get(i) : null);
                }
                count++;
            }
        }
        return this;
    }

    /**
     * Same filter, but each kept entry takes the time at its own source index from data.times,
     * which must be at least as long as data.datas; labels are empty.
     */
    public GfsChartPager setTimeData(ProfileForTimeData data) {
        count = 0;
        gfsList = new ArrayList<>();
        timeList = new ArrayList<>();
        labels = new ArrayList<>();
        for (int i = 0; i < data.datas.size(); i++) {
            GFSData item = data.datas.get(i);
            if (item != null && item.gfs != null && item.gfs.info != null && item.gfs.info.size() > 9) {
                gfsList.add(data.datas.get(i));
                timeList.add(data.times.get(i));
                labels.add("");
                count++;
            }
        }
        return this;
    }

    /**
     * Same filter for route entries, all sharing one time and a single-space label.
     */
    public GfsChartPager setRouteData(List<GFSData> data, String time) {
        count = 0;
        gfsList = new ArrayList<>();
        timeList = new ArrayList<>();
        labels = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            GFSData item = data.get(i);
            if (item != null && item.gfs != null && item.gfs.info != null && item.gfs.info.size() > 9) {
                gfsList.add(data.get(i));
                timeList.add(time);
                labels.add(" ");
                count++;
            }
        }
        return this;
    }

    /**
     * An out-of-range index shows a toast and keeps the current image: below zero it is reset to
     * 0, at or past count it steps back by one, e.g. count 5 and index 5 returns to 4. Rendering
     * errors are printed and swallowed.
     */
    public void showCurrent() {
        if (index < 0) {
            Toast.makeText(context, "已经是第一张了", Toast.LENGTH_SHORT).show();
            index = 0;
        } else if (index >= count) {
            Toast.makeText(context, "已经是最后一张了", Toast.LENGTH_SHORT).show();
            index--;
        } else {
            try {
                // Coordinates are passed only when latlngTexts has entries; otherwise the chart
                // gets null.
                String latlng = (latlngTexts != null && latlngTexts.size() > 0) ? latlngTexts.get(index) : null;
                showChart(gfsList.get(index), timeList.get(index), labels.get(index), latlng);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
