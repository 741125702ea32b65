package com.example.testandroid.androidapp.forecastbg;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;

/**
 * One animated layer of the forecast background. SceneSurfaceView calls draw once per frame, on
 * its draw thread, with the surface size; each call advances the animation by one step.
 */
public abstract class WeatherScene {

    protected Context context;
    protected Matrix matrix = new Matrix();

    public WeatherScene(Context context) {
        this.context = context;
    }

    public abstract void draw(Canvas canvas, int measuredWidth, int measuredHeight);
}
