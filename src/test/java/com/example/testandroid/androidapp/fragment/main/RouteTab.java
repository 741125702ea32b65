package com.example.testandroid.androidapp.fragment.main;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.example.testandroid.androidapp.R;
import com.example.testandroid.androidapp.activity.FragmentControlActivity;
import com.example.testandroid.androidapp.utils.SpUtils;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The route tab as the app hosts it: the main screen opened on the route tab (model style 1). */
public class RouteTab {

    public final FragmentControlActivity activity;
    public final FragmentRoute fragment;
    public final MapView mapView;
    public final AMap map;
    public final ShadowActivity shadow;

    public RouteTab() {
        // The device owner has answered the shell's permission requests already.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION);
        SpUtils.putInt(RuntimeEnvironment.getApplication(), "modelStyle", 1);
        activity = Robolectric.buildActivity(FragmentControlActivity.class).setup().get();
        fragment = (FragmentRoute) activity.getSupportFragmentManager().findFragmentById(R.id.fragement_route);
        mapView = fragment.getView().findViewById(R.id.mapView);
        map = mapView.getMap();
        shadow = shadowOf(activity);
    }

    /** Clicks a control of the route tab and returns the activity it started, if any. */
    public Intent click(int id) {
        fragment.getView().findViewById(id).performClick();
        return shadow.getNextStartedActivity();
    }

    /** Hands a screen's result back to the request that started it. */
    public void result(Intent request, int code, Intent data) {
        shadow.receiveResult(request, code, data);
    }

    /** A finger tap on the map at a marker. */
    public void tap(Marker marker) {
        Point p = map.getProjection().toScreenLocation(marker.getPosition());
        long now = SystemClock.uptimeMillis();
        mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, p.x, p.y, 0));
    }


    /** The view the profile panel shows. */
    public View panel() {
        ViewGroup container = fragment.getView().findViewById(R.id.hsv_cs);
        return container.getChildCount() == 0 ? null : container.getChildAt(0);
    }

    /** The texts a view draws at the given size. */
    public static List<String> drawnTexts(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, view.getMeasuredWidth(), height);
        final List<String> texts = new ArrayList<>();
        view.draw(new Canvas(Bitmap.createBitmap(view.getMeasuredWidth(), height, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }
        });
        return texts;
    }
}
