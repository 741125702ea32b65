/*
 * Robolectric tests for the route tab's tool screens: the colour-scale legend, the fax and EC
 * chart lists with their detail page, a chart's download progress, and the airport picker. The
 * screen tests get their starting intent from RouteTab.click and build the activity from it. They
 * then poll with ServerRule.waitFor until the asynchronous load from the local server reaches the
 * views, and only then assert. Replies registered on rule.server before an activity is built
 * replace what that screen receives. The airport test registers this instance on the default
 * EventBus so that onPicked fills the picked list, and it unregisters in a finally block.
 */
package com.example.testandroid.androidapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.example.testandroid.androidapp.R;
import com.example.testandroid.androidapp.ServerRule;
import com.example.testandroid.androidapp.data.AirportMessageDealData;
import com.example.testandroid.androidapp.data.EventAirportQueryReuslt;
import com.example.testandroid.androidapp.fragment.main.RouteTab;
import com.example.testandroid.androidapp.progress.ProgressTarget;
import com.example.testandroid.androidapp.utils.AirportDataHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import localserver.LocalServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.RuntimeEnvironment;

/**
 * Robolectric runs the activities, views and main looper on the JVM, so every screen here is built
 * in-process and talks to the rule's local server.
 */
@RunWith(RobolectricTestRunner.class)
public class RouteToolsActivitiesTest {

    @Rule
    public ServerRule rule = new ServerRule();

    /** The texts a view draws. */
    private static List<String> drawnTexts(View view) {
        // Collects only strings passed to the drawText(String, float, float, Paint) overload; text
        // drawn through any other overload is not captured.
        final List<String> texts = new ArrayList<>();
        // The view draws onto a Canvas subclass that records text instead of painting it. The
        // width is clamped to at least 1 because Bitmap.createBitmap rejects a zero width, which a
        // view that was never laid out reports.
        view.draw(new Canvas(Bitmap.createBitmap(Math.max(1, view.getWidth()), 200, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }
        });
        return texts;
    }

    /** Job 6: the route tab's legend button; the legends from the server's colour scales per element and level. */
    @Test
    public void legendShowsTheServerColourScales() throws Exception {
        // The click gives back the intent the legend button would start, so the activity can be
        // built from it directly.
        Intent open = new RouteTab().click(R.id.areaLegend);
        SignActivity sign = Robolectric.buildActivity(SignActivity.class, open).setup().get();
        View pressure = sign.findViewById(R.id.sv_PR);
        View height500 = sign.findViewById(R.id.sv_HH_500);
        // Both legends fill in asynchronously, so checking the texts without this wait would race
        // the load.
        ServerRule.waitFor(() -> drawnTexts(height500).contains("5080.00") && drawnTexts(pressure).contains("1040.00"));
        assertTrue(drawnTexts(height500).contains("5080.00"));
        assertEquals(View.VISIBLE, pressure.getVisibility());
        // The server's values, 980 to 1040 hPa in 5-hPa steps.
        assertTrue(drawnTexts(pressure).containsAll(List.of("海平面气压(百帕)", "980.00", "985.00", "1040.00")));
    }

    /** Job 7: the route tab's fax list, an empty chart marked; a pick opens its page with the chart image. */
    @Test
    public void faxListOpensTheChartImage() throws Exception {
        RouteTab tab = new RouteTab();
        FaxmapActivity fax = Robolectric.buildActivity(FaxmapActivity.class, tab.click(R.id.iv_faxmap)).setup().get();
        ListView list = fax.findViewById(R.id.lv_fax);
        ServerRule.waitFor(() -> list.getAdapter() != null);
        // The server lists five fax charts; the row at index 3 is the one with no data, so its
        // title carries the marker.
        assertEquals(5, list.getAdapter().getCount());
        TextView empty = (TextView) list.getAdapter().getView(3, null, list).findViewById(R.id.tv_fax);
        assertEquals("重要天气预报图(无数据)", empty.getText().toString());
        // Robolectric records the started intent without launching the activity, so the detail
        // page is built by hand from that intent.
        list.performItemClick(null, 1, 1);
        Intent open = shadowOf(fax).getNextStartedActivity();

        FaxmapDetailActivity detail = Robolectric.buildActivity(FaxmapDetailActivity.class, open).setup().get();
        assertEquals("500hPa高空分析图", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
        ServerRule.waitFor(() -> {
            // The null check keeps polling if the view is not yet present.
            ImageView image = detail.findViewById(R.id.iv_faxpic);
            Drawable drawable = image == null ? null : image.getDrawable();
            return drawable instanceof BitmapDrawable
                    && ((BitmapDrawable) drawable).getBitmap().getWidth() != ((BitmapDrawable) drawable).getBitmap().getHeight();
        });
        // The server's 160x120 chart, fitted to the page (the placeholders are square).
        Bitmap chart = ((BitmapDrawable) ((ImageView) detail.findViewById(R.id.iv_faxpic)).getDrawable()).getBitmap();
        // A 160x120 chart keeps its 4:3 shape at any scale: 160*3 = 480 = 120*4.
        assertEquals(chart.getWidth() * 3, chart.getHeight() * 4);

        // The EC products: groups of charts; a child opens the detail pages at that chart.
        FaxmapActivity ec = Robolectric.buildActivity(FaxmapActivity.class, tab.click(R.id.iv_ecmwfmap)).setup().get();
        ExpandableListView groups = ec.findViewById(R.id.exlv_ec);
        ServerRule.waitFor(() -> groups.getExpandableListAdapter() != null);
        // Group 1 must be expanded first; a child of a collapsed group has no position in the flat
        // list to click.
        assertEquals(2, groups.getExpandableListAdapter().getGroupCount());
        groups.expandGroup(1);
        // The packed position (1, 2) is the third child of the second group, and
        // getFlatListPosition turns it into the row index that performItemClick needs.
        groups.performItemClick(null, groups.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 2)), 0);
        // Starting an activity parcels its intent: the TreeMap extra arrives as a HashMap.
        Parcel parcel = Parcel.obtain();
        shadowOf(ec).getNextStartedActivity().writeToParcel(parcel, 0);
        // The parcel is rewound so that createFromParcel reads from the start instead of from the
        // end of the written data.
        parcel.setDataPosition(0);
        FaxmapDetailActivity ecDetail = Robolectric.buildActivity(FaxmapDetailActivity.class,
                Intent.CREATOR.createFromParcel(parcel)).setup().get();
        // The title matches the picked child, which shows that the chart name survived the parcel
        // round trip.
        assertEquals("850hPa温度", ((TextView) ecDetail.findViewById(R.id.tv_title)).getText().toString());
    }

    /** Job 7: an EC group the server lists without charts shows with no children. */
    @Test
    public void ecGroupWithoutChartsIsShownEmpty() throws Exception {
        // This reply is registered before the activity is built, so the screen loads it in place
        // of the default data; the ground group has no charts.
        rule.server.register("/ecmwfmap/info", r -> LocalServer.reply(0, "ok",
                Map.of("地面", Map.of(), "高空", Map.of("500hPa高度", "/ecmwfmap/h500.png"))));
        FaxmapActivity ec = Robolectric.buildActivity(FaxmapActivity.class, new RouteTab().click(R.id.iv_ecmwfmap)).setup().get();
        ExpandableListView groups = ec.findViewById(R.id.exlv_ec);
        ServerRule.waitFor(() -> groups.getExpandableListAdapter() != null);
        assertEquals(0, groups.getExpandableListAdapter().getChildrenCount(0));
        assertEquals(1, groups.getExpandableListAdapter().getChildrenCount(1));

        // a reply that carries an error and no data is reported as a failed load
        rule.server.register("/ecmwfmap/info", r -> LocalServer.reply(1, "error", null));
        // A fresh activity is needed for the error reply to be read; the toast is polled because
        // the reply arrives asynchronously.
        Robolectric.buildActivity(FaxmapActivity.class, new RouteTab().click(R.id.iv_ecmwfmap)).setup();
        ServerRule.waitFor(() -> "加载EC数据产品失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("加载EC数据产品失败", ShadowToast.getTextOfLatestToast());
    }

    /** Job 7: a chart's download reports its progress to the listener under the URL the app loads. */
    @Test
    public void chartDownloadProgressReachesTheEnd() throws Exception {
        // The progress target listens under this URL, which is also the URL Glide loads.
        String url = "http://maps.forecast.example/wxfaxmap/ASAS.png";
        List<Long> percents = new ArrayList<>();
        // The wrapped SimpleTarget requests a 160x120 bitmap and ignores it once it arrives; only
        // the progress callbacks matter here.
        Glide.with(RuntimeEnvironment.getApplication()).load(url).asBitmap().into(
                new ProgressTarget<String, Bitmap>(url, new SimpleTarget<Bitmap>(160, 120) {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> animation) {
                    }
                }) {
                    @Override
                    protected void onDownloadStart() {
                    }

                    @Override
                    protected void onDownloading(long bytesRead, long expectedLength) {
                        // This is long integer division, so 999 of 1000 bytes gives 99 and never
                        // rounds up to 100.
                        percents.add(100 * bytesRead / expectedLength);
                    }

                    @Override
                    protected void onRelease() {
                    }

                    @Override
                    protected void onComplete() {
                        // Completion adds 100 explicitly, so the wait ends even when no progress
                        // tick landed exactly on 100.
                        percents.add(100L);
                    }
                });
        ServerRule.waitFor(() -> percents.contains(100L));
        assertTrue(percents.contains(100L));
    }

    /**
     * Filled by onPicked; EventBus delivers on the posting thread by default, so a post made from
     * the click lands here before the next assert runs.
     */
    private final List<String> picked = new ArrayList<>();

    @Subscribe
    public void onPicked(EventAirportQueryReuslt result) {
        picked.add(result.getResult());
    }

    /**
     * Job 8: the handed-over airports, filtered by the search box; a pick posts the event. The
     * route tab hands over the dangerous-airport layer's messages, which does not load under the
     * test yet (its bundled airport files are missing), so they are handed over here.
     */
    @Test
    public void airportPickPostsTheQueryResult() {
        List<AirportMessageDealData> messages = new ArrayList<>();
        // The third entry repeats the first, so the list count of 2 shows that duplicate airports
        // are merged.
        for (String[] airport : new String[][]{{"北京首都", "ZBAA"}, {"上海虹桥", "ZSSS"}, {"北京首都", "ZBAA"}}) {
            AirportMessageDealData message = new AirportMessageDealData();
            message.airportName = airport[0];
            message.airportCode = airport[1];
            messages.add(message);
        }
        // The messages are set before the activity is built, and that is when the list gets its
        // rows in this test.
        AirportDataHolder.setMessages(messages);
        // The instance is registered before the click so the event has a subscriber; the finally
        // block unregisters it so the default bus does not keep this test instance for later
        // tests.
        EventBus.getDefault().register(this);
        try {
            AirportQueryActivity query = Robolectric.buildActivity(AirportQueryActivity.class).setup().get();
            ListView list = query.findViewById(R.id.lv_airport);
            assertEquals(2, list.getAdapter().getCount());
            ((EditText) query.findViewById(R.id.et_airport)).setText("zsss");
            assertEquals(1, list.getAdapter().getCount());
            list.performItemClick(null, 0, 0);
            // The posted result joins the airport name and code with one space.
            assertEquals(List.of("上海虹桥 ZSSS"), picked);
            assertTrue(query.isFinishing());
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }
}
