/*
 * Converts a wind direction in degrees into one of 16 compass-point names, each sector 22.5
 * degrees wide and centred on a multiple of 22.5. windDirectionName takes a double and returns the
 * bare name, while windDescription takes a float, returns the name with a wind suffix and first
 * treats exactly 0 as calm. Both return null for angles outside the tested ranges.
 */
package com.example.testandroid.androidapp.utils;

/**
 * 风向相关工具类
 */
public final class WindDirectionUtils {

    /**
     * 根据风向角度返回风向
     * @param dir 风向角度
     * @return 风向，形式如“南南东”
     */
    public static String windDirectionName(double dir) {
        // North wraps around the circle, covering 348.75 to 360 and values just above 0; exactly 0
        // matches no branch here and returns null, unlike in windDescription. Example: 200 falls
        // in 191.25 to 213.75.
        if ((dir >= 348.75 && dir <= 360) || (dir > 0 && dir < 11.25)) {
            return "北";
        } else if (dir >= 11.25 && dir < 33.75) {
            return "北北东";
        } else if (dir >= 33.75 && dir < 56.25) {
            return "东北";
        } else if (dir >= 56.25 && dir < 78.75) {
            return "东北东";
        } else if (dir >= 78.75 && dir < 101.25) {
            return "东";
        } else if (dir >= 101.25 && dir < 123.75) {
            return "东南东";
        } else if (dir >= 123.75 && dir < 146.25) {
            return "东南";
        } else if (dir >= 146.25 && dir < 168.75) {
            return "南南东";
        } else if (dir >= 168.75 && dir < 191.25) {
            return "南";
        } else if (dir >= 191.25 && dir < 213.75) {
            return "南南西";
        } else if (dir >= 213.75 && dir < 236.25) {
            return "西南";
        } else if (dir >= 236.25 && dir < 258.75) {
            return "西南西";
        } else if (dir >= 258.75 && dir < 281.25) {
            return "西";
        } else if (dir >= 281.25 && dir < 303.75) {
            return "西北西";
        } else if (dir >= 303.75 && dir < 326.25) {
            return "西北";
        } else if (dir >= 326.25 && dir < 348.75) {
            return "北北西";
        }

        // Reached for negative values, values above 360, exactly 0 and NaN.
        return null;
    }

    /**
     * 获取风向描述
     * @param dir 风向角度
     * @return 角度对应的方向
     */
    public static String windDescription(float dir) {

        // Exactly 0 is taken as calm before the north check, so 360 still means north. The float
        // bounds are exact in binary, so they split the circle at the same points as the double
        // version.
        if (dir == 0) {
            return "静风";
        } else if ((dir >= 348.75f && dir <= 360) || (dir > 0 && dir < 11.25f)) {
            return "北风";
        } else if (dir >= 11.25f && dir < 33.75f) {
            return "北北东风";
        } else if (dir >= 33.75f && dir < 56.25f) {
            return "东北风";
        } else if (dir >= 56.25f && dir < 78.75f) {
            return "东北东风";
        } else if (dir >= 78.75f && dir < 101.25f) {
            return "东风";
        } else if (dir >= 101.25f && dir < 123.75f) {
            return "东南东风";
        } else if (dir >= 123.75f && dir < 146.25f) {
            return "东南风";
        } else if (dir >= 146.25f && dir < 168.75f) {
            return "南南东风";
        } else if (dir >= 168.75f && dir < 191.25f) {
            return "南风";
        } else if (dir >= 191.25f && dir < 213.75f) {
            return "南南西风";
        } else if (dir >= 213.75f && dir < 236.25f) {
            return "西南风";
        } else if (dir >= 236.25f && dir < 258.75f) {
            return "西南西风";
        } else if (dir >= 258.75f && dir < 281.25f) {
            return "西风";
        } else if (dir >= 281.25f && dir < 303.75f) {
            return "西北西风";
        } else if (dir >= 303.75f && dir < 326.25f) {
            return "西北风";
        } else if (dir >= 326.25f && dir < 348.75f) {
            return "北北西风";
        }
        // Reached for negative values, values above 360 and NaN.
        return null;
    }
}
