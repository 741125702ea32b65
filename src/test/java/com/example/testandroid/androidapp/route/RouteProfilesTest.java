package com.example.testandroid.androidapp.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.amap.api.maps.MapView;
import com.example.testandroid.androidapp.ServerRule;
import com.example.testandroid.androidapp.data.DangerData;
import com.example.testandroid.androidapp.data.ProfileForSpaceData;
import com.example.testandroid.androidapp.data.ProfileForTimeData;
import com.example.testandroid.androidapp.data.SinglePointData;
import com.example.testandroid.androidapp.isolineOrAreaView.MultiPointCrossSectionSpaceView;
import com.example.testandroid.androidapp.isolineOrAreaView.PointCrossSectionTimeView;
import com.example.testandroid.androidapp.isolineOrAreaView.RouteCrossSectionView;
import com.example.testandroid.androidapp.network.HttpClient;
import com.example.testandroid.androidapp.network.JsonParser2;
import com.example.testandroid.androidapp.network.ResponseCallback;
import com.example.testandroid.androidapp.utils.GfsChartPager;
import com.example.testandroid.androidapp.view.StrongConvectionView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The route tab's profile panels, fed as FragmentRoute feeds them (FragmentRoute itself does not
 * host under the test yet: its layout is still being filled in).
 */
@RunWith(RobolectricTestRunner.class)
public class RouteProfilesTest {

    @Rule
    public ServerRule rule = new ServerRule();

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /** The texts a view draws at the given size. */
    private static List<String> drawnTexts(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, view.getMeasuredWidth(), height);
        final List<String> texts = new ArrayList<>();
        view.draw(new Canvas(Bitmap.createBitmap(view.getMeasuredWidth(), height, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }
        });
        return texts;
    }

    private String post(String url, Map<String, String> params) throws Exception {
        final String[] reply = new String[1];
        HttpClient.request(url, params, new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                reply[0] = response;
            }

            @Override
            public void onFailure(Exception e) {
                reply[0] = "";
            }
        });
        ServerRule.waitFor(() -> reply[0] != null);
        return reply[0];
    }

    private Bitmap chart(ImageView image) {
        return ((BitmapDrawable) image.getDrawable()).getBitmap();
    }

    /** Job 2: the loaded route's cross-section, Skew-T pages and convection rows. */
    @Test
    public void routeCrossSectionShowsTheRoutePoints() throws Exception {
        MapView mapView = new MapView(activity);
        RouteWeatherLoader loader = new RouteWeatherLoader(activity, mapView);
        loader.load("http://airline-data.example/airline/airlinefromname?name=CA1501");
        ServerRule.waitFor(() -> loader.markers != null && loader.routePoints != null
                && loader.markers.size() == loader.routePoints.size());

        RouteCrossSectionView section = new RouteCrossSectionView(activity);
        section.setData(loader.getLats(), loader.getLngs(), loader.getPointDatas());
        List<String> texts = drawnTexts(section, 1080, 900);
        assertTrue(texts.containsAll(loader.getLats()));
        SinglePointData first = loader.getPointDatas().get(0);
        assertTrue(texts.contains("" + Math.round(first.hmGFS.get(500).TT)));

        ImageView image = new ImageView(activity), prev = new ImageView(activity), next = new ImageView(activity);
        List<com.example.testandroid.androidapp.data.GFSData> gfsDatas = new ArrayList<>();
        List<DangerData> dangerDatas = new ArrayList<>();
        for (SinglePointData point : loader.getPointDatas()) {
            com.example.testandroid.androidapp.data.GFSData gfs = new com.example.testandroid.androidapp.data.GFSData();
            gfs.gfs = new com.example.testandroid.androidapp.data.GFSData.GFS();
            gfs.gfs.info = point.hmGFS;
            gfsDatas.add(gfs);
            DangerData danger = new DangerData();
            danger.danger = new DangerData.Danger();
            danger.danger.info = point.hmDanger;
            dangerDatas.add(danger);
        }
        GfsChartPager.create(activity, image, prev, next).setRouteData(gfsDatas, first.time.substring(0, 10)).showCurrent();
        Bitmap page1 = chart(image);
        assertEquals(520, page1.getWidth());
        next.performClick();
        assertNotSame(page1, chart(image));

        StrongConvectionView convection = new StrongConvectionView(activity);
        convection.setData(loader.getLngs(), loader.getLats(), dangerDatas);
        assertTrue(drawnTexts(convection, 1080, 900).containsAll(loader.getLngs()));
    }

    /** Job 3: a point's 24-hour profile with its time columns and Skew-T pages. */
    @Test
    public void pointTimeProfileShowsTheComingHours() throws Exception {
        Map<String, String> args = new HashMap<>();
        args.put("lat", "31.2");
        args.put("lng", "121.4");
        ProfileForTimeData data = JsonParser2.parseTimeProfile(post("http://forecast.example/gfs/timeprofiledata", args));
        assertEquals(9, data.times.size());

        PointCrossSectionTimeView profile = new PointCrossSectionTimeView(activity);
        profile.setData(data);
        List<String> texts = drawnTexts(profile, 1080, 900);
        assertTrue(texts.contains(data.times.get(8).substring(8, 10) + "时"));

        ImageView image = new ImageView(activity), prev = new ImageView(activity), next = new ImageView(activity);
        GfsChartPager.create(activity, image, prev, next).setTimeData(data).showCurrent();
        assertEquals(520, chart(image).getWidth());
    }

    /** Job 4: a two-point space profile filled along the line, and the points' route overlay. */
    @Test
    public void twoPointSpaceProfileShowsThePointsBetween() throws Exception {
        Map<String, String> args = new HashMap<>();
        args.put("lat", "30.1,31.5");
        args.put("lng", "114.2,121.4");
        ProfileForSpaceData data = JsonParser2.parseSpaceProfile(post("http://forecast.example/gfs/spaceprofiledata", args));
        assertEquals(20, data.latlngs.size());

        MultiPointCrossSectionSpaceView profile = new MultiPointCrossSectionSpaceView(activity);
        profile.setData(data);
        assertTrue(drawnTexts(profile, 1080, 900).containsAll(List.of("30.1", "31.5")));

        MapView mapView = new MapView(activity);
        RouteOverlay overlay = new RouteOverlay(activity, mapView, data.latlngs);
        overlay.show();
        ServerRule.waitFor(() -> overlay.overlays != null && overlay.overlays.size() == 20);
        assertEquals(1, mapView.getMap().getPolylines().size());
        assertEquals(20, mapView.getMap().getMarkers().size());
    }
}
