package com.example.testandroid.androidapp.utils;

/**
 * Finds the frame whose time span holds a given time. Times are fixed-width yyyyMMddHHmm strings,
 * so text order is time order.
 */
public class TimeMatchUtils {

    /**
     * Returns index when time lies in [startTime, endTime), else -1.
     */
    public static int findFrameIndex(int index, String startTime, String endTime, String time) {
        if (time.compareTo(startTime) >= 0 && time.compareTo(endTime) < 0) {
            return index;
        }
        return -1;
    }
}
