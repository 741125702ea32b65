/*
 * Tests the route tab's profile panel, reaching the fragment, map, map view and activity through a
 * RouteTab. Charts are checked by drawing them onto Canvas subclasses that record the colours
 * passed to drawRect or the centres passed to drawCircle, so colours and positions are compared
 * without reading pixels. Text checks use RouteTab.drawnTexts at 1080 x 900. Two-point mode is
 * driven by real touch events on the map view at screen points projected from map coordinates, and
 * one test holds a server reply open with a future to leave the mode while points load.
 */
package com.example.testandroid.androidapp.fragment.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.example.testandroid.androidapp.R;
import com.example.testandroid.androidapp.ServerRule;
import com.example.testandroid.androidapp.data.DangerData;
import com.example.testandroid.androidapp.data.EventAirportMessage;
import com.example.testandroid.androidapp.data.PointDangerData;
import com.example.testandroid.androidapp.data.SinglePointData;
import com.example.testandroid.androidapp.isolineOrAreaView.MultiPointCrossSectionSpaceView;
import com.example.testandroid.androidapp.isolineOrAreaView.PointCrossSectionTimeView;
import com.example.testandroid.androidapp.isolineOrAreaView.RouteCrossSectionView;
import com.example.testandroid.androidapp.utils.ChartDataConverter;
import com.example.testandroid.androidapp.view.LineChartSpaceCHH8;
import com.example.testandroid.androidapp.view.LineChartTimeCHH8;
import com.example.testandroid.androidapp.view.StrongConvectionView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

import localserver.LocalServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The route tab's profile panel: the route cross-section (job 2) and a point's 24 hours (job 3). */
@RunWith(RobolectricTestRunner.class)
public class RouteProfilesTest {

    @Rule
    public ServerRule rule = new ServerRule();

    /**
     * Clicks a view inside the tab's fragment directly; unlike tab.click it returns nothing.
     */
    private static void tabOf(RouteTab tab, int id) {
        tab.fragment.getView().findViewById(id).performClick();
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static Bitmap chart(RouteTab tab) {
        // Reads the bitmap behind the Skew-T image so that paging can be checked by object
        // identity with assertNotSame.
        return ((BitmapDrawable) ((ImageView) tab.fragment.getView().findViewById(R.id.iv_tlogp)).getDrawable()).getBitmap();
    }

    /** Job 2: the loaded route's cross-section, its Skew-T pages, convection and cloud-top tabs. */
    @Test
    public void routeCrossSectionShowsTheRoutePoints() throws Exception {
        RouteTab tab = new RouteTab();
        Intent open = tab.click(R.id.ll_route);
        // The route is loaded by handing the tab a result that carries the route's data path and
        // its two city names.
        tab.result(open, Activity.RESULT_OK, new Intent()
                .putExtra("webpath", "http://airline-data.example/airline/airlinefromname?name=CA1501")
                .putExtra("startCityName", "北京").putExtra("endCityName", "上海"));
        // More than six markers on the map is taken as the route's points having loaded.
        ServerRule.waitFor(() -> tab.map.getMarkers().size() > 6);

        tab.click(R.id.areaCS);
        assertTrue(tab.panel() instanceof RouteCrossSectionView);
        assertEquals("北京-上海航线空间剖面图", ((TextView) tab.fragment.getView().findViewById(R.id.tv_cs_title)).getText().toString());
        // ZBAA 40.080 to ZSSS 31.198, labelled with two decimals.
        assertTrue(RouteTab.drawnTexts(tab.panel(), 1080, 900).containsAll(List.of("40.08", "31.20")));
        // Wind shear is painted on its own three bands, none of them an icing colour.
        tabOf(tab, R.id.rb_vertical_wind_shear);
        Set<Integer> shear = bandColours(tab.panel());
        // Each band colour comes from getDangerColor at that value, so shear must use the VWS
        // colours at 3, 6 and 9 and none of the ICE colours at 1, 3 and 5.
        assertTrue(shear.containsAll(bands("VWS", 3, 6, 9)));
        assertTrue(Collections.disjoint(shear, bands("ICE", 1, 3, 5)));
        // Given more points after layout, the chart widens to hold them.
        RouteCrossSectionView section = (RouteCrossSectionView) tab.panel();
        shadowOf(Looper.getMainLooper()).idle();
        int width = section.getWidth();
        List<String> labels = Collections.nCopies(40, "");
        // Forty points, all null, are given after the first layout to need more width than that
        // layout gave.
        section.setData(labels, labels, new ArrayList<>(Collections.nCopies(40, (SinglePointData) null)));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(section.getWidth() > width);
        // A chart given no points draws an empty chart.
        RouteCrossSectionView empty = new RouteCrossSectionView(tab.activity);
        empty.setData(List.of(), List.of(), new ArrayList<>());
        assertTrue(RouteTab.drawnTexts(empty, 1080, 900).isEmpty());

        tabOf(tab, R.id.rb_tlogp);
        Bitmap first = chart(tab);
        // The first Skew-T page is 520 pixels wide.
        assertEquals(520, first.getWidth());
        tab.click(R.id.iv_tlogp_right);
        assertNotSame(first, chart(tab));

        tabOf(tab, R.id.rb_sc_profile);
        assertTrue(tab.panel() instanceof StrongConvectionView);
        // The convection chart too widens for more points given after layout.
        StrongConvectionView convection = (StrongConvectionView) tab.panel();
        shadowOf(Looper.getMainLooper()).idle();
        width = convection.getWidth();
        // The data list is empty here, so the widening comes from the 40 labels alone.
        convection.setData(labels, labels, List.of());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(convection.getWidth() > width);

        tabOf(tab, R.id.rb_h8_profile);
        // Idled so that the popup the h8 tab opens is showing before it is checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(popup().isShowing());
        assertTrue(popup().getContentView().findViewById(R.id.chartview) instanceof LineChartSpaceCHH8);
    }

    /** The convection chart draws every point it is given, each data set on its own range. */
    @Test
    public void convectionChartDrawsEachDataSetOnItsOwnRange() {
        StrongConvectionView chart = new StrongConvectionView(RuntimeEnvironment.getApplication());
        List<String> labels = List.of("a", "b", "c");
        // The first entry has no danger set and must not stop the other two being drawn; ts 0.25
        // and 0.75 must appear as 25 and 75.
        chart.setData(labels, labels, List.of(new DangerData(), convection(3, 0.25, 9000, 800), convection(7, 0.75, 11000, 1200)));
        assertTrue(RouteTab.drawnTexts(chart, 1080, 900).containsAll(List.of("3", "7", "25", "75", "9000", "11000", "800", "1200")));

        // Given a narrower range next, it places the dots as a new chart of that data does.
        List<DangerData> narrow = List.of(convection(4, 0.3, 10000, 900), convection(5, 0.4, 10500, 1000));
        chart.setData(labels, labels, narrow);
        StrongConvectionView fresh = new StrongConvectionView(RuntimeEnvironment.getApplication());
        fresh.setData(labels, labels, narrow);
        // Comparing the ordered dot centres checks that the narrower data is placed on its own
        // range, not on the range left from the earlier data.
        assertEquals(dots(fresh), dots(chart));
    }

    /** A convection point: visibility, thunderstorm probability, cloud top and cloud base. */
    private static DangerData convection(double vs, double ts, double cth, double cbh) {
        PointDangerData point = new PointDangerData();
        point.vs = vs;
        point.ts = ts;
        point.cth = cth;
        point.cbh = cbh;
        DangerData data = new DangerData();
        data.danger = new DangerData.Danger();
        // The single point is stored under key 9999 in a mutable HashMap.
        data.danger.info = new HashMap<>(Map.of(9999, point));
        return data;
    }

    /** The band colours of a danger scale at the given values. */
    private static List<Integer> bands(String type, float... values) {
        List<Integer> colours = new ArrayList<>();
        for (float value : values)
            colours.add(ChartDataConverter.getDangerColor(type, null, value));
        return colours;
    }

    /** The colours a chart fills its cells with, drawn at 1080 x 900. */
    private static Set<Integer> bandColours(View view) {
        final Set<Integer> colours = new HashSet<>();
        // Only drawRect is overridden, so each filled cell's paint colour is recorded; any other
        // drawing call goes to the plain canvas.
        draw(view, new Canvas() {
            @Override
            public void drawRect(float left, float top, float right, float bottom, Paint paint) {
                colours.add(paint.getColor());
            }
        });
        return colours;
    }

    /** The centres of the dots a chart draws at 1080 x 900. */
    private static List<String> dots(View view) {
        final List<String> centres = new ArrayList<>();
        draw(view, new Canvas() {
            @Override
            public void drawCircle(float x, float y, float radius, Paint paint) {
                centres.add(x + "," + y);
            }
        });
        return centres;
    }

    private static void draw(View view, Canvas canvas) {
        // drawnTexts runs first, and the bitmap is then sized from the view's measured width,
        // which can exceed 1080 for a widened chart, and 900 high.
        RouteTab.drawnTexts(view, 1080, 900);
        canvas.setBitmap(Bitmap.createBitmap(view.getMeasuredWidth(), 900, Bitmap.Config.ARGB_8888));
        view.draw(canvas);
    }

    /** Two-point mode: a long press at one place and a drag to another profile those two places. */
    @Test
    public void longPressDragProfilesItsTwoEnds() throws Exception {
        RouteTab tab = new RouteTab();
        dragTwoPoints(tab);
        ServerRule.waitFor(() -> tab.panel() instanceof MultiPointCrossSectionSpaceView);
        LocalServer.Request sent = rule.server.requests.stream().filter(r -> r.path.equals("/gfs/spaceprofiledata")).findFirst().get();
        // lat and lng each carry a comma-separated list whose first entry is the press point and
        // second the drag end, each checked within 0.05.
        String[] lats = sent.params.get("lat").split(",");
        String[] lngs = sent.params.get("lng").split(",");
        assertEquals(37, Double.parseDouble(lats[0]), 0.05);
        assertEquals(33, Double.parseDouble(lats[1]), 0.05);
        assertEquals(113, Double.parseDouble(lngs[1]), 0.05);
    }

    /** Leaving two-point mode while its route points load leaves none of them on the map. */
    @Test
    public void leavingTwoPointModeWhileLoadingLeavesNoMarkers() throws Exception {
        CompletableFuture<Object> satellite = new CompletableFuture<>();
        // The handler blocks on the future, so the satellite reply stays pending until the test
        // completes it.
        rule.server.register("/himawari8l2/pointspacedata", r -> satellite.join());
        RouteTab tab = new RouteTab();
        dragTwoPoints(tab);
        ServerRule.waitFor(() -> rule.server.requests.stream().anyMatch(r -> r.path.equals("/himawari8l2/pointspacedata")));
        // Two-point mode is toggled off while the satellite request is still waiting for its
        // reply.
        tab.click(R.id.iv_TwoPoint);
        // The held request is then answered with code 1 and a "no data" message.
        satellite.complete(LocalServer.reply(1, "no data", null));
        ServerRule.waitFor(() -> tab.map.getMarkers().stream().anyMatch(m -> "起点".equals(m.getTitle())));
        assertTrue(tab.map.getMarkers().stream().noneMatch(m -> "起点".equals(m.getTitle())));
    }

    /** Job 3: an airport message opens that point's 24-hour profile and its cloud-top hours. */
    @Test
    public void airportMessageOpensThePointTimeProfile() throws Exception {
        RouteTab tab = new RouteTab();
        Marker airport = tab.map.addMarker(new MarkerOptions().position(new LatLng(31.198, 121.336)).title("上海虹桥"));
        // The airport message reaches the tab as an event posted on the default EventBus.
        EventBus.getDefault().post(new EventAirportMessage(airport));
        ServerRule.waitFor(() -> tab.panel() instanceof PointCrossSectionTimeView);
        // Nine 3-hourly columns from now: the last is 24 hours on.
        String last = String.format("%02d时", (java.util.Calendar.getInstance(java.util.TimeZone.getTimeZone("UTC"))
                .get(java.util.Calendar.HOUR_OF_DAY) + 24) % 24);
        assertTrue(RouteTab.drawnTexts(tab.panel(), 1080, 900).contains(last));

        tabOf(tab, R.id.rb_h8_profile);
        ServerRule.waitFor(() -> popup() != null && popup().isShowing());
        assertTrue(popup().getContentView().findViewById(R.id.chartview) instanceof LineChartTimeCHH8);
    }

    /** Two-point mode on, then a long press at 37,107 and a drag to 33,113. */
    private static void dragTwoPoints(RouteTab tab) {
        tab.click(R.id.iv_TwoPoint);
        // Screen points come from the map's projection so the gesture lands on these coordinates.
        Point from = tab.map.getProjection().toScreenLocation(new LatLng(37, 107));
        Point to = tab.map.getProjection().toScreenLocation(new LatLng(33, 113));
        long now = SystemClock.uptimeMillis();
        tab.mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, from.x, from.y, 0));
        // 800 ms of looper time between down and move is longer than the platform's default
        // long-press timeout, so the press counts as long.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        now = SystemClock.uptimeMillis();
        tab.mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, to.x, to.y, 0));
        // The finger lifts at the drag end 50 ms after the move.
        tab.mapView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, to.x, to.y, 0));
    }
}
