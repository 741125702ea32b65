/*
 * Shows one observed series at a time. Each public setData funnels into the protected setData,
 * which parses the map into three index-aligned lists (times, values, directions) plus axis and
 * label settings, then asks for a redraw. onDraw derives the value axis, spaces points evenly
 * across the width and draws points or bars, a connecting path, direction arrows, and value and
 * time labels. The labels are thinned out when columns are narrow.
 */
package com.example.testandroid.androidapp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.example.testandroid.androidapp.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Observed trend of one element: a titled line chart of the time-keyed values (keys start
 * yyyyMMddHH, airports also mm), each point labelled with its value, times along the bottom.
 * Values that are empty, not numbers or 9999 are skipped. The wind form also draws an arrow at
 * each point for the direction at the same time.
 */
public class LiveLineChartView extends View {

    /**
     * Subclasses set this to draw each value as a bar from the zero line instead of a point on a
     * path.
     */
    protected boolean drawBars = false;
    /**
     * These three lists always have the same length, and index i of each describes one time;
     * directions holds NaN where there is no direction.
     */
    private final List<String> times = new ArrayList<String>();
    private final List<Double> values = new ArrayList<Double>();
    private final List<Double> directions = new ArrayList<Double>();
    private boolean fromZero;
    private boolean isAirport;
    private String title = "";
    private int color = Color.WHITE;
    /**
     * NaN for either bound means the axis is derived from the values at draw time.
     */
    private double axisMax = Double.NaN;
    private double axisMin = Double.NaN;
    /**
     * "RH" and "CN" force whole-number value labels.
     */
    private String elem = "";
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final float textSize;

    public LiveLineChartView(Context context) {
        this(context, null);
    }

    public LiveLineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textSize = ScreenUtils.dipToPx(context, 11);
    }

    /**
     * fromZero starts the value axis at 0; isAirport labels times as HH:mm, stations as HH时.
     */
    public void setData(TreeMap<String, String> data, boolean fromZero, boolean isAirport, String title, int color) {
        // NaN bounds select the automatic axis.
        setData(data, null, fromZero, isAirport, title, color, Double.NaN, Double.NaN, "");
    }

    /**
     * Fixed axis from min to max, e.g. 0-100 for humidity.
     */
    public void setData(TreeMap<String, String> data, boolean fromZero, boolean isAirport, String title, int color, int max, int min, String elem) {
        // The int bounds become doubles, so they are used as fixed axis limits.
        setData(data, null, fromZero, isAirport, title, color, max, min, elem);
    }

    /**
     * Wind speed with the direction (degrees the wind comes from) of the same times.
     */
    public void setData(TreeMap<String, String> speeds, TreeMap<String, String> directions, boolean fromZero, boolean isAirport, String title, int color, String elem) {
        setData(speeds, directions, fromZero, isAirport, title, color, Double.NaN, Double.NaN, elem);
    }

    protected void setData(TreeMap<String, String> data, TreeMap<String, String> directionData, boolean fromZero, boolean isAirport,
                           String title, int color, double max, double min, String elem) {
        times.clear();
        values.clear();
        directions.clear();
        // A TreeMap iterates in ascending key order, which for these fixed-format time keys is
        // time order.
        for (Map.Entry<String, String> entry : data.entrySet()) {
            double value = parse(entry.getValue());
            // A skipped value drops its time too, which keeps the lists aligned; the path then
            // joins the neighbouring points across the gap.
            if (Double.isNaN(value)) {
                continue;
            }
            times.add(entry.getKey());
            values.add(value);
            // A time with no direction entry passes null to parse, and the resulting
            // NullPointerException turns into NaN.
            directions.add(directionData != null ? parse(directionData.get(entry.getKey())) : Double.NaN);
        }
        this.fromZero = fromZero;
        this.isAirport = isAirport;
        this.title = title;
        this.color = color;
        this.axisMax = max;
        this.axisMin = min;
        this.elem = elem;
        invalidate();
    }

    /**
     * Returns NaN for the 9999 marker and for text that is null, empty or not a number; e.g.
     * "12.5" gives 12.5.
     */
    private static double parse(String text) {
        try {
            double value = Double.parseDouble(text);
            return value == 9999 ? Double.NaN : value;
        } catch (RuntimeException e) {
            return Double.NaN;
        }
    }

    private String timeLabel(String key) {
        // In a key of the form yyyyMMddHHmm, characters 8–9 are the hour and 10–11 the minute.
        // Airports show HH:mm, stations HH时, and keys shorter than 10 characters are shown as
        // given.
        if (key.length() >= 12 && isAirport) {
            return key.substring(8, 10) + ":" + key.substring(10, 12);
        }
        return key.length() >= 10 ? key.substring(8, 10) + "时" : key;
    }

    private String valueLabel(double value) {
        // Humidity and cloud amount are whole numbers; others keep one decimal.
        if (elem.equals("RH") || elem.equals("CN") || value == Math.rint(value)) {
            return String.valueOf(Math.round(value));
        }
        return String.valueOf(Math.round(value * 10) / 10.0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth();
        float height = getHeight();
        paint.setTextSize(textSize);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setColor(color);
        canvas.drawText(title, textSize, textSize * 1.4f, paint);
        int n = values.size();
        if (n == 0) {
            return;
        }
        double max = axisMax;
        double min = axisMin;
        // The automatic axis spans the values, starting from 0 when fromZero is set. It is padded
        // by 15% of the span, or by 1 when all values are equal; e.g. values 10 to 30 give 7 to
        // 33, and with fromZero 0 to 33.
        if (Double.isNaN(max) || Double.isNaN(min)) {
            max = -Double.MAX_VALUE;
            min = fromZero ? 0 : Double.MAX_VALUE;
            for (double value : values) {
                max = Math.max(max, value);
                min = Math.min(min, value);
            }
            double pad = max > min ? (max - min) * 0.15 : 1;
            max += pad;
            min = fromZero ? min : min - pad;
        }
        // The top leaves room for the title, the wind arrows and the value labels; the bottom
        // leaves room for the time labels.
        float plotTop = textSize * 4.4f;
        float plotBottom = height - textSize * 2f;
        float colWidth = width / n;
        // Only every labelStep-th point gets labels, so each label has about 1.4 widths of
        // "00:00"; e.g. 40px text and 20px columns give a label on every third point.
        int labelStep = (int) Math.ceil(paint.measureText("00:00") * 1.4f / colWidth);
        paint.setTextAlign(Paint.Align.CENTER);

        path.reset();
        // The y of the value 0; bars are drawn between it and each value.
        float zeroY = (float) (plotTop + max / (max - min) * (plotBottom - plotTop));
        for (int i = 0; i < n; i++) {
            float x = colWidth * (i + 0.5f);
            // e.g. an axis from 0 to 40 puts the value 10 three quarters of the way down the plot.
            float y = (float) (plotTop + (max - values.get(i)) / (max - min) * (plotBottom - plotTop));
            paint.setColor(color);
            if (drawBars) {
                canvas.drawRect(x - colWidth * 0.3f, y, x + colWidth * 0.3f, zeroY, paint);
            } else {
                canvas.drawCircle(x, y, textSize / 5, paint);
                if (i == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            if (!Double.isNaN(directions.get(i))) {
                // Arrows sit in a row above the plot, one per point that has a direction.
                drawArrow(canvas, x, plotTop - textSize * 1.2f, directions.get(i).floatValue());
            }
            if (i % labelStep == 0) {
                paint.setColor(Color.WHITE);
                canvas.drawText(valueLabel(values.get(i)), x, y - textSize * 0.5f, paint);
                canvas.drawText(timeLabel(times.get(i)), x, height - textSize * 0.5f, paint);
            }
        }
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ScreenUtils.dipToPx(getContext(), 1.5f));
        canvas.drawPath(path, paint);
        // Stroke width and fill style are reset because the next onDraw draws its title with this
        // paint.
        paint.setStrokeWidth(0);
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * Arrow pointing where the wind blows, i.e. the direction it comes from turned 180 degrees.
     */
    private void drawArrow(Canvas canvas, float x, float y, float direction) {
        float r = textSize * 0.7f;
        // save and restore keep the rotation from affecting anything drawn later.
        canvas.save();
        // Canvas rotation is clockwise and the unrotated arrow points up. A wind from 90° (east)
        // is turned by 270° and points left, i.e. west.
        canvas.rotate(direction + 180, x, y);
        paint.setColor(color);
        paint.setStrokeWidth(ScreenUtils.dipToPx(getContext(), 1.5f));
        // The shaft runs from below the centre to the tip at y - r, and the two short strokes form
        // the head at the tip.
        canvas.drawLine(x, y + r, x, y - r, paint);
        canvas.drawLine(x, y - r, x - r / 2, y - r / 2, paint);
        canvas.drawLine(x, y - r, x + r / 2, y - r / 2, paint);
        canvas.restore();
    }
}
