/*
 * Turns the stock horizontal SeekBar into a vertical one. It measures and sizes the bar with width
 * and height swapped, rotates the canvas before the base class draws, and computes progress itself
 * from the touch's vertical position. Touch handling reports press, drag and release to an
 * optional SeekBarTouchListener around each progress update.
 */
package com.example.testandroid.androidapp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * 纵向Seekbar
 *
 */
public class VerticalSeekBar extends SeekBar {

    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected void onDraw(Canvas c) {
        //将SeekBar转时90度
        c.rotate(-90);
        //将旋转后的视图移动回原来的位置
        c.translate(-getHeight(),0);
        Log.i("getHeight()",""+getHeight());

        super.onDraw(c);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec,int heightMeasureSpec) {
        // The base SeekBar measures with the specs swapped, so its long side follows the height
        // given to this view, and the result is swapped back for the real layout.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw,int oldh) {
        // Passing swapped sizes has the base class lay out its track as if horizontal, with the
        // view's height as its length.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (!isEnabled()) {
            return false;
        }
        // Touches below 110% of the height or above the top are not consumed, except the release.
        if (event.getAction() != MotionEvent.ACTION_UP
                && (event.getY() > getHeight() * 11 / 10  || event.getY() < 0)) {
            return false;
        }
        // The top maps to max and the bottom to 0: with max 100 and height 400, y = 100 gives 100
        // - 25 = 75. A touch below the bottom gives a number under 0, for example y = 440 gives
        // -10.
        int i = getMax() - (int) (getMax() * event.getY() / getHeight());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (listener != null) {
                    listener.onTouchDown(this);
                }

                setProgress(i);
                onSizeChanged(getWidth(), getHeight(), 0, 0);
                break;

            case MotionEvent.ACTION_MOVE:
                if (listener != null) {
                    listener.onProgressDrag(this,i);
                }
                setProgress(i);
                onSizeChanged(getWidth(), getHeight(), 0, 0);
                break;

            // A release outside the bounds still sets progress. onTouchUp comes after the final
            // value is set, while onTouchDown comes before the first one.
            case MotionEvent.ACTION_UP:
                setProgress(i);
                Log.i("Progress",""+getProgress());
                onSizeChanged(getWidth(), getHeight(), 0, 0);
                if (listener != null) {
                    listener.onTouchUp(this);
                }
                break;
            default:
                break;
        }
        return true;
    }
    SeekBarTouchListener listener;
    public void setSeekBarChangerListener(SeekBarTouchListener listener) {
        this.listener = listener;
    }
    /**
     * Package-private, so only classes in this package can implement it; the boolean from
     * onProgressDrag is not read here.
     */
    interface SeekBarTouchListener {
        void onTouchDown(SeekBar seekBar);
        void onTouchUp(SeekBar seekBar);
        boolean onProgressDrag(SeekBar seekBar, int progress);
    }


}
