package com.example.testandroid.androidapp.route;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.example.testandroid.androidapp.R;
import com.example.testandroid.androidapp.activity.FragmentControlActivity;
import com.example.testandroid.androidapp.ServerRule;
import com.example.testandroid.androidapp.fragment.main.FragmentRoute;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Scanner;

import localserver.LocalServer;

import org.junit.Before;
import org.junit.Rule;
import org.robolectric.Robolectric;

/**
 * The route tab of the app's shell (FragmentControlActivity), against the local server: buttons are
 * clicked as a user would, and the map is compared with the server's reply to the request the tab
 * sent.
 */
public abstract class RouteTabTest {

    @Rule
    public ServerRule rule = new ServerRule();

    protected FragmentActivity activity;
    protected FragmentRoute route;
    protected View root;
    protected AMap map;

    @Before
    public void openRouteTab() throws Exception {
        activity = Robolectric.buildActivity(FragmentControlActivity.class).setup().get();
        activity.findViewById(R.id.ib_main_route).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        route = (FragmentRoute) activity.getSupportFragmentManager().findFragmentById(R.id.fragement_route);
        root = route.getView();
        map = ((MapView) root.findViewById(R.id.mapView)).getMap();
        // a second after the tab first shows, it opens the airport layer by itself; it is closed again
        // here so each test starts from a bare map
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1100));
        ServerRule.waitFor(() -> !map.getMarkers().isEmpty());
        click(R.id.iv_dangerous_airport);
    }

    protected void click(int id) {
        root.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger tap on the map at this place. */
    protected void tap(com.amap.api.maps.model.LatLng place) {
        android.graphics.Point p = map.getProjection().toScreenLocation(place);
        MapView mapView = root.findViewById(R.id.mapView);
        long now = android.os.SystemClock.uptimeMillis();
        mapView.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, p.x, p.y, 0));
        mapView.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, p.x, p.y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger held on the map at this place until the long press fires. */
    protected void longPress(com.amap.api.maps.model.LatLng place) {
        android.graphics.Point p = map.getProjection().toScreenLocation(place);
        MapView mapView = root.findViewById(R.id.mapView);
        long now = android.os.SystemClock.uptimeMillis();
        mapView.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, p.x, p.y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(800));
        long later = android.os.SystemClock.uptimeMillis();
        mapView.dispatchTouchEvent(android.view.MotionEvent.obtain(now, later, android.view.MotionEvent.ACTION_UP, p.x, p.y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Every text in a view tree, one per line. */
    protected static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    /** The popup window shown last (layer popups, info windows). */
    protected android.widget.PopupWindow popup() {
        return shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The layer labels (time and title) shown in the label column, top first. */
    protected String labels() {
        LinearLayout column = root.findViewById(R.id.ll_button_des);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < column.getChildCount(); i++) {
            if (column.getChildAt(i) instanceof TextView) {
                text.append(((TextView) column.getChildAt(i)).getText()).append('\n');
            }
        }
        return text.toString();
    }

    private final Map<String, Long> seen = new java.util.HashMap<>();

    private long count(String path) {
        return rule.server.requests.stream().filter(r -> r.path.equals(path)).count();
    }

    /** The latest request the tab sent to this path since the last call for it (waits for one). */
    protected LocalServer.Request sent(String path) throws Exception {
        long before = seen.getOrDefault(path, 0L);
        ServerRule.waitFor(() -> count(path) > before);
        LocalServer.Request last = null;
        for (LocalServer.Request r : rule.server.requests) {
            if (r.path.equals(path)) {
                last = r;
            }
        }
        seen.put(path, count(path));
        return last;
    }

    /** The latest request to this path that carried this parameter value (waits for one). */
    protected LocalServer.Request sent(String path, String key, String value) throws Exception {
        java.util.function.Predicate<LocalServer.Request> match = r -> r.path.equals(path) && value.equals(r.params.get(key));
        ServerRule.waitFor(() -> rule.server.requests.stream().anyMatch(match));
        return rule.server.requests.stream().filter(match).reduce((a, b) -> b).get();
    }

    /** The server's reply to the same request (from the same host), asked again. */
    protected JsonObject replyTo(LocalServer.Request request) throws Exception {
        StringBuilder query = new StringBuilder(request.path).append('?');
        for (Map.Entry<String, String> e : request.params.entrySet()) {
            query.append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8")).append('&');
        }
        return fetch(query.toString(), request.host);
    }

    protected JsonObject fetch(String pathAndQuery) throws Exception {
        return fetch(pathAndQuery, null);
    }

    private JsonObject fetch(String pathAndQuery, String host) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(rule.server.url() + pathAndQuery).openConnection();
        if (host != null) {
            connection.setRequestProperty("X-Forwarded-Host", host);
        }
        try (InputStream in = connection.getInputStream()) {
            return JsonParser.parseString(new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next()).getAsJsonObject();
        }
    }
}
