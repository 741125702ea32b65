/*
 * Draws two rows of grey clouds with CloudyScene's shape, scrolling left 0.3 px a frame. One
 * offset, kept smaller than the spacing between clouds, moves both rows.
 */
package com.example.testandroid.androidapp.forecastbg.overcast;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.example.testandroid.androidapp.forecastbg.WeatherScene;
import com.example.testandroid.androidapp.forecastbg.cloudy.CloudyScene;

/**
 * A low grey cloud deck: rows of large grey clouds sliding slowly left, wrapping around.
 */
public class OvercastScene extends WeatherScene {

    private static final int PER_ROW = 4;

    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    float offset;

    public OvercastScene(Context context) {
        super(context);
        paint.setColor(0xff8a9099);
        paint.setAlpha(170);
    }

    @Override
    public void draw(Canvas canvas, int measuredWidth, int measuredHeight) {
        // Spacing between cloud centres; PER_ROW 4 on a 1080 px surface gives 360 px.
        float step = measuredWidth / (float) (PER_ROW - 1);
        // Taking the offset modulo step restarts the pattern once it has moved one full spacing,
        // which looks the same and keeps the offset from growing.
        offset = (offset + 0.3f) % step;
        for (int row = 0; row < 2; row++) {
            float y = measuredHeight * (0.08f + row * 0.14f);
            float s = step * (0.6f - row * 0.1f);
            // Going from -1 to PER_ROW puts an extra cloud past each edge so no gap shows while a
            // row slides. The second row sits half a step over, lower and a little smaller.
            for (int i = -1; i <= PER_ROW; i++) {
                float x = i * step - offset + row * step / 2;
                CloudyScene.drawCloud(canvas, paint, x, y, s);
            }
        }
    }
}
