package com.example.testandroid.androidapp.route;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.example.testandroid.androidapp.ServerRule;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import org.junit.Before;
import org.junit.Rule;
import org.robolectric.Robolectric;

/**
 * Hosts the route tab's map, layer-label column and loading frame in a plain activity (the route
 * fragment is not in the build yet), against the local server.
 */
public abstract class RouteLayerTestBase {

    @Rule
    public ServerRule rule = new ServerRule();

    protected Activity activity;
    protected MapView mapView;
    protected AMap map;
    protected LinearLayout labels;
    protected FrameLayout loading;

    @Before
    public void hostMap() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        mapView = new MapView(activity);
        labels = new LinearLayout(activity);
        labels.setOrientation(LinearLayout.VERTICAL);
        loading = new FrameLayout(activity);
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        root.addView(mapView, new FrameLayout.LayoutParams(width, height));
        root.addView(labels);
        root.addView(loading);
        activity.setContentView(root);
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        map = mapView.getMap();
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(35, 110), 4.4f));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The server's own reply to the same request, for comparing with what the map shows. */
    protected JsonObject fetch(String pathAndQuery) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(rule.server.url() + pathAndQuery).openConnection();
        try (InputStream in = connection.getInputStream()) {
            return JsonParser.parseString(new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next()).getAsJsonObject();
        }
    }
}
