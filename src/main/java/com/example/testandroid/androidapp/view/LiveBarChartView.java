package com.example.testandroid.androidapp.view;

import android.content.Context;
import android.util.AttributeSet;

import java.util.Map;
import java.util.TreeMap;

/**
 * Observed trend drawn as bars from zero, for amounts such as rain.
 */
public class LiveBarChartView extends LiveLineChartView {

    public LiveBarChartView(Context context) {
        this(context, null);
    }

    public LiveBarChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        drawBars = true;
    }

    /**
     * The axis runs from 0 to the largest value plus a fifth, but at least to minTop, so that
     * small amounts stay small bars.
     */
    public void setData(TreeMap<String, String> data, boolean fromZero, boolean isAirport, String title, int color, int minTop) {
        double max = minTop;
        for (Map.Entry<String, String> entry : data.entrySet()) {
            try {
                double value = Double.parseDouble(entry.getValue());
                if (value != 9999) {
                    max = Math.max(max, value * 1.2);
                }
            } catch (RuntimeException ignored) {
            }
        }
        setData(data, null, fromZero, isAirport, title, color, max, 0, "");
    }
}
