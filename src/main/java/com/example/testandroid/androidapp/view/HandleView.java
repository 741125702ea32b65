/*
 * Lets the user draw freehand strokes onto an offscreen bitmap filled with a background color,
 * like scratching a card. onSizeChanged builds the bitmap and its canvas from the styled colors
 * and width. Touch events then extend a smoothed path on that canvas, and onDraw only copies the
 * bitmap to the screen. Touch handling needs onSizeChanged to have run first, since the path,
 * paint and canvas are created there.
 */
package com.example.testandroid.androidapp.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.example.testandroid.androidapp.R;

/**
 * 手动绘制，类似刮刮卡
 * 不能再xml中直接设置背景
 * 自定义属性
 */

public class HandleView extends View {
    /**
     * Defaults used when the layout sets no hv attribute: an opaque white background, an opaque
     * red stroke and a 20 px width.
     */
    private int backgroundColor = 0xffffffff;
    private int strokeColor = 0xffff0000;
    private int strokeWidth = 20;

    private Path path;
    /**
     * Draws into the bitmap, so strokes stay on it instead of being drawn straight onto the screen
     * canvas.
     */
    private Canvas canvas;
    private Bitmap bitmap;
    private int width, height;
    private Paint paint;
    /**
     * Last accepted touch point, used as the control point of the next curve segment.
     */
    private float lastX, lastY;

    public HandleView(Context context) {
        this(context, null);
    }

    public HandleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HandleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    /**
     * Fills an int array of width*height pixels with one ARGB color and wraps it in a bitmap. A
     * 100x50 view, for example, needs 5000 ints.
     */
    private Bitmap createColorBitmap(int color, int width, int height) {
        int[] coloArray = new int[width * height];
        for (int i = 0; i < coloArray.length; i++) {
            coloArray[i] = color;
        }
        return Bitmap.createBitmap(coloArray, width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * Closes the stroke with a straight segment to the last accepted point, paints it into the
     * bitmap and clears the path, so the next stroke starts empty.
     */
    private void finishStroke() {
        path.lineTo(lastX, lastY);
        canvas.drawPath(path, paint);
        path.reset();
    }

    private void startStroke(float x, float y) {
        path.reset();
        path.moveTo(x, y);
        lastX = x;
        lastY = y;
        canvas.drawPath(path, paint);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.HandleView);
        // Attributes that are not set keep the field defaults.
        strokeWidth = (int) array.getDimension(R.styleable.HandleView_hvStrokeWidth, strokeWidth);
        strokeColor = array.getColor(R.styleable.HandleView_hvStrokeColor, strokeColor);
        backgroundColor = array.getColor(R.styleable.HandleView_hvBackgroundColor, backgroundColor);
        array.recycle();
    }

    /**
     * 继续绘画
     *
     * @param x outX
     * @param y outY
     */
    private void continueStroke(float x, float y) {
        // Moves smaller than 4 px on both axes are ignored so jitter adds no tiny segments, but
        // the path is still redrawn.
        float dx = Math.abs(x - lastX);
        float dy = Math.abs(y - lastY);
        if (dx >= 4 || dy >= 4) {
            // Curves through the previous point to the midpoint between the old and new points.
            // From (0,0) to (10,6) the segment ends at (5,3), which smooths the line between touch
            // samples.
            path.quadTo(lastX, lastY, (lastX + x) / 2, (lastY + y) / 2);
            lastX = x;
            lastY = y;
        }
        canvas.drawPath(path, paint);

    }

    private void setCoverBitmap(Bitmap bitmap) {
        paint = new Paint();
        paint.setColor(strokeColor);
        // Forces the stroke fully opaque, whatever alpha the styled color carries.
        paint.setAlpha(0xff);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(strokeWidth);

        path = new Path();

        // Makes a fresh bitmap of the view size and copies the passed background into it at the
        // origin, so any earlier drawing is lost on every resize.
        this.bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        canvas = new Canvas();
        canvas.setBitmap(this.bitmap);
        canvas.drawBitmap(bitmap, 0, 0, null);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, 0, 0, null);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.width = w;
        this.height = h;
        setCoverBitmap(createColorBitmap(backgroundColor, width, height));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startStroke(x, y);
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                continueStroke(x, y);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                finishStroke();
                invalidate();
                break;
        }
        // Consumes every event so that MOVE and UP keep arriving after DOWN.
        return true;
    }
}
