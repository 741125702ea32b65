/*
 * Runs SkewTChart.drawSkewTCurves under Robolectric on a canvas that only records the strings
 * passed to drawText, then asserts on those strings alone.
 */
package com.example.testandroid.androidapp.view;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SkewTChartTest {

    /** A station sounding whose lowest level lacks temperature gets no state curve, and so no SSI line. */
    @Test
    public void soundingWithoutLowestTemperaturePrintsNoShowalterIndex() {
        final List<String> texts = new ArrayList<>();
        Canvas canvas = new Canvas(Bitmap.createBitmap(500, 600, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }
        };
        double[] p = {500, 700, 850, 1000};
        double[] tt = {-15, 2, 12, 9999};
        double[] td = {-25, -5, 8, 9999};
        double[] missing = {9999, 9999, 9999, 9999};
        SkewTChart.drawSkewTCurves(canvas, new Paint(), new Paint(), 500, 600, 40, 30, "54511", true,
                "2024", "06", "01", "08", null, p, missing, tt, td, missing, missing, "54511");
        // The K index needs only the 850, 700 and 500 levels: (12 − (−15)) + 8 − (2 − (−5)) = 27 +
        // 8 − 7 = 28, so it is printed even though the 1000 level holds 9999.
        assertTrue(texts.contains("K = 28.0(气团指数)"));
        for (String text : texts) {
            // Passing the text as the message names the offending line if one appears.
            assertFalse(text, text.startsWith("SSI"));
        }
    }
}
