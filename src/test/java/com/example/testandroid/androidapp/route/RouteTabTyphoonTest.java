/*
 * Tests the typhoon and volcano layers. Each test clicks a button, asks the server again for the
 * same list with replyTo(), and compares list rows, markers, polygons and info-window text with
 * that data. The typhoon tests also toggle rows against the unread badge and tap the user's own
 * position.
 */
package com.example.testandroid.androidapp.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.amap.api.maps.model.LatLng;
import com.example.testandroid.androidapp.R;
import com.example.testandroid.androidapp.ServerRule;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 6: typhoons and volcanoes. */
@RunWith(RobolectricTestRunner.class)
public class RouteTabTyphoonTest extends RouteTabTest {

    @Test
    public void typhoonListDrawsTheServersTracks() throws Exception {
        click(R.id.areaTYPH);
        JsonArray typhoons = replyTo(sent("/typhdata")).getAsJsonArray("data");
        ListView list = root.findViewById(R.id.lv_route_typhoon);
        ServerRule.waitFor(() -> list.getAdapter() != null);
        assertEquals(View.VISIBLE, list.getVisibility());
        // finished typhoons of other centres are left out; each unfinished one is drawn to its latest point
        int listed = 0;
        for (JsonElement item : typhoons) {
            JsonObject typhoon = item.getAsJsonObject();
            // A row is expected for each typhoon whose ccc equals the centre string checked here,
            // or that is not finished. The count is compared with the adapter afterwards.
            if ("中国".equals(typhoon.get("ccc").getAsString()) || !typhoon.get("isfinished").getAsBoolean()) {
                listed++;
            }
            if (!typhoon.get("isfinished").getAsBoolean()) {
                JsonArray points = typhoon.getAsJsonArray("points");
                JsonObject last = points.get(points.size() - 1).getAsJsonObject().getAsJsonObject("centerInfo");
                LatLng centre = new LatLng(last.get("lat").getAsDouble(), last.get("lng").getAsDouble());
                // Markers are matched with LatLng.equals, so the latest track point must sit at
                // exactly the server's coordinates.
                assertTrue(typhoon.get("id").getAsString(), map.getMarkers().stream().anyMatch(m -> centre.equals(m.getPosition())));
            }
        }
        assertEquals(listed, list.getAdapter().getCount());
        // the newest point's window is open: its typhoon, time and pressure
        String window = texts(root.findViewById(R.id.mapView));
        boolean named = false;
        for (JsonElement item : typhoons) {
            JsonObject typhoon = item.getAsJsonObject();
            JsonArray points = typhoon.getAsJsonArray("points");
            JsonObject last = points.get(points.size() - 1).getAsJsonObject();
            // Only a typhoon whose cname, followed by the centre string, appears in the window is
            // checked, and at least one must be.
            if (window.contains(typhoon.get("cname").getAsString() + " 中国")) {
                named = true;
                assertTrue(window, window.contains(last.get("odate").getAsString()));
                // Pressure is rounded to a whole number before the unit, so 985.4 must show as 985
                // followed by it.
                assertTrue(window, window.contains(Math.round(last.getAsJsonObject("centerInfo").get("centerSLP").getAsDouble()) + "百帕"));
            }
        }
        assertTrue(window, named);

        // the drawn typhoons are the checked rows; a row tapped off and on again is read, and the
        // badge stays while another unfinished one is unread
        View badge = root.findViewById(R.id.iv_typhoon_alert);
        for (int row = 0; row < list.getAdapter().getCount(); row++) {
            View item = list.getAdapter().getView(row, null, list);
            assertTrue(((android.widget.CheckBox) item.findViewById(R.id.cb_typhoon)).isChecked());
        }
        // Two clicks on one row turn it off and on again. The badge stays because row 1 is still
        // unread, so the test needs at least two rows.
        View first = list.getAdapter().getView(0, null, list);
        list.performItemClick(first, 0, 0);
        list.performItemClick(first, 0, 0);
        assertEquals(View.VISIBLE, badge.getVisibility());
        View second = list.getAdapter().getView(1, null, list);
        list.performItemClick(second, 1, 1);
        list.performItemClick(second, 1, 1);
        assertEquals(View.GONE, badge.getVisibility());
    }

    @Test
    public void ownPositionTappedWhileTyphoonsAreDrawnClosesTheWindow() throws Exception {
        click(R.id.areaTYPH);
        ListView list = root.findViewById(R.id.lv_route_typhoon);
        ServerRule.waitFor(() -> list.getAdapter() != null);
        // below the newest point's window, clear of the tracks
        LatLng centre = map.getCameraPosition().target;
        LatLng here = new LatLng(centre.latitude - 4, centre.longitude);
        // onLocationUpdated places the own marker first, so the tap lands on that marker.
        route.onLocationUpdated(here.latitude, here.longitude, false);
        tap(here);
        // the own marker has no title and no window of its own; the typhoon's window closes
        assertNull(map.getInfoWindowMarker());
    }

    @Test
    public void volcanoShowsItsMarkerAndWindow() throws Exception {
        click(R.id.areaVOLCANO);
        JsonArray volcanoes = replyTo(sent("/volcadata")).getAsJsonArray("data");
        ListView list = root.findViewById(R.id.lv_route_volcano);
        ServerRule.waitFor(() -> list.getAdapter() != null);
        // No volcano is filtered out: the list has a row for every entry the server sent.
        assertEquals(volcanoes.size(), list.getAdapter().getCount());
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        ServerRule.waitFor(() -> map.getInfoWindowMarker() != null);
        JsonObject volcano = volcanoes.get(0).getAsJsonObject();
        LatLng vent = new LatLng(volcano.get("lat").getAsDouble(), volcano.get("lng").getAsDouble());
        assertEquals(vent, map.getInfoWindowMarker().getPosition());
        // the ash cloud now and its 6, 12 and 18 hour forecasts
        assertEquals(1 + volcano.getAsJsonObject("foreinfo").size(), map.getPolygons().size());
        String window = texts(root.findViewById(R.id.mapView));
        assertTrue(window, window.contains(volcano.get("id").getAsString()));
        // Height is rounded before the metre unit, so 1520.6 must appear as 1521.
        assertTrue(window, window.contains(Math.round(volcano.get("high").getAsDouble()) + "米"));
    }
}
