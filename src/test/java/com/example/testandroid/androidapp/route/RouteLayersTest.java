package com.example.testandroid.androidapp.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.amap.api.maps.model.Marker;
import com.example.testandroid.androidapp.ServerRule;
import com.example.testandroid.androidapp.controller.isoline.BarbLayer;
import com.example.testandroid.androidapp.controller.isoline.IsolineLayer;
import com.example.testandroid.androidapp.controller.isoline.IsosurfaceLayer;
import com.example.testandroid.androidapp.controller.isoline.MapLayer;
import com.example.testandroid.androidapp.controller.isoline.WeatherGridOverlay;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 1 (forecast layers) and job 2 (levels): each layer draws the server's data for its element, level and time. */
@RunWith(RobolectricTestRunner.class)
public class RouteLayersTest extends RouteLayerTestBase {

    private final DateTime time = new DateTime(2026, 12, 16, 6, 0, DateTimeZone.UTC);

    private <T extends MapLayer> T show(T layer, int type, String level) throws Exception {
        layer.setTypeIndex(1);
        layer.setLoadingView(loading);
        layer.setTypeId(type);
        layer.setOpacity(map.getCameraPosition().zoom);
        layer.setTime(time);
        layer.setLevel(level);
        layer.refresh();
        return layer;
    }

    private String query(String elem, String level) {
        return "?elem=" + elem + "&level=" + level + "&year=2026&month=12&day=16&hour=06";
    }

    @Test
    public void isolinesFollowTheLevelAndGridsAndHazardsShowTheirImages() throws Exception {
        IsolineLayer heights = show(new IsolineLayer(activity, map, labels), 0, "500");
        JsonObject at500 = fetch("/gfs/isolinedata" + query("HH", "500"));
        int lines500 = at500.getAsJsonObject("data").get("lineNum").getAsInt();
        ServerRule.waitFor(() -> map.getPolylines().size() == lines500);
        assertEquals(lines500, map.getPolylines().size());
        // issue time 16 00 UTC, valid 16 06: the label names both and the element
        assertEquals("16日00时发布 16日06时 " + activity.getString(com.example.testandroid.androidapp.R.string.hh),
                heights.label.getText().toString());

        // job 2: another level reloads the layer with that level's lines
        heights.setLevel("200");
        heights.refresh();
        JsonArray lines200 = fetch("/gfs/isolinedata" + query("HH", "200")).getAsJsonObject("data").getAsJsonArray("lines");
        JsonArray first = lines200.get(0).getAsJsonObject().getAsJsonArray("lat");
        ServerRule.waitFor(() -> map.getPolylines().get(0).getPoints().get(0).latitude == first.get(0).getAsDouble());
        assertEquals(first.get(0).getAsDouble(), map.getPolylines().get(0).getPoints().get(0).latitude, 1e-9);
        long shown = map.getPolylines().stream().filter(p -> p.isVisible()).count();
        assertEquals(lines200.size(), shown);

        // relative humidity: the server's 2x2 tiles become four ground overlays over its area
        heights.clear();
        show(new WeatherGridOverlay(activity, map, labels), 2, "850");
        JsonObject grid = fetch("/gfs/isosurfacedata" + query("RH", "850")).getAsJsonObject("data");
        ServerRule.waitFor(() -> map.getGroundOverlays().size() == 4);
        assertEquals(4, map.getGroundOverlays().size());
        assertEquals(grid.get("elat").getAsDouble(), map.getGroundOverlays().get(0).getBounds().northeast.latitude, 1e-6);

        // turbulence: one image over the bounds the server gave
        show(new IsosurfaceLayer(activity, map, labels), 21, "300");
        JsonObject turb = fetch("/gfs/isosurfacedata?elem=TURB&level=300&day=16&hour=06").getAsJsonObject("data");
        ServerRule.waitFor(() -> map.getGroundOverlays().size() == 5);
        assertEquals(turb.get("slng").getAsDouble(), map.getGroundOverlays().get(4).getBounds().southwest.longitude, 1e-6);
    }

    @Test
    public void windBarbsPointAlongTheServersDirections() throws Exception {
        show(new BarbLayer(activity, map, labels), 16, "500");
        JsonObject dir = fetch("/gfs/areadata" + query("WD", "500")).getAsJsonObject("data");
        ServerRule.waitFor(() -> !map.getMarkers().isEmpty());
        assertTrue(map.getMarkers().size() > 3);
        double slat = dir.get("slat").getAsDouble(), slng = dir.get("slng").getAsDouble(), delta = dir.get("delta").getAsDouble();
        for (Marker marker : map.getMarkers()) {
            int row = (int) Math.round((marker.getPosition().longitude - slng) / delta);
            int col = (int) Math.round((marker.getPosition().latitude - slat) / delta);
            double wd = dir.getAsJsonArray("vals").get(row).getAsJsonArray().get(col).getAsDouble();
            assertEquals((360.0 - wd % 360.0) % 360.0, marker.getRotateAngle() % 360.0, 1e-3);
        }
    }
}
