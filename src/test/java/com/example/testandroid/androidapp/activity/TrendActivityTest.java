/*
 * Robolectric test that opens the trend screen for station 54511 and checks its live line charts
 * against the local server's data. Chart contents are read by reflection from LiveLineChartView's
 * private values and times fields, so renaming those fields breaks the test. The expected last
 * point comes from the station's entry in stations.json and from its current observation, fetched
 * again from the server.
 */
package com.example.testandroid.androidapp.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.example.testandroid.androidapp.R;
import com.example.testandroid.androidapp.ServerRule;
import com.example.testandroid.androidapp.view.LiveLineChartView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Field;
import java.net.URL;
import java.util.List;
import java.util.Scanner;

import localserver.LocalServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TrendActivityTest {

    @Rule
    public ServerRule rule = new ServerRule();

    @SuppressWarnings("unchecked")
    private static List<Double> values(View chart) throws Exception {
        // This reads the chart's private data list so the plotted points can be checked without
        // drawing.
        Field field = LiveLineChartView.class.getDeclaredField("values");
        field.setAccessible(true);
        return (List<Double>) field.get(chart);
    }

    @Test
    public void liveChartsShowTheLastDayOfTheStation() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TrendActivity.class)
                .putExtra("stationCode", "54511").putExtra("cityName", "北京").putExtra("isAirport", false);
        TrendActivity activity = Robolectric.buildActivity(TrendActivity.class, intent).setup().get();
        View tt = activity.findViewById(R.id.llcv_TT);
        View vis = activity.findViewById(R.id.llcv_VIS);
        View ws = activity.findViewById(R.id.llcv_WS);
        // All three charts fill asynchronously, so the wait covers every chart whose last point is
        // checked.
        ServerRule.waitFor(() -> !values(tt).isEmpty() && !values(vis).isEmpty() && !values(ws).isEmpty());

        JsonObject station = null;
        // The loop keeps the last entry with code 54511; if none matched, station would stay null
        // and the later asserts would fail on it.
        for (JsonElement item : LocalServer.data("stations.json").getAsJsonObject().getAsJsonArray("stations")) {
            if (item.getAsJsonObject().get("stationCode").getAsString().equals("54511")) {
                station = item.getAsJsonObject();
            }
        }
        // hourly over the last 24 hours, ending with the current observation, at its time
        assertEquals(25, values(tt).size());
        Field times = LiveLineChartView.class.getDeclaredField("times");
        times.setAccessible(true);
        // With the \A delimiter the Scanner returns the whole response as one token.
        String observed = JsonParser.parseString(new Scanner(new URL(rule.server.url() + "/stationdata_surf/datafromcode?code=54511")
                .openStream(), "UTF-8").useDelimiter("\\A").next()).getAsJsonObject().getAsJsonObject("data").get("time").getAsString();
        // Only the first 10 characters of the observation time are compared with the chart's last
        // time label.
        assertEquals(observed.substring(0, 10), ((List<?>) times.get(tt)).get(24));
        assertEquals(station.get("TT").getAsDouble(), values(tt).get(24), 1e-6);
        // The chart plots visibility divided by 1000, so a stored 10000 shows as 10.0.
        assertEquals(station.get("VIS").getAsDouble() / 1000, values(vis).get(24), 1e-6);
        assertEquals(station.get("WS").getAsDouble(), values(ws).get(24), 1e-6);
        // the station reports no rain
        assertEquals(View.GONE, activity.findViewById(R.id.llcv_RN06).getVisibility());
    }
}
