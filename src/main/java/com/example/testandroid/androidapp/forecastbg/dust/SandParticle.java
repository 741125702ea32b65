/*
 * Animates one sand grain for the sandstorm scene. create picks a random start point, a
 * near-vertical angle and a speed, and the constructor decodes one of three grain bitmaps. Each
 * draw call first moves the grain up by about its speed in pixels. If the grain has left the band
 * between 45% of the height and the bottom edge, it is respawned at the bottom. The bitmap is then
 * drawn centred on the new position, and position and bounds objects are reused across frames.
 */
package com.example.testandroid.androidapp.forecastbg.dust;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;

import com.example.testandroid.androidapp.R;

import java.util.Random;

public class SandParticle {

    private static int[] sandImages = new int[]{R.drawable.sand_l, R.drawable.sand_m, R.drawable.sand_xl};

    private final Random random;
    private final Point position;
    private       float       angle;
    private final float       speed;
    private final float       size;
    private final Paint       paint;
    private Context context;
    Bitmap bitmap;
    int  halfHeight;
    int halfWidth;
    Rect bounds;

    SandParticle(Random random, Point position, float angle, float speed, float size, Paint paint,Context context) {
        this.random = random;
        this.position = position;
        this.angle = angle;
        this.speed = speed;
        this.size = size;
        this.paint = paint;
        this.paint.setAlpha(211);
        this.context=context;
        // Index 0 to 2 matches the three entries in sandImages, so each grain decodes its own copy
        // of a randomly chosen bitmap.
        int index = random.nextInt(3);
        bitmap = BitmapFactory.decodeResource(context.getResources(), sandImages[index]);
        halfHeight = bitmap.getHeight()/2;
        halfWidth = bitmap.getWidth()/2;
        bounds = new Rect();
    }

    // Pass in measuredWidth and measuredHeight as bounds for the spawn field
    public static SandParticle create(int maxWidth, int maxHeight, Paint paint,Context context) {
        Random random = new Random();
        // nextInt throws IllegalArgumentException for a bound of zero or less, so both sizes must
        // already be positive.
        int x = random.nextInt(maxWidth);
        int y = random.nextInt(maxHeight);
        Point position = new Point(x, y);
        // Close to PI / 2, varied by up to +/- 0.05 per particle
        float h =  random.nextInt(25)/25f;
        // h is a multiple of 1/25 from 0 to 0.96, so the angle runs from PI/2 - 0.05 to PI/2 +
        // 0.046.
        float angle = h * 0.1f + (float) (Math.PI / 2) - 0.05f;
        // Speed is 2 or 3, and size is 13 to 19.
        float speed = random.nextInt(2) + 2;
        float size = random.nextInt(7) + 13;
        return new SandParticle(random, position, angle, speed, size, paint,context);
    }

    private void move(int maxWidth, int maxHeight) {
        // Near PI/2, sin is almost 1, so y drops by about speed each frame; e.g. speed 3 from y
        // 500 gives 497.004, which truncates to 497. Because of the int cast, a positive cos moves
        // x one pixel left per frame, and a negative cos leaves x unchanged.
        double angularXSpeed = speed * Math.cos(angle);
        double angularYSpeed = speed * Math.sin(angle);
        double newX = position.x - angularXSpeed;
        double newY = position.y - angularYSpeed;
        position.set((int) newX, (int) newY);
        if (!isInView(maxWidth, maxHeight)) {
            respawn(maxWidth, maxHeight);
        }
    }

    private boolean isInView(int maxWidth, int maxHeight) {
        int x = position.x;
        int y = position.y;
        // Grains created above the 45% line fail this test and respawn on their first move. A
        // grain respawned at y == maxHeight moves up before it is checked again, so it counts as
        // visible.
        return x >= 0 && x <= maxWidth && y >= maxHeight * 0.45f && y < maxHeight;
    }

    // When respawning particles, we reuse the created objects instead of creating
    // new objects in order to avoid garbage collection
    private void respawn(int maxWidth, int maxHeight) {
        position.x = random.nextInt(maxWidth);
        position.y = maxHeight;
    }

    public void draw(Canvas canvas) {
        move(canvas.getWidth(), canvas.getHeight());
        bounds.set(position.x - halfWidth, position.y - halfHeight, position.x + halfWidth, position.y + halfHeight);
        canvas.drawBitmap(bitmap, null, bounds, null);
    }
}
