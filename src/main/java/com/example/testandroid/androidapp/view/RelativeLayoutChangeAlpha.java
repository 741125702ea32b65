/*
 * Sets its own alpha from EventTranslucent events on the EventBus. Its touch stream cancels or
 * queues message 0 on the handler it shares with ImageViewWithTranslucent, and it never consumes
 * touches itself.
 */
package com.example.testandroid.androidapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.example.testandroid.androidapp.data.EventTranslucent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A RelativeLayout that fades with ImageViewWithTranslucent: half alpha while idle, opaque while
 * touched, fading again 3000 ms after the touch ends (on the same shared timer).
 */
public class RelativeLayoutChangeAlpha extends RelativeLayout {

    public RelativeLayoutChangeAlpha(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Registering before posting lets this layout receive its own event and start at half
        // alpha.
        EventBus.getDefault().register(this);
        EventBus.getDefault().post(new EventTranslucent(true));
    }

    /**
     * Call when the layout is discarded: EventBus holds registered subscribers until they are
     * unregistered, and a queued message would still run.
     */
    public void release() {
        ImageViewWithTranslucent.hideHandler.removeMessages(0);
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventTranslucent event) {
        setAlpha(event.getBooleanTranslucent() ? 0.5f : 1f);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                ImageViewWithTranslucent.hideHandler.removeMessages(0);
                EventBus.getDefault().post(new EventTranslucent(false));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                ImageViewWithTranslucent.hideHandler.sendEmptyMessageDelayed(0, 3000);
                break;
        }
        // Always false, so touches still go to the children; the layout only watches them.
        return false;
    }
}
