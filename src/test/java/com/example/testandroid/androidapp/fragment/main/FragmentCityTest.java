/*
 * Runs the city tab of the shell end to end against the local server. Each test that uses the tab
 * starts with openAt, which may simulate a fix, builds the shell, starts the globe on GlThread and
 * waits until the city label carries a bracketed code. Most expected values are fetched from the
 * same local server through the server helper instead of being written into the test, so the
 * assertions follow whatever data the server holds. The looper runs in paused mode, so every
 * click, handler message or timed step is followed by an explicit idle of the main looper.
 */
package com.example.testandroid.androidapp.fragment.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.testandroid.androidapp.GlThread;
import com.example.testandroid.androidapp.R;
import com.example.testandroid.androidapp.ServerRule;
import com.example.testandroid.androidapp.activity.AQIActivity;
import com.example.testandroid.androidapp.activity.FragmentControlActivity;
import com.example.testandroid.androidapp.activity.TrendActivity;
import com.example.testandroid.androidapp.activity.WeatherActivity;
import com.example.testandroid.androidapp.activity.WebViewActicity;
import com.example.testandroid.androidapp.city.CityAddEdit;
import com.example.testandroid.androidapp.city.SlideCutListView;
import com.example.testandroid.androidapp.data.AQIData;
import com.example.testandroid.androidapp.data.StationTransmit;
import com.example.testandroid.androidapp.fragment.live.LiveChartFragment;
import com.example.testandroid.androidapp.globe.GlobeView;
import com.example.testandroid.androidapp.globe.SphereLayer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import localserver.LocalServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

/**
 * The city tab's jobs, each driven from FragmentCity in the shell against the local server. The
 * globe's surface and intro run as the GL thread would (GlThread); a drag's new centre is sent
 * through the handler FragmentCity gave the globe, as the globe does.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class FragmentCityTest {

    /**
     * The rule's server answers the app and also keeps the request log that some tests filter by
     * path.
     */
    @Rule
    public ServerRule rule = new ServerRule();

    /**
     * host, root and globe are set only by openAt; text, click and globeSends read them, so a test
     * must call openAt before using these helpers.
     */
    private FragmentActivity host;
    private View root;
    private GlobeView globe;

    /**
     * The city tab with the device at lat/lng, after the globe's intro; with no fix (NaN), after the
     * 30 s FragmentCity waits before its fallback point.
     */
    private void openAt(double lat, double lng) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Only fine location is granted here; openAt relies on it for both the located and the
        // fallback case.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        if (!Double.isNaN(lat)) {
            moveDevice(lat, lng);
        }
        host = Robolectric.buildActivity(FragmentControlActivity.class).setup().get();
        root = host.getSupportFragmentManager().findFragmentById(R.id.fragement_city).getView();
        // The globe is taken as the first child of the fl_lay container, so the cast fails if any
        // other view is placed before it.
        globe = (GlobeView) ((ViewGroup) root.findViewById(R.id.fl_lay)).getChildAt(0);
        GlThread.start(globe);
        if (Double.isNaN(lat)) {
            // In paused mode this advances the main looper's clock by 30 s without the test
            // sleeping, so any timer posted for that delay runs now.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        }
        // A bracket in the label, as in 上海(58362), is taken as the sign that a station has been
        // loaded and shown.
        ServerRule.waitFor(() -> text(R.id.city).contains("("));
    }

    /**
     * Can also be called after openAt, as the relocate test does just before pressing the locate
     * button.
     */
    private void moveDevice(double lat, double lng) {
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lng);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .simulateLocation(here);
    }

    /**
     * Reads GlobeView's private messageHandler by reflection and sends a message whose obj is a
     * "lat,lng" string, for example "30.5,114.2"; the idle then runs it, since the looper is
     * paused.
     */
    private void globeSends(String text) throws Exception {
        Field field = GlobeView.class.getDeclaredField("messageHandler");
        field.setAccessible(true);
        Handler handler = (Handler) field.get(globe);
        Message message = Message.obtain();
        message.obj = text;
        handler.sendMessage(message);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Idles after the click so that work the click posts to the main looper has run before the
     * test goes on.
     */
    private void click(int id) {
        root.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Fetches a path from the local server directly and parses the whole body as one JSON object;
     * the \\A delimiter makes the scanner return the entire stream as one token.
     */
    private JsonObject server(String path) throws Exception {
        try (InputStream in = new URL(rule.server.url() + path).openStream()) {
            return JsonParser.parseString(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getAsJsonObject();
        }
    }

    @Test
    public void localWeatherFollowsTheDeviceWithSwitchAndRelocate() throws Exception {
        openAt(31.30, 121.50);
        assertEquals("上海(58362)", text(R.id.city));
        assertEquals("9℃", text(R.id.weatherdata));
        assertEquals("东北风", text(R.id.tv_wd));
        assertNotNull(((ImageView) root.findViewById(R.id.weatherIcon)).getDrawable());
        assertTrue(text(R.id.issuedate).endsWith("分钟前观测"));
        JsonObject forecast = server("/stationdata_cityfc/datafromlatlng?lat=31.3&lng=121.5&elem=MXT").getAsJsonObject("data");
        // the first period is the first day's daytime (after an 08 or a 20:00 issue)
        JsonObject firstDay = forecast.getAsJsonObject("periods").getAsJsonObject("12");
        ServerRule.waitFor(() -> text(R.id.tv_day_one_tt).length() > 0);
        // Both temperatures go through Math.round, so MIT 5.6 and MXT 12.4 must show as "6~12℃".
        assertEquals(Math.round(firstDay.get("MIT").getAsDouble()) + "~" + Math.round(firstDay.get("MXT").getAsDouble()) + "℃",
                text(R.id.tv_day_one_tt));
        assertEquals(firstDay.get("WW12").getAsString(), text(R.id.tv_day_one_ww));
        JsonObject latestAqi = server("/stationdata_surf/aqidatafromcode?code=58362").getAsJsonObject("data")
                .getAsJsonArray("aqidatalist").get(0).getAsJsonObject();
        ServerRule.waitFor(() -> text(R.id.tv_aqi_value).length() > 0);
        assertEquals(latestAqi.get("aqi").getAsString(), text(R.id.tv_aqi_value));
        click(R.id.ll_aqi_content);
        // The AQI screen gets the shown AQIData as a serializable extra, checked here by its city
        // name.
        Intent aqi = shadowOf(host).getNextStartedActivity();
        assertEquals(AQIActivity.class.getName(), aqi.getComponent().getClassName());
        assertEquals("上海", ((AQIData) aqi.getSerializableExtra("data")).data.cname);

        // Switching to the airport shows the airport's name with its code in brackets, and the AQI
        // block is hidden.
        click(R.id.search_airport);
        ServerRule.waitFor(() -> text(R.id.city).startsWith("上海虹桥"));
        assertEquals("上海虹桥机场(ZSSS)", text(R.id.city));
        assertEquals("10℃", text(R.id.weatherdata));
        assertEquals(View.GONE, root.findViewById(R.id.ll_aqi_content).getVisibility());

        click(R.id.search_station);
        ServerRule.waitFor(() -> text(R.id.city).equals("上海(58362)"));
        // The device is moved before the locate click, so that click reads the new fix.
        moveDevice(39.90, 116.40);
        click(R.id.fragement_city_location);
        ServerRule.waitFor(() -> text(R.id.city).startsWith("北京"));
        assertEquals("北京(54511)", text(R.id.city));
        assertEquals("4℃", text(R.id.weatherdata));
    }

    @Test
    public void withoutAFixTheFallbackPointIsShown() throws Exception {
        // NaN for both coordinates means openAt simulates no fix and waits out the 30 s instead.
        openAt(Double.NaN, Double.NaN);
        assertEquals("北京(54511)", text(R.id.city));
    }

    @Test
    public void cityListSearchesPicksAndDeletes() throws Exception {
        openAt(31.30, 121.50);
        click(R.id.ll_city);
        // The list is opened for a result; the test builds CityAddEdit from that intent and later
        // feeds its result back by hand with receiveResult.
        Intent open = shadowOf(host).getNextStartedActivityForResult().intent;
        CityAddEdit list = Robolectric.buildActivity(CityAddEdit.class, open).setup().get();
        ListView rows = list.findViewById(R.id.slideCutListView);
        // The wait is on row 1's temperature text being filled, since the row can be shown before
        // it.
        ServerRule.waitFor(() -> rowText(rows, 1, R.id.list_textTT).length() > 0);
        assertEquals("上海", rowText(rows, 1, R.id.list_text_cname));
        assertEquals("9.4℃", rowText(rows, 1, R.id.list_textTT));

        ((EditText) list.findViewById(R.id.search_cityInput)).setText("guang");
        // Typing "guang" must narrow the list to a single 广州 row showing its coordinates.
        ServerRule.waitFor(() -> rows.getCount() == 1 && rowText(rows, 0, R.id.list_text_cname).startsWith("广州"));
        assertEquals("广州(23.21, 113.48)", rowText(rows, 0, R.id.list_text_cname));
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        Intent picked = shadowOf(list).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        shadowOf(host).receiveResult(open, Activity.RESULT_OK, picked);
        ServerRule.waitFor(() -> text(R.id.city).startsWith("广州"));
        assertEquals("广州(59287)", text(R.id.city));

        // A fresh list from the same intent shows the stored cities: three after the pick, then
        // two after removeItem deletes position 2, as a third list built afterwards shows, so the
        // deletion is stored and not only shown.
        CityAddEdit again = Robolectric.buildActivity(CityAddEdit.class, open).setup().get();
        ListView saved = again.findViewById(R.id.slideCutListView);
        assertEquals(3, saved.getCount());
        again.removeItem(SlideCutListView.SlideCutAction.LEFT, 2);
        assertEquals(2, Robolectric.buildActivity(CityAddEdit.class, open).setup().get()
                .<ListView>findViewById(R.id.slideCutListView).getCount());
    }

    @Test
    public void swipingASearchResultKeepsTheSavedCities() throws Exception {
        // Opened straight from an intent with searchType "1", without the city tab or openAt.
        CityAddEdit list = Robolectric.buildActivity(CityAddEdit.class, new Intent(RuntimeEnvironment.getApplication(),
                CityAddEdit.class).putExtra("searchType", "1")).setup().get();
        ListView rows = list.findViewById(R.id.slideCutListView);
        EditText search = list.findViewById(R.id.search_cityInput);
        search.setText("guang");
        ServerRule.waitFor(() -> rows.getCount() == 1 && rowText(rows, 0, R.id.list_text_cname).startsWith("广州"));
        // Swiping away a search result must leave the saved cities alone: once the search is
        // cleared the list comes back to its two saved entries with 北京 first.
        list.removeItem(SlideCutListView.SlideCutAction.LEFT, 0);
        search.setText("");
        ServerRule.waitFor(() -> rows.getCount() == 2);
        assertEquals("北京", rowText(rows, 0, R.id.list_text_cname));
    }

    /**
     * Turns an adapter position into a child index by subtracting the first visible position; a
     * row that is not laid out gives "" instead of throwing, so a wait condition on it simply
     * stays false.
     */
    private static String rowText(ListView list, int position, int id) {
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        return row == null ? "" : ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void weatherLabelOpensTheStationPopupPages() throws Exception {
        openAt(31.30, 121.50);
        click(R.id.weatherlabel);
        ServerRule.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ViewPager pages = popup.getContentView().findViewById(R.id.pop_weather_vp);
        // The popup's pager is expected to hold five pages; index 4 is the last.
        assertEquals(5, pages.getAdapter().getCount());
        // The upper-air table: each level's values in the row of its own pressure
        int rows = 0;
        // Each level's PR value names a view id such as high_500_tt, looked up by name at run
        // time; levels without a matching view are skipped, and exactly 8 must match.
        for (JsonElement item : server("/stationdata_high/datafromcode?code=58362").getAsJsonObject("data").getAsJsonArray("levels")) {
            JsonObject level = item.getAsJsonObject();
            View row = popup.getContentView().findViewById(host.getResources().getIdentifier(
                    "high_" + level.get("PR").getAsString() + "_tt", "id", host.getPackageName()));
            if (row != null) {
                // TT goes through Math.round and is printed as a whole number, so -12.6 must show
                // as "-13".
                assertEquals(String.valueOf(Math.round(level.get("TT").getAsFloat())), ((TextView) row).getText().toString());
                rows++;
            }
        }
        assertEquals(8, rows);
        // K is compared through String.valueOf(double), so a value of 32 must be shown as "32.0".
        double k = server("/stationdata_high/indexfromcode?code=58362").getAsJsonObject("data").get("K").getAsDouble();
        pages.setCurrentItem(4);
        // Idled so that the page change is processed before the fifth page's text is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(String.valueOf(k), ((TextView) popup.getContentView().findViewById(R.id.tv_info4_k)).getText().toString());
    }

    @Test
    public void forecastRowOpensTheWeatherDetailForTheStation() throws Exception {
        openAt(31.30, 121.50);
        click(R.id.ll_forecast);
        Intent detail = shadowOf(host).getNextStartedActivity();
        assertEquals(WeatherActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("58362", ((StationTransmit) detail.getSerializableExtra("stationT")).stationCode);
    }

    @Test
    public void pointModeShowsTheGlobeCentreForecastAndSteps() throws Exception {
        openAt(31.30, 121.50);
        click(R.id.globe_location);
        // The globe reports its centre as point mode opens, turned to the located station; a drag then moves it.
        ServerRule.waitFor(() -> text(R.id.tv_globe_text).endsWith("℃"));
        JsonObject station = server("/station/infofromlatlng?lat=31.3&lng=121.5").getAsJsonObject("data");
        // The first /gfs/pointdata request must carry the station's own coordinates from
        // infofromlatlng, within 0.01.
        LocalServer.Request first = rule.server.requests.stream().filter(r -> r.path.equals("/gfs/pointdata")).findFirst().get();
        assertEquals(station.get("lat").getAsDouble(), Double.parseDouble(first.param("lat", "")), 0.01);
        assertEquals(station.get("lng").getAsDouble(), Double.parseDouble(first.param("lng", "")), 0.01);
        globeSends("30.5,114.2");
        JsonObject point = server("/gfs/pointdata?lat=30.5&lng=114.2");
        // The expected temperature is TT in the GFS block under key 9999 of the same point's data.
        String tt = point.getAsJsonObject("data").getAsJsonObject("GFS").getAsJsonObject("9999").get("TT").getAsString();
        ServerRule.waitFor(() -> text(R.id.tv_globe_text).equals(tt + "℃"));
        assertEquals(tt + "℃", text(R.id.tv_city_point_t));
        // The time field is split on "_" and the part after it is the offset the label must end
        // with, as in "(+3)".
        String offset = point.get("time").getAsString().split("_")[1];
        assertTrue(text(R.id.tv_city_point_time).endsWith("(+" + offset + ")"));

        // Play, one second of looper time, then pause: the bar must have stepped once, to 1 of 72,
        // and the time label must have moved on to offset + 1.
        click(R.id.iv_city_play);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        click(R.id.iv_city_play);
        SeekBar bar = root.findViewById(R.id.sb_city_point);
        assertEquals(72, bar.getMax());
        assertEquals(1, bar.getProgress());
        String later = "(+" + (Integer.parseInt(offset) + 1) + ")";
        ServerRule.waitFor(() -> text(R.id.tv_city_point_time).endsWith(later));
        assertTrue(text(R.id.tv_city_point_time).endsWith(later));
    }

    @Test
    public void pointModeClosedByRadarOpensAgainOnTheFirstTap() throws Exception {
        openAt(31.30, 121.50);
        click(R.id.globe_location);
        // Opening radar closes point mode; after 2 s the location icon is hidden, and a single tap
        // on globe_location must bring it back.
        click(R.id.iv_city_radar);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.GONE, root.findViewById(R.id.globe_location_icon).getVisibility());
        click(R.id.globe_location);
        assertEquals(View.VISIBLE, root.findViewById(R.id.globe_location_icon).getVisibility());
    }

    @Test
    public void overlaysShareTheSeekBarOneAtATime() throws Exception {
        openAt(31.30, 121.50);
        // GlobeView's private layers list is read by reflection; its size before any overlay marks
        // where an overlay's layer sits, at index surface.
        Field layers = GlobeView.class.getDeclaredField("layers");
        layers.setAccessible(true);
        int surface = ((List<?>) layers.get(globe)).size();
        SeekBar bar = root.findViewById(R.id.sb_city_point);

        click(R.id.iv_city_radar);
        int radarFrames = server("/radarmap/info").getAsJsonArray("data").size();
        // For n radar frames the bar's max is n - 1 and it starts on the newest frame, so 10
        // frames give max and progress 9.
        ServerRule.waitFor(() -> bar.getMax() == radarFrames - 1 && ((List<?>) layers.get(globe)).size() > surface);
        SphereLayer radar = (SphereLayer) ((List<?>) layers.get(globe)).get(surface);
        assertEquals(radarFrames - 1, bar.getProgress());
        // The layer name carries time= and twelve digits in yyyyMMddHHmm order; characters 8-10
        // and 10-12 give hour and minute, so a stamp ending in 1530 must show as 15时30分.
        String date = radar.getName().replaceAll(".*time=(\\d{12}).*", "$1");
        assertEquals(date.substring(8, 10) + "时" + date.substring(10, 12) + "分", text(R.id.tv_sb_time));
        // the globe's frames are in Beijing time, as the observations: the newest is minutes old there
        long age = Duration.between(LocalDateTime.parse(date, DateTimeFormatter.ofPattern("yyyyMMddHHmm")),
                LocalDateTime.now(ZoneId.of("GMT+8"))).toMinutes();
        assertTrue(age >= 0 && age < 12);
        // On the 320 dp screen both the bar and its frame time get room
        View time = root.findViewById(R.id.tv_sb_time);
        // Width and height only become non-zero after layout, so this checks that neither view was
        // squeezed out of the row.
        assertTrue(bar.getWidth() > 0 && time.getWidth() > 0 && time.getHeight() > 0);
        assertTrue(radar.getName().startsWith("http://weather1.example/routelayer/image?elem=radar"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        click(R.id.iv_pm25_Trend);
        List<String> pmUrls = new ArrayList<>();
        for (JsonElement frame : server("/jppm2dot5fc/info").getAsJsonArray("data")) {
            // The expected layer names are each frame's url field with a fixed host put in front.
            pmUrls.add("http://forecast.example" + frame.getAsJsonObject().get("url").getAsString());
        }
        int pmFrames = pmUrls.size();
        // Switching to PM2.5 must replace the radar layer, not add a second one: the list stays at
        // surface + 1 and the entry at surface is a different object.
        ServerRule.waitFor(() -> bar.getMax() == pmFrames - 1 && ((List<?>) layers.get(globe)).size() == surface + 1
                && ((List<?>) layers.get(globe)).get(surface) != radar);
        assertTrue(pmUrls.contains(((SphereLayer) ((List<?>) layers.get(globe)).get(surface)).getName()));
    }

    @Test
    public void trendAndAnalysisOpenForTheStation() throws Exception {
        openAt(31.30, 121.50);
        click(R.id.iv_city_one);
        // Trend is opened for a result; the station code goes from the intent extra into the chart
        // fragment's "code" argument.
        Intent trend = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals("58362", trend.getStringExtra("stationCode"));
        TrendActivity activity = Robolectric.buildActivity(TrendActivity.class, trend).setup().get();
        LiveChartFragment chart = (LiveChartFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fl_trend);
        assertEquals("58362", chart.getArguments().getString("code"));

        click(R.id.iv_weatheranalysis);
        Intent analysis = shadowOf(host).getNextStartedActivity();
        WebViewActicity web = Robolectric.buildActivity(WebViewActicity.class, analysis).setup().get();
        // The analysis page is built from the local server's base url, so the web view loads it
        // from that server.
        assertEquals(rule.server.url() + "/html/h5/weatheranalysis.html",
                shadowOf((android.webkit.WebView) web.findViewById(R.id.wv_web)).getLastLoadedUrl());
    }
}
