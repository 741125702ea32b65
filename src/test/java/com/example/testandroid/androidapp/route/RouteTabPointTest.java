/*
 * Checks the point query: with tap mode on, a map tap must send a forecast request near the tapped
 * place and open an info window showing the server's reply.
 */
package com.example.testandroid.androidapp.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.amap.api.maps.model.LatLng;
import com.example.testandroid.androidapp.R;
import com.example.testandroid.androidapp.ServerRule;
import com.example.testandroid.androidapp.utils.TimeFormatUtils;

import localserver.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 4: point query by a map tap. */
@RunWith(RobolectricTestRunner.class)
public class RouteTabPointTest extends RouteTabTest {

    @Test
    public void tappedPointShowsItsForecastWindow() throws Exception {
        click(R.id.areaOnClick);
        LatLng place = new LatLng(30, 110);
        tap(place);
        LocalServer.Request request = sent("/gfs/pointdata");
        // The tap position passes through the screen projection, so the sent coordinates are
        // allowed 0.05 degrees of drift.
        assertEquals(place.latitude, Double.parseDouble(request.params.get("lat")), 0.05);
        assertEquals(place.longitude, Double.parseDouble(request.params.get("lng")), 0.05);
        String time = replyTo(request).get("time").getAsString();
        ServerRule.waitFor(() -> map.getInfoWindowMarker() != null);
        assertEquals(place.latitude, map.getInfoWindowMarker().getPosition().latitude, 0.05);
        String window = texts(root.findViewById(R.id.mapView));
        assertTrue(window, window.contains(TimeFormatUtils.formatHourOffset(time)));
        // the chosen hour of the tab's UTC timeline, hours after the 00/12 UTC run before it
        int hour = Integer.parseInt(request.params.get("hour"));
        // A request hour of "15" must appear as "15时 +3", and "03" as "03时 +3".
        assertTrue(window, window.contains(request.params.get("day") + "日" + request.params.get("hour") + "时 +" + hour % 12));
    }
}
