/*
 * Reads and writes typed values in the private SharedPreferences file named config. The
 * preferences object is cached in a static field on the first call of any method, so every later
 * call reuses it and ignores the Context passed in. putString uses commit, which writes
 * synchronously, while the other put methods use apply, which updates memory at once and writes to
 * disk in the background.
 */
package com.example.testandroid.androidapp.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SpUtils {

    /**
     * Null until the first call of any method, then reused by all of them.
     */
    private static SharedPreferences prefs = null;
    private static String prefsName = "config";

    /**
     * defValue is unboxed, so it must not be null.
     */
    public static long getLong(Context ctx, String key, Long defValue) {
        if (prefs == null) {
            prefs = ctx.getSharedPreferences(prefsName,
                    Context.MODE_PRIVATE);
        }
        return prefs.getLong(key, defValue);
    }


    public static void putInt(Context ctx, String key, int value) {
        if (prefs == null) {
            prefs = ctx.getSharedPreferences(prefsName,
                    Context.MODE_PRIVATE);
        }
        prefs.edit().putInt(key, value).apply();
    }



    public static void putLong(Context ctx, String key, long value) {
        if (prefs == null) {
            prefs = ctx.getSharedPreferences(prefsName,
                    Context.MODE_PRIVATE);
        }
        prefs.edit().putLong(key, value).apply();
    }


    public static void putString(Context ctx, String key, String value) {
        if (prefs == null) {
            prefs = ctx.getSharedPreferences(prefsName,
                    Context.MODE_PRIVATE);
        }
        // The boolean result of commit is discarded, so a failed write is not reported.
        prefs.edit().putString(key, value).commit();
    }

    public static void putBoolean(Context ctx, String key, boolean value) {
        if (prefs == null) {
            prefs = ctx.getSharedPreferences(prefsName,
                    Context.MODE_PRIVATE);
        }
        prefs.edit().putBoolean(key, value).apply();
    }

    public static int getInt(Context ctx, String key, int defValue) {
        if (prefs == null) {
            prefs = ctx.getSharedPreferences(prefsName,
                    Context.MODE_PRIVATE);
        }
        return prefs.getInt(key, defValue);
    }


    public static String getString(Context ctx, String key, String defValue) {
        if (prefs == null) {
            prefs = ctx.getSharedPreferences(prefsName,
                    Context.MODE_PRIVATE);
        }
        return prefs.getString(key, defValue);
    }

    public static boolean getBoolean(Context ctx, String key, boolean defValue) {
        if (prefs == null) {
            prefs = ctx.getSharedPreferences(prefsName,
                    Context.MODE_PRIVATE);
        }
        return prefs.getBoolean(key, defValue);
    }


}
