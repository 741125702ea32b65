/*
 * Draws a two-series chart from state that the setters fill: labels give the x order and are the
 * keys into the phase, height and temperature maps. None of the setters redraws; callers set
 * everything and then call draw(). onDraw draws the title, the close box, the frame, the axis
 * ticks, the x labels and the phases, then one polyline per series. The close box position that
 * onDraw records is the area onTouchEvent tests, so touches match what was last drawn.
 */
package com.example.testandroid.androidapp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Himawari-8 cloud top chart over time: cloud top height (m, left axis, blue) and cloud top
 * temperature (°C, right axis, red) per x label, with the cloud phase under each label. A value of
 * -999999 or no value leaves a gap. A close box sits in the top right corner.
 */
public class LineChartTimeCHH8 extends View {

    /**
     * Lets the owner react when the drawn close box is tapped.
     */
    public interface ClickListener {
        void onCloseClick();
    }

    /**
     * Values equal to this marker are treated like absent keys and break the line.
     */
    static final int MISSING = -999999;

    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected String title = "";
    protected List<String> labels = new ArrayList<>();
    protected List<String> subLabels;
    protected Map<String, String> phases = new HashMap<>();
    protected Map<String, Integer> heights = new HashMap<>();
    protected Map<String, Integer> temps = new HashMap<>();
    /**
     * A series is drawn only when its max is at least its min, so an inverted range hides that
     * series.
     */
    protected int maxHeight, minHeight, maxTemp, minTemp;
    private ClickListener clickListener;
    private final RectF closeRect = new RectF();

    public LineChartTimeCHH8(Context context) {
        this(context, null);
    }

    public LineChartTimeCHH8(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.WHITE);
    }

    public void setTitle(String title) {
        this.title = title == null ? "" : title;
    }

    /**
     * Each label string is also the key looked up in phases, heights and temps, so duplicate
     * labels share one value.
     */
    public void setXLabels(List<String> labels, Map<String, String> phases) {
        this.labels = labels;
        this.phases = phases;
    }

    /**
     * These four values set the axis ticks and the line scaling, and decide which series are shown
     * at all.
     */
    public void setRange(int maxHeight, int minHeight, int maxTemp, int minTemp) {
        this.maxHeight = maxHeight;
        this.minHeight = minHeight;
        this.maxTemp = maxTemp;
        this.minTemp = minTemp;
    }

    public void setValues(Map<String, Integer> heights, Map<String, Integer> temps) {
        this.heights = heights;
        this.temps = temps;
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /** Redraws the chart with the values set so far. */
    public void draw() {
        invalidate();
    }

    /**
     * Converts dp to pixels on each call, from the current display density.
     */
    private float dp(float v) {
        return v * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth(), h = getHeight();
        float textSize = dp(10);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(dp(13));
        paint.setColor(Color.BLACK);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(title, w / 2, dp(18), paint);

        float box = dp(20);
        // A 20dp square, 4dp in from the top and right edges, is kept in closeRect for hit
        // testing.
        closeRect.set(w - box - dp(4), dp(4), w - dp(4), dp(4) + box);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp(2));
        // The two diagonals are inset 5dp, which draws an X inside the box.
        canvas.drawLine(closeRect.left + dp(5), closeRect.top + dp(5), closeRect.right - dp(5), closeRect.bottom - dp(5), paint);
        canvas.drawLine(closeRect.right - dp(5), closeRect.top + dp(5), closeRect.left + dp(5), closeRect.bottom - dp(5), paint);

        // One row is reserved under the plot for the labels and one for the phase, plus one for
        // the subLabels of the spatial chart.
        int rows = subLabels == null ? 2 : 3;
        // The margins leave room for the height ticks on the left, the temperature ticks on the
        // right and the title above.
        float left = dp(44), right = w - dp(40), top = dp(34), bottom = h - dp(6) - rows * (textSize + dp(3));
        paint.setStrokeWidth(dp(1));
        paint.setColor(Color.GRAY);
        canvas.drawRect(left, top, right, bottom, paint);

        int n = labels == null ? 0 : labels.size();
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(textSize);
        // The && binds first: the placeholder shows when there are no labels or when both series
        // have inverted ranges.
        if (n == 0 || maxHeight < minHeight && maxTemp < minTemp) {
            paint.setColor(Color.GRAY);
            canvas.drawText("--", (left + right) / 2, (top + bottom) / 2, paint);
            return;
        }
        // Axes get a little room above and below the extremes, and never a zero span.
        int hLo = minHeight - 500, hHi = maxHeight + 500;
        // e.g. temperatures from -60 to -20 give a temperature axis from -65 to -15.
        int tLo = minTemp - 5, tHi = maxTemp + 5;
        // Five ticks run from the bottom (i = 0) to the top (i = 4) with integer steps; e.g.
        // heights 2000 to 10000 give 1500, 3750, 6000, 8250 and 10500.
        for (int i = 0; i <= 4; i++) {
            float y = bottom - (bottom - top) * i / 4;
            paint.setColor(Color.rgb(33, 100, 243));
            paint.setTextAlign(Paint.Align.RIGHT);
            if (maxHeight >= minHeight) {
                // Adding a third of the text size roughly centres each number on its tick.
                canvas.drawText(String.valueOf(hLo + (hHi - hLo) * i / 4), left - dp(2), y + textSize / 3, paint);
            }
            paint.setColor(Color.rgb(220, 50, 40));
            paint.setTextAlign(Paint.Align.LEFT);
            if (maxTemp >= minTemp) {
                canvas.drawText(String.valueOf(tLo + (tHi - tLo) * i / 4), right + dp(2), y + textSize / 3, paint);
            }
        }
        // Each label gets a column of equal width, and its points sit at the column centre.
        float step = (right - left) / n;
        paint.setColor(Color.DKGRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < n; i++) {
            float x = left + step * (i + 0.5f);
            float y = bottom + textSize + dp(2);
            canvas.drawText(labels.get(i), x, y, paint);
            if (subLabels != null && i < subLabels.size()) {
                // With a sub label present, y moves down one row so the phase below it doesn't
                // overlap.
                y += textSize + dp(3);
                canvas.drawText(subLabels.get(i), x, y, paint);
            }
            String phase = phases == null ? null : phases.get(labels.get(i));
            if (phase != null) {
                canvas.drawText(phase, x, y + textSize + dp(3), paint);
            }
        }
        // Each series is scaled to its own padded axis, so both lines share the plot height.
        if (maxHeight >= minHeight) {
            drawLine(canvas, heights, hLo, hHi, left, top, bottom, step, Color.rgb(33, 100, 243));
        }
        if (maxTemp >= minTemp) {
            drawLine(canvas, temps, tLo, tHi, left, top, bottom, step, Color.rgb(220, 50, 40));
        }
    }

    /**
     * Draws one series as dots joined by a path. An absent or MISSING value ends the current
     * stretch, so the next value starts a new subpath and the line shows a gap.
     */
    private void drawLine(Canvas canvas, Map<String, Integer> values, int lo, int hi, float left, float top,
                          float bottom, float step, int color) {
        // A null map draws nothing for this series.
        if (values == null) return;
        paint.setColor(color);
        paint.setStrokeWidth(dp(2));
        Path path = new Path();
        boolean open = false;
        for (int i = 0; i < labels.size(); i++) {
            Integer v = values.get(labels.get(i));
            if (v == null || v == MISSING) {
                open = false;
                continue;
            }
            float x = left + step * (i + 0.5f);
            // lo maps to bottom and hi to top; e.g. lo 1500, hi 10500 and v 6000 land halfway up.
            float y = bottom - (bottom - top) * (v - lo) / (float) (hi - lo);
            if (open) path.lineTo(x, y);
            else path.moveTo(x, y);
            open = true;
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(x, y, dp(3), paint);
        }
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(path, paint);
        // The style goes back to FILL, because later text drawing in onDraw relies on it.
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A DOWN inside the box must return true, or the view gets no UP for that gesture. Before
        // the first draw closeRect is empty and matches no touch.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            return closeRect.contains(event.getX(), event.getY()) || super.onTouchEvent(event);
        }
        // The listener fires only when the finger lifts inside the box.
        if (event.getAction() == MotionEvent.ACTION_UP && closeRect.contains(event.getX(), event.getY())) {
            if (clickListener != null) {
                clickListener.onCloseClick();
            }
            return true;
        }
        return super.onTouchEvent(event);
    }
}
