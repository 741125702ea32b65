/*
 * Animates a few semi-transparent white clouds for the forecast background. The first draw call
 * places them at random from the surface size. Each later call moves every cloud right by its own
 * speed and paints it with drawCloud, which OvercastScene also uses for its clouds.
 */
package com.example.testandroid.androidapp.forecastbg.cloudy;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.example.testandroid.androidapp.forecastbg.WeatherScene;

import java.util.Random;

/**
 * A few white clouds, each three overlapping ovals, drifting right in the upper third and coming
 * back in from the left once they leave the screen.
 */
public class CloudyScene extends WeatherScene {

    private static final int COUNT = 4;

    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    float[] x = new float[COUNT];
    float[] y = new float[COUNT];
    float[] size = new float[COUNT];
    float[] speed = new float[COUNT];
    /**
     * Setup waits for the first draw because only then is the surface size known; positions are
     * not recomputed if the size changes later.
     */
    boolean initialized;

    public CloudyScene(Context context) {
        super(context);
        paint.setColor(Color.WHITE);
        paint.setAlpha(150);
    }

    @Override
    public void draw(Canvas canvas, int measuredWidth, int measuredHeight) {
        if (!initialized) {
            Random random = new Random();
            for (int i = 0; i < COUNT; i++) {
                // s is the half-width of the widest oval, 15% to 30% of the width; a 1080 px
                // surface gives 162 to 324 px.
                size[i] = measuredWidth * (0.15f + random.nextFloat() * 0.15f);
                x[i] = random.nextFloat() * measuredWidth;
                // y runs from 5% to 35% of the height, which keeps clouds near the top.
                y[i] = measuredHeight * (0.05f + random.nextFloat() * 0.3f);
                // Pixels per frame, 0.4 to 1.2; at one frame about every 30 ms that is roughly 13
                // to 40 px a second.
                speed[i] = 0.4f + random.nextFloat() * 0.8f;
            }
            initialized = true;
        }
        for (int i = 0; i < COUNT; i++) {
            x[i] += speed[i];
            // Wraps only after the cloud's left edge passes the right side, then puts its right
            // edge at x = 0 so it slides back in from off screen.
            if (x[i] - size[i] > measuredWidth) {
                x[i] = -size[i];
            }
            drawCloud(canvas, paint, x[i], y[i], size[i]);
        }
    }

    /**
     * Three ovals around (cx, cy), together about 2 * s wide and s tall.
     */
    public static void drawCloud(Canvas canvas, Paint paint, float cx, float cy, float s) {
        canvas.drawOval(cx - s, cy - s * 0.25f, cx + s, cy + s * 0.45f, paint);
        canvas.drawOval(cx - s * 0.7f, cy - s * 0.55f, cx + s * 0.1f, cy + s * 0.2f, paint);
        canvas.drawOval(cx - s * 0.2f, cy - s * 0.7f, cx + s * 0.7f, cy + s * 0.15f, paint);
    }
}
