// Stand-in for the AMap location SDK class com.amap.api.location.AMapLocationClientOption: the request settings
// the AMapLocationClient stand-in reads.
package com.amap.api.location;

public class AMapLocationClientOption {
    /** Battery_Saving: network provider only; Device_Sensors: GPS only; Hight_Accuracy: both. */
    public enum AMapLocationMode {
        Battery_Saving, Device_Sensors, Hight_Accuracy
    }

    private AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;
    private boolean onceLocation;
    private long httpTimeOut = 30000;
    private long interval = 2000;

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        this.locationMode = mode;
        return this;
    }

    public AMapLocationMode getLocationMode() {
        return locationMode;
    }

    public AMapLocationClientOption setOnceLocation(boolean once) {
        this.onceLocation = once;
        return this;
    }

    public boolean isOnceLocation() {
        return onceLocation;
    }

    public AMapLocationClientOption setHttpTimeOut(long timeOutMs) {
        this.httpTimeOut = timeOutMs;
        return this;
    }

    public long getHttpTimeOut() {
        return httpTimeOut;
    }

    public AMapLocationClientOption setInterval(long intervalMs) {
        this.interval = intervalMs;
        return this;
    }

    public long getInterval() {
        return interval;
    }
}
