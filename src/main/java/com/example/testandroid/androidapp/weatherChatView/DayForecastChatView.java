package com.example.testandroid.androidapp.weatherChatView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.example.testandroid.androidapp.data.CityDayForecastData;
import com.example.testandroid.androidapp.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Daily forecast chart: one column per day with its date, the day and night weather texts, and
 * the highest and lowest temperature as two lines. Entries come in 12-hour steps and pair up as
 * the weather screen reads them: each even entry is a day's daytime, the odd one after it the day
 * itself (its date, temperatures and night weather).
 */
public class DayForecastChatView extends View {

    private static final int MAX_COLOR = 0xffff7043;
    private static final int MIN_COLOR = 0xff4fc3f7;

    private int startHour;
    private final ArrayList<Integer> days = new ArrayList<Integer>();
    private final ArrayList<CityDayForecastData> dayEntries = new ArrayList<CityDayForecastData>();
    private final ArrayList<String> dayTexts = new ArrayList<String>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float textSize;

    public DayForecastChatView(Context context) {
        this(context, null);
    }

    public DayForecastChatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textSize = ScreenUtils.dipToPx(context, 12);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * startHour is the issue hour; offsets are the sorted period keys, index-paired with data. As
     * in the weather screen, an 08 issue's offset 24 is the issue day itself, any other
     * issue's offset 24 the day after.
     */
    public void setDayData(int startHour, ArrayList<String> offsets, ArrayList<CityDayForecastData> data) {
        this.startHour = startHour;
        days.clear();
        dayEntries.clear();
        dayTexts.clear();
        for (int i = 1; i < offsets.size() && i < data.size(); i += 2) {
            int offset = Integer.parseInt(offsets.get(i));
            days.add(startHour == 8 ? offset - 24 : offset);
            dayEntries.add(data.get(i));
            dayTexts.add(data.get(i - 1).getWW12());
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int n = dayEntries.size();
        if (n == 0) {
            return;
        }
        float width = getWidth();
        float height = getHeight();
        float colWidth = width / n;
        paint.setTextSize(textSize);

        // The issue time is the latest startHour not after now.
        Calendar issue = Calendar.getInstance();
        if (issue.get(Calendar.HOUR_OF_DAY) < startHour) {
            issue.add(Calendar.DAY_OF_MONTH, -1);
        }
        issue.set(Calendar.HOUR_OF_DAY, startHour);

        double high = -9999;
        double low = 9999;
        for (CityDayForecastData entry : dayEntries) {
            for (double t : new double[]{entry.getMXTValue(), entry.getMITValue()}) {
                if (t != 9999) {
                    high = Math.max(high, t);
                    low = Math.min(low, t);
                }
            }
        }
        float plotTop = height * 0.35f;
        float plotBottom = height * 0.78f;
        double range = high > low ? high - low : 1;

        float[] prevMax = null;
        float[] prevMin = null;
        for (int i = 0; i < n; i++) {
            float x = colWidth * (i + 0.5f);
            Calendar day = (Calendar) issue.clone();
            day.add(Calendar.HOUR_OF_DAY, days.get(i));
            paint.setColor(Color.WHITE);
            canvas.drawText((day.get(Calendar.MONTH) + 1) + "/" + day.get(Calendar.DAY_OF_MONTH), x, textSize * 1.2f, paint);
            canvas.drawText(dayTexts.get(i) == null ? "" : dayTexts.get(i), x, textSize * 2.6f, paint);
            String nightText = dayEntries.get(i).getWW12();
            canvas.drawText(nightText == null ? "" : nightText, x, height - textSize * 0.4f, paint);

            prevMax = drawPoint(canvas, x, dayEntries.get(i).getMXTValue(), high, range, plotTop, plotBottom, MAX_COLOR, prevMax, -1);
            prevMin = drawPoint(canvas, x, dayEntries.get(i).getMITValue(), high, range, plotTop, plotBottom, MIN_COLOR, prevMin, 1);
        }
    }

    /**
     * Draws one temperature point, its label (above for the high, below for the low) and the line
     * from the previous point; returns this point, or null when the value is missing.
     */
    private float[] drawPoint(Canvas canvas, float x, double value, double high, double range, float plotTop,
                              float plotBottom, int color, float[] prev, int labelSide) {
        if (value == 9999) {
            return null;
        }
        float y = (float) (plotTop + (high - value) / range * (plotBottom - plotTop));
        paint.setColor(color);
        paint.setStrokeWidth(ScreenUtils.dipToPx(getContext(), 2));
        if (prev != null) {
            canvas.drawLine(prev[0], prev[1], x, y, paint);
        }
        canvas.drawCircle(x, y, textSize / 4, paint);
        paint.setColor(Color.WHITE);
        canvas.drawText(Math.round(value) + "℃", x, labelSide < 0 ? y - textSize * 0.6f : y + textSize * 1.3f, paint);
        return new float[]{x, y};
    }
}
