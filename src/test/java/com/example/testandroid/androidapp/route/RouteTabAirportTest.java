/*
 * Tests the airport hazard layer of the route tab through the helpers and fields of RouteTabTest.
 * Each airport arrives as an underscore-separated string: field 0 is the code, fields 3 and 4 are
 * longitude and latitude, and field 5 is a text the popup shows. The first test checks that a
 * marker sits at every airport, that a tap opens a detail popup, and that the query screen selects
 * an airport. The second zooms in before the data arrives and checks that every airport marker is
 * visible.
 */
package com.example.testandroid.androidapp.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.example.testandroid.androidapp.R;
import com.example.testandroid.androidapp.ServerRule;
import com.example.testandroid.androidapp.activity.AirportQueryActivity;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 5: airport hazards, their popups, and the airport query. */
@RunWith(RobolectricTestRunner.class)
public class RouteTabAirportTest extends RouteTabTest {

    @Test
    public void airportMarkersOpenTheirPopupsAndTheQueryPicksOne() throws Exception {
        click(R.id.iv_dangerous_airport);
        // The "data" array is taken from the reply to the request the tab sent to this path, so
        // the test checks against exactly what the server returned.
        JsonArray airports = replyTo(sent("/airportdata_surf/sigmentdataindexslevel")).getAsJsonArray("data");
        ServerRule.waitFor(() -> map.getMarkers().size() >= airports.size());
        for (int i = 0; i < airports.size(); i++) {
            String[] a = airports.get(i).getAsString().split("_");
            // Positions are compared with exact double equality, so each marker must sit at the
            // coordinates parsed from the string, with latitude from field 4 and longitude from
            // field 3.
            assertTrue(a[0], map.getMarkers().stream().anyMatch(m -> m.getPosition().latitude == Double.parseDouble(a[4])
                    && m.getPosition().longitude == Double.parseDouble(a[3])));
        }

        // a tap on the first airport asks for its details and shows them in the popup
        String[] first = airports.get(0).getAsString().split("_");
        tap(new LatLng(Double.parseDouble(first[4]), Double.parseDouble(first[3])));
        // The tap must produce a detail request carrying this airport's code; "TT" from that
        // reply's "real" object is the temperature the popup should show.
        double tt = replyTo(sent("/airportdata_surf/sigmentdatafromcode", "code", first[0]))
                .getAsJsonObject("data").getAsJsonObject("real").get("TT").getAsDouble();
        ServerRule.waitFor(() -> popup() != null && texts(popup().getContentView()).contains(first[0]));
        assertTrue(texts(popup().getContentView()).contains(first[5]));
        // The popup rounds the temperature with Math.round, so a TT of 23.6 shows as "气温：24℃", and
        // 23.5 rounds up to 24.
        assertTrue(texts(popup().getContentView()).contains("气温：" + Math.round(tt) + "℃"));

        // the query screen lists the airports; picking the second selects it on the map
        click(R.id.btn_airport_query);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(AirportQueryActivity.class.getName(), intent.getComponent().getClassName());
        AirportQueryActivity query = Robolectric.buildActivity(AirportQueryActivity.class, intent).setup().get();
        ListView list = query.findViewById(R.id.lv_airport);
        String[] second = airports.get(1).getAsString().split("_");
        // The row whose item ends with a space and the second airport's code is picked; if several
        // match, the last wins, and -1 means none matched.
        int row = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((String) list.getAdapter().getItem(i)).endsWith(" " + second[0])) {
                row = i;
            }
        }
        // A real row view is passed so the click handler gets the same view a user's touch would
        // give it.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        sent("/airportdata_surf/sigmentdatafromcode", "code", second[0]);
        ServerRule.waitFor(() -> popup() != null && texts(popup().getContentView()).contains(second[0]));
        assertTrue(texts(popup().getContentView()).contains(second[0]));
    }

    @Test
    public void zoomingInBeforeTheAirportsArriveShowsThemAll() throws Exception {
        // Zooming in before the airports are requested makes the markers get created at zoom level
        // 7 rather than after a later camera change.
        map.moveCamera(CameraUpdateFactory.zoomTo(7));
        click(R.id.iv_dangerous_airport);
        JsonArray airports = replyTo(sent("/airportdata_surf/sigmentdataindexslevel")).getAsJsonArray("data");
        // Only visible markers count here, because markers can exist on the map and still be
        // hidden.
        ServerRule.waitFor(() -> map.getMarkers().stream().filter(m -> m.isVisible()).count() >= airports.size());
        for (int i = 0; i < airports.size(); i++) {
            String[] a = airports.get(i).getAsString().split("_");
            assertTrue(a[0], map.getMarkers().stream().anyMatch(m -> m.isVisible() && m.getPosition().latitude == Double.parseDouble(a[4])
                    && m.getPosition().longitude == Double.parseDouble(a[3])));
        }
    }
}
