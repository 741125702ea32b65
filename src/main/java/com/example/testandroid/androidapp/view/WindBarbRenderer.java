/*
 * Draws a wind barb into a new square bitmap: a staff from the center up to 20% of the height,
 * then symbols stacked downward from the top, largest first, with each loop taking its amount off
 * the value.
 */
package com.example.testandroid.androidapp.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

public class WindBarbRenderer {

    /**
     * Draws a wind barb: filled pennants for 50, outlined pennants for 20,
     * full barbs for 4 and half barbs for 2.
     */
    public static Bitmap createWindBarb(int value, int size) {

        // Values above 72 are capped. A value under 2 draws only the staff, and any remainder
        // under 2 is dropped, so 3 draws one half barb.
        if (value > 72) value = 72;
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(1);
        // For size 100: x = 50, the staff top is at y = 10, and symbols are 10 px wide.
        float x = size / 2;
        float width = x * 1.0f;
        float y = x - 0.8f * width;
        float barbWidth = width * 0.2f;
        canvas.drawLine(x, x, x, y, paint);
        // Each pennant is a triangle one tenth of half the size tall, followed by a gap of half
        // that. The paint is still in its default fill style here.
        while (value >= 50) {
            Path barb50 = new Path();
            barb50.moveTo(x, y);
            barb50.lineTo(x + barbWidth, y);
            y = (float) (y + width * 0.1);
            barb50.lineTo(x, y);
            canvas.drawPath(barb50, paint);
            y = (float) (y + width * 0.05);
            if (value < 20)
                y = (float) (y + width * 0.05);
            value -= 50;
        }
        // From here on, shapes are drawn as outlines only.
        paint.setStyle(Paint.Style.STROKE);
        while (value >= 20) {
            Path barb50 = new Path();
            barb50.moveTo(x, y);
            barb50.lineTo(x + barbWidth, y);
            y = (float) (y + width * 0.1);
            barb50.lineTo(x, y);
            barb50.close();
            canvas.drawPath(barb50, paint);
            y = (float) (y + width * 0.05);
            if (value < 20)
                y = (float) (y + width * 0.05);
            value -= 20;
        }
        while (value >= 4) {
            canvas.drawLine(x, y, x + barbWidth, y, paint);
            y = (float) (y + width * 0.1);
            value -= 4;
        }
        // Traced for 72 at size 100: a filled pennant from y 10 to 15, an outlined pennant from
        // 17.5 to 22.5, then the remaining 2 draws a 5 px half barb at y 25.
        while (value >= 2) {
            canvas.drawLine(x, y, barbWidth / 2 + x, y, paint);
            y = (float) (y + width * 0.1);
            value -= 2;
        }
        return bitmap;
    }
}
