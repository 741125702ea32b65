/*
 * Reports whether external storage is mounted with write access: only MEDIA_MOUNTED gives true, so
 * a read-only mount returns false.
 */
package com.example.testandroid.androidapp.utils;

import android.os.Environment;

public class StorageUtils {
    public static boolean isExternalStorageMounted() {
        String storageState = Environment.getExternalStorageState();
        boolean mExternalStorageAvailable = false;
        if (storageState != null && storageState.equals(Environment.MEDIA_MOUNTED)) {
            mExternalStorageAvailable = true;
        }
        return mExternalStorageAvailable;
    }
}
