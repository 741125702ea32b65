/*
 * Draws a sun bitmap that slowly spins and pulses in transparency. The first draw call decodes the
 * bitmap and sets up the inherited matrix, and nothing is drawn on that call. The matrix scales
 * the bitmap two times and centres it at 27.5% of the width and 21.5% of the height. Each later
 * call adds 0.5 degrees of rotation about the bitmap's current centre and steps the alpha by one.
 */
package com.example.testandroid.androidapp.forecastbg.sunny;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.example.testandroid.androidapp.R;
import com.example.testandroid.androidapp.forecastbg.WeatherScene;

public class SunshineSpinView extends WeatherScene {

    boolean initialized;
    boolean fadingIn = true;
    int alpha;
    float centerX;
    float centerY;
    Paint paint = new Paint();
    Bitmap sunBitmap;
    RectF bitmapRect = new RectF();
    RectF mappedRect = new RectF();

    public SunshineSpinView(Context activity) {
        super(activity);
        paint.setAntiAlias(true);
    }

    @Override
    public void draw(Canvas canvas, int measuredWidth, int measuredHeight) {
        if (!initialized) {
            // Position and scale the sun on the first call.
            centerX = 0.275f * measuredWidth;
            centerY = 0.215f * measuredHeight;
            sunBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.sunshine);
            bitmapRect.set(0f, 0f, sunBitmap.getWidth(), sunBitmap.getHeight());
            matrix.reset();
            matrix.setScale(2f, 2f);
            // Mapping the bounds through the scale gives the on-screen size, so the translation
            // centres the bitmap on the chosen point. E.g. a 100 by 100 bitmap on a 1080 wide view
            // becomes 200 wide, so it is shifted to x 197 and its centre sits at 297.
            matrix.mapRect(mappedRect, bitmapRect);
            matrix.postTranslate(centerX - mappedRect.width() / 2, centerY - mappedRect.height() / 2);
            initialized = true;
        } else {
            // Rotation accumulates in the matrix, so a full turn takes 720 frames. The mapped
            // bounds supply a pivot that stays at the bitmap centre as it turns.
            matrix.mapRect(mappedRect, bitmapRect);
            matrix.postRotate(0.5f, mappedRect.centerX(), mappedRect.centerY());
            // Fade in & Fade out
            if (fadingIn) {
                // Alpha starts at 0, climbs one per frame to 255, then falls back to 0, so one
                // fade cycle spans 510 frames.
                alpha++;
            } else {
                alpha--;
            }
            if (alpha >= 255) {
                fadingIn = false;
            }
            if (alpha <= 0) {
                fadingIn = true;
            }
            paint.setAlpha(alpha);
            canvas.drawBitmap(sunBitmap, matrix, paint);
        }
    }
}
