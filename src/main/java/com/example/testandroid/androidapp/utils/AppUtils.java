/*
 * Reads this app's version name, version code and package name from the package manager.
 */
package com.example.testandroid.androidapp.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Android获取App版本的信息工具类
 */
public class AppUtils {
    /**
     * 获取当前应用的版本名称
     *
     * @param ctx:上下文
     * @return 当前应用的版本名称
     */
    public static String getVersionName(Context ctx) {
        PackageManager pm = ctx.getPackageManager();
        String versionName = "";
        try {
            // Flags 0 asks for no extra package details; a NameNotFoundException leaves
            // versionName as the empty string.
            PackageInfo packageInfo = pm.getPackageInfo(ctx.getPackageName(), 0);
            versionName = packageInfo.versionName;
            // A package without a versionName also yields the empty string, so callers never get
            // null.
            if (null == versionName) {
                return "";
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionName;
    }

    /**
     * 获取当前应用的版本号
     * @param ctx: 上下文
     * @return  当前应用的版本号
     */
    public static int getVersionCode(Context ctx) {
        PackageManager pm = ctx.getPackageManager();
        // -1 is returned when the package lookup fails.
        int versionCode = -1;
        try {
            PackageInfo packageInfo = pm.getPackageInfo(ctx.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionCode;
    }

    /**
     * 获取应用包名
     * @param ctx:上下文
     * @return 应用包名
     */
    public static String getPackageName(Context ctx) {
        return ctx.getPackageName();
    }
}
