/*
 * Robolectric tests for the city weather screen: hourly rows starting from the current 3-hour
 * slot, the seven-day summary, the day-detail page, switching cities and the no-position case.
 * Helpers build the StationTransmit extra, fetch the same forecast again from the local server and
 * derive the expected first slot from its issue time, so the expected values follow the server
 * data rather than fixed numbers. start launches the screen and waits until both the hourly
 * adapter and the update label are in place; row binds a fresh view holder so one row's texts can
 * be read. eightOClock shifts both default time zones for one test and restores them when closed.
 */
package com.example.testandroid.androidapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.example.testandroid.androidapp.R;
import com.example.testandroid.androidapp.ServerRule;
import com.example.testandroid.androidapp.city.CityAddEdit;
import com.example.testandroid.androidapp.city.WeatherIcons;
import com.example.testandroid.androidapp.data.StationTransmit;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Hours;
import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WeatherActivityTest {

    /**
     * The element list passed as elem when the hourly forecast is fetched again.
     */
    static final String HOURLY = "TT,VIS,WS,CNL,RH,RN,WW,WD,CN,WDF";

    @Rule
    public ServerRule rule = new ServerRule();

    static StationTransmit station(String name, String code, double lat, double lng, boolean isAirport) {
        StationTransmit station = new StationTransmit();
        station.cityName = name;
        station.stationCode = code;
        station.lat = lat;
        station.lng = lng;
        station.isAirport = isAirport;
        return station;
    }

    /** The city forecast the screens ask for, fetched again from the local server. */
    static JsonObject forecast(ServerRule rule, double lat, double lng, String elem) throws Exception {
        // Each coordinate is appended with Java's double-to-string, so 39.93 appears as "39.93" in
        // the query.
        URL url = new URL(rule.server.url() + "/stationdata_cityfc/datafromlatlng?lat=" + lat + "&lng=" + lng + "&elem=" + elem);
        try (InputStreamReader in = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
            // The stream is closed on return; only the "data" object is handed back.
            return JsonParser.parseReader(in).getAsJsonObject().getAsJsonObject("data");
        }
    }

    static DateTime issueTime(JsonObject forecast) {
        // The time is parsed in joda's default zone, so "202401010800" becomes 1 January 08:00
        // there; eightOClock changes that zone.
        return DateTime.parse(forecast.get("forecasttime").getAsString(), DateTimeFormat.forPattern("yyyyMMddHHmm"));
    }

    /** The first slot kept: the 3-hour step now falls in (past slots before it are dropped). */
    static int currentSlot(DateTime issue) {
        // hoursBetween truncates, and integer division rounds down to a multiple of 3: issue 08:00
        // and now 15:40 give 7 hours, 7 / 3 = 2, so the slot is 6.
        return 3 * (Hours.hoursBetween(issue, DateTime.now()).getHours() / 3);
    }

    /** Moves the clock's zone (Java's and joda's) to where it is now 08 o'clock, so the newest issue is 20:00. */
    static AutoCloseable eightOClock() {
        TimeZone zone = TimeZone.getDefault();
        DateTimeZone jodaZone = DateTimeZone.getDefault();
        // The offset is 8 minus the current UTC hour, so 03 UTC gives +5 and 20 UTC gives -12; any
        // hour from 0 to 23 yields -15 to +8, which both zone APIs accept.
        int hours = 8 - DateTime.now(DateTimeZone.UTC).getHourOfDay();
        // Java and joda each keep their own default zone, so both are moved together to keep their
        // clocks in agreement.
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(hours)));
        DateTimeZone.setDefault(DateTimeZone.forOffsetHours(hours));
        // The returned closer restores the saved zones, so later tests see the original clock once
        // the try-with-resources block ends.
        return () -> {
            TimeZone.setDefault(zone);
            DateTimeZone.setDefault(jodaZone);
        };
    }

    private WeatherActivity start(StationTransmit station) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WeatherActivity.class).putExtra("stationT", station);
        WeatherActivity activity = Robolectric.buildActivity(WeatherActivity.class, intent).setup().get();
        // The hourly adapter and the visible update label together show that both forecast loads
        // have reached the screen.
        ServerRule.waitFor(() -> activity.rvWeatherHour.getAdapter() != null && activity.tvDayUpdate.getVisibility() == View.VISIBLE);
        return activity;
    }

    private static View row(RecyclerView list, int position) {
        // Every row is built with view type 0 and bound directly, with no layout pass, so any
        // position can be read.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, position);
        return holder.itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void showsHourlyRowsFromNowAndSevenDaysThenReturnsStation() throws Exception {
        WeatherActivity activity = start(station("北京", "54511", 39.93, 116.28, false));
        JsonObject hourly = forecast(rule, 39.93, 116.28, HOURLY);
        JsonObject daily = forecast(rule, 39.93, 116.28, "MXT");
        DateTime issue = issueTime(hourly);
        int slot = currentSlot(issue);

        // Rows before the current slot are dropped: slot 6 gives 24 - (2 - 1) = 23 rows, and slot
        // 0 gives 25.
        assertEquals(24 - (slot / 3 - 1), activity.rvWeatherHour.getAdapter().getItemCount());
        View first = row(activity.rvWeatherHour, 0);
        // The time label is issue plus slot as day/hour, so a 1st-of-month 08:00 issue at slot 6
        // shows "01/14".
        assertEquals(issue.plusHours(slot).toString("dd/HH"), text(first, R.id.tv_hour_time));
        String tt = hourly.getAsJsonObject("elems").getAsJsonObject("TT").get(String.valueOf(slot)).getAsString();
        // Math.round on a float yields an int, so "21.6" is expected to show as 22℃.
        assertEquals(Math.round(Float.parseFloat(tt)) + "℃", text(first, R.id.tv_hour_tt));
        String rh = hourly.getAsJsonObject("elems").getAsJsonObject("RH").get(String.valueOf(slot)).getAsString();
        assertEquals(Math.round(Float.parseFloat(rh)) + "%", text(first, R.id.tv_hour_rh));

        // Period "24" holds the first day's maximum and minimum temperatures.
        JsonObject firstDay = daily.getAsJsonObject("periods").getAsJsonObject("24");
        assertEquals(Math.round(firstDay.get("MXT").getAsDouble()) + "℃", activity.tvMaxttOne.getText().toString());
        assertEquals(Math.round(firstDay.get("MIT").getAsDouble()) + "℃", activity.tvMinttOne.getText().toString());
        // the first column is the issue day (08 issue) or the day after (20 issue)
        boolean yesterday = issue.getHourOfDay() == 8 && !issue.toLocalDate().equals(LocalDate.now());
        assertEquals(yesterday ? "昨天" : "今天", activity.tvWeekOne.getText().toString());
        // The update label spells out the issue's year, month, day and hour.
        assertEquals(issue.toString("yyyy") + "年" + issue.toString("MM") + "月" + issue.toString("dd") + "日 "
                + issue.toString("HH") + "时发布", activity.tvDayUpdate.getText().toString());

        // Going back returns the shown station with RESULT_OK, so the caller learns which station
        // was displayed.
        activity.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("54511", ((StationTransmit) shadowOf(activity).getResultIntent().getSerializableExtra("stationT")).stationCode);
    }

    @Test
    public void afterATwentyOClockIssueEachDayShowsItsDaytimeWeatherOnTop() throws Exception {
        try (AutoCloseable zone = eightOClock()) {
            WeatherActivity activity = start(station("上海", "58362", 31.42, 121.45, false));
            // The newest issue must fall at 20:00 under the shifted clock, because the icon checks
            // below depend on that.
            assertEquals(20, issueTime(forecast(rule, 31.42, 121.45, "MXT")).getHourOfDay());
            // forecast.json: on the day after the issue (today) 上海 has 中雨 by day and 小雨 at night
            assertEquals("今天", activity.tvWeekOne.getText().toString());
            // getCreatedFromResId shows which resource the drawable came from, so it can be
            // compared with the icon mapping.
            assertEquals(WeatherIcons.getIconByDescription("中雨"), shadowOf(activity.ivWwOne.getDrawable()).getCreatedFromResId());
            assertEquals(WeatherIcons.getIconByDescription("小雨"), shadowOf(activity.ivWwOneDown.getDrawable()).getCreatedFromResId());

            activity.llDayDetail.performClick();
            WeatherDayDetailActivity days = Robolectric.buildActivity(WeatherDayDetailActivity.class,
                    shadowOf(activity).getNextStartedActivity()).setup().get();
            // The first detail row joins the day and night weather for today.
            assertEquals("中雨转小雨", text(row((RecyclerView) days.findViewById(R.id.rv_day_detail), 0), R.id.weatherText));
        }
    }

    @Test
    public void showsNoDataWithoutPosition() {
        // With no name or code and coordinates of 9999, the screen shows its no-data title.
        WeatherActivity activity = Robolectric.buildActivity(WeatherActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                WeatherActivity.class).putExtra("stationT", station(null, null, 9999, 9999, false))).setup().get();
        assertEquals("无数据", activity.tvTitle.getText().toString());
    }

    @Test
    public void withoutAStationTheArrowStillPicksACity() {
        // No station extra is passed at all.
        WeatherActivity activity = Robolectric.buildActivity(WeatherActivity.class).setup().get();
        activity.ivArrowRight.performClick();
        // The picker is started for a result, so it shows up as a started-for-result intent.
        // receiveResult delivers the name, code, latitude and longitude as strings.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(CityAddEdit.class.getName(), pick.getComponent().getClassName());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("cityStationInfo",
                new ArrayList<>(Arrays.asList("上海", "58362", "31.42", "121.45"))));
        assertEquals("上海", activity.tvTitle.getText().toString());
    }

    @Test
    public void changeCityArrowPicksCityAndReloads() throws Exception {
        WeatherActivity activity = start(station("北京", "54511", 39.93, 116.28, false));
        // The old adapter is kept so that a reload can be recognised as a new adapter instance.
        RecyclerView.Adapter before = activity.rvWeatherHour.getAdapter();
        activity.ivArrowRight.performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(CityAddEdit.class.getName(), pick.getComponent().getClassName());
        // The city picker is asked for search type "1".
        assertEquals("1", pick.getStringExtra("searchType"));

        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("cityStationInfo",
                new ArrayList<>(Arrays.asList("上海", "58362", "31.42", "121.45"))));
        // The reload is asynchronous, so the wait lasts until the adapter has been replaced.
        ServerRule.waitFor(() -> activity.rvWeatherHour.getAdapter() != before);
        assertNotSame(before, activity.rvWeatherHour.getAdapter());
        assertEquals("上海", activity.tvTitle.getText().toString());
        JsonObject hourly = forecast(rule, 31.42, 121.45, HOURLY);
        int slot = currentSlot(issueTime(hourly));
        String tt = hourly.getAsJsonObject("elems").getAsJsonObject("TT").get(String.valueOf(slot)).getAsString();
        assertEquals(Math.round(Float.parseFloat(tt)) + "℃", text(row(activity.rvWeatherHour, 0), R.id.tv_hour_tt));
    }

    @Test
    public void dayDetailListsTheDays() throws Exception {
        WeatherActivity activity = start(station("北京", "54511", 39.93, 116.28, false));
        activity.llDayDetail.performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(WeatherDayDetailActivity.class.getName(), detail.getComponent().getClassName());

        WeatherDayDetailActivity days = Robolectric.buildActivity(WeatherDayDetailActivity.class, detail).setup().get();
        RecyclerView list = (RecyclerView) days.findViewById(R.id.rv_day_detail);
        // The detail page lists seven days.
        assertEquals(7, list.getAdapter().getItemCount());
        JsonObject periods = forecast(rule, 39.93, 116.28, "MXT").getAsJsonObject("periods");
        View card = row(list, 1);
        // For row 1 the card shows the maximum from period 48 and joins the weather of the
        // half-day periods 36 and 48.
        assertEquals("最高气温:" + Math.round(periods.getAsJsonObject("48").get("MXT").getAsDouble()) + "℃", text(card, R.id.MXTValue));
        assertEquals(periods.getAsJsonObject("36").get("WW12").getAsString() + "转" + periods.getAsJsonObject("48").get("WW12").getAsString(),
                text(card, R.id.weatherText));
    }
}
