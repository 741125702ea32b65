/*
 * Turns a ProfileForSpaceData whose latlngs entries are comma-separated pairs into axis labels and
 * per-point draw values. getlats returns the part before the comma, and getlngs returns the part
 * after it, shifted and formatted. getWD and getWindImageId turn a u, v component pair into a
 * direction value and an icon resource, while getTem and the two RH methods build ARGB colours
 * through getColor. The data object is stored by reference and only read.
 */
package com.example.testandroid.androidapp.data;

import android.graphics.Color;

import com.example.testandroid.androidapp.utils.CoordinateParser;
import com.example.testandroid.androidapp.utils.WindUtils;

import java.util.ArrayList;
import java.util.List;

public class MultiPointProfile {
    ProfileForSpaceData profileForSpaceData;
    private static final String TAG = "CrossSectionTime";

    public MultiPointProfile(ProfileForSpaceData profileForSpaceData) {
        this.profileForSpaceData = profileForSpaceData;
    }

    /**
     * Scales each channel by 255 and truncates. Nothing is clamped here.
     */
    public int getColor(float a, float r, float g, float b) {
        return Color.argb((int) (a * 255), (int) (r * 255), (int) (g * 255), (int) (255 * b));
    }

    /**
     * Uses the same steps as getRHDoubleColor but takes float input. Example rh=80: d=60, r=0.35,
     * g=0.7, b=0.35, and a=1.6 capped to 1.
     */
    public int getRHColor(float rh) {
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
     * Double version of getRHColor with identical steps. d is truncated toward zero, so 55.9 gives
     * d=35 and 19.5 gives d=0.
     */
    public int getRHDoubleColor(double rh) {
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
     * Counts the latlngs entries, and throws NullPointerException if latlngs is null.
     */
    public int getSize() {
        return profileForSpaceData.latlngs.size();
    }

    /**
     * Measures the temperature from -10. Above it red rises while green and blue fall. Example 2:
     * e=12, r=1.1 clamped to 1, g=0.25, b=0.1, alpha 0.45. At or below -10, red and green fall
     * while blue rises.
     */
    public int getTem(float temperature) {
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
            // Below about -49 red and green are both 0, and blue above 1 is folded back. Example
            // -70: e=-60, b=1.75 becomes 0.4 with alpha 0.5.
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
     * Computes 270 minus the angle of (u, v) in degrees, truncated toward zero. Since atan2 lies
     * between -180 and 180, the result ranges from 90 to 450 and is not wrapped. Examples: u=0,
     * v=-5 gives 360; u=5, v=0 gives 270; u=-5, v=0 gives 90.
     */
    public int getWD(double u,double v) {
        int windDirectionPos = (int)(270 - Math.atan2(v,u) * 180 /Math.PI);
        return windDirectionPos;
    }

    /**
     * Rounds the speed sqrt(u²+v²) and maps it to an icon index: 0 and 1 give 0, 2 gives 1, 3 to
     * 72 give (level+1)/2, and anything higher gives 36. Example u=3, v=4: speed 5 gives index 3.
     */
    public int getWindImageId(double u,double v) {
        int res;
        int windSpeedPointLevel = (int) Math.round(Math.sqrt(u * u + v * v));
        if (windSpeedPointLevel == 0 || windSpeedPointLevel == 1) {
            res = 0;
        } else if (windSpeedPointLevel == 2) {
            res = 1;
        } else if ((windSpeedPointLevel >= 3) && (windSpeedPointLevel <= 72)) {
            res = (windSpeedPointLevel + 1) / 2;
        } else {
            res = 36;
        }
        return WindUtils.windIcons[res];
    }

    /**
     * Takes each entry's text before the first comma as it is. For an entry without a comma,
     * indexOf returns -1 and substring throws.
     */
    public List<String> getlats() {
        List<String> allLats = new ArrayList<>();
        for (String lalg : profileForSpaceData.latlngs) {
            String result = lalg.substring(0, lalg.indexOf(","));
            allLats.add(result);
        }
        return allLats;
    }

    /**
     * Parses the text after the first comma as a double and shifts values above 180 down by 360,
     * so 200 becomes -160 and 180 stays. Without a comma the whole entry is parsed.
     */
    public List<String> getlngs() {
        List<String> alllngs = new ArrayList<>();
        for (String lalg : profileForSpaceData.latlngs) {
            double lng = Double.parseDouble(lalg.substring(lalg.indexOf(",") + 1));
            if (lng>180){
                lng = lng-360;
            }
            alllngs.add(CoordinateParser.formatCoordinate(lng));
        }
        return alllngs;
    }
}
