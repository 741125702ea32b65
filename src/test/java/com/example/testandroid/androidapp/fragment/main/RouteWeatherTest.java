/*
 * Drives one city-pair route search end to end, from the route tab through the search screen, the
 * city picker and the flight list, then checks what the tab draws on the map and that clearing
 * removes it. Each screen is built as its own activity from the intent the previous screen
 * started. Its result is handed back by hand with receiveResult, keyed by that same intent. Steps
 * that wait on the server poll with ServerRule.waitFor, because the search and the route drawing
 * finish asynchronously.
 */
package com.example.testandroid.androidapp.fragment.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.model.Marker;
import com.example.testandroid.androidapp.R;
import com.example.testandroid.androidapp.ServerRule;
import com.example.testandroid.androidapp.activity.RouteSerchActivity;
import com.example.testandroid.androidapp.activity.SelectCityActivity;
import com.example.testandroid.androidapp.activity.StartEndCitySerchResultActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class RouteWeatherTest {

    /**
     * Applied around the test; the polling in the test uses the static ServerRule.waitFor.
     */
    @Rule
    public ServerRule rule = new ServerRule();

    /**
     * Collects the titles of the markers on the map in the order getMarkers returns them; the
     * check that the first title is "起点" relies on that order.
     */
    private static List<String> titles(RouteTab tab) {
        List<String> titles = new ArrayList<>();
        for (Marker marker : tab.map.getMarkers()) {
            titles.add(marker.getTitle());
        }
        return titles;
    }

    /**
     * Job 1: start city from meteo.db, the flights between the cities, the picked flight's route
     * drawn on the route tab with its marker windows; job 9: clearing it.
     */
    @Test
    public void cityPairSearchDrawsTheFlightRoute() throws Exception {
        RouteTab tab = new RouteTab();
        // The intent the tab started serves twice: it builds the search screen, and later it is
        // the request the search result is returned to.
        Intent open = tab.click(R.id.ll_route);
        RouteSerchActivity search = Robolectric.buildActivity(RouteSerchActivity.class, open).setup().get();
        ShadowActivity shadowSearch = shadowOf(search);
        search.findViewById(R.id.rb_landing_point).performClick();
        search.findViewById(R.id.startcityedit).performClick();
        Intent pickCity = shadowSearch.getNextStartedActivity();
        assertEquals(SelectCityActivity.class.getName(), pickCity.getComponent().getClassName());

        SelectCityActivity cities = Robolectric.buildActivity(SelectCityActivity.class, pickCity).setup().get();
        ((EditText) cities.findViewById(R.id.select_city_et)).setText("guangzhou");
        ListView cityList = cities.findViewById(R.id.select_city_list);
        // Typing "guangzhou" must leave exactly two rows; the click picks position 1, the second
        // row, whose result carries "ZGGG".
        assertEquals(2, cityList.getAdapter().getCount());
        cityList.performItemClick(null, 1, 1);
        Intent city = shadowOf(cities).getResultIntent();
        assertEquals("ZGGG", city.getStringExtra("cao4"));
        // The picker's own result code and intent go back to the search screen, as if the picker
        // had finished.
        shadowSearch.receiveResult(pickCity, shadowOf(cities).getResultCode(), city);

        search.findViewById(R.id.routesearch_button).performClick();
        // peek does not consume the intent, so the next line still gets it once the flight lookup
        // has started the result screen.
        ServerRule.waitFor(() -> shadowSearch.peekNextStartedActivity() != null);
        Intent flights = shadowSearch.getNextStartedActivity();
        assertEquals(StartEndCitySerchResultActivity.class.getName(), flights.getComponent().getClassName());
        // The flights come in this order, so clicking position 1 below picks MU5302, which the
        // webpath check then confirms.
        assertEquals(List.of("CZ3523", "MU5302"), flights.getStringArrayListExtra("flightNum"));

        StartEndCitySerchResultActivity result = Robolectric.buildActivity(StartEndCitySerchResultActivity.class, flights).setup().get();
        ((ListView) result.findViewById(R.id.list)).performItemClick(null, 1, 1);
        shadowSearch.receiveResult(flights, Activity.RESULT_OK, shadowOf(result).getResultIntent());
        assertTrue(shadowSearch.getResultIntent().getStringExtra("webpath").endsWith("=MU5302"));

        tab.result(open, shadowSearch.getResultCode(), shadowSearch.getResultIntent());
        // The route is drawn only after the server replies, so the test waits for the "终点" marker
        // before reading the map.
        ServerRule.waitFor(() -> titles(tab).contains("终点"));
        TextView routeTitle = tab.fragment.getView().findViewById(R.id.routeresult);
        assertEquals("广州-上海", routeTitle.getText().toString());
        assertEquals(1, tab.map.getPolylines().size());
        // ZGGG-ZSSS is about 1200 km: a point every ~150 km, hazard icons replace middle ones.
        List<String> titles = titles(tab);
        assertTrue(titles.size() > 6);
        assertEquals("起点", titles.get(0));

        // The end marker's window: the satellite point matched to it, the model point's time.
        Marker end = tab.map.getMarkers().get(titles.indexOf("终点"));
        // tap projects the marker's position to screen pixels and dispatches a down and an up 50
        // ms apart at that point.
        tab.tap(end);
        ServerRule.waitFor(() -> tab.map.getInfoWindowMarker() != null);
        View window = tab.mapView.findViewById(R.id.routePointNum).getRootView();
        // The window keeps its layout's 320 dp width.
        assertEquals(320 * window.getResources().getDisplayMetrics().density,
                tab.mapView.getChildAt(tab.mapView.getChildCount() - 1).getWidth(), 0.5);
        assertTrue(((TextView) window.findViewById(R.id.routePointNum)).getText().toString().endsWith("+006"));
        assertNotEquals("--", ((TextView) window.findViewById(R.id.tv_ctp)).getText().toString());

        // Job 9: clearing the route takes its line and markers off the map.
        tab.click(R.id.clearRoute);
        assertEquals(0, tab.map.getPolylines().size());
        assertEquals(0, tab.map.getMarkers().size());
        assertEquals("请选择航线或位置", routeTitle.getText().toString());
    }
}
