package com.example.testandroid.androidapp.route;

import static org.junit.Assert.assertEquals;

import android.widget.SeekBar;

import com.example.testandroid.androidapp.ServerRule;
import com.example.testandroid.androidapp.controller.ImageDrawer;
import com.example.testandroid.androidapp.utils.SpUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 1 (image layers) and job 3 (previous / next through the frames). */
@RunWith(RobolectricTestRunner.class)
public class RouteFramesTest extends RouteLayerTestBase {

    private final List<String> names = new ArrayList<>();
    private final String[] range = new String[2];

    private ImageDrawer show(int type) {
        ImageDrawer drawer = new ImageDrawer(activity, map, labels, loading);
        drawer.setType(type);
        drawer.setListener(new ImageDrawer.FrameListener() {
            @Override
            public void onNamesLoaded(List<String> loaded) {
                names.addAll(loaded);
            }

            @Override
            public void onLoadingChanged(boolean isLoading) {
            }

            @Override
            public void onTimeRange(String begin, String end) {
                range[0] = begin;
                range[1] = end;
            }
        });
        drawer.setBackward(false);
        drawer.refresh();
        return drawer;
    }

    private String shownLabel() {
        return ((android.widget.TextView) labels.getChildAt(0)).getText().toString();
    }

    private static String label(String date, String title) {
        return date.substring(6, 8) + "日" + date.substring(8, 10) + "时" + date.substring(10) + "分   " + title;
    }

    @Test
    public void radarShowsTheNewestFrameAndStepsBackAndForth() throws Exception {
        ImageDrawer radar = show(11);
        JsonArray frames = fetch("/radarmap/info").getAsJsonArray("data");
        String newest = frames.get(frames.size() - 1).getAsJsonObject().get("date").getAsString();
        String before = frames.get(frames.size() - 2).getAsJsonObject().get("date").getAsString();
        ServerRule.waitFor(() -> label(newest, "雷达图").contentEquals(shownLabel()));
        assertEquals(label(newest, "雷达图"), shownLabel());
        assertEquals(1, map.getGroundOverlays().size());
        assertEquals(newest, range[0]);
        assertEquals(frames.get(0).getAsJsonObject().get("date").getAsString(), range[1]);

        SeekBar seekBar = new SeekBar(activity);
        seekBar.setMax(1199);
        DateTime start = DateTime.now().minusHours(6);
        radar.stepBackward(start, seekBar);
        ServerRule.waitFor(() -> label(before, "雷达图").contentEquals(shownLabel()));
        assertEquals(label(before, "雷达图"), shownLabel());
        radar.stepForward(start, seekBar);
        ServerRule.waitFor(() -> label(newest, "雷达图").contentEquals(shownLabel()));
        assertEquals(label(newest, "雷达图"), shownLabel());
        assertEquals(1, map.getGroundOverlays().size());
    }

    @Test
    public void singleStationRadarListsTheNearestStation() throws Exception {
        SpUtils.putString2(activity, "lat", "31.0");
        SpUtils.putString2(activity, "lng", "121.0");
        ImageDrawer station = show(13);
        JsonObject nearest = fetch("/neareststationradarmap/info?lat=31.0&lng=121.0").getAsJsonArray("data").get(0).getAsJsonObject();
        ServerRule.waitFor(() -> !names.isEmpty());
        assertEquals(nearest.get("cname").getAsString(), names.get(0));
        // picking the city in the list rings the station and loads its frames; the time bar then shows one
        station.selectStation(0);
        String[] latlng = nearest.get("latlng").getAsString().split(",");
        assertEquals(1, map.getCircles().size());
        assertEquals(Double.parseDouble(latlng[0]), map.getCircles().get(0).getCenter().latitude, 1e-6);
        assertEquals(nearest.get("radius").getAsInt() * 1000.0, map.getCircles().get(0).getRadius(), 1e-6);
        JsonArray frames = nearest.getAsJsonArray("imagesdata");
        String newest = frames.get(frames.size() - 1).getAsJsonObject().get("date").getAsString();
        ServerRule.waitFor(() -> {
            station.seekTo(DateTime.now().plusHours(1), false);
            return !map.getGroundOverlays().isEmpty();
        });
        assertEquals(Double.parseDouble(latlng[0]), map.getGroundOverlays().get(0).getBounds().getCenter().latitude, 0.01);
        assertEquals(label(newest, "单站雷达雷达图"), shownLabel());
    }
}
