/*
 * Holds the state shared by the map layers: the map, the container of time labels, the selected
 * type, level and time, and the values of the last load, which subclasses compare against to skip
 * repeated loads. The constructor adds one label per layer to the container, and showTimeLabel
 * writes that label from elementName and the two time strings.
 */
package com.example.testandroid.androidapp.controller.isoline;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;

public abstract class MapLayer {

    public Context context;
    public AMap map;
    public TextView label;
    public LinearLayout container;
    public String issueTimeLabel;
    public String validTimeLabel;

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    /**
     * -1 means unset, and the subclasses ignore setLevel while it holds.
     */
    public int typeId   = -1;
    public int typeIndex = -1;

    public void setLevel(String level) {
        this.level = level;
    }

    public String level     = null;
    /**
     * lastLevel and lastTime record what the last refresh loaded.
     */
    public String lastLevel = null;

    public String elementCode;
    public String elementName;

    public org.joda.time.DateTime time;
    public org.joda.time.DateTime lastTime;

    public boolean enabled = true;
    public boolean loading;
    public FrameLayout loadingView;
    /**
     * BarbLayer reads this as the scale for its sampling step.
     */
    public float opacity;

    public void setLoadingView(FrameLayout loadingView) {
        this.loadingView = loadingView;
        flashLoadingView();
    }

    public void setTime(org.joda.time.DateTime time) {
        this.time = time;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void setTypeIndex(int index) {
        typeIndex = index;
    }

    public void setOpacity(float opacity) {
        this.opacity = opacity;
    }

    /**
     * Creates a white, right-aligned 14dp label, appends it to the container and makes the
     * container visible. The order of labels in the container decides which one shows the issue
     * time.
     */
    public MapLayer(Context context, AMap amap, LinearLayout container) {
        this.context = context;
        this.map = amap;
        this.container = container;
    
        this.label = new TextView(context);
        label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        label.setTextColor(0xFFFFFFFF);
        label.setGravity(Gravity.RIGHT);
    
        if (container.getVisibility() == View.GONE) {
            container.setVisibility(View.VISIBLE);
        }
        this.container.addView(label);
    
        if (this.container.getVisibility() == View.GONE) {
            this.container.setVisibility(View.VISIBLE);
        }

    }

    public abstract void refresh();

    /**
     * Does nothing without elementName. With both time labels and withIssueTime, the text is the
     * issue label, 发布, the valid label and the name. With only a valid label it is that label and
     * the name, and with no valid label it is just the name.
     */
    public void showTimeLabel(boolean withIssueTime) {
        if (elementName == null || label == null) {
            return;
        }
    
        if (validTimeLabel != null) {
            if (issueTimeLabel != null) {
                if (withIssueTime) {
                    label.setText(issueTimeLabel + "发布 " + validTimeLabel + " " + elementName);
                } else {
                    label.setText(validTimeLabel + " " + elementName);
                }
            } else {
                label.setText(validTimeLabel + " " + elementName);
            }

        } else {
            label.setText(elementName);
        }
    
    }

    public abstract void clear();

    public int getTypeId() {
        return typeId;
    }

    /**
     * Shows the loading view and hides it again after 3000 ms, even if loading has not finished.
     */
    public void flashLoadingView() {
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
            loadingView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadingView.setVisibility(View.GONE);
                }
            }, 3000L);
        }
    }

    public void hideLoadingView() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }
}
