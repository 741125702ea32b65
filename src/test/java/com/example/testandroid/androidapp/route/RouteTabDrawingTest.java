/*
 * Tests the drawing tools, the screenshot share and the map type switch on the route tab, through
 * the helpers of RouteTabTest. A drawing follows one pattern: open the drawer popup, pick a
 * symbol, tap points on the map, then long-press to finish, and check the resulting polylines and
 * markers. Drawer pages are switched with setCurrentItem and no smooth scroll, so the symbol views
 * are in place before they are clicked. One test renders with native graphics so the pixels of a
 * marker icon can be read.
 */
package com.example.testandroid.androidapp.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.example.testandroid.androidapp.R;
import com.example.testandroid.androidapp.ServerRule;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Job 7: hand drawing, screenshot and share, map type. */
@RunWith(RobolectricTestRunner.class)
public class RouteTabDrawingTest extends RouteTabTest {

    @Test
    public void coldFrontIsDrawnThroughTheTappedPointsAndEditRemovesIt() throws Exception {
        click(R.id.iv_drawer);
        popup().getContentView().findViewById(R.id.iv_drawer_cold_front).performClick();
        LatLng[] points = {new LatLng(30, 105), new LatLng(32, 110), new LatLng(31, 115)};
        for (LatLng point : points) {
            tap(point);
        }
        // The long-press on the last tapped point ends the front, and the polyline is checked only
        // after it.
        longPress(new LatLng(31, 115));
        assertEquals(1, map.getPolylines().size());
        List<LatLng> line = map.getPolylines().get(0).getPoints();
        // The drawn line can hold more points than were tapped, so only its ends and a point near
        // the middle tap are checked, within 0.05 degrees.
        assertEquals(points[0].latitude, line.get(0).latitude, 0.05);
        assertEquals(points[2].longitude, line.get(line.size() - 1).longitude, 0.05);
        assertTrue(line.stream().anyMatch(p -> Math.abs(p.latitude - 32) < 0.05 && Math.abs(p.longitude - 110) < 0.05));

        // edit mode shows the remove handles; tapping one takes the front off
        popup().getContentView().findViewById(R.id.iv_handle_alter).performClick();
        // In edit mode, the first visible marker is taken as the handle that removes the front.
        Marker handle = map.getMarkers().stream().filter(Marker::isVisible).findFirst().get();
        tap(handle.getPosition());
        assertEquals(0, map.getPolylines().size());
    }

    @Test
    public void jetArrowsAndTypedWordAreDrawn() throws Exception {
        click(R.id.iv_drawer);
        android.view.View drawer = popup().getContentView();
        ((android.support.v4.view.ViewPager) drawer.findViewById(R.id.vp_handle)).setCurrentItem(3, false);
        int[] symbols = {R.id.iv_drawer_jet, R.id.iv_drawer_change_arrow, R.id.iv_drawer_thin_arrow};
        for (int i = 0; i < symbols.length; i++) {
            drawer.findViewById(symbols[i]).performClick();
            // Each symbol runs from (25+3i, 105) to (26+3i, 112), so the three lines start at
            // latitudes 25, 28 and 31 and do not overlap.
            tap(new LatLng(25 + 3 * i, 105));
            tap(new LatLng(26 + 3 * i, 112));
            longPress(new LatLng(26 + 3 * i, 112));
            // Polylines accumulate, one per finished symbol, so after symbol i there are i+1 of
            // them.
            assertEquals(i + 1, map.getPolylines().size());
        }
        // head and tail arrows on the jet and the change arrow, a head on the thin arrow
        assertEquals(5, map.getMarkers().stream().filter(m -> m.getZIndex() == 8).count());

        ((android.support.v4.view.ViewPager) drawer.findViewById(R.id.vp_handle)).setCurrentItem(2, false);
        drawer.findViewById(R.id.iv_drawer_text).performClick();
        LatLng place = new LatLng(35, 100);
        tap(place);
        // The tap with the text tool opens a dialog, and the latest dialog is taken as that input
        // dialog.
        android.app.Dialog input = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.EditText) input.findViewById(R.id.et_handle_text)).setText("FRONT-A");
        input.findViewById(R.id.positiveButton).performClick();
        // The word marker is found as the visible marker within 0.05 degrees of latitude 35, where
        // the tap was placed.
        Marker word = map.getMarkers().stream().filter(m -> m.isVisible() && Math.abs(m.getPosition().latitude - 35) < 0.05).findFirst().get();
        assertEquals(60, word.getIcon().getHeight());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void typedWordIsDrawnInRed() throws Exception {
        click(R.id.iv_drawer);
        android.view.View drawer = popup().getContentView();
        ((android.support.v4.view.ViewPager) drawer.findViewById(R.id.vp_handle)).setCurrentItem(2, false);
        drawer.findViewById(R.id.iv_drawer_text).performClick();
        tap(new LatLng(35, 100));
        android.app.Dialog input = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.EditText) input.findViewById(R.id.et_handle_text)).setText("FRONT-A");
        input.findViewById(R.id.positiveButton).performClick();
        // With native graphics the icon's pixels are really drawn, so at least one must be exactly
        // opaque red, 0xFFFF0000.
        Bitmap word = map.getMarkers().stream().filter(m -> m.isVisible() && Math.abs(m.getPosition().latitude - 35) < 0.05).findFirst().get().getIcon().getBitmap();
        int[] pixels = new int[word.getWidth() * word.getHeight()];
        word.getPixels(pixels, 0, word.getWidth(), 0, 0, word.getWidth(), word.getHeight());
        assertTrue(java.util.Arrays.stream(pixels).anyMatch(p -> p == Color.RED));
    }

    @Test
    public void screenshotIsSharedAndMapTypeSwitches() throws Exception {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        click(R.id.btn_screen_shot);
        // the user allows storage when asked
        route.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{android.content.pm.PackageManager.PERMISSION_GRANTED});
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // Other activities may be started first, so intents are discarded until the chooser comes
        // up.
        while (chooser != null && !Intent.ACTION_CHOOSER.equals(chooser.getAction())) {
            chooser = shadowOf(activity).getNextStartedActivity();
        }
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri shot = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(shot.getPath().endsWith(".png"));
        // read() returns -1 at end of stream, so a value of 0 or more shows that the saved image
        // holds at least one byte.
        assertTrue(activity.getContentResolver().openInputStream(shot).read() >= 0);
        ServerRule.leaveProcess(activity, chooser);

        int type = map.getMapType();
        click(R.id.change_map);
        // The switch toggles: from satellite it goes to normal, from any other type to satellite,
        // and the second click must restore the starting type.
        assertEquals(type == AMap.MAP_TYPE_SATELLITE ? AMap.MAP_TYPE_NORMAL : AMap.MAP_TYPE_SATELLITE, map.getMapType());
        click(R.id.change_map);
        assertEquals(type, map.getMapType());
    }
}
