/*
 * Drives AqiMarkerOverlay on a plain activity's map view against the local server. Setting the
 * target level and then refreshing loads the AQI distribution and places one marker per station
 * that reports an AQI. Because the looper is paused, started activities and posted work appear
 * only through waitFor polling or an explicit idle. The intents that are started are then used to
 * build the AQI screens and check what they show.
 */
package com.example.testandroid.androidapp.controller;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.example.testandroid.androidapp.R;
import com.example.testandroid.androidapp.ServerRule;
import com.example.testandroid.androidapp.activity.AQIActivity;
import com.example.testandroid.androidapp.activity.AQIDialogActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import localserver.LocalServer;

/**
 * AQI map markers: a tapped marker opens AQIActivity with that city's readings, and a pollutant
 * there opens AQIDialogActivity for it.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AqiMarkerOverlayTest {

    @Rule
    public ServerRule rule = new ServerRule();

    @Test
    public void markerOpensTheCityReadingsAndAPollutant() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AMap map = new MapView(activity).getMap();
        AqiMarkerOverlay overlay = new AqiMarkerOverlay(activity, map, new LinearLayout(activity));
        // The level is set before refreshLevel so the refresh uses it.
        overlay.updateTargetLevel(5);
        overlay.refreshLevel();
        // The default server data yields five markers.
        ServerRule.waitFor(() -> map.getMarkers().size() == 5);

        Marker shanghai = null;
        for (Marker marker : map.getMarkers()) {
            // The Shanghai marker is picked by exact latitude, since that value comes straight
            // from the server data; if several markers matched, the last one would be kept.
            if (marker.getPosition().latitude == 31.42) {
                shanghai = marker;
            }
        }
        assertEquals("58362", overlay.findCityCode(shanghai));
        // No tap is simulated here; the test waits until the overlay has started an activity and
        // takes that intent.
        ServerRule.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent open = shadowOf(activity).getNextStartedActivity();
        AQIActivity aqi = Robolectric.buildActivity(AQIActivity.class, open).setup().get();

        JsonObject latest;
        // The same readings are fetched again, and entry 0 of aqidatalist is the one the screen
        // shows.
        try (InputStream in = new URL(rule.server.url() + "/stationdata_surf/aqidatafromcityid?cityid=58362").openStream()) {
            latest = JsonParser.parseString(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getAsJsonObject()
                    .getAsJsonObject("data").getAsJsonArray("aqidatalist").get(0).getAsJsonObject();
        }
        assertEquals("上海", ((TextView) aqi.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("PM2.5:" + latest.get("pm25").getAsString() + "\u03bcg/\u33a5",
                ((TextView) aqi.findViewById(R.id.tv_pm25)).getText().toString());

        aqi.findViewById(R.id.iv_pm25).performClick();
        // Idling runs the work posted by the click, so the start of the pollutant dialog is
        // recorded.
        shadowOf(Looper.getMainLooper()).idle();
        Intent pollutant = shadowOf(aqi).getNextStartedActivity();
        assertEquals(AQIDialogActivity.class.getName(), pollutant.getComponent().getClassName());
        assertEquals("PM25", pollutant.getStringExtra("title"));
    }

    @Test
    public void aStationWithoutAnAqiGetsNoMarker() throws Exception {
        // The second station has no aqi field, and the reply is registered before the overlay
        // loads.
        rule.server.register("/stationdata_surf/aqidistriblist", r -> LocalServer.reply(0, "ok", JsonParser.parseString(
                "[{aqi:'61',lat:31.42,lng:121.45,dlv:1,time:'202401011200',city_code:'58362'},"
                        + "{lat:39.8,lng:116.47,dlv:1,time:'202401011200',city_code:'54511'}]")));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AMap map = new MapView(activity).getMap();
        AqiMarkerOverlay overlay = new AqiMarkerOverlay(activity, map, new LinearLayout(activity));
        overlay.updateTargetLevel(5);
        overlay.refreshLevel();
        ServerRule.waitFor(() -> !map.getMarkers().isEmpty());
        // Only the station that reports an AQI gets a marker.
        assertEquals(1, map.getMarkers().size());
    }
}
