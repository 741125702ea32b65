/*
 * Gets one device location through the AMap location client and passes it to an ActivityFragment.
 * startLocation builds and starts a fresh client. The listener reports the result, then destroys
 * the client and clears the field, so a finished client is never reused.
 */
package com.example.testandroid.androidapp.utils;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.example.testandroid.androidapp.fragment.ActivityFragment;

public class LocationHelper {
    private Context context;
    private ActivityFragment callback;
    public LocationHelper(Context context, ActivityFragment callback){
        this.context=context;
        this.callback=callback;
    }
    public AMapLocationClient locationClient = null;
    public AMapLocationClientOption locationOption = null;
    /**
     * Shared by every client that startLocation creates.
     */
    public AMapLocationListener locationListener = new AMapLocationListener(){

        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            // A null location is ignored, and the client is left as it is.
            if (amapLocation != null) {
                if (amapLocation.getErrorCode() == 0) {

                    double latitude = amapLocation.getLatitude();// 获取纬度
                    double longitude = amapLocation.getLongitude();// 获取经度
                    // On success the real coordinates are passed with true.
                    callback.onLocationUpdated(latitude,longitude,true);
                    // Clearing the field means the next startLocation skips its own onDestroy call
                    // and only builds a new client.
                    locationClient.onDestroy();
                    locationClient = null;

                } else {
                    // On any error code the fixed fallback coordinates are reported with false.
                    // The callback therefore always gets a position and must check the flag to
                    // know whether it is real.
                    callback.onLocationUpdated(39.9,116.28,false);
                    locationClient.onDestroy();
                    locationClient = null;
                }
            }
        }

    };

    /**
     * Replaces locationClient on every call, destroying the earlier one first, so only the newest
     * request delivers a result.
     */
    public void startLocation() {
        if (locationClient != null) {
            locationClient.onDestroy();
        }
        locationClient = new AMapLocationClient(context);

        locationClient.setLocationListener(locationListener);

        //初始化定位参数
        locationOption = new AMapLocationClientOption();

        //设置定位模式为Battery_Saving，低功耗模式。
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        //设置是否只定位一次
        locationOption.setOnceLocation(true);
        //设置定位请求超时时间，单位是毫秒
        locationOption.setHttpTimeOut(2000);
        //设置发送定位请求的时间间隔
        locationOption.setInterval(1500);
        //给定位客户端对象设置定位参数
        locationClient.setLocationOption(locationOption);
        //启动定位，异步获取定位结果

        locationClient.startLocation();

    }
}
