/*
 * An ImageView that goes half transparent when idle and fully opaque while touched, coordinated
 * over the default EventBus. Each instance registers itself on construction and posts a
 * translucent event. A touch posts an opaque event and cancels any pending hide, and lifting or
 * cancelling schedules the hide on a shared static Handler after three seconds. Every registered
 * instance receives these events, so all of them change alpha together, and the owner must call
 * unregister to stop delivery.
 */
package com.example.testandroid.androidapp.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.example.testandroid.androidapp.data.EventTranslucent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 自动变透明
 */

public class ImageViewWithTranslucent extends ImageView {

    public ImageViewWithTranslucent(Context context) {
        super(context);
        register();
    }

    public ImageViewWithTranslucent(Context context, AttributeSet attrs) {
        super(context, attrs);
        register();
    }

    public ImageViewWithTranslucent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        register();
    }

    /**
     * One Handler for the whole class, where message 0 posts a translucent event. Because it is
     * static, removing or scheduling message 0 from any instance affects the pending hide for all
     * of them.
     */
    static Handler hideHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    EventBus.getDefault().post(new EventTranslucent(true));
                    break;
            }
            return false;
        }
    });

    private void register() {
        EventBus.getDefault().register(this);
        EventBus.getDefault().post(new EventTranslucent(true));
    }

    public void unregister() {
        hideHandler.removeMessages(0);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread because it changes the view alpha: true gives 0.5 and false gives 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventTranslucent event) {
        if (event.getBooleanTranslucent()) {
            this.setAlpha(0.5f);
        } else {
            this.setAlpha(1f);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                hideHandler.removeMessages(0);
                EventBus.getDefault().post(new EventTranslucent(false));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A release at time t, for example, makes all views translucent at t+3 s unless
                // another touch down removes the message first.
                hideHandler.sendEmptyMessageDelayed(0, 3000);

                break;
        }
        return super.onTouchEvent(event);
    }

}
