/*
 * Holds one contour line with its points already as com.amap LatLng objects rather than separate
 * latitude and longitude lists, together with its colour, width and label spacing.
 */
package com.example.testandroid.androidapp.data;

import com.amap.api.maps.model.LatLng;

import java.util.List;

public class IsolineData {
    // 等值线的值
    public float value = 0;
    // 等值线经纬度（多边形）
    public List<LatLng> latLngs;
    // 等值线颜色
    public LineColor lineColor;
    // 等值线时间
    public String time;
    //点数
    public int pointNum = 0;
    // 等值线宽度
    public float lineWidth = 9999;
    // 等值线的标签底数
    public double labelBaseVal;
    // 等值线间距
    public double labelInterVal;

    public static class LineColor{
        public int alpha;
        public int b;
        public int g;
        public int r;
    }
}
