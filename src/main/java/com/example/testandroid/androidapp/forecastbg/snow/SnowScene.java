/*
 * Animates 60 flakes for the forecast background, placed at random on the first draw call. Each
 * later call drops every flake by half its radius, sways it along a sine of its own phase, and
 * sends a flake back above the top once it falls past the bottom.
 */
package com.example.testandroid.androidapp.forecastbg.snow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.example.testandroid.androidapp.forecastbg.WeatherScene;

import java.util.Random;

/**
 * Snow: white flakes of a few sizes falling slowly and swaying; a flake that leaves the bottom
 * starts again above the top.
 */
public class SnowScene extends WeatherScene {

    private static final int COUNT = 60;

    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    Random random = new Random();
    float[] x = new float[COUNT];
    float[] y = new float[COUNT];
    float[] radius = new float[COUNT];
    float[] phase = new float[COUNT];
    boolean initialized;

    public SnowScene(Context context) {
        super(context);
        paint.setColor(Color.WHITE);
        paint.setAlpha(200);
    }

    @Override
    public void draw(Canvas canvas, int measuredWidth, int measuredHeight) {
        if (!initialized) {
            for (int i = 0; i < COUNT; i++) {
                x[i] = random.nextFloat() * measuredWidth;
                y[i] = random.nextFloat() * measuredHeight;
                // Radius is 0.4% to 1% of the width, 4.3 to 10.8 px on a 1080 px surface, so
                // flakes fall about 2 to 5 px a frame.
                radius[i] = measuredWidth * (0.004f + random.nextFloat() * 0.006f);
                // A random starting phase from 0 to about 2π keeps the flakes from swaying in
                // step.
                phase[i] = random.nextFloat() * 6.28f;
            }
            initialized = true;
        }
        for (int i = 0; i < COUNT; i++) {
            // Bigger flakes fall faster, as if nearer.
            y[i] += radius[i] * 0.5f;
            // The phase grows 0.03 rad a frame, one sway about every 209 frames. Summing 0.8 * sin
            // gives a swing of about 27 px each side of a centre line, not a steady drift.
            phase[i] += 0.03f;
            x[i] += (float) Math.sin(phase[i]) * 0.8f;
            // Restarts only once the top of the flake is below the bottom edge. x is not clamped,
            // so the sway can carry a flake a little past either side.
            if (y[i] - radius[i] > measuredHeight) {
                y[i] = -radius[i];
                x[i] = random.nextFloat() * measuredWidth;
            }
            canvas.drawCircle(x[i], y[i], radius[i], paint);
        }
    }
}
