/*
 * Wraps a list of RouteHazards and turns one item's height profiles into drawing data for a
 * weather chart. getWind keeps ten fixed levels and converts each level's u/v wind into a
 * direction and a WindUtils icon index. It maps temperature to an ARGB colour through getTem and
 * getColor, and keeps gust as an int.
 */
package com.example.testandroid.androidapp.data;

import android.graphics.Color;

import com.example.testandroid.androidapp.route.HazardProfile;
import com.example.testandroid.androidapp.route.RouteHazards;
import com.example.testandroid.androidapp.utils.WindUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CrossSection {
    private static final String TAG = "CrossSection";

    /**
     *   气象图上的信息     风速 风向 温度  高度
     */
    List<RouteHazards> dangerousWeatherInfoList;

    /**
     * Keeps the given list itself; getSize and get read it directly, so a null list makes them
     * throw.
     */
    public CrossSection(List<RouteHazards> routeHazards) {
        dangerousWeatherInfoList = routeHazards;
    }

    public int getSize() {
        return dangerousWeatherInfoList.size();
    }

    public RouteHazards get(int position){
        return dangerousWeatherInfoList.get(position);
    }

    /**
     * 传入一个 RouteHazards对象   按高度层返回标注信息
     * @return 高度 -> {风速图标，风向，温度颜色，阵风}
     */
    public HashMap<Integer,List<Integer>> getWind(RouteHazards routeHazards){
        List<Integer> list;
        HashMap<Integer,List<Integer>>infos = new HashMap<>();
        HazardProfile profile;

        int wind_dir, wind_spd,gust ;
        float temp,u,v;
        int tem;
        // Each output list has four entries in this order: icon resource or -9999, direction,
        // colour, gust.
        for (Map.Entry<Integer, HazardProfile> entry : routeHazards.getProfileMap().entrySet()) {
            list = new ArrayList<>();
            int level = entry.getKey();
            // Any level other than these ten is skipped and gets no entry in the result.
            if (level != 850 && level != 700 && level != 500 && level != 400 && level != 350 && level != 300
                    && level != 250 && level != 200 && level != 150 && level != 100) {
                continue;
            }
            profile = entry.getValue();
            // u, v and temperature are parsed without checks, so a null or non-numeric string
            // throws out of getWind; only gust is checked, and it falls back to -1.
            u = Float.parseFloat(profile.getU());
            v = Float.parseFloat(profile.getV());
            temp = Float.parseFloat(profile.getTemperature());
            gust = -1;
            if(profile.getGust() != null && profile.getGust().length()>0){
                // The cast truncates toward zero; for example, "12.8" gives 12.
                gust = (int)Float.parseFloat(profile.getGust());
            }

            // Direction in degrees from atan2. For example, u = 0 and v = 10 give 270 - 90 = 180,
            // and u = 10 and v = 0 give 270.
            wind_dir = (int) (270 - Math.atan2(v, u) * 180 / Math.PI);
            wind_spd = (int) Math.round(Math.sqrt(u * u + v * v));
            // Speeds above 72 get -9999 in place of an icon resource.
            if (wind_spd < 0 || wind_spd > 72) {
                list.add(-9999);
            } else {
                // Maps rounded speed to an icon index: 0 and 1 give 0, 2 gives 1, and 3 to 72 give
                // (speed + 1) / 2 by integer division. For example, 10 gives 5 and 72 gives 36, so
                // indexes run from 0 to 36.
                if (wind_spd == 0 || wind_spd == 1) {
                    wind_spd = 0;
                } else if (wind_spd == 2) {
                    wind_spd = 1;
                } else if ((wind_spd >= 3) && (wind_spd <= 72)) {
                    wind_spd = wind_spd + 1;
                    wind_spd /= 2;
                }
                list.add(WindUtils.windIcons[wind_spd]);
            }
            list.add(wind_dir);
            tem = getTem(temp);
            list.add(tem);
            list.add(gust);
            infos.put(level, list);
        }
        return infos;
    }

    private int getTem(float temp) {
        float r, g, b;
        int color;
        // Shifts temperature by +10, so -10 is the split between the warm and cold colour ranges.
        float tem = temp - (-10);
        if (tem > 0) {
            // Warm side, for example temp 2: tem is 12, r = 0.85 + 0.25 is clamped to 1, g = 0.75
            // - 0.5 = 0.25 and b = 0.35 - 0.25 = 0.1, with alpha 0.45. Warmer temperatures read
            // redder.
            r = 0.85f + tem / 48;
            if (r < 0.7) {
                r = (float) 0.7;
            } else if (r > 1) {
                r = (float) 1.0;
            }
            g = 0.75f - 2 * tem / 48;
            if (g < 0.1) {
                g = (float) 0.1;
            } else if (g > 0.8) {
                g = (float) 0.8;
            }
            b = 0.35f - tem / 48;
            if (b < 0.05) {
                b = (float) 0.05;
            } else if (b > 0.8) {
                b = (float) 0.8;
            }

            color = getColor(0.45f, r, g, b);
        } else {
            // Cold side: r and g fall and b rises by |tem|/60. For example, temp -30 gives tem
            // -20, r = g ≈ 0.32 and b ≈ 1.08, which is later clamped to 1.
            r = 0.65f - Math.abs(tem) * 1 / 60;
            if (r < 0.0) {
                r = (float) 0.0;
            } else if (r > 1) {
                r = (float) 1.0;
            }
            g = 0.65f - Math.abs(tem) * 1 / 60;
            if (g < 0.0) {
                g = (float) 0.0;
            } else if (g > 1) {
                g = (float) 1.0;
            }
            b = 0.75f + Math.abs(tem) / 60;
            if (b < 0.3) {
                b = (float) 0.3;
            }
            float a = 0.45f;
            // Once r and g are both clamped to 0 (|tem| of 39 or more), b is folded back below 1
            // and alpha rises to 0.5. For example, temp -60 gives tem -50 and b ≈ 1.58, which
            // becomes 1 - 0.58 × 0.8 ≈ 0.53, a deeper blue.
            if (r == 0 && g == 0 && b > 1) {
                b = 1 - (b - 1)*0.8f;
                a = 0.5f;
            }
            if (b > 1) {
                b = (float) 1.0;
            }
            color = getColor(a, r, g, b);
        }
        return color;
    }

    public int getColor(float a, float r, float g, float b){
        // Scales each 0–1 component by 255 and truncates; for example, alpha 0.45 gives 114.
        return Color.argb((int)(a*255), (int)(r*255), (int)(g*255), (int)(b*255));
    }

}
