/*
 * Parses a string to int, returning -9999 for null, empty or non-numeric input, so a real -9999
 * looks the same as that case.
 */
package com.example.testandroid.androidapp.utils;

import android.text.TextUtils;

public class IntParser {
    public static int parseIntOrDefault(String value) {
        if (TextUtils.isEmpty(value) || !NumberUtils.isNumeric(value)) {
            return -9999;
        }
        return Integer.parseInt(value);
    }
}
