/*
 * Drives the forecast tab of the shell activity against the local server in one test. The shell's
 * shared StationTransmit is filled in before the tab opens, so the first load shows that station;
 * the tab's location button then replaces it with the simulated device fix. The test reads back
 * the same StationTransmit object it got before opening the tab, so it relies on the tab writing
 * the located station into that object. forecastRequests counts the forecast lookups in the
 * server's request log so the test can check that a second, quick refresh sends nothing.
 */
package com.example.testandroid.androidapp.fragment.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.example.testandroid.androidapp.R;
import com.example.testandroid.androidapp.ServerRule;
import com.example.testandroid.androidapp.activity.FragmentControlActivity;
import com.example.testandroid.androidapp.data.StationTransmit;
import com.example.testandroid.androidapp.forecastbg.cloudy.CloudyScene;
import com.example.testandroid.androidapp.forecastbg.rain.RainScene;

import localserver.LocalServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ForecastFragmentTest {

    @Rule
    public ServerRule rule = new ServerRule();

    @Test
    public void forecastTabShowsTheShellsStationThenLocates() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Both location permissions are granted before the shell is built, so the tab's later
        // locate request gets the simulated network fix.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(31.42);
        here.setLongitude(121.45);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);

        FragmentControlActivity shell = Robolectric.buildActivity(FragmentControlActivity.class).setup().get();
        StationTransmit station = shell.getStationTransmit();
        // The station is set before the tab button is clicked, so the tab's first load uses these
        // values and not the device fix.
        station.cityName = "北京";
        station.stationCode = "54511";
        station.lat = 39.93;
        station.lng = 116.28;
        shell.findViewById(R.id.ib_main_forecast).performClick();
        // The fragment is looked up by its container id only after the click, once the tab has
        // been shown.
        ForecastFragment forecast = (ForecastFragment) shell.getSupportFragmentManager().findFragmentById(R.id.fragement_forecast);
        View root = forecast.getView();
        TextView city = (TextView) root.findViewById(R.id.curCityForecast);
        TextView hourTitle = (TextView) root.findViewById(R.id.hourtitle);
        // All four conditions are awaited together because the assertions below read each of them
        // once and do not wait again.
        ServerRule.waitFor(() -> root.findViewById(R.id.dayFCchat).getVisibility() == View.VISIBLE && "北京".equals(city.getText().toString())
                && hourTitle.getText().toString().startsWith("发布时间") && forecast.observedWeather != null);
        assertEquals("北京", city.getText().toString());
        assertEquals(View.VISIBLE, root.findViewById(R.id.hourFCchat).getVisibility());
        assertTrue(hourTitle.getText().toString().endsWith("（数据单位：℃）"));
        // the shell hid the tab at its start: shown again, its background shows the station's weather
        assertEquals(View.VISIBLE, root.findViewById(R.id.ssv_forecast).getVisibility());
        assertEquals("多云", forecast.observedWeather);
        // The first scene effect is expected to match the observed weather: 多云 gives a CloudyScene
        // here, and 小雨 a RainScene after locating.
        assertTrue(forecast.sceneEffects.get(0) instanceof CloudyScene);

        // Locating replaces the shell's station, so station.stationCode below changes even though
        // station was fetched before the tab opened.
        root.findViewById(R.id.fragement_forecast_location).performClick();
        ServerRule.waitFor(() -> "上海".equals(city.getText().toString()) && "小雨".equals(forecast.observedWeather));
        assertEquals("上海", city.getText().toString());
        assertEquals("58362", station.stationCode);
        // the background follows the located station
        assertEquals("小雨", forecast.observedWeather);
        assertTrue(forecast.sceneEffects.get(0) instanceof RainScene);

        // a second refresh within 15 s sends nothing
        int before = forecastRequests();
        View refresh = root.findViewById(R.id.fragement_forecast_refresh);
        refresh.performClick();
        // One refresh is expected to add two forecast lookups, so a baseline of 3 must reach 5.
        ServerRule.waitFor(() -> forecastRequests() == before + 2);
        refresh.performClick();
        // The real sleep and the main-looper idle give any request from the second click time to
        // be logged; the count staying at before + 2 shows the click was dropped.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before + 2, forecastRequests());
    }

    /**
     * Matches on the path alone, so lookups for any coordinates are counted alike.
     */
    private int forecastRequests() {
        int count = 0;
        for (LocalServer.Request request : rule.server.requests) {
            if (request.path.equals("/stationdata_cityfc/datafromlatlng")) {
                count++;
            }
        }
        return count;
    }
}
