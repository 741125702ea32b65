/*
 * Maps an AQI value to one of six levels, then reads that level's icon, description and colour
 * from three arrays indexed alike.
 */
package com.example.testandroid.androidapp.utils;

import com.example.testandroid.androidapp.R;

/**
 * Air quality index levels: 0-50 good, 51-100 moderate, 101-150 unhealthy for sensitive groups,
 * 151-200 unhealthy, 201-300 very unhealthy, above 300 hazardous.
 */
public class AqiColorUtils {

    private static final int[] COLORS = {0xFF00E400, 0xFFFFFF00, 0xFFFF7E00, 0xFFFF0000, 0xFF99004C, 0xFF7E0023};
    private static final String[] DESCS = {"优", "良", "轻度污染", "中度污染", "重度污染", "严重污染"};
    private static final int[] ICONS = {R.drawable.aqi_level1, R.drawable.aqi_level2, R.drawable.aqi_level3,
            R.drawable.aqi_level4, R.drawable.aqi_level5, R.drawable.aqi_level6};

    /**
     * Each bound is inclusive, so 100 gives level 1 and 101 gives level 2; negative values fall to
     * level 0 and anything above 300 to level 5.
     */
    private static int level(int aqi) {
        if (aqi <= 50) return 0;
        if (aqi <= 100) return 1;
        if (aqi <= 150) return 2;
        if (aqi <= 200) return 3;
        if (aqi <= 300) return 4;
        return 5;
    }

    public static int getIcon(int aqi) {
        return ICONS[level(aqi)];
    }

    public static String getAqiDesc(int aqi) {
        return DESCS[level(aqi)];
    }

    public static int getAqiColor(int aqi) {
        return COLORS[level(aqi)];
    }
}
