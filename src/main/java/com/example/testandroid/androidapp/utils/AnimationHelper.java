/*
 * Builds and starts view animations for sliding, translating and rotating. The translation helpers
 * create a new ObjectAnimator on each call and start it at once. The two slide animations are
 * single static instances, created on the first request and handed out on every later request, so
 * all callers share the same object and may restart it.
 */
package com.example.testandroid.androidapp.utils;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

public class AnimationHelper {
    /**
     * Animates the view's translationX property from start to end over 300 ms and starts at once;
     * the returned animator is already running, so callers can cancel it or add listeners to it.
     */
    public static ObjectAnimator animateTranslationX(View view, float start, float end) {
        ObjectAnimator translationX = ObjectAnimator.ofFloat(view, "translationX", start, end);
        translationX.setDuration(300);
        translationX.start();
        return translationX;
    }
    public static TranslateAnimation slideDownAnimation;
    public static TranslateAnimation slideUpAnimation;
    /**
     * Moves the view from one of its own heights above its place down to its place. The duration
     * is set again on every call, so any duration changed on the shared instance goes back to 500
     * ms.
     */
    public static TranslateAnimation getSlideDownAnimation(){
        if (slideDownAnimation == null) {
            slideDownAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                    TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, -1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);

        }
        slideDownAnimation.setDuration(500);
        return slideDownAnimation;
    }
    /**
     * Reverse of the slide-down: moves from the view's place up by one of its own heights, over
     * 500 ms.
     */
    public static TranslateAnimation getSlideUpAnimation(){
        if (slideUpAnimation == null) {
            slideUpAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                    TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, -1.0f);

        }
        slideUpAnimation.setDuration(500);
        return slideUpAnimation;
    }
    public static ObjectAnimator animateTranslationY(View view, float start, float end) {
        ObjectAnimator translationY = ObjectAnimator.ofFloat(view, "translationY", start, end);
        translationY.setDuration(300);
        translationY.start();
        return translationY;
    }
    /**
     * Rotates about the image's centre over 1000 ms; setFillAfter keeps the end angle after the
     * animation finishes instead of snapping back to the start.
     */
    public static void rotateImage(ImageView image, float start, float end) {
        RotateAnimation rotateAnimation = new RotateAnimation(start, end, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(1000);
        rotateAnimation.setFillAfter(true);
        image.startAnimation(rotateAnimation);
    }
}
