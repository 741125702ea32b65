/*
 * Shows toasts, either reusing one shared Toast so that a new message replaces the previous text,
 * or repeating a long toast on two timers for a few seconds.
 */
package com.example.testandroid.androidapp.utils;

import android.content.Context;
import android.widget.Toast;

import java.util.Timer;
import java.util.TimerTask;

public class ToastUtils {
    private static Toast toast = null;

    /**
     * 显示短时间的toast
     * @param context 上下文
     * @param text 显示的文本
     */
    public static void showToast(Context context, String text) {
        // Only the first call's context creates the Toast; later calls keep that Toast and change
        // just its text.
        if (toast == null) {
            toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        } else {
            toast.setText(text);
        }

        toast.show();
    }

    /**
     * 显示长时间的Toast。每3秒显示一次，4秒后取消
     * @param context 上下文
     * @param msg 显示的文本
     */
    public static void showRepeatedToast(Context context, String msg) {
        try {
            final Timer t = new Timer();
            // This local Toast, separate from the shared field, is captured by both timer tasks.
            final Toast toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
            // Fires at 0 ms and again at 3000 ms before the second timer, at 4000 ms, cancels the
            // toast and both timers, so the message is shown twice.
            t.schedule(new TimerTask() {

                @Override
                public void run() {
                    toast.show();
                }
            }, 0, 3000);
            final Timer t1 = new Timer();
            t1.schedule(new TimerTask() {

                @Override
                public void run() {
                    toast.cancel();
                    t.cancel();
                    t1.cancel();
                }
            }, 4000);
        } catch (Exception e) {
        }
    }
}
