package com.example.testandroid.androidapp.weatherChatView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.example.testandroid.androidapp.data.CityHourForecastData;
import com.example.testandroid.androidapp.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Hourly forecast chart of one element: one column per 3-hour slot, the value as a point on a
 * line (or a bar, see drawBars), the weather text or wind-direction arrow of the slot above it
 * and the hour of day below, with the date under the first column and each midnight. Values of
 * 9999 are missing and leave a gap. Slots already past are drawn grey.
 */
public class HourForecastChatView extends View {

    /**
     * Bars from the bottom bound instead of a line; set by RNBarChartView.
     */
    protected boolean drawBars = false;
    private boolean speedUnit;
    private int pastCount;
    private String forecastTime;
    private int startHour;
    private List<Double> values;
    private List<String> times;
    private int top;
    private int bottom;
    private int lines;
    private boolean windSymbols;
    private List<String> symbolTimes;
    private List<String> symbols;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final float textSize;

    public HourForecastChatView(Context context) {
        this(context, null);
    }

    public HourForecastChatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textSize = ScreenUtils.dipToPx(context, 11);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * speedUnit shows values with one decimal (wind speed, rain); otherwise whole values show
     * without one and others are rounded to one decimal. The caller has dropped cutNum - 1 leading
     * slots and kept one past slot; when isSameDay nothing was dropped and the first cutNum slots
     * are past. times are hour offsets from the issue time (data.getForecastTime(), startHour its
     * hour), paired with values. The value axis runs from bottom to top with lines grid lines.
     */
    public void setElementData(boolean speedUnit, boolean isSameDay, CityHourForecastData data, int startHour, int cutNum,
                               List<Double> values, List<String> times, int top, int bottom, int lines) {
        this.speedUnit = speedUnit;
        this.pastCount = isSameDay ? Math.max(cutNum, 0) : 1;
        this.forecastTime = data != null ? data.getForecastTime() : null;
        this.startHour = startHour;
        this.values = new ArrayList<Double>(values);
        this.times = new ArrayList<String>(times);
        this.top = top;
        this.bottom = bottom;
        this.lines = lines;
        invalidate();
    }

    /**
     * Symbols for the row above the chart, keyed by the same offsets as the values: weather texts,
     * or wind directions in degrees when wind is true. Drawn at the columns of matching offsets.
     */
    public void setPhenomenonData(boolean wind, int startHour, int cutNum, List<String> times, List<String> texts) {
        this.windSymbols = wind;
        this.symbolTimes = new ArrayList<String>(times);
        this.symbols = new ArrayList<String>(texts);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (values == null || times == null || values.isEmpty()) {
            return;
        }
        int n = values.size();
        float width = getWidth();
        float height = getHeight();
        float colWidth = width / n;
        float plotTop = height * 0.25f;
        float plotBottom = height * 0.75f;
        float range = top - bottom != 0 ? top - bottom : 1;
        paint.setTextSize(textSize);

        paint.setStrokeWidth(1);
        paint.setColor(0x33ffffff);
        for (int i = 0; i <= lines; i++) {
            float y = plotTop + (plotBottom - plotTop) * i / Math.max(lines, 1);
            canvas.drawLine(0, y, width, y, paint);
        }

        // Labels are thinned out when the columns are narrower than a label.
        int labelStep = (int) Math.ceil(paint.measureText("00时") * 1.3f / colWidth);
        float[] xs = new float[n];
        float[] ys = new float[n];
        path.reset();
        boolean penDown = false;
        for (int i = 0; i < n; i++) {
            xs[i] = colWidth * (i + 0.5f);
            double value = values.get(i);
            ys[i] = value == 9999 ? Float.NaN : (float) (plotTop + (top - value) / range * (plotBottom - plotTop));
            if (Float.isNaN(ys[i])) {
                penDown = false;
            } else if (!drawBars) {
                if (penDown) {
                    path.lineTo(xs[i], ys[i]);
                } else {
                    path.moveTo(xs[i], ys[i]);
                }
                penDown = true;
            }
            if (i % labelStep == 0 && i < times.size()) {
                drawTimeLabel(canvas, i, xs[i], height);
            }
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ScreenUtils.dipToPx(getContext(), 2));
        paint.setColor(0xffffc107);
        canvas.drawPath(path, paint);
        paint.setStyle(Paint.Style.FILL);

        float zeroY = plotBottom;
        for (int i = 0; i < n; i++) {
            if (Float.isNaN(ys[i])) {
                continue;
            }
            paint.setColor(i < pastCount ? Color.GRAY : 0xffffc107);
            if (drawBars) {
                canvas.drawRect(xs[i] - colWidth * 0.3f, Math.min(ys[i], zeroY), xs[i] + colWidth * 0.3f, zeroY, paint);
            } else {
                canvas.drawCircle(xs[i], ys[i], textSize / 4, paint);
            }
            if (i % labelStep == 0) {
                paint.setColor(i < pastCount ? Color.GRAY : Color.WHITE);
                canvas.drawText(formatValue(values.get(i)), xs[i], ys[i] - textSize / 2, paint);
            }
        }
        drawSymbols(canvas, xs, height * 0.12f, labelStep);
    }

    private String formatValue(double value) {
        double rounded = Math.round(value * 10) / 10.0;
        if (speedUnit || rounded != Math.rint(rounded)) {
            return String.valueOf(rounded);
        }
        return String.valueOf(Math.round(rounded));
    }

    /**
     * Hour of day (startHour + offset) below the column; the date under it at the first column
     * and where a new day begins.
     */
    private void drawTimeLabel(Canvas canvas, int i, float x, float height) {
        double offset;
        try {
            offset = Double.parseDouble(times.get(i));
        } catch (NumberFormatException e) {
            return;
        }
        int hour = (int) ((startHour + offset) % 24);
        paint.setColor(i < pastCount ? Color.GRAY : Color.WHITE);
        canvas.drawText(hour + "时", x, height * 0.86f, paint);
        if ((i == 0 || hour < 3) && forecastTime != null && forecastTime.length() >= 8) {
            Calendar calendar = Calendar.getInstance();
            calendar.clear();
            calendar.set(Integer.parseInt(forecastTime.substring(0, 4)), Integer.parseInt(forecastTime.substring(4, 6)) - 1,
                    Integer.parseInt(forecastTime.substring(6, 8)), startHour, 0);
            calendar.add(Calendar.MINUTE, (int) Math.round(offset * 60));
            canvas.drawText((calendar.get(Calendar.MONTH) + 1) + "/" + calendar.get(Calendar.DAY_OF_MONTH), x, height * 0.97f, paint);
        }
    }

    /**
     * Weather text, or an arrow pointing where the wind blows (direction + 180 degrees), above
     * each column whose offset has a symbol.
     */
    private void drawSymbols(Canvas canvas, float[] xs, float y, int labelStep) {
        if (symbolTimes == null || symbols == null) {
            return;
        }
        paint.setColor(Color.WHITE);
        for (int s = 0; s < symbolTimes.size() && s < symbols.size(); s++) {
            int i = times.indexOf(symbolTimes.get(s));
            String symbol = symbols.get(s);
            if (i < 0 || i >= xs.length || i % labelStep != 0 || symbol == null || symbol.equals("")) {
                continue;
            }
            if (!windSymbols) {
                canvas.drawText(symbol, xs[i], y, paint);
                continue;
            }
            float direction;
            try {
                direction = Float.parseFloat(symbol);
            } catch (NumberFormatException e) {
                canvas.drawText(symbol, xs[i], y, paint);
                continue;
            }
            if (direction == 9999) {
                continue;
            }
            float r = textSize * 0.8f;
            canvas.save();
            canvas.rotate(direction + 180, xs[i], y);
            paint.setStrokeWidth(ScreenUtils.dipToPx(getContext(), 1.5f));
            canvas.drawLine(xs[i], y + r, xs[i], y - r, paint);
            canvas.drawLine(xs[i], y - r, xs[i] - r / 2, y - r / 2, paint);
            canvas.drawLine(xs[i], y - r, xs[i] + r / 2, y - r / 2, paint);
            canvas.restore();
        }
    }
}
