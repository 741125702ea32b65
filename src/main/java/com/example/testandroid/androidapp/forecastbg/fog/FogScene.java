/*
 * Draws five wide translucent white ovals whose sideways offset follows a sine of a frame counter.
 * The counter is the only state, so speed depends on how often draw is called, not on elapsed
 * time.
 */
package com.example.testandroid.androidapp.forecastbg.fog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.example.testandroid.androidapp.forecastbg.WeatherScene;

/**
 * Fog: wide translucent white bands in the lower half, each swaying sideways at its own pace.
 */
public class FogScene extends WeatherScene {

    private static final int BANDS = 5;

    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    long frame;

    public FogScene(Context context) {
        super(context);
        paint.setColor(Color.WHITE);
        paint.setAlpha(60);
    }

    @Override
    public void draw(Canvas canvas, int measuredWidth, int measuredHeight) {
        frame++;
        float bandHeight = measuredHeight * 0.09f;
        for (int i = 0; i < BANDS; i++) {
            // Bands start at 45%, 55% up to 85% of the height and are 9% tall, leaving a 1% gap
            // between neighbours.
            float y = measuredHeight * (0.45f + i * 0.1f);
            // Band i turns 0.005 * (i + 1) rad a frame with phase i and swings up to a quarter
            // width each way; band 0 repeats about every 1257 frames.
            float shift = (float) Math.sin(frame * 0.01 * (i + 1) / 2 + i) * measuredWidth * 0.25f;
            // The oval spans -0.4w to 1.4w, so even at a ±0.25w shift it still reaches past both
            // screen edges.
            canvas.drawOval(-measuredWidth * 0.4f + shift, y, measuredWidth * 1.4f + shift, y + bandHeight, paint);
        }
    }
}
