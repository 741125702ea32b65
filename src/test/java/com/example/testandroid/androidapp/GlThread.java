package com.example.testandroid.androidapp;

import static org.robolectric.Shadows.shadowOf;

import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.example.testandroid.androidapp.globe.GlobeView;

import java.lang.reflect.Field;

/**
 * What GLSurfaceView's GL thread does on a device once the view is attached, which Robolectric
 * does not run: the renderer gets onSurfaceCreated, onSurfaceChanged with the view's size, then
 * onDrawFrame until its own intro has ended (its last intro frame sends "finish"). The GL calls
 * do nothing here.
 */
public final class GlThread {

    /** Runs the surface start and the intro of every GlobeView under view. */
    public static void start(View view) throws Exception {
        if (view instanceof GlobeView) {
            GLSurfaceView.Renderer renderer = (GLSurfaceView.Renderer) field("renderer").get(view);
            renderer.onSurfaceCreated(null, null);
            renderer.onSurfaceChanged(null, view.getWidth(), view.getHeight());
            while (field("introRunning").getBoolean(view)) {
                renderer.onDrawFrame(null);
            }
            shadowOf(Looper.getMainLooper()).idle();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                start(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static Field field(String name) throws Exception {
        Field field = GlobeView.class.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
