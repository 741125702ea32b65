package com.example.testandroid.androidapp;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.StrictMode;

import com.example.testandroid.androidapp.utils.SpUtils;
import com.example.testandroid.androidapp.utils.ToastUtils;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import butterknife.internal.DebouncingOnClickListener;
import localserver.LocalServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts the local data server for one test and points the app's "server" setting at it. SpUtils
 * and ToastUtils keep a static preferences object and toast, EventBus its default bus with every
 * screen an earlier test left registered, and ButterKnife a static click debounce, which would
 * carry one test's state into the next: they are reset first.
 */
public class ServerRule extends ExternalResource {

    public LocalServer server;

    @Override
    protected void before() throws Throwable {
        clear(SpUtils.class, "prefs");
        clear(ToastUtils.class, "toast");
        clear(EventBus.class, "defaultInstance");
        Field debounce = DebouncingOnClickListener.class.getDeclaredField("enabled");
        debounce.setAccessible(true);
        debounce.set(null, true);
        server = LocalServer.start(0);
        SpUtils.putString(RuntimeEnvironment.getApplication(), "server", server.url());
    }

    private static void clear(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    @Override
    protected void after() {
        server.stop();
    }

    /** Idles the main looper until the condition holds (HTTP replies come from other threads). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * What the platform does with an intent that starts another app's activity, for an app that
     * targets Android 7 or later: a file:// URI in it throws FileUriExposedException.
     */
    public static void leaveProcess(Context context, Intent intent) {
        ReflectionHelpers.callStaticMethod(StrictMode.class, "enableDeathOnFileUriExposure");
        try {
            intent.migrateExtraStreamToClipData(context);
            intent.prepareToLeaveProcess(context);
        } finally {
            ReflectionHelpers.callStaticMethod(StrictMode.class, "disableDeathOnFileUriExposure");
        }
    }
}
