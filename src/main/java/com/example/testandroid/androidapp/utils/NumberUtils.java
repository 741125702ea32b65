package com.example.testandroid.androidapp.utils;

/**
 * Number checks for text input.
 */
public class NumberUtils {

    /**
     * True for a plain decimal number such as "39.93", "-5" or "+0.5".
     */
    public static boolean isNumeric(String text) {
        return text != null && text.trim().matches("[+-]?(\\d+(\\.\\d*)?|\\.\\d+)");
    }
}
