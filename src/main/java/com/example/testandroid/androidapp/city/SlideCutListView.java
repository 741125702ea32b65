/*
 * Tracks a horizontal drag on one row of the list. onInterceptTouchEvent records the down point
 * and the row under it, and claims the gesture once startsSlide sees a mostly horizontal move past
 * the touch slop. onTouchEvent then moves that row with the finger. On release it snaps the row
 * back and decides whether to notify the listener. The fields downX, downY, slideView,
 * slidePosition and sliding are shared by both handlers for one gesture and reset when it ends.
 */
package com.example.testandroid.androidapp.city;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * A ListView whose rows can be swiped sideways: a row dragged more than a third of the list width
 * is reported to the RemoveListener with the swipe direction; a shorter drag springs back.
 */
public class SlideCutListView extends ListView {

    /**
     * Direction of a completed swipe: RIGHT for a positive horizontal distance, LEFT otherwise.
     */
    public enum SlideCutAction {
        LEFT, RIGHT
    }

    public interface RemoveListener {
        /**
         * position is the adapter position found under the finger at the down event.
         */
        void removeItem(SlideCutAction action, int position);
    }

    private RemoveListener removeListener;
    /**
     * Minimum horizontal travel in pixels before a move counts as a swipe.
     */
    private final int touchSlop;
    /**
     * INVALID_POSITION when the down event lands outside any row.
     */
    private int slidePosition = INVALID_POSITION;
    private View slideView;
    private float downX;
    private float downY;
    /**
     * Latched true once a horizontal drag starts; stays true until up or cancel.
     */
    private boolean sliding;

    public SlideCutListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setRemoveListener(RemoveListener removeListener) {
        this.removeListener = removeListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            sliding = false;
            slidePosition = pointToPosition((int) downX, (int) downY);
            // getChildAt counts visible children, so the adapter position is offset. Example:
            // position 12 with first visible 10 gives child 2.
            slideView = slidePosition == INVALID_POSITION ? null
                    : getChildAt(slidePosition - getFirstVisiblePosition());
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && startsSlide(ev)) {
            // Returning true takes the rest of the gesture from the row's child views, so later
            // events reach onTouchEvent.
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    private boolean startsSlide(MotionEvent ev) {
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        // Horizontal travel must beat both the slop and the vertical travel. With slop 16, dx 20
        // and dy 10 starts a slide, while dx 20 and dy 25 lets the list scroll.
        if (!sliding && slideView != null && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
            sliding = true;
        }
        return sliding;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Normal ListView handling, such as scrolling and clicks, applies unless a slide is active
        // or this move starts one. The check also covers moves that reach here without passing
        // through onInterceptTouchEvent.
        if (slideView == null || (!sliding && !(ev.getAction() == MotionEvent.ACTION_MOVE && startsSlide(ev)))) {
            return super.onTouchEvent(ev);
        }
        float dx = ev.getX() - downX;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // The row follows the finger from its down point, with no clamping.
                slideView.setTranslationX(dx);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                slideView.setTranslationX(0);
                // The position is copied because the gesture state is cleared before the listener
                // runs.
                int position = slidePosition;
                sliding = false;
                slideView = null;
                slidePosition = INVALID_POSITION;
                // Only a release can remove; a cancel just snaps back. Example: width 900 gives a
                // threshold of 300, so dx -350 reports LEFT and dx 200 reports nothing.
                if (ev.getAction() == MotionEvent.ACTION_UP && Math.abs(dx) > getWidth() / 3f
                        && removeListener != null) {
                    removeListener.removeItem(dx > 0 ? SlideCutAction.RIGHT : SlideCutAction.LEFT, position);
                }
                break;
        }
        // Consuming the event keeps the list from scrolling while a row slides.
        return true;
    }
}
