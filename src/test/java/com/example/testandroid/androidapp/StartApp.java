package com.example.testandroid.androidapp;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start launcher (README's start command): starts the local data server and points the
 * "server" setting at it, gives the device a position, builds the manifest's launcher activity under
 * Robolectric as the device would, then follows each activity started, printing its class and
 * writing a PNG of its window to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class StartApp {

    private static final int MAX_SCREENS = 4;

    @Rule
    public ServerRule serverRule = new ServerRule();

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(39.93);
        here.setLongitude(116.28);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .simulateLocation(here);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        File dir = new File("target/screens");
        dir.mkdirs();

        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // A first launch goes through the guide, a second one straight to the main shell.
        int screen = follow(launcher, dir, 1);
        follow(launcher, dir, screen);
    }

    /** Follows the activities started from intent; returns the next screen number. */
    private static int follow(Intent intent, File dir, int screen) throws Exception {
        // An intent with no component is for another app (store, dialer): the launcher stops there.
        for (int i = 0; intent != null && intent.getComponent() != null && i < MAX_SCREENS; i++, screen++) {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            GlThread.start(activity.getWindow().getDecorView());
            // Past the splash's delay and any first loads.
            for (int s = 0; s < 30; s++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(50);
            }
            System.out.println("screen " + screen + ": " + cls.getName());
            snapshot(activity, new File(dir, screen + "-" + cls.getSimpleName() + ".png"));
            intent = shadowOf(activity).getNextStartedActivity();
            View skip = activity.findViewById(R.id.btn_skip);
            if (intent == null && skip != null) {
                // The guide waits for the user: skip it as a user would.
                skip.performClick();
                intent = shadowOf(activity).getNextStartedActivity();
            }
        }
        return screen;
    }

    private static void snapshot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView().getRootView();
        int w = root.getWidth() > 0 ? root.getWidth() : 480;
        int h = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
