package com.example.testandroid.androidapp.utils;

import android.graphics.Color;

import com.example.testandroid.androidapp.data.ColorData;

import java.util.List;

/**
 * Colour scales for legends and profile charts: server colour tables, fixed ranges per element,
 * and the band colours for hazards, humidity and thunderstorm probability.
 */
public class ChartDataConverter {

    // Same bands as the legend screen: turbulence and icing light/moderate/severe.
    private static final int[] TURB_COLORS = {-10201024, -9287636, -11784670};
    private static final int[] ICE_COLORS = {-14650250, -15436629, -15987507};
    private static final double[] DANGER_LEVELS = {1, 3, 5};
    // Vertical wind shear light/moderate/severe from 3, 6 and 9; route profiles carry about 0 to 12.
    private static final int[] VWS_COLORS = {-4560696, -6543440, -9823334};
    private static final double[] VWS_LEVELS = {3, 6, 9};
    // Humidity 60-70-80-90-100 %.
    private static final int[] RH_COLORS = {-1065484424, -800983748, -568731884, -301955328};
    private static final double[] RH_LEVELS = {60, 70, 80, 90};
    // Thunderstorm probability 50-60-70-100 %.
    private static final int[] TS_COLORS = {-974197248, -704673792, -436273152};
    private static final double[] TS_LEVELS = {0.5, 0.6, 0.7};

    /** The server colour table as ARGB colours, in its order. */
    public static int[] fromColorData(ColorData colorData) {
        List<ColorData.DataBean.ColorsBean> colors = colorData.getData().getColors();
        int[] ret = new int[colors.size()];
        for (int i = 0; i < ret.length; i++) {
            ColorData.DataBean.ColorsBean c = colors.get(i);
            ret[i] = Color.argb(c.getAlpha(), c.getR(), c.getG(), c.getB());
        }
        return ret;
    }

    /** One colour per value from min to max in steps, both ends included, along the element's ramp. */
    public static int[] fromIntRange(String elem, String level, int min, int max, int step) {
        int count = (max - min) / step + 1;
        return ramp(elem, count);
    }

    /** count colours spread evenly from min to max, along the element's ramp. */
    public static int[] fromFloatRange(String elem, String level, float min, float max, int count) {
        return ramp(elem, Math.max(1, count));
    }

    /**
     * Hue ramps per element: temperature and wind from blue to red, heights from purple to
     * orange, cumulonimbus from light to dark violet.
     */
    private static int[] ramp(String elem, int count) {
        float fromHue = 240, toHue = 0, sat = 0.8f;
        if ("HH".equals(elem)) {
            fromHue = 280;
            toHue = 30;
        } else if ("CB".equals(elem)) {
            fromHue = 270;
            toHue = 300;
        }
        int[] ret = new int[count];
        for (int i = 0; i < count; i++) {
            float t = count == 1 ? 0 : (float) i / (count - 1);
            float value = "CB".equals(elem) ? 1f - 0.6f * t : 0.95f;
            ret[i] = Color.HSVToColor(new float[]{fromHue + (toHue - fromHue) * t, sat, value});
        }
        return ret;
    }

    private static int band(double value, double[] levels, int[] colors, int below) {
        int color = below;
        for (int i = 0; i < levels.length && i < colors.length; i++) {
            if (value >= levels[i]) {
                color = colors[i];
            }
        }
        return color;
    }

    /** Thunderstorm probability (0 to 1) to its band colour; white below 50 %. */
    public static int getColor(double value) {
        return band(value, TS_LEVELS, TS_COLORS, Color.WHITE);
    }

    /**
     * Turbulence ("TURB"), wind shear ("VWS") or icing index to its band colour; transparent below
     * the first level.
     */
    public static int getDangerColor(String type, String level, float value) {
        if ("VWS".equals(type))
            return band(value, VWS_LEVELS, VWS_COLORS, Color.TRANSPARENT);
        return band(value, DANGER_LEVELS, "TURB".equals(type) ? TURB_COLORS : ICE_COLORS, Color.TRANSPARENT);
    }

    /** Relative humidity (%) to its band colour; -1 (no band) below 60 %. */
    public static int getHumidityColor(double rh) {
        return band(rh, RH_LEVELS, RH_COLORS, -1);
    }
}
