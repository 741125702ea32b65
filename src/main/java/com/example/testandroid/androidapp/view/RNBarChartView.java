package com.example.testandroid.androidapp.view;

import android.content.Context;
import android.util.AttributeSet;

import com.example.testandroid.androidapp.data.CityHourForecastData;
import com.example.testandroid.androidapp.weatherChatView.HourForecastChatView;

import java.util.List;

/**
 * Hourly rain chart: the hourly forecast chart drawn as bars from zero, scaled to the largest
 * amount, with the weather text of each slot above it.
 */
public class RNBarChartView extends HourForecastChatView {

    public RNBarChartView(Context context) {
        this(context, null);
    }

    public RNBarChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        drawBars = true;
    }

    /**
     * max is the largest amount in values; the axis runs from 0 to a fifth above it (at least 1
     * mm, so dry slots stay flat).
     */
    public void setElementData(boolean speedUnit, boolean isSameDay, CityHourForecastData data, int startHour, int cutNum,
                               List<Double> values, List<String> times, double max) {
        setElementData(speedUnit, isSameDay, data, startHour, cutNum, values, times, (int) Math.ceil(Math.max(max, 1) * 1.2), 0, 5);
    }

    public void setPhenomenonData(int startHour, int cutNum, List<String> times, List<String> texts) {
        setPhenomenonData(false, startHour, cutNum, times, texts);
    }
}
