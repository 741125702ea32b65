/*
 * Maps a numeric weather code to a drawable resource by its position in a fixed table, returning
 * -1 for any code outside the table.
 */
package com.example.testandroid.androidapp.utils;

import com.example.testandroid.androidapp.R;

/**
 * 天气图标帮助类
 */
public class WeatherIconHelper {
    private static String[] labels = new String[]{};
    /**
     * Holds 100 entries in order, so index n gives the drawable whose name ends in n written with
     * two digits, from cwws00 at 0 to cwws99 at 99.
     */
    private static int[] iconResIds = {
            R.drawable.cwws00, R.drawable.cwws01, R.drawable.cwws02, R.drawable.cwws03, R.drawable.cwws04,
            R.drawable.cwws05, R.drawable.cwws06, R.drawable.cwws07, R.drawable.cwws08, R.drawable.cwws09,
            R.drawable.cwws10, R.drawable.cwws11, R.drawable.cwws12, R.drawable.cwws13, R.drawable.cwws14,
            R.drawable.cwws15, R.drawable.cwws16, R.drawable.cwws17, R.drawable.cwws18, R.drawable.cwws19,
            R.drawable.cwws20, R.drawable.cwws21, R.drawable.cwws22, R.drawable.cwws23, R.drawable.cwws24,
            R.drawable.cwws25, R.drawable.cwws26, R.drawable.cwws27, R.drawable.cwws28, R.drawable.cwws29,
            R.drawable.cwws30, R.drawable.cwws31, R.drawable.cwws32, R.drawable.cwws33, R.drawable.cwws34,
            R.drawable.cwws35, R.drawable.cwws36, R.drawable.cwws37, R.drawable.cwws38, R.drawable.cwws39,
            R.drawable.cwws40, R.drawable.cwws41, R.drawable.cwws42, R.drawable.cwws43, R.drawable.cwws44,
            R.drawable.cwws45, R.drawable.cwws46, R.drawable.cwws47, R.drawable.cwws48, R.drawable.cwws49,
            R.drawable.cwws50, R.drawable.cwws51, R.drawable.cwws52, R.drawable.cwws53, R.drawable.cwws54,
            R.drawable.cwws55, R.drawable.cwws56, R.drawable.cwws57, R.drawable.cwws58, R.drawable.cwws59,
            R.drawable.cwws60, R.drawable.cwws61, R.drawable.cwws62, R.drawable.cwws63, R.drawable.cwws64,
            R.drawable.cwws65, R.drawable.cwws66, R.drawable.cwws67, R.drawable.cwws68, R.drawable.cwws69,
            R.drawable.cwws70, R.drawable.cwws71, R.drawable.cwws72, R.drawable.cwws73, R.drawable.cwws74,
            R.drawable.cwws75, R.drawable.cwws76, R.drawable.cwws77, R.drawable.cwws78, R.drawable.cwws79,
            R.drawable.cwws80, R.drawable.cwws81, R.drawable.cwws82, R.drawable.cwws83, R.drawable.cwws84,
            R.drawable.cwws85, R.drawable.cwws86, R.drawable.cwws87, R.drawable.cwws88, R.drawable.cwws89,
            R.drawable.cwws90, R.drawable.cwws91, R.drawable.cwws92, R.drawable.cwws93, R.drawable.cwws94,
            R.drawable.cwws95, R.drawable.cwws96, R.drawable.cwws97, R.drawable.cwws98, R.drawable.cwws99
    };

    /**
     * 获取天气图标
     * @param index 图标对于序号
     * @return 图标资源ID
     */
    public static int getIconResId(int index) {
        int id;
        try {
            // An index below 0 or above 99 throws ArrayIndexOutOfBoundsException, which the catch
            // turns into -1; for example 5 gives cwws05 and 100 gives -1, which signals that no
            // icon exists for the code.
            id = iconResIds[index];
        } catch (Exception ex) {
            id = -1;
        }

        return id;
    }
}
