package com.example.testandroid.androidapp.utils;

/**
 * Value texts for the city panels.
 */
public class FormatUtils {

    /**
     * The value followed by its unit, or the placeholder when the value is missing. Numbers are
     * shown with at most 2 decimals; text is shown as given. A null unit adds nothing and a null
     * placeholder gives "".
     */
    public static String formatValue(Object value, String unit, String placeholder) {
        String text;
        if (value instanceof Number) {
            text = CoordinateParser.formatDecimal(((Number) value).doubleValue());
        } else {
            text = value == null ? null : value.toString().trim();
        }
        if (text == null || text.isEmpty()) {
            return placeholder == null ? "" : placeholder;
        }
        return unit == null ? text : text + unit;
    }
}
