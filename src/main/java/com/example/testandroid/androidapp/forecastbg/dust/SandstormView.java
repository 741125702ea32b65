/*
 * Runs a sandstorm scene of 15 SandParticle objects that share one white anti-aliased paint. The
 * first draw call only creates the particles, using the measured size as their spawn field, and
 * draws nothing. Every later call lets each particle move and draw itself within the canvas size.
 */
package com.example.testandroid.androidapp.forecastbg.dust;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.example.testandroid.androidapp.forecastbg.WeatherScene;

public class SandstormView extends WeatherScene{

    private SandParticle[] particles;
    Paint paint = new Paint();
    RectF bounds = new RectF();
    RectF tempBounds = new RectF();
    boolean initialized;

    public SandstormView(Context activity) {
        super(activity);
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        particles = new SandParticle[15];
    }

    @Override
    public void draw(Canvas canvas, int measuredWidth, int measuredHeight) {
        // Creation waits for draw because the measured size only exists then.
        if (!initialized) {
            for (int i = 0; i < particles.length; ++i) {
                particles[i] = SandParticle.create(measuredWidth, measuredHeight, paint,context);
            }
            initialized = true;
        } else {
            for (SandParticle particle : particles) {
                particle.draw(canvas);
            }
        }
    }
}
