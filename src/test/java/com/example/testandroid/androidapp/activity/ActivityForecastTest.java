/*
 * Drives ActivityForecast against the local server for a given station. It checks that the element
 * buttons switch the hourly chart, that the daily chart puts daytime weather on top after an
 * evening issue, and that the observed weather picks the background scene. Expected numbers are
 * read from the same hourly reply through WeatherActivityTest helpers, at the slot current for its
 * issue time. The start helper waits for the daily chart, the observed phenomenon and the hourly
 * values, since all of them come from replies on other threads.
 */
package com.example.testandroid.androidapp.activity;

import static com.example.testandroid.androidapp.activity.WeatherActivityTest.currentSlot;
import static com.example.testandroid.androidapp.activity.WeatherActivityTest.eightOClock;
import static com.example.testandroid.androidapp.activity.WeatherActivityTest.forecast;
import static com.example.testandroid.androidapp.activity.WeatherActivityTest.issueTime;
import static com.example.testandroid.androidapp.activity.WeatherActivityTest.station;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.example.testandroid.androidapp.R;
import com.example.testandroid.androidapp.ServerRule;
import com.example.testandroid.androidapp.data.StationTransmit;
import com.example.testandroid.androidapp.forecastbg.rain.RainScene;
import com.example.testandroid.androidapp.forecastbg.fog.FogScene;
import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActivityForecastTest {

    @Rule
    public ServerRule rule = new ServerRule();

    private ActivityForecast start(StationTransmit station) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityForecast.class).putExtra("stationT", station);
        ActivityForecast activity = Robolectric.buildActivity(ActivityForecast.class, intent).setup().get();
        ServerRule.waitFor(() -> activity.findViewById(R.id.dayFCchat).getVisibility() == View.VISIBLE && activity.weatherPhenomenon != null
                && values(activity) != null);
        return activity;
    }

    /**
     * Reads the private values list of the chart data by reflection.
     */
    private static List<Double> values(ActivityForecast activity) throws Exception {
        return field(activity, "values");
    }

    @SuppressWarnings("unchecked")
    private static <T> List<T> field(ActivityForecast activity, String name) throws Exception {
        Field field = ActivityForecast.class.getDeclaredField(name);
        field.setAccessible(true);
        return (List<T>) field.get(activity);
    }

    @Test
    public void elementButtonsSwitchBetweenLineAndRainCharts() throws Exception {
        ActivityForecast activity = start(station("北京", "54511", 39.93, 116.28, false));
        View line = activity.findViewById(R.id.hourFCchat);
        View rain = activity.findViewById(R.id.rn_bar_chart);
        // Fetches the same hourly reply the activity loads, so the expected values follow whatever
        // the server returns.
        JsonObject hourly = forecast(rule, 39.93, 116.28, WeatherActivityTest.HOURLY);
        // slot is the offset key of the current slot and indexes each element's map in the reply.
        int slot = currentSlot(issueTime(hourly));
        assertEquals(View.VISIBLE, line.getVisibility());
        assertEquals(View.INVISIBLE, rain.getVisibility());
        // The first plotted temperature must equal TT at the current slot exactly (delta 0).
        assertEquals(Double.parseDouble(hourly.getAsJsonObject("elems").getAsJsonObject("TT").get(String.valueOf(slot)).getAsString()),
                values(activity).get(0), 0);
        // the weather-symbol row above the chart starts at the same slot
        assertEquals(hourly.getAsJsonObject("elems").getAsJsonObject("WW").get(String.valueOf(slot)).getAsString(),
                field(activity, "weatherTexts").get(0));

        activity.findViewById(R.id.RNButton).performClick();
        // Idling the main looper runs the work the click posts before the visibilities are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, rain.getVisibility());
        assertEquals(View.INVISIBLE, line.getVisibility());
        assertTrue(((TextView) activity.findViewById(R.id.hourtitle)).getText().toString().endsWith("（数据单位：毫米）"));
        // One value per 3-hour slot from the current one on; for example slot 9 gives 24 - (3 - 1)
        // = 22 values.
        assertEquals(24 - (slot / 3 - 1), values(activity).size());
        assertEquals(Double.parseDouble(hourly.getAsJsonObject("elems").getAsJsonObject("RN").get(String.valueOf(slot)).getAsString()),
                values(activity).get(0), 0);

        activity.findViewById(R.id.CNButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, line.getVisibility());
        // CN is compared after dividing the raw reply value by 10.
        assertEquals(Double.parseDouble(hourly.getAsJsonObject("elems").getAsJsonObject("CN").get(String.valueOf(slot)).getAsString()) / 10,
                values(activity).get(0), 0);
    }

    @Test
    public void afterATwentyOClockIssueTheDailyChartShowsDaytimeWeatherOnTop() throws Exception {
        // Closing the AutoCloseable from eightOClock at the end of the block undoes what it sets
        // up.
        try (AutoCloseable zone = eightOClock()) {
            View chart = start(station("上海", "58362", 31.42, 121.45, false)).findViewById(R.id.dayFCchat);
            // the daily reply can come after the hourly one that start() waits for
            Canvas[] canvas = new Canvas[1];
            // A fresh canvas is drawn on each pass so text from earlier passes does not count;
            // more than two texts means the date and both weather texts of the first column are
            // present.
            ServerRule.waitFor(() -> {
                canvas[0] = new Canvas(Bitmap.createBitmap(480, 320, Bitmap.Config.ARGB_8888));
                chart.draw(canvas[0]);
                return shadowOf(canvas[0]).getTextHistoryCount() > 2;
            });
            // the first column: its date, then the top and bottom weather (forecast.json: today 中雨 by day, 小雨 at night)
            assertEquals("中雨", shadowOf(canvas[0]).getDrawnTextEvent(1).text);
            assertEquals("小雨", shadowOf(canvas[0]).getDrawnTextEvent(2).text);
        }
    }

    @Test
    public void observedWeatherPicksTheScene() throws Exception {
        // Each station gets its own activity, started against the same server in one test.
        ActivityForecast station = start(station("上海", "58362", 31.42, 121.45, false));
        assertEquals("小雨", station.weatherPhenomenon);
        // The first scene in the list is the one chosen for the observed phenomenon.
        assertTrue(station.scenes.get(0) instanceof RainScene);

        ActivityForecast airport = start(station("成都双流国际机场", "ZUUU", 30.578, 103.947, true));
        assertEquals("雾", airport.weatherPhenomenon);
        assertTrue(airport.scenes.get(0) instanceof FogScene);
    }
}
