/*
 * Robolectric tests for RouteSerchActivity and the pickers it starts: points by name or along a
 * route, a province-city-district walk, and typed latitude and longitude, with the chosen points
 * passed back to a RouteTab that owns the map. Each picker is built from the intent the search
 * screen started, and its result is handed back with receiveResult before the next row is clicked,
 * so the steps must run in order. A result code of 12 with a "data" list of points is what the tab
 * consumes. History is kept in ACache under routepoint and latlngpoint, so it persists across
 * screens built in the same test. page finds a page by fragment class, and names reads the point
 * names from a result.
 */
package com.example.testandroid.androidapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.testandroid.androidapp.R;
import com.example.testandroid.androidapp.ServerRule;
import com.example.testandroid.androidapp.data.LandingPointData;
import com.example.testandroid.androidapp.data.SearchPointInfo;
import com.example.testandroid.androidapp.fragment.main.RouteTab;
import com.example.testandroid.androidapp.fragment.routesearch.LatLngSearchFragment;
import com.example.testandroid.androidapp.fragment.routesearch.RoutePointSearchFragment;
import com.example.testandroid.androidapp.isolineOrAreaView.MultiPointCrossSectionSpaceView;
import com.example.testandroid.androidapp.fragment.routesearch.RouteSearchFragment;
import com.example.testandroid.androidapp.route.AddSearchPointEdit;
import com.example.testandroid.androidapp.utils.CoordinateUtils;

import java.util.ArrayList;
import java.util.List;

import org.afinal.simplecache.ACache;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PointSearchTest {

    @Rule
    public ServerRule rule = new ServerRule();

    /**
     * Returns the view of the first added fragment of that class, and fails the test with the
     * class's simple name if none exists.
     */
    private static View page(RouteSerchActivity search, Class<? extends Fragment> type) {
        for (Fragment fragment : search.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError(type.getSimpleName());
    }

    /**
     * Null entries in the "data" list are skipped, so only chosen points are named.
     */
    private static List<String> names(Intent result) {
        List<String> names = new ArrayList<>();
        for (Object point : (List<?>) result.getSerializableExtra("data")) {
            if (point != null) {
                names.add(((SearchPointInfo.DataBean) point).getName());
            }
        }
        return names;
    }

    /**
     * Job 5, waypoints: one by name, the next from the first one's route; job 4: the two points'
     * space profile on the route tab, with their route drawn.
     */
    @Test
    public void waypointsByNameThenByRouteGiveTheirSpaceProfile() throws Exception {
        RouteTab tab = new RouteTab();
        // The intent returned by the tab's click opens the search screen and is later passed back
        // to the tab along with the result.
        Intent open = tab.click(R.id.ll_route);
        RouteSerchActivity search = Robolectric.buildActivity(RouteSerchActivity.class, open).setup().get();
        ShadowActivity shadowSearch = shadowOf(search);
        View page = page(search, RoutePointSearchFragment.class);
        ViewGroup rows = page.findViewById(R.id.ll_add_route_content);

        ((ViewGroup) rows.getChildAt(0)).getChildAt(0).performClick();
        Intent first = shadowSearch.getNextStartedActivity();
        AddSearchPointEdit byName = Robolectric.buildActivity(AddSearchPointEdit.class, first).setup().get();
        ((EditText) byName.findViewById(R.id.search_cityInput)).setText("dal");
        ListView found = byName.findViewById(R.id.slideCutListView);
        // The name search for "dal" is expected to list two matches; the first, picked next, is
        // DALIM.
        ServerRule.waitFor(() -> found.getAdapter().getCount() == 2);
        found.performItemClick(null, 0, 0);
        // Hands the picker's result back to the search screen as if the picker had finished.
        shadowSearch.receiveResult(first, shadowOf(byName).getResultCode(), shadowOf(byName).getResultIntent());

        // ll_add appends a second row, whose first child opens the next picker.
        page.findViewById(R.id.ll_add).performClick();
        ((ViewGroup) rows.getChildAt(1)).getChildAt(0).performClick();
        Intent second = shadowSearch.getNextStartedActivity();
        // The second picker receives the first point's route, A461, so it lists that route's
        // points instead of searching by name.
        assertEquals("A461", second.getStringExtra("routeident"));
        AddSearchPointEdit byRoute = Robolectric.buildActivity(AddSearchPointEdit.class, second).setup().get();
        ListView route = byRoute.findViewById(R.id.slideCutListView);
        ServerRule.waitFor(() -> route.getAdapter().getCount() == 5);
        // Index 4 is the last of the route's five points, POMOK.
        route.performItemClick(null, 4, 4);
        shadowSearch.receiveResult(second, shadowOf(byRoute).getResultCode(), shadowOf(byRoute).getResultIntent());

        page.findViewById(R.id.routesearch_button).performClick();
        // Result code 12 carries the two picked points in row order.
        assertEquals(12, shadowSearch.getResultCode());
        assertEquals(List.of("DALIM", "POMOK"), names(shadowSearch.getResultIntent()));

        tab.result(open, 12, shadowSearch.getResultIntent());
        // The route is filled out to 20 points, so the wait ends once 20 markers are drawn.
        ServerRule.waitFor(() -> tab.map.getMarkers().size() == 20);
        assertTrue(tab.panel() instanceof MultiPointCrossSectionSpaceView);
        // Filled to 20 points between DALIM (36.932,117.142) and POMOK (32.908,118.021).
        assertTrue(RouteTab.drawnTexts(tab.panel(), 1080, 900).containsAll(List.of("36.93", "32.91")));
        assertEquals(1, tab.map.getPolylines().size());

        // The search is kept: the screen lists it when next opened, and it can be cleared.
        View again = page(Robolectric.buildActivity(RouteSerchActivity.class, open).setup().get(), RoutePointSearchFragment.class);
        ListView history = again.findViewById(R.id.lv_history);
        assertTrue(history.isShown());
        View row = history.getAdapter().getView(0, null, history);
        assertEquals("POMOK", ((TextView) row.findViewById(R.id.tv_city_end)).getText().toString());
        assertTrue(again.findViewById(R.id.tv_clear_history).isShown());
        again.findViewById(R.id.tv_clear_history).performClick();
        // Confirming the dialog clears the list, and the cached routepoint entry afterwards has no
        // points.
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        assertFalse(history.isShown());
        assertEquals(null, ((LandingPointData) ACache.get(search).getAsObject("routepoint")).allDatas);
    }

    /** Job 5, region: province, city and district picked in turn; the one point is queried on the map. */
    @Test
    public void searchClearedBeforeItsReplyKeepsTheRouteWaypoints() throws Exception {
        // Opening with routeident A461 fills the list with that route's five points.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddSearchPointEdit.class).putExtra("routeident", "A461");
        AddSearchPointEdit edit = Robolectric.buildActivity(AddSearchPointEdit.class, intent).setup().get();
        ListView list = edit.findViewById(R.id.slideCutListView);
        ServerRule.waitFor(() -> list.getAdapter().getCount() == 5);
        EditText input = edit.findViewById(R.id.search_cityInput);
        input.setText("dal");
        // The text is cleared before the "dal" reply can arrive; the wait below gives a late reply
        // time to replace the list, which must still show the five route points.
        input.setText("");
        ServerRule.waitFor(() -> list.getAdapter().getCount() != 5);
        assertEquals(5, list.getAdapter().getCount());
        list.performItemClick(null, 4, 4);
        // Index 4 still picks POMOK, the route's last point, rather than a name search result.
        assertEquals("POMOK", ((SearchPointInfo.DataBean) shadowOf(edit).getResultIntent().getSerializableExtra("data")).getName());
    }

    @Test
    public void regionWalkQueriesOnePoint() throws Exception {
        RouteTab tab = new RouteTab();
        Intent open = tab.click(R.id.ll_route);
        RouteSerchActivity search = Robolectric.buildActivity(RouteSerchActivity.class, open).setup().get();
        ShadowActivity shadowSearch = shadowOf(search);
        View page = page(search, RouteSearchFragment.class);
        ((ViewGroup) ((ViewGroup) page.findViewById(R.id.ll_add_route_content)).getChildAt(0)).getChildAt(0).performClick();
        Intent pick = shadowSearch.getNextStartedActivity();

        RegionSelectActivity region = Robolectric.buildActivity(RegionSelectActivity.class, pick).setup().get();
        RecyclerView list = region.findViewById(R.id.list);
        for (String name : new String[]{"广东省", "广州市", "天河区"}) {
            // Each level loads only after the previous level is clicked, so every name is waited
            // for before it is clicked.
            ServerRule.waitFor(() -> row(list, name) != null);
            row(list, name).performClick();
        }
        // The picker finishes itself once the district is chosen.
        ServerRule.waitFor(region::isFinishing);
        shadowSearch.receiveResult(pick, shadowOf(region).getResultCode(), shadowOf(region).getResultIntent());
        ((ViewGroup) ((ViewGroup) page.findViewById(R.id.ll_add_route_content)).getChildAt(0)).getChildAt(1).performClick();
        assertEquals(12, shadowSearch.getResultCode());
        assertEquals(List.of("天河区"), names(shadowSearch.getResultIntent()));

        tab.result(open, 12, shadowSearch.getResultIntent());
        assertEquals("天河区", ((TextView) tab.fragment.getView().findViewById(R.id.routeresult)).getText().toString());
        // The camera is centred on the district, at a longitude within 0.01 of 113.36.
        assertEquals(113.36, tab.map.getCameraPosition().target.longitude, 0.01);
    }

    /** Job 5, region rows: a row added after one was removed keeps its own point, in the order the rows show. */
    @Test
    public void regionRowAddedAfterARemovedOneKeepsItsPlace() {
        RouteSerchActivity search = Robolectric.buildActivity(RouteSerchActivity.class).setup().get();
        ShadowActivity shadowSearch = shadowOf(search);
        View page = page(search, RouteSearchFragment.class);
        ViewGroup rows = page.findViewById(R.id.ll_add_route_content);
        // Three additions give four rows; removing the third leaves three, and one more addition
        // gives four again, so the last row is added after a removal.
        for (int i = 0; i < 3; i++) {
            page.findViewById(R.id.ll_add).performClick();
        }
        // A row's third child is its remove button.
        ((ViewGroup) rows.getChildAt(2)).getChildAt(2).performClick();
        page.findViewById(R.id.ll_add).performClick();
        List<String> picked = List.of("广州市", "武汉市", "天河区", "南京市");
        for (int i = 0; i < rows.getChildCount(); i++) {
            ((ViewGroup) rows.getChildAt(i)).getChildAt(0).performClick();
            Intent pick = shadowSearch.getNextStartedActivity();
            SearchPointInfo.DataBean point = new SearchPointInfo.DataBean();
            point.setName(picked.get(i));
            // Each pick is delivered directly with RESULT_OK and a DataBean named after that row's
            // position.
            shadowSearch.receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("data", point));
        }
        for (int i = 0; i < rows.getChildCount(); i++) {
            // A row's first child shows the name picked for it, so the names must follow the
            // visible row order.
            assertEquals(picked.get(i), ((TextView) ((ViewGroup) rows.getChildAt(i)).getChildAt(0)).getText().toString());
        }
        page.findViewById(R.id.routesearch_button).performClick();
        assertEquals(picked, names(shadowSearch.getResultIntent()));
    }

    /** Job 5, typed position: degrees and minutes are read as one point, kept in the history and queried on the map. */
    @Test
    public void typedLatLngInDegreesAndMinutesQueriesThatPoint() {
        RouteTab tab = new RouteTab();
        Intent open = tab.click(R.id.ll_route);
        RouteSerchActivity search = Robolectric.buildActivity(RouteSerchActivity.class, open).setup().get();
        View page = page(search, LatLngSearchFragment.class);
        ViewGroup row = (ViewGroup) ((ViewGroup) page.findViewById(R.id.ll_add_route_content)).getChildAt(0);
        ((CheckBox) row.getChildAt(4)).setChecked(true);
        // A latitude of 95 degrees is out of range, so the query only shows a toast and sets no
        // result.
        String[] typed = {"95", "", "114", ""};
        for (int i = 0; i < 4; i++) {
            ((EditText) row.getChildAt(i)).setText(typed[i]);
        }
        row.getChildAt(5).performClick();
        assertEquals("经纬度超出范围", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(search).getResultIntent());

        // 30 degrees 30 minutes is 30 + 30/60 = 30.5, and 114 degrees 15 minutes is 114 + 15/60 =
        // 114.25.
        typed = new String[]{"30", "30", "114", "15"};
        for (int i = 0; i < 4; i++) {
            ((EditText) row.getChildAt(i)).setText(typed[i]);
        }
        row.getChildAt(5).performClick();
        assertEquals(12, shadowOf(search).getResultCode());
        List<?> points = (List<?>) shadowOf(search).getResultIntent().getSerializableExtra("data");
        assertEquals(30.5, ((SearchPointInfo.DataBean) points.get(0)).getLat(), 1e-9);
        assertEquals(114.25, ((SearchPointInfo.DataBean) points.get(0)).getLng(), 1e-9);
        // The typed point is saved as the single entry of the latlngpoint history.
        assertEquals(1, ((LandingPointData) ACache.get(search).getAsObject("latlngpoint")).allDatas.size());

        tab.result(open, 12, shadowOf(search).getResultIntent());
        // The tab shows the point formatted by CoordinateUtils.formatLatLng and centres the camera
        // on it.
        assertEquals(CoordinateUtils.formatLatLng(30.5, 114.25),
                ((TextView) tab.fragment.getView().findViewById(R.id.routeresult)).getText().toString());
        assertEquals(114.25, tab.map.getCameraPosition().target.longitude, 0.01);
    }

    /** Job 5, typed position: minus zero degrees and 30 minutes lies half a degree south of the equator. */
    @Test
    public void typedMinusZeroDegreesWithMinutesKeepsTheSign() {
        RouteSerchActivity search = Robolectric.buildActivity(RouteSerchActivity.class).setup().get();
        View page = page(search, LatLngSearchFragment.class);
        ViewGroup row = (ViewGroup) ((ViewGroup) page.findViewById(R.id.ll_add_route_content)).getChildAt(0);
        ((CheckBox) row.getChildAt(4)).setChecked(true);
        // Taking the sign from the parsed degrees would give 0 + 30/60 = +0.5; the expected -0.5
        // requires the minus sign to apply to the minutes too, as -(0 + 30/60).
        String[] typed = {"-0", "30", "114", "15"};
        for (int i = 0; i < 4; i++) {
            ((EditText) row.getChildAt(i)).setText(typed[i]);
        }
        row.getChildAt(5).performClick();
        List<?> points = (List<?>) shadowOf(search).getResultIntent().getSerializableExtra("data");
        assertEquals(-0.5, ((SearchPointInfo.DataBean) points.get(0)).getLat(), 1e-9);
    }

    /** Job 5, typed position: a row added with "+" takes the first row's form, degrees and minutes or not. */
    @Test
    public void addedLatLngRowTakesTheFirstRowsForm() {
        RouteSerchActivity search = Robolectric.buildActivity(RouteSerchActivity.class).setup().get();
        View page = page(search, LatLngSearchFragment.class);
        ViewGroup rows = page.findViewById(R.id.ll_add_route_content);
        // After "+" the page has two rows, and the second must show the minutes field exactly as
        // the first does.
        page.findViewById(R.id.ll_add).performClick();
        // A row's second child is its latitude minutes field.
        assertEquals(((ViewGroup) rows.getChildAt(0)).getChildAt(1).getVisibility(),
                ((ViewGroup) rows.getChildAt(1)).getChildAt(1).getVisibility());
    }

    /**
     * A RecyclerView creates child views only during layout, so the list is measured and laid out
     * at 480 by 2000 before its children are scanned. Because this runs inside each waitFor check,
     * rows loaded since the last check are picked up. Returns null when no laid-out row's name
     * matches.
     */
    private static View row(RecyclerView list, String name) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.name);
            if (name.equals(text.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}
