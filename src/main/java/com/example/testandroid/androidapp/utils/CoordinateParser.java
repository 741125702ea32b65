package com.example.testandroid.androidapp.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Rounding and short text of coordinates and measured values.
 */
public class CoordinateParser {

    /**
     * Rounds a coordinate to 2 decimals, the precision of the satellite point coordinates, so the
     * two can be compared with ==.
     */
    public static double round(double value) {
        return Math.round(value * 100) / 100.0;
    }

    /**
     * Coordinate text with at most 2 decimals, e.g. 116.2834 gives "116.28".
     */
    public static String formatCoordinate(double value) {
        return formatDecimal(round(value));
    }

    /**
     * Coordinate text from text, e.g. "39.934521" gives "39.93".
     */
    public static String parseCoordinate(String text) {
        return formatCoordinate(Double.parseDouble(text.trim()));
    }

    /**
     * A value with at most 2 decimals and no trailing zeros, e.g. 0.35 gives "0.35", 5.5007 gives
     * "5.5" and 2.0 gives "2".
     */
    public static String formatDecimal(double value) {
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    /**
     * The same for a value given as text; text that is not a number comes back unchanged.
     */
    public static String formatDecimal(String text) {
        if (!NumberUtils.isNumeric(text)) {
            return text;
        }
        return formatDecimal(Double.parseDouble(text.trim()));
    }
}
