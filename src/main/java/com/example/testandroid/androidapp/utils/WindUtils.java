/*
 * Turns wind u and v components into speed, direction, a wind scale level and an icon. Speeds come
 * from sqrt(u*u + v*v), and directions from 270 minus atan2(v, u) in degrees. Icons are picked
 * from windIcons by a rounded speed clamped to 1..72, or to 0..72 in getWindIconForSpeed. The
 * string-returning methods catch exceptions and return an empty string instead.
 */
package com.example.testandroid.androidapp.utils;

import android.widget.ImageView;

import com.example.testandroid.androidapp.R;

public class WindUtils {

    /**
     * Holds 37 entries: the first two for speeds 1 and 2, then one for each pair of speeds, so
     * index (s + 1) / 2 for s from 3 to 72 falls on 2 to 36.
     */
    public static final int[] windIcons = new int[]{
            R.drawable.icon_ws01,
            R.drawable.icon_ws02,
            R.drawable.icon_ws04,
            R.drawable.icon_ws06,
            R.drawable.icon_ws08,
            R.drawable.icon_ws10,
            R.drawable.icon_ws12,
            R.drawable.icon_ws14,
            R.drawable.icon_ws16,
            R.drawable.icon_ws18,
            R.drawable.icon_ws20,
            R.drawable.icon_ws22,
            R.drawable.icon_ws24,
            R.drawable.icon_ws26,
            R.drawable.icon_ws28,
            R.drawable.icon_ws30,
            R.drawable.icon_ws32,
            R.drawable.icon_ws34,
            R.drawable.icon_ws36,
            R.drawable.icon_ws38,
            R.drawable.icon_ws40,
            R.drawable.icon_ws42,
            R.drawable.icon_ws44,
            R.drawable.icon_ws46,
            R.drawable.icon_ws48,
            R.drawable.icon_ws50,
            R.drawable.icon_ws52,
            R.drawable.icon_ws54,
            R.drawable.icon_ws56,
            R.drawable.icon_ws58,
            R.drawable.icon_ws60,
            R.drawable.icon_ws62,
            R.drawable.icon_ws64,
            R.drawable.icon_ws66,
            R.drawable.icon_ws68,
            R.drawable.icon_ws70,
            R.drawable.icon_ws72
    };

    // Maps a wind speed in m/s to a wind scale level from 0 to 18
    public static int getWindLevel(double s) {
        // Each bracket includes its upper bound, so 0.2 gives 0 and 0.21 gives 1. Any value that
        // matches no bracket, including everything above 61.2, gives 18.
        return  0<=s&&s<=0.2?0:
                0.2<s&&s<=1.5?1:
                1.5<s&&s<=3.3?2:
                3.3<s&&s<=5.4?3:
                5.4<s&&s<=7.9?4:
                7.9<s&&s<=10.7?5:
                10.7<s&&s<=13.8?6:
                13.8<s&&s<=17.1?7:
                17.1<s&&s<=20.7?8:
                20.7<s&&s<=24.4?9:
                24.4<s&&s<=28.4?10:
                28.4<s&&s<=32.6?11:
                32.6<s&&s<=36.9?12:
                36.9<s&&s<=41.4?13:
                41.4<s&&s<=46.1?14:
                46.1<s&&s<=50.9?15:
                50.9<s&&s<=56.0?16:
                56.0<s&&s<=61.2?17:18;
    }

    /**
     * Clamps level to 1..72 before indexing, so any int is accepted. Level 1 gives index 0 and
     * level 2 gives 1; levels 3 and 4 both give index 2, and levels 5 and 6 give 3.
     */
    public static int getWindIconForLevel(int level) {
        if (level >72) {
            level =72;
        }
        if (level<1) {
            level = 1;
        }
        return level <= 2 ? windIcons[level - 1] : windIcons[(level + 1) / 2];
    }

    /**
     * Rounds the parsed value, then uses the same clamp and index rule as getWindIconForLevel;
     * "4.6" rounds to 5, which gives index 3. Text that does not parse throws, since nothing here
     * catches it.
     */
    public static int getWindIconFromText(String windSpeedText) {
        int speedMS = Math.round(Float.parseFloat(windSpeedText));
        if (speedMS >72) {
            speedMS =72;
        }
        if (speedMS<1) {
            speedMS = 1;
        }
        return speedMS <= 2 ? windIcons[speedMS - 1] : windIcons[(speedMS + 1) / 2];
    }

    public static String computeWindSpeedText(double u, double v) {
        String windSpeedText = "";
        try {
            double windSpeed = Math.sqrt(u * u + v * v);
            // The rounded long is cast to double, so u 3 and v 4 give "5.0" rather than "5".
            windSpeedText = (double) Math.round(windSpeed) + "";
        } catch (Exception ex) {

        }
        return windSpeedText;
    }

    public static String computeWindSpeedFromText(String uText, String vText) {
        String windSpeedText = "";
        try {
            // If either string is null or fails to parse, the result stays empty.
            double u = Double.parseDouble(uText);
            double v = Double.parseDouble(vText);
            double windSpeed = Math.sqrt(u * u + v * v);
            windSpeedText = (double) Math.round(windSpeed) + "";
        } catch (Exception ex) {

        }
        return windSpeedText;
    }

    public static void setWindArrow(ImageView image, double u, double v) {
        // Rotation is not wrapped and runs from 90 to 450 degrees. For u 5 and v 0 the rotation is
        // 270, and speed 5 picks index 3.
        double rotation = 270 - Math.atan2(v, u) * 180 / Math.PI;
        int windSpeed = (int) Math.round(Math.sqrt(u * u + v * v));
        if (windSpeed >72) {
            windSpeed =72;
        }
        if (windSpeed<1) {
            windSpeed = 1;
        }
        image.setImageResource((windSpeed <= 2) ? windIcons[windSpeed - 1] : windIcons[(windSpeed + 1) / 2]);
        image.setRotation((float) rotation);
    }

    public static double getWindSpeedValue(double u, double v) {
        // -9999 is returned only if the computation throws; otherwise the result is the rounded
        // speed as a whole-number double.
        double windSpeed = -9999;
        try {
            windSpeed = Math.round(Math.sqrt(u * u + v * v));

        } catch (Exception ex) {

        }
        return windSpeed;
    }

    public static String getWindDirectionText(String uText, String vText) {
        String windDirection = "";
        try {
            double u = Double.parseDouble(uText);
            double v = Double.parseDouble(vText);
            // Same angle as setWindArrow wrapped into [0, 360), as text such as "315.0". Empty when
            // either value does not parse.
            windDirection = (270 - Math.atan2(v, u) * 180 / Math.PI) % 360 + "";

        } catch (Exception ex) {

        }
        return windDirection;
    }

    /**
     * Picks the icon the same way as setWindArrow but without the lower clamp: speed 0 also maps
     * to index 0, and any speed above 72 maps to the last icon, index 36.
     */
    public static int getWindIconForSpeed(double u, double v) {
        int s = (int) Math.round(Math.sqrt(u * u + v * v));
        int x;
        if (s == 0 || s == 1) x = 0;
        else if (s == 2) x = 1;
        else if (s >= 3 && s <= 72) x = (s + 1) / 2;
        else x = 36;

        return windIcons[x];

    }

    /**
     * Examples: u 0, v 5 gives 180; u -5, v 0 gives 90; u 0, v -5 gives 360, which wraps to 0.
     */
    public static int getWindDirection(double u, double v) {
        // The cast truncates toward zero and the result is wrapped, so results run from 0 to 359.
        return (int) (270 - Math.atan2(v, u) * 180 / Math.PI) % 360;
    }
}
