// Stand-in for the AMap SDK class com.amap.api.maps.model.Text: a label the AMap stand-in keeps (no rendering).
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

public final class Text {
    public static final int ALIGN_LEFT = 1;
    public static final int ALIGN_RIGHT = 2;
    public static final int ALIGN_CENTER_HORIZONTAL = 4;
    public static final int ALIGN_TOP = 8;
    public static final int ALIGN_BOTTOM = 16;
    public static final int ALIGN_CENTER_VERTICAL = 32;

    private static int count;
    private final AMap map;
    private final String id;
    private String text;
    private LatLng position;
    private int fontColor;
    private int fontSize;
    private int backgroundColor;
    private boolean visible;

    public Text(AMap map, TextOptions options) {
        this.map = map;
        this.id = "Text" + (++count);
        this.text = options.text;
        this.position = options.position;
        this.fontColor = options.fontColor;
        this.fontSize = options.fontSize;
        this.backgroundColor = options.backgroundColor;
        this.visible = options.visible;
    }

    public String getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public int getFontColor() {
        return fontColor;
    }

    public void setFontColor(int color) {
        this.fontColor = color;
    }

    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(int size) {
        this.fontSize = size;
    }

    public void setBackgroundColor(int color) {
        this.backgroundColor = color;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void remove() {
        map.removeOverlay(this);
    }
}
