/*
 * Holds value, max, description and four colours, and each setter redraws. onDraw fits a square,
 * round-capped arc into the view and fills value/max of its 270° sweep. It then centres the value
 * and the description text inside the arc.
 */
package com.example.testandroid.androidapp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Arc gauge: a 270° background arc, a foreground arc for value/max, the value in the middle and
 * a short description below it.
 */
public class StepArcView extends View {
    /**
     * Canvas angles run clockwise from 3 o'clock: 135° is lower left, and the 270° sweep ends at
     * 45°, leaving the gap at the bottom.
     */
    private static final float START_ANGLE = 135;
    private static final float SWEEP_ANGLE = 270;
    private int arcColor = Color.GREEN;
    private int backgroundArcColor = Color.LTGRAY;
    private int valueColor = Color.WHITE;
    private int descColor = Color.WHITE;
    private int max = 100;
    private int value;
    private String descInfo = "";
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();
    private final float density;

    /**
     * The only constructor takes attributes, so creating the view in code needs a null or real
     * AttributeSet.
     */
    public StepArcView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setStrokeWidth(10 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setDescInfo(String descInfo) {
        this.descInfo = descInfo;
        invalidate();
    }

    public void setColors(int arcColor, int backgroundArcColor, int valueColor, int descColor) {
        this.arcColor = arcColor;
        this.backgroundArcColor = backgroundArcColor;
        this.valueColor = valueColor;
        this.descColor = descColor;
        invalidate();
    }

    public void setValue(int max, int value) {
        this.max = max;
        this.value = value;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = arcPaint.getStrokeWidth();
        // Subtracting one stroke width keeps half a stroke inside the view on each side; the round
        // caps still reach a little past the arc ends.
        float size = Math.min(getWidth(), getHeight()) - stroke;
        float left = (getWidth() - size) / 2;
        float top = (getHeight() - size) / 2;
        arcRect.set(left, top, left + size, top + size);
        arcPaint.setColor(backgroundArcColor);
        canvas.drawArc(arcRect, START_ANGLE, SWEEP_ANGLE, false, arcPaint);
        // Clamped to 0..1, and 0 when max is not positive: value 30 of 120 gives 0.25, a 67.5°
        // arc.
        float ratio = max <= 0 ? 0 : Math.max(0, Math.min(1, value / (float) max));
        arcPaint.setColor(arcColor);
        canvas.drawArc(arcRect, START_ANGLE, SWEEP_ANGLE * ratio, false, arcPaint);
        textPaint.setColor(valueColor);
        textPaint.setTextSize(size / 4);
        // The baseline sits a twelfth of the size below centre, which roughly centres text sized a
        // quarter of it.
        canvas.drawText(String.valueOf(value), arcRect.centerX(), arcRect.centerY() + size / 12, textPaint);
        textPaint.setColor(descColor);
        textPaint.setTextSize(size / 9);
        canvas.drawText(descInfo == null ? "" : descInfo, arcRect.centerX(), arcRect.centerY() + size / 4, textPaint);
    }
}
