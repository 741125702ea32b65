package com.example.testandroid.androidapp.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.amap.api.maps.model.GroundOverlay;
import com.amap.api.maps.model.Marker;
import com.example.testandroid.androidapp.R;
import com.example.testandroid.androidapp.ServerRule;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import localserver.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 1: the forecast layer buttons, what their flags drive, and job 2: the level buttons. */
@RunWith(RobolectricTestRunner.class)
public class RouteTabLayersTest extends RouteTabTest {

    private long visibleLines() {
        return map.getPolylines().stream().filter(p -> p.isVisible()).count();
    }

    @Test
    public void forecastButtonsShowTheServersLayersAndLevelsReloadThem() throws Exception {
        // heights: isolines at the selected level, labelled with issue and valid time; the level column and time menu open
        click(R.id.isolineHH);
        JsonObject heights = replyTo(sent("/gfs/isolinedata"));
        int lines = heights.getAsJsonObject("data").get("lineNum").getAsInt();
        ServerRule.waitFor(() -> visibleLines() == lines);
        assertEquals(lines, visibleLines());
        String time = heights.get("time").getAsString();
        assertTrue(labels(), labels().contains(time.substring(6, 8) + "日" + time.substring(8, 10) + "时发布"));
        assertEquals(View.VISIBLE, root.findViewById(R.id.rl_route_hpa).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.route_menu_ll).getVisibility());

        // job 2: the 200 hPa button reloads the heights at that level
        click(R.id.level_200);
        LocalServer.Request at200 = sent("/gfs/isolinedata", "level", "0200");
        int lines200 = replyTo(at200).getAsJsonObject("data").get("lineNum").getAsInt();
        ServerRule.waitFor(() -> visibleLines() == lines200);
        assertEquals(lines200, visibleLines());

        // humidity: the server's tiles as ground overlays, with its colour legend
        click(R.id.isolineRH);
        JsonObject grid = replyTo(sent("/gfs/isosurfacedata", "elem", "RH")).getAsJsonObject("data");
        int tiles = grid.get("row").getAsInt() * grid.get("col").getAsInt();
        ServerRule.waitFor(() -> map.getGroundOverlays().size() == tiles);
        assertEquals(tiles, map.getGroundOverlays().size());
        sent("/images/colorlegend/legend_gfs_rh.png");
        assertEquals(View.VISIBLE, root.findViewById(R.id.iv_h8_sign).getVisibility());

        // turbulence: one image over the server's bounds
        click(R.id.areaTURB);
        LocalServer.Request turbRequest = sent("/gfs/isosurfacedata", "elem", "TURB");
        JsonObject turb = replyTo(turbRequest).getAsJsonObject("data");
        ServerRule.waitFor(() -> map.getGroundOverlays().size() == tiles + 1);
        GroundOverlay image = map.getGroundOverlays().get(tiles);
        assertEquals(turb.get("elng").getAsDouble(), image.getBounds().northeast.longitude, 1e-6);

        // wind barbs: each barb turned by the server's direction at its grid point
        click(R.id.iv_barb);
        JsonObject dir = replyTo(sent("/gfs/areadata", "elem", "WD")).getAsJsonObject("data");
        ServerRule.waitFor(() -> map.getMarkers().stream().anyMatch(m -> m.getRotateAngle() != 0));
        double slat = dir.get("slat").getAsDouble(), slng = dir.get("slng").getAsDouble(), delta = dir.get("delta").getAsDouble();
        int barbs = 0;
        for (Marker marker : map.getMarkers()) {
            int row = (int) Math.round((marker.getPosition().longitude - slng) / delta);
            int col = (int) Math.round((marker.getPosition().latitude - slat) / delta);
            if (marker.getRotateAngle() == 0 || row < 0 || col < 0) {
                continue;
            }
            double wd = dir.getAsJsonArray("vals").get(row).getAsJsonArray().get(col).getAsDouble();
            assertEquals((360.0 - wd % 360.0) % 360.0, marker.getRotateAngle() % 360.0, 1e-3);
            barbs++;
        }
        assertTrue(barbs > 0);

        // a second tap on heights takes its lines off
        click(R.id.isolineHH);
        assertFalse(visibleLines() > 0);
    }

    @Test
    public void isolinesCarryValueLabels() throws Exception {
        click(R.id.isolineHH);
        JsonArray lines = replyTo(sent("/gfs/isolinedata")).getAsJsonObject("data").getAsJsonArray("lines");
        ServerRule.waitFor(() -> map.getMarkers().stream().anyMatch(Marker::isVisible));
        // each line of more than 5 points has its value label on one of its points
        for (JsonElement line : lines) {
            JsonArray lat = line.getAsJsonObject().getAsJsonArray("lat"), lng = line.getAsJsonObject().getAsJsonArray("lng");
            if (lat.size() > 5) {
                assertTrue(line.toString(), map.getMarkers().stream().anyMatch(m -> m.isVisible() && java.util.stream.IntStream.range(0, lat.size()).anyMatch(
                        k -> m.getPosition().latitude == lat.get(k).getAsDouble() && m.getPosition().longitude == lng.get(k).getAsDouble())));
            }
        }
        assertTrue(map.getMarkers().stream().anyMatch(Marker::isVisible));
    }
}
