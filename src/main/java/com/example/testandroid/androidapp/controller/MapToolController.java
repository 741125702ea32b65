/*
 * Passes map touch and long-press events to one drawing tool at a time. onLongPress makes a new
 * tool from toolType through DrawToolFactory, applies the stored colour, width and fill options,
 * and finishes it at the pressed point. Touch calls then go to that tool until clear drops it.
 */
package com.example.testandroid.androidapp.controller;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.PopupWindow;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.example.testandroid.androidapp.customeAmap.DrawToolFactory;
import com.example.testandroid.androidapp.customeAmap.MapDrawTool;
import com.example.testandroid.androidapp.customeAmap.PolylineDrawTool;
import com.example.testandroid.androidapp.customeAmap.PolylineOverlay;

public class MapToolController {

    private AMap map;
    private Context context;

    private PopupWindow infoPopup;

    private PopupWindow popup;
    /**
     * These values are copied into each new tool in onLongPress; changing them does not affect a
     * tool already built.
     */
    private int toolType;

    private int styleOption;
    private int sizeOption;
    private boolean fillEnabled;

    private MapDrawTool tool;

    /**
     * The tool is dropped, so touch calls do nothing until onLongPress builds a new one.
     * infoPopup is released, but popup is only dismissed.
     */
    public void clear() {
        if (popup != null) {
            popup.dismiss();
        }
        if (infoPopup != null) {
            infoPopup.dismiss();
            infoPopup = null;
        }
        if (tool != null) {
            tool = null;
        }
    }

    public void handleTouchStart(MotionEvent event) {
        if (tool != null) {
            tool.onTouchDown(event);
        }
    }

    public void onLongPress(LatLng target) {


        tool = DrawToolFactory.create(toolType, map, context);

        if (tool != null) {
            // Only the two polyline tool types take style settings, and only PolylineOverlay also
            // takes the fill flag; other tools are used as the factory builds them.
            if (tool instanceof PolylineOverlay) {
                ((PolylineOverlay) tool).setColor(styleOption);
                ((PolylineOverlay) tool).setLineWidth(sizeOption);
                ((PolylineOverlay) tool).setFillEnabled(fillEnabled);
            }else if (tool instanceof PolylineDrawTool) {
                ((PolylineDrawTool) tool).setLineWidth(sizeOption);
                ((PolylineDrawTool) tool).setColor(styleOption);
            }

            tool.onFinish(target);
        }

    }

    public void onTouchMove(MotionEvent event) {
        if (tool != null) {
            tool.onTouchMove(event);
        }
    }

    /**
     * Forwards the up event through the tool's onTouchMove.
     */
    public void onTouchUp(MotionEvent event) {
        if (tool != null) {
            tool.onTouchMove(event);
        }
    }
}
