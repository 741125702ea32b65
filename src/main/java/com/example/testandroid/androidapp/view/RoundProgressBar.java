/*
 * Keeps a progress value clamped to 0..max and draws it as a grey circle, a blue arc from 12
 * o'clock and an integer percent in the centre. setProgress redraws with postInvalidate, so it can
 * be called off the UI thread.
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
 * A ring that fills clockwise with the progress (0 to max) and shows the percent in its middle.
 */
public class RoundProgressBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int max = 100;
    private int progress = 0;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public synchronized void setProgress(int progress) {
        // Clamped against the current max, so call setMax first when changing both.
        this.progress = Math.max(0, Math.min(progress, max));
        postInvalidate();
    }

    public synchronized int getProgress() {
        return progress;
    }

    public synchronized void setMax(int max) {
        this.max = max;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float ringWidth = Math.max(4, getWidth() / 15f);
        // The stroke is centred on the radius, so subtracting a whole ring width leaves half a
        // ring of margin: width 300 gives ring 20, radius 130, outer edge 140 from centre.
        float radius = Math.min(getWidth(), getHeight()) / 2f - ringWidth;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ringWidth);
        paint.setColor(Color.LTGRAY);
        canvas.drawCircle(cx, cy, radius, paint);
        paint.setColor(Color.rgb(33, 150, 243));
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        // -90 is the top; e.g. progress 25 of 100 sweeps 90° clockwise.
        canvas.drawArc(oval, -90, 360f * progress / max, false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(0);
        paint.setColor(Color.DKGRAY);
        paint.setTextSize(radius / 2);
        paint.setTextAlign(Paint.Align.CENTER);
        // Integer division truncates: progress 1 of max 3 shows 33%.
        canvas.drawText(100 * progress / max + "%", cx, cy - (paint.descent() + paint.ascent()) / 2, paint);
    }
}
