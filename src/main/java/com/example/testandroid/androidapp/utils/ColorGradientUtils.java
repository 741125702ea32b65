/*
 * Builds a list of one RGB colour with rising alpha, one entry per step.
 */
package com.example.testandroid.androidapp.utils;

import android.graphics.Color;

import java.util.ArrayList;

public class ColorGradientUtils {
    public static ArrayList<Integer> createAlphaColors(int steps,int R,int G,int B){
        ArrayList<Integer> alphaColors = new ArrayList<>();
        for (int i =0;i<steps;i++){
            // Alpha rises to exactly 255 at the last step; steps 4 gives 101, 152, 203, 255. Steps
            // of 0 or less give an empty list.
            int alpha = (i + 1) * 205 / steps + 50;
            int color = Color.argb(alpha,R,G,B);
            alphaColors.add(color);
        }
        return alphaColors;
    }
}
