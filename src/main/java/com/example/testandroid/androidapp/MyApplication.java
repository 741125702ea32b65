/*
 * Keeps app-wide state and reports foreground and background changes to a server. onCreate runs
 * first: it stores the static instance, builds a bitmap LRU cache sized in bytes, and raises the
 * show-guide flag once per version-code increase. It then registers lifecycle callbacks that count
 * started activities. When that count moves between zero and one, and a stored userId exists,
 * uploadClientInfo posts the user id, platform, app version, operation type and any stored
 * location through HttpClient, and ignores the reply.
 */
package com.example.testandroid.androidapp;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.LruCache;

import com.example.testandroid.androidapp.network.HttpClient;
import com.example.testandroid.androidapp.network.ResponseCallback;
import com.example.testandroid.androidapp.utils.AppUtils;
import com.example.testandroid.androidapp.utils.SpUtils;

import java.util.HashMap;

public class MyApplication extends Application{

    /**
     * Assigned in onCreate, so getInstance returns null if called before the application has been
     * created.
     */
    private static MyApplication instance;
    /**
     * Null until onCreate runs. Its capacity is counted in bytes, because sizeOf returns each
     * bitmap's byte size.
     */
    public static LruCache<String, Bitmap> bitmapCache;

    //当前处于started状态的Activity的数量
    int startedActivityCount = 0;

    public static MyApplication getInstance() {
        return instance;
    }

    /**
     * Builds the request from preferences and app info. The success and failure callbacks are
     * empty, so the outcome never reaches the caller.
     */
    public void uploadClientInfo(final String pid, String operatetype) {

        String lat = SpUtils.getString(MyApplication.this,"lat","");
        String lng = SpUtils.getString(MyApplication.this,"lng","");
        HashMap<String, String> params = new HashMap<>();
        params.put("pid", pid);
        params.put("type", "Android");
        params.put("version", AppUtils.getVersionName(MyApplication.this));
        params.put("operatetype", operatetype);
        // Location is sent only when both lat and lng are non-empty. If either one is missing,
        // neither is included.
        if (!"".equals(lat) && !"".equals(lng)) {
            params.put("lat", lat);
            params.put("lng", lng);
        }

        HttpClient.post("https://weather1.weather-api.example/security/clientinfo", params, new ResponseCallback() {
            @Override
            public void onSuccess(String response) {

            }

            @Override
            public void onFailure(Exception error) {

            }
        });
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        // A eighth of the heap limit in bytes: for example, a 256 MB limit gives a cache of 32 MB
        // (33554432 bytes).
        int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 8);
        bitmapCache = new LruCache<String, Bitmap>(maxMemory) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return bitmapSize(key, value);
            }

            // The byte count is row stride times height: for example, a 100x100 ARGB_8888 bitmap
            // has 400 row bytes, giving 40000.
            protected int bitmapSize(String key, Bitmap bm) {
                // 计算缓存大小
                return bm.getRowBytes() * bm.getHeight();
            }
        };

        int currentVersionCode = AppUtils.getVersionCode(this);
        // 版本升级后重新显示引导页
        if (currentVersionCode > SpUtils.getInt(instance, "versioncode", 0)) {
            SpUtils.putBoolean(instance, "isShowGuide", true);
            SpUtils.putInt(instance, "versioncode", currentVersionCode);
        }

        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Checked before the increment, so only the first start from zero reports. When
                // one activity opens another, the new one starts before the old one stops, so
                // in-app navigation keeps the count above zero.
                if (startedActivityCount == 0) {

                    //app从后台唤醒，进入前台
                    String userId = SpUtils.getString(MyApplication.this,"userId","");
                    if(!"".equals(userId)){
                        uploadClientInfo(userId, "enterforeground");
                    }
                }

                startedActivityCount++;
            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                // Decremented first, so reaching zero here means the last started activity has
                // just stopped.
                startedActivityCount--;
                if (startedActivityCount == 0) {
                    //app从前台进入后台
                    String userId = SpUtils.getString(MyApplication.this,"userId","");
                    if(!"".equals(userId)){
                        uploadClientInfo(userId, "enterbackgroud");
                    }
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });

    }
}
