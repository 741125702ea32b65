package com.example.testandroid.androidapp.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.UUID;

/**
 * Device identity and description for the login and the feedback.
 */
public class DeviceUtils {

    /**
     * The phone's device id, or null where the system does not hand it out (no READ_PHONE_STATE,
     * or Android 10 and later).
     */
    public static String getDeviceId(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm.getDeviceId();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * ANDROID_ID, else a random id kept in the preferences so that it stays the same.
     */
    public static String getFallbackId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (id == null || id.isEmpty()) {
            id = SpUtils.getString(context, "fallbackId", "");
            if (id.isEmpty()) {
                id = UUID.randomUUID().toString();
                SpUtils.putString(context, "fallbackId", id);
            }
        }
        return id;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }
}
