package com.example.testandroid.androidapp.city;

import com.example.testandroid.androidapp.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Weather icons: by weather text, by present weather code (WTH, 00-99, the cwws symbols) and by
 * past weather code (WTHP1/WTHP2, 0-9). Every lookup returns -1 when there is no icon.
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

    private static final int[] CODE_ICONS = {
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
     * Icon for a present weather code 00-99.
     */
    public static int getIconByCode(int code) {
        if (code < 0 || code >= CODE_ICONS.length) {
            return -1;
        }
        return CODE_ICONS[code];
    }

    /**
     * Icon for a past weather code 0-9.
     */
    public static int getPastWeatherIcon(int code) {
        if (code < 0 || code >= PAST_CODES.length || PAST_CODES[code] == -1) {
            return -1;
        }
        return getIconByCode(PAST_CODES[code]);
    }
}
