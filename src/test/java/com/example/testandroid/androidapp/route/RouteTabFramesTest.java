/*
 * Drives the route tab's image layers through the base class helpers and checks the map against
 * the server's own replies. Each test clicks a layer button, reads back the request the tab sent
 * with sent(), and asks the server again with replyTo() to learn which frames, bounds or stations
 * to expect. The tab loads asynchronously, so every check waits on its condition with
 * ServerRule.waitFor first. The assert that follows repeats the check with the current labels as
 * its message.
 */
package com.example.testandroid.androidapp.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.example.testandroid.androidapp.R;
import com.example.testandroid.androidapp.ServerRule;
import com.example.testandroid.androidapp.utils.SpUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/** Job 1: the image and observation layer buttons; job 3: play, previous and next through image frames. */
@RunWith(RobolectricTestRunner.class)
public class RouteTabFramesTest extends RouteTabTest {

    /**
     * Rebuilds the label the tab writes for a frame from its server date string. Characters 6–7
     * become the day, 8–9 the hour and the rest the minutes, followed by three spaces and the
     * title. It must match character for character, because labels() is searched with contains().
     */
    private static String frameLabel(String date, String title) {
        return date.substring(6, 8) + "日" + date.substring(8, 10) + "时" + date.substring(10) + "分   " + title;
    }

    @Test
    public void radarShowsTheNewestFrameAndTimeButtonsStepThroughFrames() throws Exception {
        click(R.id.iv_radar);
        JsonArray frames = replyTo(sent("/radarmap/info")).getAsJsonArray("data");
        // The server's list is read as oldest first: the last entry is the frame the tab opens on,
        // and the one before it is where the left button should land.
        String newest = frames.get(frames.size() - 1).getAsJsonObject().get("date").getAsString();
        String before = frames.get(frames.size() - 2).getAsJsonObject().get("date").getAsString();
        ServerRule.waitFor(() -> labels().contains(frameLabel(newest, "雷达图")));
        assertTrue(labels(), labels().contains(frameLabel(newest, "雷达图")));
        // Exactly one ground overlay, so a shown frame replaces the image instead of stacking on
        // it.
        assertEquals(1, map.getGroundOverlays().size());
        sent("/images/colorlegend/legend_radar.png");

        click(R.id.btn_time_left);
        ServerRule.waitFor(() -> labels().contains(frameLabel(before, "雷达图")));
        assertTrue(labels(), labels().contains(frameLabel(before, "雷达图")));
        click(R.id.btn_time_right);
        ServerRule.waitFor(() -> labels().contains(frameLabel(newest, "雷达图")));
        assertTrue(labels(), labels().contains(frameLabel(newest, "雷达图")));
        assertEquals(1, map.getGroundOverlays().size());

        // play runs the time bar forward from the oldest frame, one 6-minute step per tick, up to the newest
        android.widget.SeekBar bar = root.findViewById(R.id.VTIseekBar);
        android.widget.TextView date = root.findViewById(R.id.animation_date);
        click(R.id.playTime);
        java.util.List<String> dates = new java.util.ArrayList<>();
        for (int tick = 0; tick < 12; tick++) {
            // Each tick moves the main looper 700 ms of clock time forward, then records the date
            // text shown.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
            ServerRule.waitFor(() -> true);
            dates.add(date.getText().toString());
        }
        // Only the first three readings are compared: each of the first two ticks must have moved
        // the date on.
        assertTrue(dates.toString(), !dates.get(1).equals(dates.get(0)) && !dates.get(2).equals(dates.get(1)));
        assertTrue(labels(), labels().contains(frameLabel(newest, "雷达图")));
    }

    @Test
    public void himawariProductTabShowsItsFrames() throws Exception {
        click(R.id.iv_himawari8);
        // The Himawari button opens a popup of products, and the cloud-top entry is clicked only
        // once that popup holds it.
        ServerRule.waitFor(() -> popup() != null && popup().getContentView().findViewById(R.id.tv_clth) != null);
        popup().getContentView().findViewById(R.id.tv_clth).performClick();
        JsonArray frames = replyTo(sent("/himawari8l2map/info")).getAsJsonArray("data");
        String newest = frames.get(frames.size() - 1).getAsJsonObject().get("date").getAsString();
        ServerRule.waitFor(() -> labels().contains(frameLabel(newest, "云顶")));
        assertTrue(labels(), labels().contains(frameLabel(newest, "云顶")));
        assertEquals(1, map.getGroundOverlays().size());
        // The overlay's north edge must equal the elat of the server's first frame to within 1e-6
        // degrees.
        assertEquals(frames.get(0).getAsJsonObject().get("elat").getAsDouble(),
                map.getGroundOverlays().get(0).getBounds().northeast.latitude, 1e-6);
        sent("/images/colorlegend/legend_himawari8l2_clth.png");
    }

    @Test
    public void stationLayersShowTheServersStations() throws Exception {
        SpUtils.putString(activity, "lat", "31.0");
        SpUtils.putString(activity, "lng", "121.0");
        click(R.id.iv_single_radar);
        JsonObject nearest = replyTo(sent("/neareststationradarmap/info")).getAsJsonArray("data").get(0).getAsJsonObject();
        ListView cities = root.findViewById(R.id.lv_single_radar);
        ServerRule.waitFor(() -> cities.getAdapter() != null && cities.getAdapter().getCount() > 0);
        assertEquals(View.VISIBLE, cities.getVisibility());
        // Row 0 is built straight from the adapter, and its city text must equal the cname of the
        // server's first station.
        android.widget.TextView city = (android.widget.TextView) ((android.view.ViewGroup) cities.getAdapter().getView(0, null, cities))
                .findViewById(R.id.tv_item_single_city);
        assertEquals(nearest.get("cname").getAsString(), city.getText().toString());

        // live observations: the popup's ground tab puts one marker on each station the server reported
        click(R.id.iv_live_info);
        JsonObject live = replyTo(sent("/stationdata_surf/datafromselectedstations")).getAsJsonObject("data");
        ServerRule.waitFor(() -> popup() != null && popup().isShowing() && popup().getContentView().findViewById(R.id.tv_ground) != null);
        popup().getContentView().findViewById(R.id.tv_ground).performClick();
        // Each poll advances the looper 200 ms so posted marker work runs. The wait ends once
        // there are at least as many markers as reported stations.
        ServerRule.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return map.getMarkers().size() >= live.size();
        });
        for (String station : live.keySet()) {
            // Station keys are split on underscores, with the second part read as longitude and
            // the third as latitude. Positions are compared with ==, so markers must hold exactly
            // the parsed values.
            String[] parts = station.split("_");
            assertTrue(station, map.getMarkers().stream().anyMatch(m -> m.getPosition().latitude == Double.parseDouble(parts[2])
                    && m.getPosition().longitude == Double.parseDouble(parts[1])));
        }

        // PM2.5 forecast: a frame over the server's bounds, with its legend
        click(R.id.iv_fog);
        JsonObject first = replyTo(sent("/jppm2dot5fc/info")).getAsJsonArray("data").get(0).getAsJsonObject();
        // The forecast frame is taken as the last ground overlay once more than one exists.
        ServerRule.waitFor(() -> map.getGroundOverlays().size() > 1);
        com.amap.api.maps.model.LatLngBounds bounds = map.getGroundOverlays().get(map.getGroundOverlays().size() - 1).getBounds();
        assertEquals(first.get("slat").getAsDouble(), bounds.southwest.latitude, 1e-6);
        assertEquals(first.get("elng").getAsDouble(), bounds.northeast.longitude, 1e-6);
        sent("/images/colorlegend/legend_jp_pm25.png");
    }
}
