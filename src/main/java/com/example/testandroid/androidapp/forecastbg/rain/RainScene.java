/*
 * Animates 80 rain streaks for the forecast background. The first draw call scatters them over the
 * surface. Each later call moves every drop down by its speed and left by 15% of that, and sends a
 * drop back to the top once it leaves the screen.
 */
package com.example.testandroid.androidapp.forecastbg.rain;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.example.testandroid.androidapp.forecastbg.WeatherScene;

import java.util.Random;

/**
 * Rain: thin slanted streaks falling fast; a drop that leaves the bottom starts again above the
 * top at a new x.
 */
public class RainScene extends WeatherScene {

    private static final int COUNT = 80;

    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * One generator serves both the first layout and every respawn.
     */
    Random random = new Random();
    float[] x = new float[COUNT];
    float[] y = new float[COUNT];
    float[] length = new float[COUNT];
    float[] speed = new float[COUNT];
    boolean initialized;

    public RainScene(Context context) {
        super(context);
        paint.setColor(Color.WHITE);
        paint.setAlpha(120);
        paint.setStrokeWidth(2f);
    }

    @Override
    public void draw(Canvas canvas, int measuredWidth, int measuredHeight) {
        if (!initialized) {
            for (int i = 0; i < COUNT; i++) {
                x[i] = random.nextFloat() * measuredWidth;
                y[i] = random.nextFloat() * measuredHeight;
                // Length is 2% to 5% of the height and speed 60% to 100% of the length per frame;
                // on a 2000 px surface a 60 px streak falls 36 to 60 px a frame.
                length[i] = measuredHeight * (0.02f + random.nextFloat() * 0.03f);
                speed[i] = length[i] * (0.6f + random.nextFloat() * 0.4f);
            }
            initialized = true;
        }
        for (int i = 0; i < COUNT; i++) {
            y[i] += speed[i];
            // The sideways step is 0.15 of the fall, the same slant as the drawn line, so each
            // streak moves along its own direction.
            x[i] -= speed[i] * 0.15f;
            // A drop also restarts once it drifts past the left edge. Respawning at up to 1.1
            // times the width lets drops come in from beyond the right side.
            if (y[i] > measuredHeight || x[i] < 0) {
                // With y = -length the whole streak, drawn upward from y, starts above the top
                // edge.
                y[i] = -length[i];
                x[i] = random.nextFloat() * measuredWidth * 1.1f;
            }
            canvas.drawLine(x[i], y[i], x[i] + length[i] * 0.15f, y[i] - length[i], paint);
        }
    }
}
