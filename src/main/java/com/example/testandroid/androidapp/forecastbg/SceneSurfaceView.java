package com.example.testandroid.androidapp.forecastbg;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;

/**
 * Animated forecast background: the chosen background picture scaled to the whole surface, with
 * each scene drawn over it, one frame every FRAME_MS on a draw thread. Drawing runs only while
 * the surface exists; setScene may be called at any time and takes effect on the next frame.
 */
public class SceneSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    private static final int FRAME_MS = 30;

    private Bitmap background;
    private ArrayList<WeatherScene> scenes = new ArrayList<WeatherScene>();
    private final Rect dst = new Rect();
    private HandlerThread drawThread;
    private volatile Handler drawHandler;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            drawFrame();
            if (drawHandler != null) {
                drawHandler.postDelayed(this, FRAME_MS);
            }
        }
    };

    public SceneSurfaceView(Context context) {
        this(context, null);
    }

    public SceneSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    /**
     * Shows bgDrawable with the given scenes over it; null scenes show the picture alone. The list
     * is copied, so the caller may clear and refill its own list later.
     */
    public synchronized void setScene(int bgDrawable, ArrayList<WeatherScene> newScenes) {
        background = BitmapFactory.decodeResource(getResources(), bgDrawable);
        scenes = newScenes != null ? new ArrayList<WeatherScene>(newScenes) : new ArrayList<WeatherScene>();
    }

    private void drawFrame() {
        SurfaceHolder holder = getHolder();
        Canvas canvas = holder.lockCanvas();
        if (canvas == null) {
            return;
        }
        try {
            synchronized (this) {
                int width = canvas.getWidth();
                int height = canvas.getHeight();
                if (background != null) {
                    dst.set(0, 0, width, height);
                    canvas.drawBitmap(background, null, dst, null);
                }
                for (WeatherScene scene : scenes) {
                    scene.draw(canvas, width, height);
                }
            }
        } finally {
            holder.unlockCanvasAndPost(canvas);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        drawThread = new HandlerThread("SceneSurfaceView");
        drawThread.start();
        drawHandler = new Handler(drawThread.getLooper());
        drawHandler.post(frame);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Waits for the frame in progress, so nothing draws on a destroyed surface.
        Handler handler = drawHandler;
        drawHandler = null;
        if (handler != null) {
            handler.removeCallbacks(frame);
            drawThread.quitSafely();
            try {
                drawThread.join();
            } catch (InterruptedException ignored) {
            }
            drawThread = null;
        }
    }
}
