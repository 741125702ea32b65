/*
 * Builds the AQI screen from a hand-made AQIData whose newest entry has only a PM2.5 reading, no
 * AQI and no issue time, and checks that the PM2.5 line still shows that entry's value.
 */
package com.example.testandroid.androidapp.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.example.testandroid.androidapp.R;
import com.example.testandroid.androidapp.data.AQIData;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AQIActivityTest {

    @Test
    public void latestEntryWithoutAqiOrTimeStillShowsItsReadings() {
        AQIData.DataEntity.AqidatalistEntity latest = new AQIData.DataEntity.AqidatalistEntity();
        latest.pm25 = "35";
        // The earlier entry has the issue time and AQI the newest one lacks but no pm25, so the
        // expected 35 can only come from the newest entry.
        AQIData.DataEntity.AqidatalistEntity earlier = new AQIData.DataEntity.AqidatalistEntity();
        earlier.issueTime = "2026-05-01 07:00:00.0";
        earlier.aqi = "60";
        AQIData data = new AQIData();
        data.data = new AQIData.DataEntity();
        data.data.cname = "上海";
        data.data.aqidatalist = Arrays.asList(latest, earlier);

        // The data travels as the "data" extra, and setup() runs the activity up to resumed before
        // the text is read.
        AQIActivity activity = Robolectric.buildActivity(AQIActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AQIActivity.class).putExtra("data", data)).setup().get();
        assertEquals("PM2.5:35\u03bcg/\u33a5", ((TextView) activity.findViewById(R.id.tv_pm25)).getText().toString());
    }
}
