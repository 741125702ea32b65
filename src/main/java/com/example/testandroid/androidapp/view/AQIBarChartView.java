/*
 * Draws a titled bar chart from parallel lists of values, dates and hours set through setData,
 * which stores the lists and asks for a redraw. onDraw finds the largest present value and splits
 * the width into one equal slot per value. It then draws each bar with its number above it and its
 * date and hour beneath it.
 */
package com.example.testandroid.androidapp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.example.testandroid.androidapp.utils.AqiColorUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Bar chart of one air quality series: one bar per value, scaled to the largest value, with its
 * date and hour below. -9999 marks a missing value, which gets no bar. AQI bars take the colour
 * of their AQI level; pollutant bars one fixed colour.
 */
public class AQIBarChartView extends View {
    private String title = "";
    private List<Integer> values = new ArrayList<>();
    private List<String> dates = new ArrayList<>();
    private List<String> hours = new ArrayList<>();
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    public AQIBarChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextSize(10 * density);
    }

    /**
     * The lists are kept as passed, not copied. Index i of dates and hours labels values[i].
     */
    public void setData(String title, List<Integer> values, List<String> dates, List<String> hours) {
        this.title = title;
        this.values = values;
        this.dates = dates;
        this.hours = hours;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float textHeight = textPaint.getTextSize();
        canvas.drawText(title, 4 * density, textHeight, textPaint);
        if (values == null || values.isEmpty()) {
            return;
        }
        // max starts at 1, so the scale never divides by zero, even when every value is missing or
        // below 1.
        int max = 1;
        for (Integer v : values) {
            if (v != null && v != -9999 && v > max) {
                max = v;
            }
        }
        // The plot leaves three text heights at the top for the title and the bar numbers, and two
        // and a half at the bottom for the date and hour rows.
        float top = textHeight * 3;
        float bottom = getHeight() - textHeight * 2.5f;
        float slot = getWidth() / (float) values.size();
        // Each bar fills 60% of its slot and is centred in it; e.g. a 50px slot gives a 30px bar
        // that starts 10px in.
        float barWidth = slot * 0.6f;
        // Only a title of "aqi", in any letter case, switches the bars to level colours.
        boolean aqiSeries = "aqi".equalsIgnoreCase(title);
        for (int i = 0; i < values.size(); i++) {
            Integer v = values.get(i);
            float left = slot * i + (slot - barWidth) / 2;
            if (v != null && v != -9999) {
                // Bars grow linearly from bottom; e.g. with max 200, a value of 50 reaches a
                // quarter of the plot height.
                float barTop = bottom - (bottom - top) * v / max;
                barPaint.setColor(aqiSeries ? AqiColorUtils.getAqiColor(v) : 0xFF3F88C5);
                canvas.drawRect(left, barTop, left + barWidth, bottom, barPaint);
                canvas.drawText(String.valueOf(v), left, barTop - 2 * density, textPaint);
            }
            // dates and hours may be null or shorter than values; the missing labels are left out.
            if (dates != null && i < dates.size()) {
                canvas.drawText(dates.get(i), left, bottom + textHeight * 1.2f, textPaint);
            }
            if (hours != null && i < hours.size()) {
                canvas.drawText(hours.get(i), left, bottom + textHeight * 2.3f, textPaint);
            }
        }
    }
}
