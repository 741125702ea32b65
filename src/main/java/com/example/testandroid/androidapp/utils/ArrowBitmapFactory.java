/*
 * Draws filled arrow shapes in one colour into new ARGB_8888 bitmaps, each from a single Path. The
 * default Paint style fills, so each open path is closed implicitly, and the rest of the bitmap
 * stays transparent.
 */
package com.example.testandroid.androidapp.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

public class ArrowBitmapFactory {
    public static Bitmap createTriangleArrow(int width,int color){
        // The integer division happens first: width 30 gives height 40, and width 10 gives 3*4 =
        // 12. Below width 3 the height is 0, which Bitmap.createBitmap rejects.
        int height = 4 * (width / 3);
        Paint paint = new Paint();
        paint.setColor(color);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);
        Path path = new Path();
        // Only the top half is drawn: for width 30 the triangle is (0,20), (15,0), (30,20), and
        // the lower 20 rows stay transparent.
        path.moveTo(0, height/2);
        path.lineTo(width/2,0);
        path.lineTo(width, height/2);
        c.drawPath(path, paint);
        return bitmap;
    }

    public static Bitmap createNotchedArrow(int size,int color){
        Paint paint = new Paint();
        paint.setColor(color);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);
        Path path = new Path();
        // For size 20 the outline runs (0,10), (20,10), (20,20), (10,10), (0,20). This gives two
        // triangles in the lower half that touch at the centre.
        path.moveTo(0, size/2);
        path.lineTo(size, size/2);
        path.lineTo(size, size);
        path.lineTo(size/2, size/2);
        path.lineTo(0, size);
        c.drawPath(path, paint);
        return bitmap;
    }

    public static Bitmap createKiteArrow(int size,int color){
        Paint paint = new Paint();
        paint.setColor(color);
        Bitmap bitmap = Bitmap.createBitmap(2*size, 2*size, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);
        Path path = new Path();
        // The bitmap is 2*size square, with the tip at the top centre and the notch at the centre;
        // for size 10 the points are (0,20), (10,0), (20,20), (10,10).
        path.moveTo(0,2*size);
        path.lineTo(size,0);
        path.lineTo(2*size,2*size);
        path.lineTo(size,size);
        c.drawPath(path, paint);
        return bitmap;
    }
}
