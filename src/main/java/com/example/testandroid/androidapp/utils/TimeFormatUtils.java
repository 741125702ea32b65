/*
 * Formats, parses and compares timestamp strings, mostly in the 12-digit yyyyMMddHHmm layout,
 * using Joda-Time for most work and SimpleDateFormat in addHoursToTime and formatMonthDayHour. The
 * weekday formatters build a prefix and append the character that toChineseWeekdayDigit returns
 * for a weekday number 1 to 7, which matches Joda's getDayOfWeek with 1 as Monday and 7 as Sunday.
 * The SimpleDateFormat methods catch parse errors and return null, while the Joda parsers let the
 * library's exception reach the caller.
 */
package com.example.testandroid.androidapp.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

/**
 * 时间处理工具类
 */
public class TimeFormatUtils {

    /**
     * 生成当前的字符串时间
     *
     * @return 返回当前时间的字符串
     */
    public static String currentTimeString() {
        DateTime now = DateTime.now();
        // Uses Joda's default time zone and drops seconds.
        return now.toString("yyyyMMddHHmm");
    }

    /**
     * 格式化数字星期
     *
     * @param week 星期
     * @return 星期字符
     */
    public static String toChineseWeekdayDigit(int week) {
        String result = null;

        // Any number outside 1 to 7 leaves result null.
        switch (week) {
            case 1:
                result = "\u4e00";
                break;
            case 2:
                result = "\u4e8c";
                break;
            case 3:
                result = "\u4e09";
                break;
            case 4:
                result = "\u56db";
                break;
            case 5:
                result = "\u4e94";
                break;
            case 6:
                result = "\u516d";
                break;
            case 7:
                result = "\u65e5";
                break;
        }

        return result;
    }

    /**
     * 格式化星期
     *
     * @param style 类型，1表示“周”，如周一，2表示“星期”，如星期一
     * @param week  星期
     * @return 星期
     */
    public static String formatWeekday(int style, int week) {
        String pre = null;
        // Only styles 1 and 2 set a prefix here, unlike the DateTime overload, where every style other
        // than 1 takes the longer prefix.
        if (style == 1) {
            pre = "\u5468";
        } else if (style == 2) {
            pre = "\u661f\u671f";
        }
        // A null prefix or a null weekday character is concatenated as the text "null".
        return pre + toChineseWeekdayDigit(week);
    }

    /**
     * 格式化星期
     *
     * @param style 类型，1表示“周”，如周一，其他表示“星期”，如星期一
     * @param time  时间
     * @return 星期
     */
    public static String formatWeekday(int style, DateTime time) {
        //取得星期
        String pre;
        if (style == 1) {
            pre = "\u5468";
        } else {
            pre = "\u661f\u671f";
        }
        return pre + toChineseWeekdayDigit(time.getDayOfWeek());
    }

    /**
     * 时间加上一定小时数
     *
     * @param time      基准时间，时间的格式必须为“yyyyMMddHHmm”
     * @param addHours  增加的小时数
     * @return 计算后的时间字符串，格式为“yyyyMMddHH”
     */
    public static String addHoursToTime(String time, int addHours) {
        String result = null;

        //设置格式
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmm");
        // The hour offset is multiplied in int arithmetic, so more than 596 hours, or fewer than
        // -596, overflows before widening to long. Minutes are dropped from the result: a time at
        // 2330 plus 1 hour comes back as hour 00 of the next day. A parse failure prints the trace
        // and returns null.
        try {
            //取得时间
            Date d = df.parse(time);
            //转换为毫秒，加上指定小时数
            d = new Date(d.getTime() + (addHours * 60 * 60 * 1000));
            //格式化结果
            result = new SimpleDateFormat("yyyyMMddHH").format(d);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 取得星期简写（周几）
     *
     * @param time 时间
     * @return 表示星期的字符串
     */
    public static String formatWeekdayShort(DateTime time) {
        return formatWeekday(1, time);
    }

    /**
     * 解析时间
     *
     * @param time 时间的字符串表示，形式“yyyyMMddHHmm”
     * @return 解析后的时间
     */
    public static DateTime parseTime(final String time) {
        // Throws Joda's IllegalArgumentException when the text does not fit the pattern.
        return DateTime.parse(time, DateTimeFormat.forPattern("yyyyMMddHHmm"));
    }

    /**
     * 判断时间是否在合适的时间间隔范围内（12小时）内
     *
     * @param time1 时间1
     * @param time2 时间2
     * @return 是否合适
     */
    public static boolean isWithinYearWindow(final String time1, final String time2) {
        boolean bRet = true;
        // The fixed offsets expect a layout such as yyyy-MM-dd HH, with separators at positions 4,
        // 7 and 10; the year is read together with its trailing separator, and strings shorter
        // than 13 characters throw.
        String T1year = time1.substring(0, 5);
        String T2year = time2.substring(0, 5);
        String T1month = time1.substring(5, 7);
        String T2month = time2.substring(5, 7);
        String T1day = time1.substring(8, 10);
        String T2day = time2.substring(8, 10);
        int T1hour = Integer.parseInt(time1.substring(11, 13));
        int T2hour = Integer.parseInt(time2.substring(11, 13));
        // A year change passes only when time2 falls on 01-01, and a month change only when time2
        // is on day 01; both then allow at most 12 hours across midnight. A time2 earlier than
        // time1 gives a negative difference and passes.
        if (!T1year.equals(T2year)) {
            if ((T2month.equals("01")) && (T2day.equals("01"))) {
                if ((T2hour + 24 - T1hour) > 12) {
                    bRet = false;
                }
            } else {
                bRet = false;
            }
        } else if (!T1month.equals(T2month)) {
            if (T2day.equals("01")) {
                if ((T2hour + 24 - T1hour) > 12) {
                    bRet = false;
                }
            } else {
                bRet = false;
            }
        } else if (!T1day.equals(T2day)) {
            // Day gaps are counted in hours, so day 10 hour 20 to day 11 hour 06 gives 24 + 6 - 20
            // = 10 and passes, while day 10 hour 20 to day 12 fails.
            if ((Integer.parseInt(T2day) - Integer.parseInt(T1day)) * 24 + T2hour - T1hour > 12) {
                bRet = false;
            }
        } else if ((T2hour - T1hour) > 12) {
            bRet = false;
        }
        return bRet;
    }

    /**
     * 格式化小时差
     *
     * @param time 含小时差的时间对比
     * @return 格式化后的时间
     */
    public static String formatHourOffset(String time) {
        // The input is the 12-digit time, one separator character, then an hour count from index
        // 13 on; the count both shifts the time and is echoed unchanged after " +". Example: a
        // time at hour 08 with suffix 24 gives the next day's number followed by 日08时 +24.
        String sT1 = time.substring(0, 12);
        String sT2 = time.substring(13);
        int hours = Integer.parseInt(time.substring(13));
        DateTime t = DateTime.parse(sT1, DateTimeFormat.forPattern("yyyyMMddHHmm"));
        t = t.plusHours(hours);
        return t.toString("dd") + "日" + t.toString("HH") + "时 +" + sT2;
    }

    /**
     * 格式化为中文类型的时间
     *
     * @param time 时间字符串--如2014-12-08 08:00:00
     *             <p>
     *             生成的时间格式如“08日08时00分”
     *             </p>
     * @return 格式化后的汉字时间
     */
    public static String formatDateTimeChinese(String time) {
        // The input must match yyyy-MM-dd HH:mm:ss exactly or Joda throws; seconds are parsed but
        // not shown.
        DateTime t = DateTime.parse(time, DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss"));
        String date = t.toString("dd") + "日";
        String hour = date + t.toString("HH") + "时" + t.toString("mm") + "分";
        return hour;
    }

    /**
     * 格式化日-小时（dd日hh时）格式的时间字符串
     *
     * @param time 时间的字符串表示，格式为“yyyyMMddHHmm”
     * @return 格式化后的时间字符串
     */
    public static String formatDayHour(String time) {
        String datetime = "";
        // Null or any length other than 12 returns the empty string; a 12-character string that is
        // not a valid time still throws from the parser.
        if (time != null && time.length() == 12) {
            DateTime t = DateTime.parse(time, DateTimeFormat.forPattern("yyyyMMddHHmm"));
            String date = t.toString("dd") + "日";
            datetime = date + t.toString("HH") + "时";
        }

        return datetime;
    }

    /**
     * 格式化月-日-小时的时间字符
     *
     * @param time 时间的字符串表示，格式为“yyyyMMddHHmm”
     * @return 格式化后的时间
     */
    public static String formatMonthDayHour(String time) {
        //设置格式
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmm");
        String result = null;
        try {
            //取得时间
            Date d = df.parse(time);
            // A parse failure prints the trace and returns null instead of throwing.
            result = new SimpleDateFormat("MM月dd日HH时").format(d);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return result;
    }
}
