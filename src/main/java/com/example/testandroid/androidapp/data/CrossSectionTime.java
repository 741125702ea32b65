/*
 * Wraps a three-level map keyed by a time string, then by an inner key, then by field name, and
 * turns it into chart labels and per-point draw values. getTimeRrofileForTime sorts the outer
 * keys, and getTime and getDay cut labels from those sorted keys, so the two label lists line up
 * index by index. getPressInfo fetches one time's inner map, and getInfo turns one innermost field
 * map into a four-entry list of wind icon, wind direction, humidity colour and rounded
 * temperature. The map is stored by reference in the constructor, so later changes to it show
 * here.
 */
package com.example.testandroid.androidapp.data;

import android.graphics.Color;

import com.example.testandroid.androidapp.utils.WindUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class CrossSectionTime {
    /**
     * Outer keys must be at least ten characters long for getTime and getDay to work, and getSize
     * counts these outer keys.
     */
    Map<String, Map<String, Map<String, String>>> timeProfile;
    private static final String TAG = "CrossSectionTime";

    public CrossSectionTime(Map<String, Map<String, Map<String, String>>> timeProfile) {
        this.timeProfile = timeProfile;
    }

    /**
     * Maps relative humidity to a green-tinted ARGB colour that grows darker and more opaque as
     * humidity rises above 20. The offset d is truncated to int, so 50.9 and 50 give the same
     * colour. Example rh=50: d=30, r=0.65, g=0.85, b=0.65, a=1.0, which gives alpha 255, red 165,
     * green 216 and blue 165. Example rh=20: r=0.95, g=1, b=0.95 at alpha 0.4. Red and blue bottom
     * out at 0.1, green bottoms out at 0.5, and alpha caps at 1 from rh 50 upward.
     */
    private int getRHColor(float rh) {
        int d = (int) (rh - 20);
        float r = (float) (0.95f - d * 1 / 100.0);
        float g = (float) (1.0f - d * 0.5 / 100.0);
        float b = (float) (0.95f - d * 1 / 100.0);
        float a = (float) (0.4f + d * 2 / 100.0);

        if (a > 1) {
            a = 1;
        }
        if (r < 0.1) {
            r = 0.1f;
        } else if (r > 1) {
            r = 1;
        }
        if (g < 0.5) {
            g = 0.5f;
        } else if (g > 1) {
            g = 1;
        }
        if (b < 0.1) {
            b = 0.1f;
        } else if (b > 1) {
            b = 1;
        }
        int color = getColor(a, r, g, b);
        return color;
    }

    /**
     * Measures the temperature from -10. Above that point red rises while green and blue fall. At
     * or below it, red and green fall while blue rises. Example 14: e=24, r=1.35 clamped to 1,
     * g=-0.25 raised to 0.1, b=-0.15 raised to 0.05, alpha 0.45. Example -40: e=-30, r=g=0.15,
     * b=1.25 clamped to 1.
     */
    private int getTem(float temperature) {
        int color = 0;
        int difference = -10;
        float e = temperature - difference;
        if (e > 0) {
            float r = 0.85f + e / 48f;
            if (r < 0.7) {
                r = 0.7f;
            } else if (r > 1) {
                r = 1;
            }
            float g = 0.75f - e * 2 / 48f;
            if (g < 0.1) {
                g = 0.1f;
            } else if (g > 0.8) {
                g = 0.8f;
            }
            float b = 0.35f - e / 48f;
            if (b < 0.05) {
                b = 0.05f;
            } else if (b > 0.8) {
                b = 0.8f;
            }
            float a = 0.45f;
            color = Color.argb((int) (a * 255), (int) (r * 255), (int) (g * 255), (int) (b * 255));
        } else {
            float r = 0.65f - (Math.abs(e) * 1) / 60f;
            if (r < 0.0f) {
                r = 0;
            } else if (r > 1) {
                r = 1;
            }
            float g = 0.65f - (Math.abs(e) * 1) / 60f;
            if (g < 0.0f) {
                g = 0;
            } else if (g > 1) {
                g = 1;
            }
            float b = 0.75f + Math.abs(e) / 60f;
            if (b < 0.3) {
                b = 0.30f;
            }
            float a = 0.45f;
            // Red and green both reach 0 only from about -49 downward. Only then is blue above 1
            // folded back instead of clamped, so the colour darkens. Example -60: e=-50, b is
            // about 1.583, and it is folded to about 0.533 with alpha 0.5.
            if (r == 0 && g == 0 && b > 1) {
                b = 1.0f - (b - 1.0f) * 0.8f;
                a = 0.5f;
                color = getColor(a, r, g, b);
            } else {
                if (b > 1) {
                    b = 1;
                }
                color = getColor(a, r, g, b);
            }
        }
        return color;
    }

    /**
     * Scales each channel by 255 and truncates, so 0.65 gives 165. Values are not clamped here, so
     * the channel-clamping callers do that first.
     */
    public int getColor(float a, float r, float g, float b) {
        return Color.argb((int) (a * 255), (int) (r * 255), (int) (g * 255), (int) (255 * b));
    }


    /**
     * Returns four entries in fixed order: the wind icon from WS, the rounded WD, the RH colour
     * and the rounded TT. A missing or empty field puts -9999 in its slot, so positions stay
     * aligned. Text that is not numeric makes Float.parseFloat throw NumberFormatException.
     */
    public List<Integer> getInfo(Map<String, String> info) {
        List<Integer> iconInfo = new ArrayList<>();
        String windSpeedStr = info.get("WS");
        if (windSpeedStr != null && !windSpeedStr.equals("")) {
            // Only speeds that round to 0 through 72 pick an icon. Any other speed gives -9999.
            if ((Math.round(Float.parseFloat(windSpeedStr)) >= 0) && (Math.round(Float.parseFloat(windSpeedStr)) <= 72)) {
                int windSpeedPointLevel = Math.round(Float.parseFloat(windSpeedStr));
                int res;
                // Levels 0 and 1 share index 0, and 2 gives 1. From 3 upward each pair of levels
                // shares an index: 10 gives (10+1)/2=5 and 72 gives 36, so indexes run 0 to 36.
                if (windSpeedPointLevel == 0 || windSpeedPointLevel == 1) {
                    res = 0;
                } else if (windSpeedPointLevel == 2) {
                    res = 1;
                } else if ((windSpeedPointLevel >= 3) && (windSpeedPointLevel <= 72)) {
                    res = (windSpeedPointLevel + 1) / 2;
                } else {
                    res = 0;
                }
                iconInfo.add(WindUtils.windIcons[res]);
            } else {
                iconInfo.add(-9999);
            }
        } else {
            iconInfo.add(-9999);
        }
        String windDirectionStr = info.get("WD");
        if (windDirectionStr != null && !windDirectionStr.equals("")) {
            // Direction is rounded to the nearest whole number and is not wrapped into any range.
            int windDirectionPos = Math.round(Float.parseFloat(windDirectionStr));
            iconInfo.add(windDirectionPos);
        } else {
            iconInfo.add(-9999);
        }
        String rhStr = info.get("RH");
        if (rhStr != null && !rhStr.equals("")) {
            float rh = Float.parseFloat(rhStr);
            // Humidity goes into the list as a colour int, not as the raw value.
            int color = getRHColor(rh);
            iconInfo.add(color);
        } else {
            iconInfo.add(-9999);
        }
        String temperatureStr = info.get("TT");
        if (temperatureStr != null && !temperatureStr.equals("")) {
            // Temperature goes in as a rounded number rather than as a colour, unlike RH.
            int tt = Math.round(Float.parseFloat(temperatureStr));
            iconInfo.add(tt);
        } else {
            iconInfo.add(-9999);
        }
        return iconInfo;
    }


    /**
     * Scans the outer keys linearly for one equal to time and returns that inner map, or null when
     * no key matches. A null time throws NullPointerException when the map is not empty.
     */
    public Map<String, Map<String, String>> getPressInfo(String time) {
        for (String key : timeProfile.keySet()) {
            if (time.equals(key)) {
                return timeProfile.get(key);
            }
        }
        return null;
    }


    public int getSize() {
        return timeProfile.size();
    }

    /**
     * Builds hour labels from characters 8 and 9 of each sorted key plus the suffix 时, so a key
     * with 06 there gives 06时. Keys shorter than ten characters throw
     * StringIndexOutOfBoundsException.
     */
    public List<String> getTime() {
        List<String> time = new ArrayList<>();
        List<String> result = new ArrayList<>();
        time = getTimeRrofileForTime();
        for (String t : time) {
            result.add(t.substring(8,10)+"时");
        }
        return result;
    }
    /**
     * Builds month/day labels from characters 4–5 and 6–7 of each sorted key, joined by a slash,
     * in the same order as getTime.
     */
    public List<String> getDay() {
        List<String> time = new ArrayList<>();
        List<String> result = new ArrayList<>();
        time = getTimeRrofileForTime();
        for (String t : time) {
            result.add(t.substring(4,6) + "/" + t.substring(6, 8));
        }
        return result;
    }

    /**
     * Copies the outer keys and sorts them as strings. This order matches time order only when all
     * keys are digit strings of equal width. An empty map gives an empty list.
     */
    public List<String> getTimeRrofileForTime() {
        List<String> list = new ArrayList<String>(timeProfile.size());
        for (String key : timeProfile.keySet()) {
            list.add(key);
        }
        Collections.sort(list);
        return list;
    }
}
