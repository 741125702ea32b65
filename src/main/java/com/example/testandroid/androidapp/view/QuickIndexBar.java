/*
 * Draws the letters top to bottom in equal-height cells and maps a touch's y position to a cell,
 * calling the listener each time the touched cell changes. touchIndex links touch handling to
 * drawing: it picks the highlighted letter, and a release, a cancel or a new list resets it to -1.
 */
package com.example.testandroid.androidapp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical bar of index letters; touching or dragging over a letter reports it to the listener.
 */
public class QuickIndexBar extends View {

    public interface OnLetterUpdateListener {
        void onLetterUpdate(String letter);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<String> letters = new ArrayList<>();
    private OnLetterUpdateListener onLetterUpdateListener;
    private int touchIndex = -1;

    public QuickIndexBar(Context context) {
        this(context, null);
    }

    public QuickIndexBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.DKGRAY);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setStringList(List<String> letters) {
        // Copies the list so later changes by the caller do not shift cells under a drag; null
        // becomes an empty list.
        this.letters = letters == null ? new ArrayList<String>() : new ArrayList<>(letters);
        touchIndex = -1;
        invalidate();
    }

    public OnLetterUpdateListener getOnLetterUpdateListener() {
        return onLetterUpdateListener;
    }

    public void setOnLetterUpdateListener(OnLetterUpdateListener onLetterUpdateListener) {
        this.onLetterUpdateListener = onLetterUpdateListener;
    }

    private float cellHeight() {
        return letters.isEmpty() ? 0 : (float) getHeight() / letters.size();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cell = cellHeight();
        // E.g. height 520 px, 26 letters, width 40 px: cell 20, text size min(14, 28) = 14.
        paint.setTextSize(Math.min(cell * 0.7f, getWidth() * 0.7f));
        for (int i = 0; i < letters.size(); i++) {
            paint.setColor(i == touchIndex ? Color.rgb(33, 150, 243) : Color.DKGRAY);
            // Ascent is negative, so subtracting half of descent+ascent moves the baseline down to
            // centre the glyphs in the cell.
            float y = cell * i + cell / 2 - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(letters.get(i), getWidth() / 2f, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (letters.isEmpty()) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // E.g. y 45 with cell 20 gives index 2; a y below the bottom gives an index the
                // next check rejects.
                int index = (int) (event.getY() / cellHeight());
                // Repeated MOVE events inside one cell are ignored, so the listener fires once per
                // letter crossed.
                if (index >= 0 && index < letters.size() && index != touchIndex) {
                    touchIndex = index;
                    if (onLetterUpdateListener != null) {
                        onLetterUpdateListener.onLetterUpdate(letters.get(index));
                    }
                    invalidate();
                }
                // Returning true keeps the MOVE and UP events of this gesture coming to this view.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchIndex = -1;
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }
}
