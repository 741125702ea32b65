package com.example.testandroid.androidapp.city;

import com.example.testandroid.androidapp.R;
import com.example.testandroid.androidapp.utils.WeatherIconHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Weather icons by weather text and by past weather code (WTHP1/WTHP2, 0-9); present weather
 * codes (WTH, 00-99) are looked up by WeatherIconHelper.getIconResId. Every lookup returns -1
 * when there is no icon.
 */
public class WeatherIcons {

    private static final Map<String, Integer> TEXT_ICONS = new HashMap<>();

    static {
        TEXT_ICONS.put("晴", R.drawable.wqing);
        TEXT_ICONS.put("多云", R.drawable.wduoyun);
        TEXT_ICONS.put("阴", R.drawable.wyin);
        TEXT_ICONS.put("阵雨", R.drawable.wzhenyu);
        TEXT_ICONS.put("雷阵雨", R.drawable.wleizhenyu);
        TEXT_ICONS.put("雷阵雨伴有冰雹", R.drawable.wbingbao);
        TEXT_ICONS.put("冰雹", R.drawable.wbingbao);
        TEXT_ICONS.put("雨夹雪", R.drawable.wyujiaxue);
        TEXT_ICONS.put("小雨", R.drawable.wxiaoyu);
        TEXT_ICONS.put("中雨", R.drawable.wzhongyu);
        TEXT_ICONS.put("小到中雨", R.drawable.wzhongyu);
        TEXT_ICONS.put("大雨", R.drawable.wdayu);
        TEXT_ICONS.put("中到大雨", R.drawable.wdayu);
        TEXT_ICONS.put("暴雨", R.drawable.wbaoyu);
        TEXT_ICONS.put("大到暴雨", R.drawable.wbaoyu);
        TEXT_ICONS.put("大暴雨", R.drawable.wbaoyu);
        TEXT_ICONS.put("特大暴雨", R.drawable.wbaoyu);
        TEXT_ICONS.put("冻雨", R.drawable.wdongyu);
        TEXT_ICONS.put("阵雪", R.drawable.wzhenxue);
        TEXT_ICONS.put("小雪", R.drawable.wxiaoxue);
        TEXT_ICONS.put("中雪", R.drawable.wzhongxue);
        TEXT_ICONS.put("小到中雪", R.drawable.wzhongxue);
        TEXT_ICONS.put("大雪", R.drawable.wdaxue);
        TEXT_ICONS.put("中到大雪", R.drawable.wdaxue);
        TEXT_ICONS.put("暴雪", R.drawable.wbaoxue);
        TEXT_ICONS.put("大到暴雪", R.drawable.wbaoxue);
        TEXT_ICONS.put("雾", R.drawable.wwu);
        TEXT_ICONS.put("霾", R.drawable.wmai);
        TEXT_ICONS.put("浮尘", R.drawable.wfuchen);
        TEXT_ICONS.put("扬沙", R.drawable.wyangsha);
        TEXT_ICONS.put("沙尘暴", R.drawable.wshachenbao);
        TEXT_ICONS.put("强沙尘暴", R.drawable.wshachenbao);
    }

    /**
     * Past weather W1/W2: 0-2 are cloud cover only (no icon); 3-9 share the present weather
     * symbol of the same phenomenon (duststorm, fog, drizzle, rain, snow, shower, thunderstorm).
     */
    private static final int[] PAST_CODES = {-1, -1, -1, 31, 45, 51, 61, 71, 80, 95};

    /**
     * Icon for a weather text such as "小雨". A forecast text "A转B" uses its first part.
     */
    public static int getIconByDescription(String text) {
        if (text == null) {
            return -1;
        }
        String key = text.trim();
        int turn = key.indexOf("转");
        if (turn > 0) {
            key = key.substring(0, turn);
        }
        Integer id = TEXT_ICONS.get(key);
        return id == null ? -1 : id;
    }

    /**
     * Icon for a past weather code 0-9.
     */
    public static int getPastWeatherIcon(int code) {
        if (code < 0 || code >= PAST_CODES.length || PAST_CODES[code] == -1) {
            return -1;
        }
        return WeatherIconHelper.getIconResId(PAST_CODES[code]);
    }
}
