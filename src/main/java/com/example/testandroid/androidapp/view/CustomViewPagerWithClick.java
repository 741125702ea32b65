/*
 * Extends ViewPager so that a tap that never becomes a drag is reported to an
 * OnCustomClickListener, while paging keeps working. onTouchEvent records where the finger went
 * down and marks the gesture as moved once travel passes the system touch slop on either axis. On
 * release it calls the listener only if no such move happened. Every event is still handed to
 * ViewPager, so swipes behave as usual.
 */
package com.example.testandroid.androidapp.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * 可以监听点击事件的ViewPager
 */
public class CustomViewPagerWithClick extends ViewPager {
    /**
     * Scaled system touch slop in pixels, read once in the constructor. Movement at or below it on
     * both axes still counts as a tap.
     */
    private int touchSlop;
    int downX = 0;
    int downY = 0;
    int moveX = 0;
    int moveY = 0;
    /**
     * Cleared on each down and only ever set during moves, so it describes the whole gesture.
     */
    boolean moved = false;

    public CustomViewPagerWithClick(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTouchSlop(context);
    }

    private void initTouchSlop(Context context) {
        ViewConfiguration viewConfiguration = ViewConfiguration.get(context);
        touchSlop = viewConfiguration.getScaledTouchSlop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) ev.getX();
                downY = (int) ev.getY();
                moved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                moveX = (int) ev.getX();
                moveY = (int) ev.getY();
                int deltaX = moveX - downX;
                int deltaY = moveY - downY;
                // With a slop of 16, for example, a drift of 10 px right and 12 px down stays a
                // tap, while 17 px on either axis marks a drag. The reference point then moves to
                // the current position.
                if (Math.abs(deltaX) > touchSlop || Math.abs(deltaY) > touchSlop) {
                    moved = true;
                    downX = moveX;
                    downY = moveY;
                }
                break;

            case MotionEvent.ACTION_UP:
                if (!moved && listener != null) {
                    listener.onClick();
                }


                break;
        }

        return super.onTouchEvent(ev);
    }

    /**
     * 用于监听是否发生点击事件
     */
    public interface OnCustomClickListener {
        public void onClick();
    }

    private OnCustomClickListener listener;

    public void setOnCustomClickListener(OnCustomClickListener listener) {
        this.listener = listener;
    }
}
