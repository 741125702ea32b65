package com.example.testandroid.androidapp.view;

import android.content.Context;
import android.util.AttributeSet;

import java.util.List;
import java.util.Map;

/**
 * Himawari-8 cloud top chart along a line of points: as LineChartTimeCHH8, with a latitude and a
 * longitude label under each point. Values and phases are keyed by the latitude label.
 */
public class LineChartSpaceCHH8 extends LineChartTimeCHH8 {

    public LineChartSpaceCHH8(Context context) {
        super(context);
    }

    public LineChartSpaceCHH8(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setXLabels(List<String> latLabels, List<String> lngLabels, Map<String, String> phases) {
        setXLabels(latLabels, phases);
        this.subLabels = lngLabels;
    }
}
