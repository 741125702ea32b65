package com.example.testandroid.androidapp.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.MapView;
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

    @Rule
    public ServerRule rule = new ServerRule();

    /** Job 1: start city from meteo.db, flights between the cities, the picked flight's route drawn. */
    @Test
    public void cityPairSearchDrawsTheFlightRoute() throws Exception {
        RouteSerchActivity search = Robolectric.buildActivity(RouteSerchActivity.class).setup().get();
        ShadowActivity shadowSearch = shadowOf(search);
        search.findViewById(R.id.rb_landing_point).performClick();
        search.findViewById(R.id.startcityedit).performClick();
        Intent pickCity = shadowSearch.getNextStartedActivity();
        assertEquals(SelectCityActivity.class.getName(), pickCity.getComponent().getClassName());

        SelectCityActivity cities = Robolectric.buildActivity(SelectCityActivity.class, pickCity).setup().get();
        ((EditText) cities.findViewById(R.id.select_city_et)).setText("guangzhou");
        ListView cityList = cities.findViewById(R.id.select_city_list);
        assertEquals(2, cityList.getAdapter().getCount());
        cityList.performItemClick(null, 1, 1);
        Intent city = shadowOf(cities).getResultIntent();
        assertEquals("ZGGG", city.getStringExtra("cao4"));
        shadowSearch.receiveResult(pickCity, shadowOf(cities).getResultCode(), city);

        search.findViewById(R.id.routesearch_button).performClick();
        ServerRule.waitFor(() -> shadowSearch.peekNextStartedActivity() != null);
        Intent flights = shadowSearch.getNextStartedActivity();
        assertEquals(StartEndCitySerchResultActivity.class.getName(), flights.getComponent().getClassName());
        assertEquals(List.of("CZ3523", "MU5302"), flights.getStringArrayListExtra("flightNum"));

        StartEndCitySerchResultActivity result = Robolectric.buildActivity(StartEndCitySerchResultActivity.class, flights).setup().get();
        ((ListView) result.findViewById(R.id.list)).performItemClick(null, 1, 1);
        shadowSearch.receiveResult(flights, Activity.RESULT_OK, shadowOf(result).getResultIntent());
        Intent route = shadowSearch.getResultIntent();
        assertEquals("广州", route.getStringExtra("startCityName"));

        MapView mapView = new MapView(search);
        RouteWeatherLoader loader = new RouteWeatherLoader(search, mapView);
        loader.load(route.getStringExtra("webpath"));
        ServerRule.waitFor(() -> loader.markers != null && loader.routePoints != null
                && loader.markers.size() == loader.routePoints.size());
        assertEquals(1, mapView.getMap().getPolylines().size());
        List<String> titles = new ArrayList<>();
        for (Marker marker : mapView.getMap().getMarkers()) {
            titles.add(marker.getTitle());
        }
        // ZGGG-ZSSS is about 1200 km: a point every ~150 km, hazard icons replace middle ones.
        assertEquals(loader.routePoints.size(), titles.size());
        assertTrue(titles.size() > 6);
        assertEquals("起点", titles.get(0));
        assertTrue(titles.contains("终点"));
        assertEquals("MU5302", route.getStringExtra("webpath").substring(route.getStringExtra("webpath").indexOf('=') + 1));

        // The end marker's window: the satellite point matched to it, the model point's time.
        RouteMarker end = loader.markers.get(loader.markers.size() - 1);
        View window = end.createMarkerView(false, end.getLatLng());
        search.addContentView(window, new ViewGroup.LayoutParams(-2, -2));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotEquals("--", ((TextView) window.findViewById(R.id.tv_ctp)).getText().toString());
        assertTrue(((TextView) window.findViewById(R.id.routePointNum)).getText().toString().endsWith("+006"));

        // Job 9: clearing the route takes its line and markers off the map.
        loader.clear();
        assertEquals(0, mapView.getMap().getPolylines().size());
        assertEquals(0, mapView.getMap().getMarkers().size());
    }
}
