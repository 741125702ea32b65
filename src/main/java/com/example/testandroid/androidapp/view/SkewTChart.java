/*
 * Draws a skew-T style chart of temperature against log pressure into a new ARGB bitmap. The input
 * is either model levels in a map keyed by pressure or a list of station levels whose fields are
 * strings. Each public render method creates the bitmap and paints the background through
 * drawGrid. It then flattens its input into six parallel arrays (pressure, height, temperature,
 * dew point, wind speed, wind direction) and passes them to drawSkewTCurves. That method plots the
 * temperature and dew-point traces with wind barbs, lifts a parcel from the last array entry to
 * draw its state curve, and prints stability indices from the protected static helpers. Both
 * drawing methods map temperature linearly to x over -85 to 40 °C and ln(1000/p) linearly to y
 * over 1050 to 200 hPa, so they must be given the same size and margins.
 */
package com.example.testandroid.androidapp.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

import com.example.testandroid.androidapp.data.GFSData;
import com.example.testandroid.androidapp.data.HighStation;
import com.example.testandroid.androidapp.data.PointGFSData;
import com.example.testandroid.androidapp.utils.CoordinateUtils;
import com.example.testandroid.androidapp.utils.DewPointUtils;
import com.example.testandroid.androidapp.utils.MeteorologyUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Input arrays mark a missing value with 9999, compared with a 0.0001 tolerance. Every index
 * helper returns -9999.0 when a required level or value is absent, and drawSkewTCurves prints no
 * index equal to -9999.0. A level matches when its pressure truncated to int equals the wanted
 * level, so 500.9 counts as 500.
 */
public class SkewTChart {

    // 混合比计算函数
    protected static double mixingRatio(double p, double t) {
        // 饱和水汽压计算
        double es = 6.1078*Math.pow(10, 9.5*t/(265.5+t));
        // Saturation vapour pressure in hPa uses the ice form first and switches to the water form
        // above 0.0075 °C. The same switch is repeated in findIntersection and
        // equivalentPotentialTemp, and as inverse formulas in drawGrid and drawSkewTCurves, so
        // these must change together.
        if (t > 0.0075) {
            es = 6.1078*Math.pow(10, 7.5*t/(237.3+t));
        }
        // 混合比计算
        double r = 621.8851570964247*es/(p-0.37811484290357533*es);
        return r;
    }
    /**
     * 计算垂直风切变方向
     * @param level1
     * @param level2
     * @param p 气压
     * @param speed 风速
     * @param direction 风向
     * @return
     */
    protected static double shearDirection(int level1, int level2, double[] p, double[] speed, double[] direction) {
        // Every level is scanned, so with duplicate pressures the last match supplies the values.
        // A missing direction or speed at either matched level ends the method with -9999.0 at
        // once, before the remaining levels are read.
        boolean has1 = false;
        boolean has2 = false;
        double direction1 = 0;
        double speed1 = 0;
        double direction2 = 0;
        double speed2 = 0;
        for (int i = 0; i < p.length; i++) {
            if ((int)p[i] == level1) {
                has1 = true;
                if (Math.abs(direction[i]-9999) < 0.0001) {
                    return -9999.0; // missing direction
                } else {
                    direction1 = direction[i];
                }
                if (Math.abs(speed[i]-9999) < 0.0001) {
                    return -9999.0; // missing speed
                } else {
                    speed1 = speed[i];
                }
            }
            if ((int)p[i] == level2) {
                has2 = true;
                if (Math.abs(direction[i]-9999) < 0.0001) {
                    return -9999.0; // missing direction
                } else {
                    direction2 = direction[i];
                }
                if (Math.abs(speed[i]-9999) < 0.0001) {
                    return -9999.0; // missing speed
                } else {
                    speed2 = speed[i];
                }
            }
        }
        // Reached only when no matched value was missing; an absent level still gives -9999.0.
        if (!has1 || !has2) {
            return -9999.0; // missing level
        }
        // Values go to MeteorologyUtils in level1-then-level2 order; drawSkewTCurves passes 500 or
        // 700 as level1 and 300 as level2.
        return MeteorologyUtils.movementDirection(direction1, speed1, direction2, speed2, true);
    }


    /**
     * 计算垂直风切变大小
     * @param level1
     * @param level2
     * @param p 气压
     * @param h 高度
     * @param speed 风速
     * @param direction 风向
     * @return
     */
    protected static double shearMagnitude(int level1, int level2, double[] p, double[] h, double[] speed, double[] direction) {
        // Uses the same matching as shearDirection but also requires a height at both levels.
        // MeteorologyUtils.movementSpeed receives each height together with that level's wind.
        boolean has1 = false;
        boolean has2 = false;
        double h1 = 0;
        double direction1 = 0;
        double speed1 = 0;
        double h2 = 0;
        double direction2 = 0;
        double speed2 = 0;
        for (int i = 0; i < p.length; i++) {
            if ((int)p[i] == level1) {
                has1 = true;
                if (Math.abs(direction[i]-9999) < 0.0001) {
                    return -9999.0; // missing direction
                } else {
                    direction1 = direction[i];
                }
                if (Math.abs(speed[i]-9999) < 0.0001) {
                    return -9999.0; // missing speed
                } else {
                    speed1 = speed[i];
                }
                if (Math.abs(h[i]-9999) < 0.0001) {
                    return -9999.0; // missing height
                } else {
                    h1 = h[i];
                }
            }
            if ((int)p[i] == level2) {
                has2 = true;
                if (Math.abs(direction[i]-9999) < 0.0001) {
                    return -9999.0; // missing direction
                } else {
                    direction2 = direction[i];
                }
                if (Math.abs(speed[i]-9999) < 0.0001) {
                    return -9999.0; // missing speed
                } else {
                    speed2 = speed[i];
                }
                if (Math.abs(h[i]-9999) < 0.0001) {
                    return -9999.0; // missing height
                } else {
                    h2 = h[i];
                }
            }
        }
        if (!has1 || !has2) {
            return -9999.0; // missing level
        }
        // Level1 values come first, each as direction, speed, height.
        return MeteorologyUtils.movementSpeed(direction1, speed1, h1, direction2, speed2, h2, true);
    }


    /**
     * 计算沙氏指数
     * @param p
     * @param t
     * @param p1 抬升凝结高度气压
     * @param t1 抬升凝结高度温度
     * @return
     */
    protected static double showalterIndex(double[] p, double[] t, double p1, double t1) {
        // Only t is checked against p for length; on a mismatch no index is computed.
        if (p.length != t.length) {
            return -9999.0; // missing data
        }
        boolean hasLevel500 = false;
        boolean hasLevel850 = false;
        // 500 气压气温
        double t500 = 0;
        // The scan stops one entry before the end, so a 500 or 850 hPa level stored last is not
        // seen. With the ascending order built by renderGfsChart, that last entry is the parcel's
        // start level.
        for (int i = 0; i < p.length-1; i++) {
            if ((int)p[i] == 500) {
                hasLevel500 = true;
                if (Math.abs(t[i]-9999) < 0.0001) {
                    return -9999.0; // missing temperature
                } else {
                    t500 = t[i];
                }
            }
            // The 850 hPa temperature is only checked for presence and a value. The parcel starts
            // from the supplied condensation point p1, t1, not from 850 hPa.
            if ((int)p[i] == 850) {
                hasLevel850 = true;
                if (Math.abs(t[i]-9999) < 0.0001) {
                    return -9999.0; // missing temperature
                }
            }
        }
        if (!hasLevel500 || !hasLevel850) {
            return -9999.0; // missing level
        }
        // The parcel keeps the equivalent potential temperature it has at (p1, t1), and
        // solveTemperature finds the temperature with that value at 500 hPa. The index is
        // environment minus parcel, so a positive result means the parcel is colder than its
        // surroundings at 500 hPa.
        double q1 = equivalentPotentialTemp(p1, t1);
        // 计算气块在500hPa的温度
        double parcelT500 = solveTemperature(q1, 500.0);
        return t500-parcelT500;
    }


    /**
     * 计算 K 指数
     * @param p
     * @param t
     * @param td
     * @return
     */
    protected static double kIndex(double[] p, double[] t, double[] td) {
        boolean hasLevel500 = false;
        boolean hasLevel700 = false;
        boolean hasLevel850 = false;
        // 500hPa 气温
        double t500 = 0;

        // 700hPa 气温
        double t700 = 0;
        // 700hPa 露点
        double td700 = 0;

        // 850hPa 气温
        double t850 = 0;
        // 850hPa 露点
        double td850 = 0;

        // As in showalterIndex, the last array entry is not scanned. td is indexed by the same
        // positions as p, so it must be at least as long.
        for (int i = 0; i < p.length-1; i++) {
            if ((int)p[i] == 500) {
                hasLevel500 = true;
                if (Math.abs(t[i]-9999) < 0.0001) {
                    return -9999.0; // missing temperature
                } else {
                    t500 = t[i];
                }
            }
            if ((int)p[i] == 700) {
                hasLevel700 = true;
                if (Math.abs(t[i]-9999) < 0.0001) {
                    return -9999.0; // missing temperature
                } else {
                    t700 = t[i];
                }
                if (Math.abs(td[i]-9999) < 0.0001) {
                    return -9999.0; // missing dew point
                } else {
                    td700 = td[i];
                }
            }
            if ((int)p[i] == 850) {
                hasLevel850 = true;
                if (Math.abs(t[i]-9999) < 0.0001) {
                    return -9999.0; // missing temperature
                } else {
                    t850 = t[i];
                }
                if (Math.abs(td[i]-9999) < 0.0001) {
                    return -9999.0; // missing dew point
                } else {
                    td850 = td[i];
                }
            }
        }

        if (!hasLevel500 || !hasLevel700 || !hasLevel850) {
            return -9999.0; // missing level
        }

        // Equals (t850 - t500) + td850 - (t700 - td700). Example: t850 = 20, t500 = -10, td850 =
        // 15, t700 = 8, td700 = 2 gives 30 + 15 - 6 = 39.
        return t850-t500+td850-t700+td700;
    }

    /**
     * 计算理查逊数
     * @param p
     * @param tt
     * @param speed
     * @param direction
     * @return
     */
    protected static double richardsonNumber(double[] p, double[] tt, double[] speed, double[] direction) {
        // Needs temperature, speed and direction at both 500 and 850 hPa. All six values go to
        // MeteorologyUtils.computeStabilityIndex, with 500 as the first level.
        boolean hasLevel500 = false;
        boolean hasLevel850 = false;
        // 500hPa 气温
        double t500 = 0;
        double ss500 = 0;
        double dd500 = 0;
        // 850hPa 气温
        double t850 = 0;
        double ss850 = 0;
        double dd850 = 0;
        for (int i = 0; i < p.length; i++) {
            if ((int)p[i] == 500) {
                hasLevel500 = true;
                if (Math.abs(tt[i]-9999) < 0.0001) {
                    return -9999.0; // missing temperature
                } else {
                    t500 = tt[i];
                }
                if (Math.abs(speed[i]-9999) < 0.0001) {
                    return -9999.0; // missing speed
                } else {
                    ss500 = speed[i];
                }
                if (Math.abs(direction[i]-9999) < 0.0001) {
                    return -9999.0; // missing direction
                } else {
                    dd500 = direction[i];
                }
            }
            if ((int)p[i] == 850) {
                hasLevel850 = true;
                if (Math.abs(tt[i]-9999) < 0.0001) {
                    return -9999.0; // missing temperature
                } else {
                    t850 = tt[i];
                }
                if (Math.abs(speed[i]-9999) < 0.0001) {
                    return -9999.0; // missing speed
                } else {
                    ss850 = speed[i];
                }
                if (Math.abs(direction[i]-9999) < 0.0001) {
                    return -9999.0; // missing direction
                } else {
                    dd850 = direction[i];
                }
            }
        }
        if (!hasLevel500 || !hasLevel850) {
            return -9999.0; // missing level
        }
        // The 500 hPa value precedes the 850 hPa one in each pair of arguments.
        return MeteorologyUtils.computeStabilityIndex(500, 850, t500, t850, dd500, dd850, ss500, ss850, true);
    }


    /**
     * 计算威胁指数
     * @param p
     * @param tt
     * @param td
     * @param speed
     * @param direction
     * @return
     */
    protected static double severeWeatherIndex(double[] p, double[] tt, double[] td, double[] speed, double[] direction) {
        // Only 850 hPa needs a dew point; 500 hPa needs temperature and wind alone.
        boolean hasLevel500 = false;
        boolean hasLevel850 = false;

        double t500 = 0;
        double dd500 = 0;
        double ss500 = 0;

        double t850 = 0;
        double td850 = 0;
        double dd850 = 0;
        double ss850 = 0;

        for (int i = 0; i < p.length; i++) {
            if ((int) p[i] == 500) {
                hasLevel500 = true;
                if (Math.abs(tt[i] - 9999) < 0.0001) {
                    return -9999.0; // missing temperature
                } else {
                    t500 = tt[i];
                }
                if (Math.abs(direction[i] - 9999) < 0.0001) {
                    return -9999.0; // missing direction
                } else {
                    dd500 = direction[i];
                }
                if (Math.abs(speed[i] - 9999) < 0.0001) {
                    return -9999.0; // missing speed
                } else {
                    ss500 = speed[i];
                }
            }
            if ((int) p[i] == 850) {
                hasLevel850 = true;
                if (Math.abs(tt[i] - 9999) < 0.0001) {
                    return -9999.0; // missing temperature
                } else {
                    t850 = tt[i];
                }
                if (Math.abs(td[i] - 9999) < 0.0001) {
                    return -9999.0; // missing dew point
                } else {
                    td850 = td[i];
                }
                if (Math.abs(direction[i] - 9999) < 0.0001) {
                    return -9999.0; // missing direction
                } else {
                    dd850 = direction[i];
                }
                if (Math.abs(speed[i] - 9999) < 0.0001) {
                    return -9999.0; // missing speed
                } else {
                    ss850 = speed[i];
                }
            }
        }
        if (!hasLevel500 || !hasLevel850) {
            return -9999.0; // missing level
        }

        // The argument order differs from the collection order: 850 dew point and temperature,
        // then 500 temperature, then 850 speed and direction, then 500 speed and direction.
        return MeteorologyUtils.severeWeatherIndex(td850, t850, t500, ss850, dd850, ss500, dd500);
    }

    /**
     * 渲染GFS数据的SkewTChart图
     * @param width 图像宽度
     * @param height 图像高度
     * @param obs GFS模式数据
     * @param dateTime 日期 yyyyMMddHH
     * @param gfsModel 模式名称
     * @param position 位置 "经度,纬度"
     * @param isLocation 为true时画台站名 否则画位置
     * @return bitmap
     */
    public static Bitmap renderGfsChart(int width, int height, GFSData obs, String dateTime, String gfsModel, String position, boolean isLocation) {
        // The bitmap is sized exactly to width and height, and every later coordinate is derived
        // from these two numbers and the margins.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // painter draws lines, paths and barbs, and fontPainter draws text. Colour, width and
        // style changes made in drawGrid carry over into drawSkewTCurves, because the same two
        // objects are passed to both.
        Paint painter = new Paint(Paint.ANTI_ALIAS_FLAG);
        Paint fontPainter = new Paint(Paint.ANTI_ALIAS_FLAG);

        // 画图设置
        SkewTChart.DrawOptions drawOptions = SkewTChart.DrawOptions.create()
                .setLegend(true)
                .setDryAdiabats(false)
                .setMixingRatioLines(false)
                .setPressureLines(true)
                .setIsotherms(true)
                .setMoistAdiabats(true);

        // drawGrid and drawSkewTCurves derive identical axis scales from these margins, so the
        // curves line up with the grid only while both get the same values.
        int marginLeft = 40;
        int marginTop = 30;
        int xCount = 0;

        // 画网格
        drawGrid(canvas, painter, fontPainter, width, height, marginLeft, marginTop, isLocation, drawOptions);
        // 统计数据
        Integer[] keys = new Integer[obs.gfs.info.size()];
        int i = 0;
        for (Integer p : obs.gfs.info.keySet()) {
            keys[i] = p;
            i++;
            // Keys of 9999 or more and keys below 200 are still sorted into keys but are left out
            // of the curve arrays.
            if (p < 9999 && p >= 200) {
                xCount++;
            }
        }
        // The ascending sort puts 200 hPa first and the highest pressure last. drawSkewTCurves
        // starts its parcel from the last entry, so the state curve begins at the bottom level.
        Arrays.sort(keys);
        // 画曲线
        double[] p = new double[xCount];
        double[] h = new double[xCount];
        double[] tt = new double[xCount];
        double[] td = new double[xCount];
        double[] s = new double[xCount];
        double[] d = new double[xCount];
        int index = 0;
        for (int i1 = 0; i1 < keys.length; i1++) {
            if (keys[i1] < 9999 && keys[i1] >= 200) {
                Integer pressure = keys[i1];
                PointGFSData levelData = obs.gfs.info.get(pressure);
                p[index] = pressure;
                h[index] = levelData.HH;
                tt[index] = levelData.TT;
                // RH is divided by 100 before DewPointUtils is called. This path does no 9999
                // checks, so stored values are used as they are.
                td[index] = DewPointUtils.getDewPoint(levelData.TT, levelData.RH / 100.0);
                // Speed is the rounded length of the (UU, VV) vector. Example: UU = 3, VV = 4
                // gives 5.
                s[index] = Math.round(Math.sqrt(levelData.UU * levelData.UU + levelData.VV * levelData.VV));
                // Example: UU = 0, VV = -5 gives 270 - (-90) = 360, and UU = 5, VV = 0 gives 270.
                // Results range from 90 to 450 and are not wrapped into 0 to 360; canvas.rotate
                // accepts either.
                d[index] = 270 - Math.atan2(levelData.VV, levelData.UU) * 180 / Math.PI;
                index++;
            }
        }
        // dateTime must hold at least ten characters as yyyyMMddHH; a shorter string throws
        // StringIndexOutOfBoundsException.
        String year = dateTime.substring(0, 4);
        String month = dateTime.substring(4, 6);
        String day = dateTime.substring(6, 8);
        String hour = dateTime.substring(8, 10);
        // stationId is passed as null, so a chart with isLocation true names the station UNKNOWN.
        // position is only read when isLocation is false.
        drawSkewTCurves(canvas, painter, fontPainter, width, height, marginLeft, marginTop, null, isLocation, year,
                month, day, hour, gfsModel, p, h, tt, td, s, d, position);
        return bitmap;
    }

    /**
     * 渲染数据的SkewTChart图
     * @param width 图像宽度
     * @param height 图像高度
     * @param obs 观测数据 序列
     * @param dateTime 日期 yyyyMMddHH
     * @param gfsModel 模式名称
     * @param stationId 台站名 同时作为位置传入
     * @param isLocation 为true时画台站名 否则画位置
     * @return bitmap
     */
    public static Bitmap renderStationChart(int width, int height, List<HighStation.HighStationData> obs,
                                            String dateTime, String gfsModel, String stationId,
                                            boolean isLocation) {
        // The setup matches renderGfsChart, so both charts share the same grid layers and margins.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint painter = new Paint(Paint.ANTI_ALIAS_FLAG);
        Paint fontPainter = new Paint(Paint.ANTI_ALIAS_FLAG);
        // 画图设置
        SkewTChart.DrawOptions drawOptions = SkewTChart.DrawOptions.create()
                .setLegend(true)
                .setDryAdiabats(false)
                .setMixingRatioLines(false)
                .setPressureLines(true)
                .setIsotherms(true)
                .setMoistAdiabats(true);

        int marginLeft = 40;
        int marginTop = 30;
        int xCount = 0;

        // 画网格
        drawGrid(canvas, painter, fontPainter, width, height, marginLeft, marginTop, isLocation, drawOptions);
        // 统计数据
        if (obs != null) {
            for (HighStation.HighStationData levelData : obs) {
                // PR must parse as a plain integer, or Integer.parseInt throws
                // NumberFormatException. Only levels from 200 to 1000 hPa inclusive are used, and
                // the second loop applies the same filter, so index never exceeds xCount.
                if (levelData.PR != null) {
                    int pressure = Integer.parseInt(levelData.PR);
                    if (pressure >= 200 && pressure <= 1000) {
                        xCount++;
                    }
                }
            }
            // Returning null here keeps drawSkewTCurves from reading the last element of empty
            // arrays.
            if (xCount == 0) {
                return null;
            }
            // 画曲线
            double[] p = new double[xCount];
            double[] h = new double[xCount];
            double[] tt = new double[xCount];
            double[] td = new double[xCount];
            double[] s = new double[xCount];
            double[] d = new double[xCount];
            int index = 0;
            // Levels keep the list's order and are not sorted. The state curve starts from
            // whichever qualifying level comes last in the list.
            for (HighStation.HighStationData levelData : obs) {
                if (levelData.PR != null) {
                    int pressure = Integer.parseInt(levelData.PR);
                    if (pressure >= 200 && pressure <= 1000) {
                        p[index] = pressure;
                        // Absent strings become the 9999 missing marker tested by the index
                        // helpers and drawSkewTCurves. Present strings must parse as doubles.
                        double h1 = levelData.HH == null ? 9999 : Double.parseDouble(levelData.HH);
                        double t1 = levelData.TT == null ? 9999 : Double.parseDouble(levelData.TT);
                        double r1 = levelData.RH == null ? 9999 : Double.parseDouble(levelData.RH);
                        double s1 = levelData.WS == null ? 9999 : Double.parseDouble(levelData.WS);
                        double d1 = levelData.WD == null ? 9999 : Double.parseDouble(levelData.WD);
                        h[index] = h1;
                        tt[index] = t1;
                        // A dew point is computed only when both temperature and humidity exist;
                        // otherwise it is marked missing. RH is divided by 100 as in
                        // renderGfsChart.
                        if (t1 != 9999 && r1 != 9999) {
                            td[index] = DewPointUtils.getDewPoint(t1, r1/ 100);
                        } else {
                            td[index] = 9999;
                        }
                        // WS and WD are stored as given, whereas renderGfsChart derives speed and
                        // direction from components.
                        s[index] = s1;
                        d[index] = d1;
                        index++;
                    }
                }
            }
            String year = dateTime.substring(0, 4);
            String month = dateTime.substring(4, 6);
            String day = dateTime.substring(6, 8);
            String hour = dateTime.substring(8, 10);
            // stationId fills both the station-name argument and the position argument. With
            // isLocation false it is therefore split on a comma and parsed as numbers.
            drawSkewTCurves(canvas, painter, fontPainter, width, height, marginLeft, marginTop,
                    stationId, isLocation, year, month, day, hour, gfsModel, p, h, tt, td, s, d, stationId);
            return bitmap;
        } else {
            return null;
        }
    }

    /**
     * 绘制skewt曲线
     *
     * @param canvas 画布
     * @param painter 画笔
     * @param fontPainter 文字画笔
     * @param width 宽度
     * @param height 高度
     * @param marginLeft 左边距
     * @param marginTop 上边距
     * @param stationId 台站名 空 则画UNKNOWN
     * @param isLocation 为true时画台站名 否则画位置
     * @param year 年
     * @param month 月
     * @param day 日
     * @param hour 时
     * @param gfsModel gfs名称
     * @param p 气压
     * @param h 高度
     * @param tt 气温
     * @param td 露点
     * @param s 风速
     * @param d 风向
     * @param position 位置 "经度,纬度"
     */
    protected static void drawSkewTCurves(Canvas canvas, Paint painter, Paint fontPainter, int width, int height, int marginLeft, int marginTop,
                                          String stationId, boolean isLocation, String year, String month, String day, String hour, String gfsModel,
                                          double[] p, double[] h, double[] tt, double[] td, double[] s, double[] d, String position) {
        // Only p is checked for null. The other arrays must be non-null and as long as p, and at
        // least one level must exist, because the parcel section reads the last element.
        if (p == null) {
            // 没有数据
            return;
        }
        // x holds 126 pixel columns, one per whole degree from -85 to 40 °C. y holds 86 rows, one
        // per 10 hPa from 1050 down to 200 hPa.
        int[] x = new int[126];
        int[] y = new int[86];
        // The width minus five thirds of marginLeft is split into 125 degrees. Example: width 800
        // and marginLeft 40 give xLen ≈ 5.867, so 0 °C lands at 40 + 85*5.867 ≈ 538.
        double xLen = (width - marginLeft*5./3.)/125.0;
        // Scales ln(1000/p) so that 1050 to 200 hPa spans the height minus both top margins. The
        // factor 10 cancels against the 10 used at every point.
        double yLen = (height - marginTop*2)/(10.*(Math.log(1000./200)-Math.log(1000./1050)));
        for (int i = 0; i < x.length; i++) {
            x[i] = (int)(marginLeft+i*xLen);
        }
        for (int i = 0; i < y.length; i++) {
            // Row i is pressure 1050 - 10i. After the flip, i = 0 sits at height - marginTop and i
            // = 85 (200 hPa) at marginTop.
            y[i] = (int)(marginTop+10.*(Math.log(1000./(1050-i*10))-Math.log(1000./1050))*yLen);
            y[i] = height-y[i];
        }
        // drawText
        fontPainter.setTextSize(12);
        painter.setColor(0xff50c80a); // green
        fontPainter.setColor(0xffff8000); // orange
        // The text block starts at the -4 °C column, next to the legend box that drawGrid draws
        // just right of column 80.
        int leftWidth = x[81];
        String leftText = "";
        // Station mode prints the station line at the 210 hPa row and the date at the 220 hPa row.
        // Location mode appends the model name and prints coordinates only for a non-null
        // position.
        if (isLocation) {
            String obsName = "观测台站：";
            if (stationId != null) {
                obsName += stationId;
            } else {
                obsName += "UNKNOWN";
            }
            leftText = year + "年" + month + "月" + day + "日" + hour + "时";
            canvas.drawText(obsName, leftWidth, y[84], fontPainter);
        } else {
            leftText = year + "年" + month + "月" + day + "日" + hour  + "时(" + gfsModel +")";
            if(position != null) {
                // position must be two numeric parts separated by a comma. Part 1 is passed as the
                // first argument of formatLatLng and part 0 as the second.
                String[] lonLat = position.split(",");
                String lonlatText = "位置：("+
                        CoordinateUtils.formatLatLng(Double.parseDouble(lonLat[1]), Double.parseDouble(lonLat[0])) + ")";
                canvas.drawText( lonlatText, leftWidth, y[84], fontPainter);
            }
        }
        canvas.drawText(leftText, leftWidth, y[83], fontPainter);

        // 风
        fontPainter.setTextSize(14);
        painter.setColor(Color.BLUE);
        painter.setStrokeWidth(1.5f);
        // indexList holds the positions of levels that have a temperature. It is cleared and
        // reused for the dew-point curve.
        List<Integer> indexList = new ArrayList<Integer>();
        for (int i = 0; i < tt.length; i++) {
            if (tt[i] != 9999.0) {
                indexList.add(i);
            }
        }
        // With one valid level or none, nothing is drawn, because a line needs two points.
        if (indexList.size() <= 1) {
            // 空集不画线
        } else {
            int size = 0;
            // size counts valid levels from the front until the first one below 200 hPa, and drops
            // that level and all after it. Both render methods pass only 200 hPa or more, so
            // normally every valid level is kept.
            for (int i = 0; i < indexList.size(); i++) {
                int i1 = indexList.get(i);
                if (p[i1] >= 200.0) {
                    size++;
                } else {
                    break;
                }
            }
            if (size > 0) {
                painter.setColor(Color.BLUE);
                fontPainter.setColor(Color.BLUE);
                // 1、画 温度 曲线
                int[] tx = new int[size];
                int[] ty = new int[size];
                // 1.1、画线
                for (int i = 0; i < tx.length; i++) {
                    // Uses the grid's mapping: temperature + 85 degrees times xLen for x, and
                    // ln(1000/p) offset from 1050 hPa times 10*yLen for y, flipped so low pressure
                    // sits high on the bitmap.
                    tx[i] = (int)(marginLeft+(tt[indexList.get(i)]+85.0)*xLen);
                    ty[i] = (int)(marginTop+10.*(Math.log(1000./p[indexList.get(i)])
                            -Math.log(1000./1050))*yLen);
                    ty[i] = height-ty[i];
                    // A barb is drawn only at levels that also have a temperature, because the
                    // loop walks indexList. Wind at a level with a missing temperature is not
                    // shown.
                    if (s[indexList.get(i)]!= 9999.0 && d[indexList.get(i)] != 9999.0) {
                        // Translating and then rotating by the direction turns the 70-pixel barb
                        // bitmap, drawn with its centre on the origin at (-35, -35), around the
                        // data point. Undoing the steps in reverse order restores the canvas for
                        // the next point.
                        canvas.translate(tx[i], ty[i]);
                        canvas.rotate((float) d[indexList.get(i)]);
                        canvas.drawBitmap(WindBarbRenderer.createWindBarb((int) s[indexList.get(i)], 70), -35, -35, painter);
                        canvas.rotate(-(float) d[indexList.get(i)]);
                        canvas.translate(-tx[i], -ty[i]);
                    }
                    // The temperature is printed 4 pixels right of the point and 5 pixels above
                    // it.
                    canvas.drawText(String.format("%5.1f", tt[indexList.get(i)]), tx[i]+4, ty[i]-5, fontPainter);
                }
                // The path is stroked after all barbs and labels, so the line lies on top of them.
                Path path = new Path();
                path.moveTo(tx[0], ty[0]);
                for (int i = 1; i < tx.length; i++) {
                    path.lineTo(tx[i], ty[i]);
                }
                painter.setStyle(Paint.Style.STROKE); // STROKE只画轮廓 FILL只画内部 and FILL_AND_STROKE
                canvas.drawPath(path, painter);
                // 1.2、画点
                for (int i = 0; i < tx.length; i++) {
                    // Each point is marked with a cross 3 pixels wide.
                    canvas.drawLine(tx[i] - 1, ty[i], tx[i] + 1, ty[i], painter);
                    canvas.drawLine(tx[i], ty[i] - 1, tx[i], ty[i] + 1, painter);
                }
            }
        }
        // 2、露点曲线
        // 2.1、画线
        indexList.clear();
        // Applies the same filtering as the temperature curve: 9999 marks a missing dew point, and
        // the cut-off is at the first level below 200 hPa.
        for (int i = 0; i < td.length; i++) {
            if (td[i] != 9999.0) {
                indexList.add(i);
            }
        }
        if (indexList.size() <= 1) {
            // 空集不画线
        } else {
            int size = 0;
            for (int i = 0; i < indexList.size(); i++) {
                int i1 = indexList.get(i);
                if (p[i1] >= 200.0) {
                    size++;
                } else {
                    break;
                }
            }
            if (size > 0) {
                painter.setColor(0xff007100); // GREEN
                fontPainter.setColor(0xff007100);
                int[] tx = new int[size];
                int[] ty = new int[size];
                for (int i = 0; i < tx.length; i++) {
                    tx[i] = (int)(marginLeft+(td[indexList.get(i)]+85.0)*xLen);
                    ty[i] = (int)(marginTop+10.*(Math.log(1000./p[indexList.get(i)])
                            -Math.log(1000./1050))*yLen);
                    ty[i] = height-ty[i];
                    // The dew point is printed 35 pixels left of its point and 10 pixels below,
                    // away from the temperature labels on the right.
                    canvas.drawText(String.format("%5.1f", td[indexList.get(i)]), tx[i]-35, ty[i]+10, fontPainter);
                }
                List<Integer> keptIndexes = new ArrayList<Integer>();
                // Points more than 10 pixels left of the axis are dropped, which for xLen 5.867
                // means dew points colder than about -85 - 10/5.867 ≈ -86.7 °C. Segments then join
                // consecutive kept points and bridge any dropped ones.
                for (int i = 0; i < tx.length; i++) {
                    if (tx[i] >= (marginLeft - 10)) {
                        keptIndexes.add(i);
                    }
                }
                float[] intervals = {5, 10};
                // Each segment also gets a small closed triangle at its starting point. The loop
                // stops one point short, so the last kept point is marked after the loop.
                for (int i = 0; i < keptIndexes.size()-1; i++) {
                    painter.setStrokeWidth(1.5f);
                    canvas.drawLine(tx[keptIndexes.get(i)], ty[keptIndexes.get(i)],
                            tx[keptIndexes.get(i + 1)], ty[keptIndexes.get(i + 1)],
                            painter);
                    // The triangle's apex is one pixel above the point, and its base is one pixel
                    // below and two pixels wide.
                    int[] x1 = new int[3];
                    int[] y1 = new int[3];
                    x1[0] = tx[keptIndexes.get(i)];
                    x1[1] = tx[keptIndexes.get(i)] - 1;
                    x1[2] = tx[keptIndexes.get(i)] + 1;
                    y1[0] = ty[keptIndexes.get(i)] - 1;
                    y1[1] = ty[keptIndexes.get(i)] + 1;
                    y1[2] = ty[keptIndexes.get(i)] + 1;
                    Path path = new Path();
                    path.moveTo(x1[0], y1[0]);

                    for (int j = 1; j < x1.length; j++) {
                        path.lineTo(x1[j], y1[j]);
                    }
                    path.close();
                    painter.setStyle(Paint.Style.STROKE);
                    canvas.drawPath(path, painter);
                }
                painter.setStrokeWidth(1.5f);
                int[] x1 = new int[3];
                int[] y1 = new int[3];
                // Marks the last kept point, which the segment loop never reaches as a start.
                x1[0] = tx[keptIndexes.get(keptIndexes.size()-1)];
                x1[1] = tx[keptIndexes.get(keptIndexes.size()-1)] - 1;
                x1[2] = tx[keptIndexes.get(keptIndexes.size()-1)] + 1;
                y1[0] = ty[keptIndexes.get(keptIndexes.size()-1)] - 1;
                y1[1] = ty[keptIndexes.get(keptIndexes.size()-1)] + 1;
                y1[2] = ty[keptIndexes.get(keptIndexes.size()-1)] + 1;
                Path path = new Path();
                path.moveTo(x1[0], y1[0]);

                for (int j = 1; j < x1.length; j++) {
                    path.lineTo(x1[j], y1[j]);
                }
                path.close();
                painter.setStyle(Paint.Style.STROKE);
                canvas.drawPath(path, painter);
            }
        }
        // 3、状态曲线
        int index1 = tt.length-1;
        // Both indices name the last array entry, which is the parcel's start level.
        int index2 = td.length-1;
        double lclTemperature = 0;
        double lclPressure = 0;
        // Both the last temperature and the last dew point must be present. Otherwise no state
        // curve is drawn and lclPressure, lclTemperature stay 0.
        if (tt[index1] == 9999.0 || td[index2] == 9999.0) {
            // 缺测不画
        } else {
            // An unsaturated start, with dew point below temperature, needs a condensation level.
            // Otherwise the parcel is treated as saturated and condenses at the start level at its
            // own temperature.
            if (td[index2] < tt[index1]) {
                // 抬升凝结高度 [温度, 气压]
                double[] result = findIntersection(p[p.length - 1], tt[index1], td[index2]);
                lclTemperature = result[0];
                lclPressure = result[1];
            } else {
                lclPressure = p[p.length - 1];
                lclTemperature = tt[index1];
            }
            // q is the saturated equivalent potential temperature at the condensation point and is
            // held fixed along the moist leg. (xx, yy) is that point in pixels and ends both lower
            // legs.
            double q = equivalentPotentialTemp(lclPressure, lclTemperature);
            int xx = (int) (marginLeft + (85.0 + lclTemperature) * xLen);
            int yy = (int) (marginTop + 10.0 * (Math.log(1000.0 / lclPressure) - Math.log(1000.0 / 1050)) * yLen);
            yy = height - yy;
            // 露点沿等混合比线上升至凝结高度
            if (td[index2] < tt[index1]) {
                // One point per 10 hPa from the start level up to the condensation level, plus
                // both ends. Example: start 1000 hPa, lclPressure 873.4: (int)126.6 is 126, /10 gives 12,
                // +2 gives 14 points. Indices 1..12 sit at 990..880 hPa, and the last slot is
                // overwritten with the condensation point.
                int size = (int) (p[index1] - lclPressure) / 10 + 2;
                double[] logEs = new double[size];
                int[] cx = new int[size];
                int[] cy = new int[size];
                // Point 0 is the start dew point. Points 1 to size-2 lie 10, 20, ... hPa above it
                // on the line of constant mixing ratio.
                cx[0] = (int) (marginLeft + (td[index2] + 85.0) * xLen);
                cy[0] = (int) (marginTop + 10.0 * (Math.log(1000.0 / p[index2]) - Math.log(1000.0 / 1050)) * yLen);
                cy[0] = height - cy[0];
                // 画曲线
                double v = mixingRatio(p[index2], td[index2]);
                // v is the start dew point's mixing ratio on the per-mille scale of mixingRatio.
                // Each slot is filled from the top index down.
                for (int i = 0; i < size - 1; i++) {
                    // Inverts mixingRatio to get log10(es/6.1078), the vapour pressure that gives
                    // ratio v at the shifted pressure. The ice Magnus inverse 265.5L/(9.5 - L),
                    // switched to the water form above 0.0075 °C, turns that into a temperature.
                    logEs[size - i - 1] = Math.log10((p[index2] - (size - i - 1) * 10) * v / (6107.8 * (0.6218851570964247 + 0.37811484290357533 * v / 1000.0)));
                    double st = 265.5 * logEs[size - i - 1] / (9.5 - logEs[size - i - 1]);
                    if (st > 0.0075) {
                        st = 237.3 * logEs[size - i - 1] / (7.5 - logEs[size - i - 1]);
                    }
                    cx[size - i - 1] = (int) ((st + 85.0) * xLen + marginLeft);
                    cy[size - i - 1] = (int) (marginTop + 10.0 * (Math.log(1000.0 / (p[index2] - (size - i - 1) * 10)) - Math.log(1000.0 / 1050)) * yLen);
                    cy[size - i - 1] = height - cy[size - i - 1];
                }
                // Overwrites the last computed slot, which lies one step past the condensation
                // level (870 hPa in the example above), so the line ends exactly at that level.
                cx[size - 1] = xx;
                cy[size - 1] = yy;
                painter.setColor(0xffff0000); // 红
                float[] intervals = {5, 10};
                Path path = new Path();
                path.moveTo(cx[0], cy[0]);
                for (int i = 1; i < cx.length; i++) {
                    path.lineTo(cx[i], cy[i]);
                }
                painter.setStyle(Paint.Style.STROKE);
                canvas.drawPath(path, painter);
            }
            // 气温沿干绝热线上升至凝结高度
            if (td[index2] < tt[index1]) {
                // size2 reads p[index2] while the loop reads p[index1]. Both name the same entry,
                // so this leg has as many points as the mixing-ratio leg.
                int size2 = (int) (p[index2] - lclPressure) / 10 + 2;
                int[] x2 = new int[size2];
                int[] y2 = new int[size2];
                x2[0] = (int) (marginLeft + (tt[index1] + 85.0) * xLen);
                y2[0] = (int) (marginTop + 10.0 * (Math.log(1000.0 / p[index2]) - Math.log(1000.0 / 1050)) * yLen);
                y2[0] = height - y2[0];
                // The start's potential temperature th is kept along the dry adiabat.
                double th = potentialTemperature(p[index1], tt[index1]);
                for (int i = 0; i < size2 - 1; i++) {
                    // At pressure P the temperature is th*(P/1000)^(287/1004) - 273.16, written as
                    // an exp of logs, then mapped to a pixel column.
                    x2[size2 - i - 1] = (int) (marginLeft + (Math.exp(Math.log(th) - Math.log(1000.0 / (p[index1] - (size2 - i - 1) * 10)) * 287.0 / 1004.0) - 273.16 + 85.0) * xLen);
                    y2[size2 - i - 1] = (int) (marginTop + 10.0 * (Math.log(1000.0 / (p[index1] - (size2 - i - 1) * 10)) - Math.log(1000.0 / 1050)) * yLen);
                    y2[size2 - i - 1] = height - y2[size2 - i - 1];
                }
                x2[size2 - 1] = xx;
                y2[size2 - 1] = yy;
                painter.setColor(0xffff0000); // 红
                painter.setStrokeWidth(1.5f);
                Path path = new Path();
                path.moveTo(x2[0], y2[0]);
                for (int i = 1; i < x2.length; i++) {
                    path.lineTo(x2[i], y2[i]);
                }
                painter.setStyle(Paint.Style.STROKE);
                canvas.drawPath(path, painter);
            }
            // 自凝结高度沿湿绝热线上升至200hPa
            int size = (int) (lclPressure-200) / 10+2;

            // Example: lclPressure 873.4 gives (int)673.4 / 10 + 2 = 69 points, made of the
            // condensation point, 67 points at 10 hPa steps, and a final point at exactly 200 hPa.
            if(size >=0) {
                int[] x1 = new int[size];
                int[] y1 = new int[size];
                double[] tm = new double[size];
                // Point 0 is the condensation point itself. tm[0] stays 0 and is never used for
                // drawing.
                x1[0] = (int) (marginLeft + (85.0 + lclTemperature) * xLen);
                y1[0] = (int) (marginTop + 10.0 * (Math.log(1000.0 / lclPressure) - Math.log(1000.0 / 1050)) * yLen);
                y1[0] = height - y1[0];
                // The intermediate slots are solved at lclPressure - 10, - 20, and so on. The last
                // slot is solved at exactly 200 hPa, which may be less than 10 hPa from its
                // neighbour.
                for (int i = 1; i < size - 1; i++) {
                    tm[i] = solveTemperature(q, lclPressure - i * 10);
                }
                tm[size - 1] = solveTemperature(q, 200);
                // 查找第一个无解的温度
                int ii = 0;
                // ii stops at the first slot where solveTemperature found no temperature, meaning
                // the moist adiabat is colder than -84.5 °C there. ii == size means every slot was
                // solved, and since tm[0] is 0 the search never stops at slot 0.
                for(ii=0;ii<tm.length;ii++)
                {
                    if(Math.abs(tm[ii]-(-9999.0))<0.0001 )
                    {
                        break;
                    }
                }
                // With every slot solved, the whole curve up to 200 hPa is drawn as one path.
                if(ii==size)
                {
                    painter.setColor(0xffff0000); // 红
                    painter.setStrokeWidth(1.5f);
                    for(int i2=1;i2<size;i2++)
                    {
                        x1[i2] = (int) (marginLeft + (tm[i2] + 85.0) * xLen);
                        if(i2 == (size-1))
                        {
                            y1[i2] = (int) (marginTop + 10.0 * (Math.log(1000.0 / 200) - Math.log(1000.0 / 1050)) * yLen);
                        }
                        else
                        {
                            y1[i2] = (int) (marginTop + 10.0 * (Math.log(1000.0 / (lclPressure - i2 * 10)) - Math.log(1000.0 / 1050)) * yLen);
                        }
                        y1[i2] = height - y1[i2];
                    }
                    Path path4 = new Path();
                    path4.moveTo(x1[0], y1[0]);
                    for (int i = 1; i < x1.length; i++) {
                        path4.lineTo(x1[i], y1[i]);
                    }
                    painter.setStyle(Paint.Style.STROKE); // STROKE只画轮廓 FILL只画内部 and FILL_AND_STROKE
                    canvas.drawPath(path4, painter);
                }
                // For a cut curve, the first unsolved slot is replaced by the point where the
                // moist adiabat reaches the -85 °C left edge, found by solvePressure. The segments
                // up to that point are then drawn one by one.
                if(ii<size)
                {
                    x1[ii] = marginLeft;
                    y1[ii] = (int) (marginTop + 10.0 * (Math.log(1000.0 / (solvePressure(q, -85.0))) - Math.log(1000.0 / 1050)) * yLen);
                    y1[ii] = height - y1[ii];
                    painter.setColor(0xffff0000); // 红
                    painter.setStrokeWidth(1.5f);
                    for(int i2=1;i2<ii;i2++)
                    {
                        x1[i2] = (int) (marginLeft + (tm[i2] + 85.0) * xLen);
                        if(i2 == (size-1))
                        {
                            y1[i2] = (int) (marginTop + 10.0 * (Math.log(1000.0 / 200) - Math.log(1000.0 / 1050)) * yLen);
                        }
                        else
                        {
                            y1[i2] = (int) (marginTop + 10.0 * (Math.log(1000.0 / (lclPressure - i2 * 10)) - Math.log(1000.0 / 1050)) * yLen);
                        }
                        y1[i2] = height - y1[i2];
                    }
                    for (int i = 0; i <ii; i++) {
                        // Draws segments 0 to ii, so the last one ends on the left-edge point.
                        canvas.drawLine(x1[i], y1[i], x1[i+1], y1[i+1], painter);
                    }
                }
            }
        }
        // 画文字
        fontPainter.setTextSize(12.0f);
        fontPainter.setColor(Color.BLUE);
        // The three legend lines sit on the 230, 240 and 250 hPa rows, shifted down 2, 4 and 6
        // pixels.
        canvas.drawText("蓝实线为温压曲线", leftWidth, y[82]+2, fontPainter);
        fontPainter.setColor(0xff007100); // green
        canvas.drawText("绿实线为露压曲线", leftWidth, y[81]+4, fontPainter);
        fontPainter.setColor(Color.RED);
        canvas.drawText("红实线为状态曲线", leftWidth, y[80]+6, fontPainter);
        // 画指数 每画一行 上移一行并下偏8像素
        fontPainter.setTextSize(14);
        fontPainter.setColor(0xff050532);
        // dw indents the index text 20 pixels right of the date block.
        int dw = 20;
        int row;
        int offset;
        // K
        double k = kIndex(p, tt, td);
        // K always takes row 77 (280 hPa) with no offset. The later lines stack below it through
        // row and offset.
        if (k != -9999.0) {
            String text = "K = "+String.format("%01.1f", k) + "(气团指数)";
            canvas.drawText(text, leftWidth+dw, y[77], fontPainter);
        }
        // SSI
        double ssi = lclPressure == 0 ? -9999.0 : showalterIndex(p, tt, lclPressure, lclTemperature);
        // SSI is skipped when lclPressure is 0, which marks that the parcel section did not run.
        if (ssi != -9999.0) {
            String text = "SSI = "+String.format("%01.1f", ssi) + "(沙氏指数)";
            row = 76;
            offset = 8;
            canvas.drawText(text, leftWidth+dw, y[row]+offset, fontPainter);
        } else {
            // Without SSI the stacking starts from K's slot, so the next printed line lands at row
            // 76 with offset 8, where SSI would have been.
            offset = 0;
            row = 77;
        }
        // SW
        double sws = severeWeatherIndex(p, tt, td, s, d);
        if (sws != -9999.0) {
            String text = "SW = "+String.format("%01.1f", sws) + "(威胁指数)";
            // row-- moves to a higher-pressure row, which is lower on the bitmap, and offset adds
            // 8 more pixels downward. Example: with K, SSI, SW and RI all present, RI is drawn at
            // y[74] + 24.
            row--;
            offset += 8;
            canvas.drawText(text, leftWidth+dw, y[row]+offset, fontPainter);
        }
        // RI
        double ri = richardsonNumber(p, tt, s, d);
        if (ri != -9999.0) {
            String text = "RI = "+String.format("%01.1f", ri) + "(理查逊数)";
            row--;
            offset += 8;
            canvas.drawText(text, leftWidth+dw, y[row]+offset, fontPainter);
        }
        // CI
        double ci = positionStabilityIndex(850, 500,p, tt, td);
        // CI is the equivalent potential temperature at 850 hPa minus that at 500 hPa, as ordered
        // by the level arguments.
        if (ci != -9999.0) {
            String text = "CI = "+String.format("%01.1f", ci) + "(位势稳定度)";
            row--;
            offset += 8;
            canvas.drawText(text, leftWidth+dw, y[row]+offset, fontPainter);
        }
        // 500~300hPa 风切变大小
        double shear1 = shearMagnitude(500, 300,p, h, s, d);
        // 500~300hPa 风切变方向
        double shear2 = shearDirection(500, 300,p, s, d);
        // The heading prints when either value exists. Each available value then gets its own
        // line, indented 50 pixels further.
        if (shear1 != -9999.0 || shear2 != -9999.0) {
            row--;
            offset += 8;
            canvas.drawText("500~300hPa垂直风切变", leftWidth+dw, y[row]+offset, fontPainter);
            if (shear1 != -9999.0) {
                String text = "大小:"+String.format("%01.1f", shear1);
                row--;
                offset += 8;
                canvas.drawText(text, leftWidth+dw+50, y[row]+offset, fontPainter);
            }
            if (shear2 != -9999.0) {
                String text = "方向:"+String.format("%01.1f", shear2);
                row--;
                offset += 8;
                canvas.drawText(text, leftWidth+dw+50, y[row]+offset, fontPainter);
            }
        }
        // 700~300hPa 风切变大小
        shear1 = shearMagnitude(700, 300,p, h, s, d);
        // 700~300hPa 风切变方向
        shear2 = shearDirection(700, 300,p, s, d);
        // The 700 to 300 hPa block continues the same row and offset stacking below the 500 to 300
        // hPa block.
        if (shear1 != -9999.0 || shear2 != -9999.0) {
            row--;
            offset += 8;
            canvas.drawText("700~300hPa垂直风切变", leftWidth+dw, y[row]+offset, fontPainter);
            if (shear1 != -9999.0) {
                String text = "大小:"+String.format("%01.1f", shear1);
                row--;
                offset += 8;
                canvas.drawText(text, leftWidth+dw+50, y[row]+offset, fontPainter);
            }
            if (shear2 != -9999.0) {
                String text = "方向:"+String.format("%01.1f", shear2);
                row--;
                offset += 8;
                canvas.drawText(text, leftWidth+dw+50, y[row]+offset, fontPainter);
            }
        }
    }

    /**
     * Holds on/off switches for the grid layers drawn by drawGrid. Every layer defaults to on, and
     * each setter returns the same instance so calls chain. drawGrid reads the private fields
     * directly, which Java allows inside the enclosing class.
     */
    public static class DrawOptions {
        private boolean mixingRatioLines = true;
        private boolean isotherms = true;
        private boolean pressureLines = true;
        private boolean dryAdiabats = true;
        private boolean moistAdiabats = true;
        private boolean legend = true;


        /**
         * drawGrid also uses this as its all-layers-on fallback when it is passed null.
         */
        public static DrawOptions create() {
            return new DrawOptions();
        }

        public DrawOptions setPressureLines(boolean pressureLines) {
            this.pressureLines = pressureLines;
            return this;
        }

        public DrawOptions setIsotherms(boolean isotherms) {
            this.isotherms = isotherms;
            return this;
        }

        public DrawOptions setMixingRatioLines(boolean mixingRatioLines) {
            this.mixingRatioLines = mixingRatioLines;
            return this;
        }

        public DrawOptions setDryAdiabats(boolean dryAdiabats) {
            this.dryAdiabats = dryAdiabats;
            return this;
        }

        public DrawOptions setMoistAdiabats(boolean moistAdiabats) {
            this.moistAdiabats = moistAdiabats;
            return this;
        }

        public DrawOptions setLegend(boolean legend) {
            this.legend = legend;
            return this;
        }

    }

    /**
     * 画网格
     *
     * @param canvas
     * @param painter
     * @param fontPainter
     * @param width
     * @param height
     * @param marginLeft
     * @param marginTop
     * @param isLocation
     * @param options
     */
    protected static void drawGrid(Canvas canvas, Paint painter, Paint fontPainter, int width, int height, int marginLeft, int marginTop, boolean isLocation, DrawOptions options) {
        // A null options draws every layer.
        if (options == null) {
            options = DrawOptions.create();
        }

        float[] fx = new float[126];
        float[] fy = new float[86];
        // Float versions of the scales used in drawSkewTCurves. The curves truncate to int pixels
        // while the grid keeps fractions, so the two can differ by under a pixel.
        float xLen = (width - marginLeft * 5.f / 3) / 125.0f;
        float yLen = (float) (height - marginTop * 2) / (float) (10. * (Math.log(1000. / 200) - Math.log(1000. / 1050)));
        for (int i = 0; i < fx.length; i++) {
            fx[i] = (float) (marginLeft + i * xLen);
        }
        for (int i = 0; i < fy.length; i++) {
            fy[i] = (float) (marginTop + 10. * (Math.log(1000. / (1050 - i * 10)) - Math.log(1000. / 1050)) * yLen);
            fy[i] = height - fy[i];
        }
        // drawText
        fontPainter.setTextSize(10);
        // 画气压水平线
        if (options.pressureLines) {
            painter.setColor(0xfff5dc64);
            painter.setStrokeWidth(1.0f);
            // Every fifth row whose pressure is a multiple of 100 is drawn: i = 5, 15, ..., 85
            // give 1000, 900, ..., 200 hPa.
            for (int i = 0; i < fy.length; i += 5) {
                if ((1050 - i * 10) % 100 == 0) {
                    canvas.drawLine(fx[0], fy[i], fx[fx.length - 1], fy[i], painter);
                }
            }
            painter.setStrokeWidth(2.0f);
            // The 1050 hPa bottom edge is drawn thicker.
            canvas.drawLine(fx[0], fy[0], fx[fx.length - 1], fy[0], painter);
            // yText
            String[] yText = {"1000", "900", "800", "700", "600", "500", "400", "300", "200"};
            fontPainter.setColor(0xff696955);
            canvas.drawText("mb", fx[0] - 35, fy[5] + 15, fontPainter);
            canvas.drawText("mb", fx[fx.length - 1] + 5, fy[5] + 15, fontPainter);
            // Label k sits 5 pixels below row 5 + 10k, so "1000" goes with i = 5 and "200" with i
            // = 85.
            for (int i = 0; i < yText.length; i++) {
                canvas.drawText(yText[i], fx[0] - 35, fy[5 + i * 10] + 5, fontPainter);
            }

        }
        // 画温度铅垂线
        if (options.isotherms) {
            painter.setColor(0xffdca064);
            painter.setStrokeWidth(1.0f);
            // Columns i = 5, 15, ..., 125 satisfy (i - 85) % 10 == 0, giving -80 to 40 °C every 10
            // degrees. i = 0 (-85 °C) gives -5 in Java and is drawn instead as the thick left edge
            // below.
            for (int i = 0; i < fx.length; i += 5) {
                if ((i - 85) % 10 == 0) {
                    canvas.drawLine(fx[i], fy[0], fx[i], fy[fy.length - 1], painter);
                }
            }
            painter.setStrokeWidth(2.0f);
            canvas.drawLine(fx[0], fy[0], fx[0], fy[fy.length - 1], painter);
            // xText
            String[] xText = {"-80℃", "-70℃", "-60℃", "-50℃", "-40℃", "-30℃", "-20℃", "-10℃", "0℃", "10℃", "20℃", "30℃", "40℃"};
            fontPainter.setColor(0xff696955);
            for (int i = 0; i < xText.length; i++) {
                // Label k at column 10k + 5 matches those isotherms and is placed 15 pixels below
                // the bottom edge.
                canvas.drawText(xText[i], fx[i * 10 + 5] - 15, fy[0] + 15, fontPainter);
            }
        }
        if (options.mixingRatioLines) {
            // 画等混合比线
            String[] s = {"0.01", "0.05", "0.1", "0.2", "0.3", "0.4", "0.5", "0.6", "0.8", "1.0", "1.3", "1.5", "2",
                    "2.5", "3", "4", "5", "6", "8", "10", "12", "14", "16", "18", "20", "25", "30", "35", "40"};
            // Holds one row of 86 values per mixing-ratio label in s. Here p holds log10
            // vapour-pressure values, not pressures.
            double[][] p = new double[29][86];
            double[][] x = new double[29][86];
            // Alpha 0x50 of 0xff makes these lines and labels semi-transparent.
            painter.setColor(0x50dc5064);
            fontPainter.setColor(0x50dc5064);
            for (int i = 0; i < 29; i++) {
                for (int j = 0; j < 86; j++) {
                    // Same inversion as the mixing-ratio leg in drawSkewTCurves: for ratio s[i] at
                    // pressure 1050 - 10j it gives log10(e/6.1078), then the ice or water Magnus
                    // inverse gives the temperature placed on x.
                    p[i][j] = Math.log10(Double.parseDouble(s[i]) * (1050 - j * 10) / (6107.8 * (0.6218851570964247 + Double.parseDouble(s[i]) * 0.37811484290357533 / 1000.0)));
                    double st = 265.5 * p[i][j] / (9.5 - p[i][j]);
                    if (st > 0.0075) {
                        st = 237.3 * p[i][j] / (7.5 - p[i][j]);
                    }
                    x[i][j] = (st + 85.0) * xLen + marginLeft;
                }
                painter.setStrokeWidth(1.0f);
                // 画线
                for (int i1 = 0; i1 < fy.length - 1; i1++) {
                    canvas.drawLine((float) x[i][i1], (float) fy[i1], (float) x[i][i1 + 1], (float) fy[i1 + 1], painter);
                }
                // 画文字
                canvas.drawText(s[i], (float) (x[i][37] - 10), fy[37], fontPainter);
            }
            // Value labels sit on row 37 (680 hPa) and the unit follows the last line. Further
            // bracketed labels go on the first four lines at row 72 (330 hPa).
            canvas.drawText("g/kg", (float) (x[28][37] + 15), fy[37], fontPainter);
            canvas.drawText("(0.04)", (float) (x[0][72] - 10), fy[72], fontPainter);
            canvas.drawText("(0.2)", (float) (x[1][72] - 10), fy[72], fontPainter);
            canvas.drawText("(0.4)", (float) (x[2][72] - 10), fy[72], fontPainter);
            canvas.drawText("(0.8)", (float) (x[3][72] - 10), fy[72], fontPainter);
        }
        // 干绝热线
        int edgeLevel = 0;
        // edgeLevel is the row where the current line leaves the chart. It is declared once and
        // reused by each dry adiabat.
        if (options.dryAdiabats) {
            // z is scratch space reused for every line. a and b hold x and y positions per line
            // for 43 lines, whose 1000 hPa temperatures run from -80 to 130 °C in 5-degree steps.
            double[] z = new double[86];
            double[][] a = new double[43][86];
            double[][] b = new double[43][86];
            painter.setColor(0xffdc6464);
            fontPainter.setColor(0xffdc6464);
            // 向上
            for (int i = 0; i < 22; i++) {
                // t is the line's temperature at 1000 hPa. z follows T = (273.16 +
                // t)(P/1000)^(287/1004) - 273.16 as P steps up from 1050 hPa.
                double t = (i * 5 - 80);
                for (int j = 0; j < 86; j++) {
                    z[j] = Math.exp(Math.log(273.16 + t) - Math.log(1000.0 / (1050 - j * 10)) * 287.0 / 1004.0) - 273.16;
                    if (z[j] < -85.0) {
                        edgeLevel = j;
                        break;
                    }
                    a[i][j] = (z[j] + 85.0) * xLen + marginLeft;
                }
                // The crossing point is moved onto the left edge, and its y is computed exactly
                // instead of taken from the grid row.
                a[i][edgeLevel] = marginLeft;
                for (int i1 = 0; i1 < edgeLevel; i1++) {
                    b[i][i1] = fy[i1];
                }
                // Solving the dry-adiabat formula for T = -85 °C gives ln(1000/P) = (ln(273.16 +
                // t) - ln(188.16)) * 1004/287, which is then mapped to pixels like any other
                // pressure.
                b[i][edgeLevel] = ((Math.log(t + 273.16) - Math.log(273.16 - 85.0)) * 1004.0 / 287.0 - Math.log(1000. / 1050)) * 10. * yLen + marginTop;
                b[i][edgeLevel] = height - b[i][edgeLevel];
                // 画线
                painter.setStrokeWidth(0.5f);
                for (int i1 = 0; i1 < edgeLevel; i1++) {
                    canvas.drawLine((float) a[i][i1], (float) b[i][i1], (float) a[i][i1 + 1], (float) b[i][i1 + 1], painter);
                }

            }
            for (int i = 22; i < 24; i++) {
                double t = (i * 5 - 80);
                for (int j = 85; j >= 0; j--) {
                    z[j] = Math.exp(Math.log(273.16 + t) - Math.log(1000.0 / (1050 - j * 10)) * 287.0 / 1004.0) - 273.16;
                    a[i][j] = (z[j] + 85.0) * xLen + marginLeft;
                }
                // 画线
                painter.setStrokeWidth(0.5f);
                for (int i1 = 0; i1 < fy.length - 1; i1++) {
                    canvas.drawLine((int) a[i][i1], (int) fy[i1], (int) a[i][i1 + 1], (int) fy[i1 + 1], painter);
                }
            }
            // 向下
            for (int i = 24; i < 43; i++) {
                double t = (i * 5 - 80);
                for (int j = 85; j >= 0; j--) {
                    z[j] = Math.exp(Math.log(273.16 + t) - Math.log(1000.0 / (1050 - j * 10)) * 287.0 / 1004.0) - 273.16;
                    if (z[j] > 40.0) {
                        edgeLevel = j;
                        break;
                    }
                    a[i][j] = (z[j] + 85.0) * xLen + marginLeft;
                }
                // The exit point's x is set to width - marginLeft, and its y comes from the same
                // closed form with 313.16 K (40 °C).
                a[i][edgeLevel] = width - marginLeft;
                for (int i1 = edgeLevel - 1; i1 < 86; i1++) {
                    b[i][i1] = fy[i1];
                }
                b[i][edgeLevel] = ((Math.log(t + 273.16) - Math.log(313.16)) * 1004.0 / 287.0 - Math.log(1000. / 1050)) * 10. * yLen + marginTop;
                b[i][edgeLevel] = height - b[i][edgeLevel];
                // 画线
                painter.setStrokeWidth(0.5f);
                for (int i1 = edgeLevel; i1 < 85; i1++) {
                    canvas.drawLine((int) a[i][i1], (int) b[i][i1], (int) a[i][i1 + 1], (int) b[i][i1 + 1], painter);
                }
            }
            painter.setColor(0xffffff7d);
            canvas.drawText("-80°", (int) (a[0][7] - 10), (int) b[0][7], fontPainter);
            canvas.drawText("-70°", (int) (a[2][14] - 10), (int) b[2][14], fontPainter);
            canvas.drawText("-60°", (int) (a[4][21] - 10), (int) b[4][21], fontPainter);
            canvas.drawText("-50°", (int) (a[6][26] - 10), (int) b[6][26], fontPainter);
            canvas.drawText("-40°", (int) (a[8][32] - 10), (int) b[8][32], fontPainter);
            canvas.drawText("-30°", (int) (a[10][37] - 10), (int) b[10][37], fontPainter);
            canvas.drawText("-20°", (int) (a[12][41] - 10), (int) b[12][41], fontPainter);
            canvas.drawText("-10°", (int) (a[14][45] - 10), (int) b[14][45], fontPainter);
            canvas.drawText("0°", (int) (a[16][49] - 10), (int) b[16][49], fontPainter);
            canvas.drawText("10°", (int) (a[18][53] - 10), (int) b[18][53], fontPainter);
            canvas.drawText("20°", (int) (a[20][56] - 10), (int) b[20][56], fontPainter);
            canvas.drawText("30°", (int) (a[22][59] - 10), (int) fy[59], fontPainter);
            canvas.drawText("40°", (int) (a[24][62] - 10), (int) b[24][62], fontPainter);
            canvas.drawText("50°", (int) (a[26][65] - 10), (int) b[26][65], fontPainter);
            canvas.drawText("60°", (int) (a[28][67] - 10), (int) b[28][67], fontPainter);
            canvas.drawText("70°", (int) (a[30][69] - 10), (int) b[30][69], fontPainter);
            canvas.drawText("80°", (int) (a[32][71] - 10), (int) b[32][71], fontPainter);
            canvas.drawText("90°", (int) (a[34][73] - 10), (int) b[34][73], fontPainter);
            canvas.drawText("100°", (int) (a[36][75] - 10), (int) b[36][75], fontPainter);
            canvas.drawText("110°", (int) (a[38][77] - 10), (int) b[38][77], fontPainter);
            canvas.drawText("120°", (int) (a[40][79] - 10), (int) b[40][79], fontPainter);
            canvas.drawText("130°", (int) (a[42][81] - 10), (int) b[42][81], fontPainter);

            // 干绝热线温压数值
            fontPainter.setTextSize(12.0f);
            // The bracketed figures follow the same every-other-line pattern, two rows higher than
            // the degree labels.
            fontPainter.setColor(0xffffdc64);
            // 偏左
            canvas.drawText("(14.7)", (int) (a[0][9] - 10), (int) b[0][9], fontPainter);
            canvas.drawText("(29.6)", (int) (a[2][16] - 10), (int) b[2][16], fontPainter);
            canvas.drawText("(44.5)", (int) (a[4][23] - 10), (int) b[4][23], fontPainter);
            canvas.drawText("(59.4)", (int) (a[6][28] - 10), (int) b[6][28], fontPainter);
            canvas.drawText("(74.3)", (int) (a[8][34] - 10), (int) b[8][34], fontPainter);
            canvas.drawText("(89.2)", (int) (a[10][39] - 10), (int) b[10][39], fontPainter);
            canvas.drawText("(104.1)", (int) (a[12][43] - 10), (int) b[12][43], fontPainter);
            canvas.drawText("(119.0)", (int) (a[14][47] - 10), (int) b[14][47], fontPainter);
            canvas.drawText("(134.0)", (int) (a[16][51] - 10), (int) b[16][51], fontPainter);
            canvas.drawText("(148.9)", (int) (a[18][55] - 10), (int) b[18][55], fontPainter);
            canvas.drawText("(163.8)", (int) (a[20][58] - 10), (int) b[20][58], fontPainter);
            canvas.drawText("(178.7)", (int) (a[22][60] - 10), (int) fy[60], fontPainter);
            canvas.drawText("(193.6)", (int) (a[24][63] - 10), (int) b[24][63], fontPainter);
            canvas.drawText("(208.5)", (int) (a[26][66] - 10), (int) b[26][66], fontPainter);
            canvas.drawText("(223.4)", (int) (a[28][68] - 10), (int) b[28][68], fontPainter);
            canvas.drawText("(238.3)", (int) (a[30][70] - 10), (int) b[30][70], fontPainter);
            canvas.drawText("(253.4)", (int) (a[32][72] - 10), (int) b[32][72], fontPainter);
            canvas.drawText("(268.1)", (int) (a[34][74] - 10), (int) b[34][74], fontPainter);
            canvas.drawText("(283.1)", (int) (a[36][76] - 10), (int) b[36][76], fontPainter);
            canvas.drawText("(298.0)", (int) (a[38][78] - 10), (int) b[38][78], fontPainter);
            canvas.drawText("(312.9)", (int) (a[40][80] - 10), (int) b[40][80], fontPainter);
            canvas.drawText("(327.8)", (int) (a[42][82] - 10), (int) b[42][82], fontPainter);
        }
        // 画图例
        if (options.legend) {
            // The box runs from just right of column 80 (-5 °C) to 10 pixels from the right edge,
            // and from 5 pixels below row 79 (260 hPa) to 10 pixels from the top.
            double left = fx[80];
            int x1 = (int) (left + 1.0);
            int x2 = width - 10;
            int y1 = (int) fy[79] + 5;
            int y2 = 10;
            // fx and fy are reused for the four corners, because the grid positions are not needed
            // after this point.
            fx = new float[]{x1, x1, x2, x2};
            fy = new float[]{y1, y2, y2, y1};
            // The first drawPath fills the box in white using the paint's current style, which is
            // FILL for the fresh Paint from either render method. The same path is then stroked as
            // a border, and painter stays in STROKE style afterwards.
            painter.setColor(0xffffffff); // 白
            Path path = new Path();
            path.moveTo(fx[0], fy[0]);
            for (int i = 1; i < fx.length; i++) {
                path.lineTo(fx[i], fy[i]);
            }
            path.close();
            canvas.drawPath(path, painter);
            painter.setColor(0xfff5dc64);
            painter.setStyle(Paint.Style.STROKE); // STROKE只画轮廓 FILL只画内部
            painter.setStrokeWidth(2.0f);
            canvas.drawPath(path, painter);
            // text
            fontPainter.setTextSize(14);
            fontPainter.setColor(0xff50640a);
            String title = "";
            if (isLocation) {
                title = "温度对数压力图解";
            } else {
                title = "模拟温度对数压力图解";
            }
            Rect rect = new Rect();
            // The title is centred between the box's left edge and right edge using its measured
            // width. Its baseline sits the text height plus 4 pixels below the box top.
            fontPainter.getTextBounds(title, 0, title.length(), rect);
            canvas.drawText(title, (int) (left + (x2 - left - rect.width()) / 2.0), rect.height() + y2 + 4, fontPainter);
        }
    }


    /**
     * 求抬升凝结高度 露点沿等混合比线 气温沿干绝热线上升至两者相交
     * @param p0 气压
     * @param T0 气温
     * @param Td0 露点
     * @return [温度, 气压]
     */
    protected static double[] findIntersection(double p0, double T0, double Td0) {
        // Returns [temperature in °C, pressure in hPa] of the point where the start's
        // constant-mixing-ratio line meets its dry adiabat. drawSkewTCurves calls it only when the
        // dew point is below the temperature.
        double[] y = new double[2];
        // Turns the per-mille value of mixingRatio into a plain ratio for the formula P = es +
        // 0.622*es/r below.
        double r = 0.001*mixingRatio(p0, Td0);
        double q = potentialTemperature(p0, T0);
        double wp = 0;
        double td = Td0;
        double es;
        do {
            // Walks the dew point down in 0.01-degree steps. At each trial temperature, P is the
            // pressure where saturation matches r, and wp is the potential temperature of that
            // point; the loop ends once wp reaches the start's q.
            td = td - 0.01;
            es = 6.1078*Math.pow(10, 9.5*td/(265.5+td));
            if (td > 0.0075) {
                // 饱和水汽压计算
                es = 6.1078*Math.pow(10, 7.5*td/(237.3+td));
            }
            double wtd = td + 273.16;
            wp = wtd*Math.pow((1000/(es+0.622*es/r)), 287.0/1004.0);
        } while (wp < q);
        // On an overshoot the answer is placed half a step back, between the last two trials.
        if (wp > q) {
            td = td + 0.005;
        }
        // Pressure comes from Poisson's equation, P = 1000*(T/q)^(1004/287). Example: T = 273.16 K
        // and q = 296.62 K give ≈ 749.6 hPa.
        double p1 = Math.exp(Math.log(1000)+(Math.log(td+273.16)-Math.log(q))/(287.0/1004.0));
        y[0] = td;
        y[1] = p1;
        return y;
    }

    /**
     * 位温
     * @param p
     * @param t
     * @return
     */
    protected static double potentialTemperature(double p, double t) {
        // Returns kelvin from a Celsius input, with 273.16 used throughout. Example: p = 850, t =
        // 10 gives 283.16*(1000/850)^0.2859 ≈ 296.6 K.
        return (273.16+t)*Math.pow((1000/p), 287.0/1004.0);
    }

    /**
     * 位势稳定度
     * @return CI
     * Q(level1) - Q(level2)
     */
    protected static double positionStabilityIndex(int level1, int level2, double[] p, double[] t, double[] td) {
        // Needs temperature and dew point at both levels. The scan covers every entry, unlike
        // kIndex and showalterIndex.
        boolean hasLevel1 = false;
        boolean hasLevel2 = false;
        double t1 = 0;
        double td1 = 0;
        double t2 = 0;
        double td2 = 0;
        for (int i = 0; i < p.length; i++) {
            if ((int)p[i] == level1) {
                hasLevel1 = true;
                if (Math.abs(t[i]-9999) < 0.0001) {
                    return -9999.0; // missing temperature
                } else {
                    t1 = t[i];
                }
                if (Math.abs(td[i]-9999) < 0.0001) {
                    return -9999.0; // missing dew point
                } else {
                    td1 = td[i];
                }
            }
            if ((int)p[i] == level2) {
                hasLevel2 = true;
                if (Math.abs(t[i]-9999) < 0.0001) {
                    return -9999.0; // missing temperature
                } else {
                    t2 = t[i];
                }
                if (Math.abs(td[i]-9999) < 0.0001) {
                    return -9999.0; // missing dew point
                } else {
                    td2 = td[i];
                }
            }
        }
        if (!hasLevel1 || !hasLevel2) {
            return -9999.0; // missing level
        }
        // Level1's value minus level2's value, each computed by MeteorologyUtils from temperature,
        // the level's pressure and dew point.
        return MeteorologyUtils.equivalentPotentialTemperature(t1, level1, td1, false) -
                MeteorologyUtils.equivalentPotentialTemperature(t2, level2, td2, false);
    }

    /**
     * 相当位温
     * @param p
     * @param t
     * @return
     */
    protected static double equivalentPotentialTemp(double p, double t) {
        // Latent heat in J/kg falls with temperature: 2,500,000 at 0 °C and 2,476,320 at 10 °C.
        double l = 2500000 - 2368*t;
        // 饱和水汽压计算
        double es = 6.1078*Math.pow(10, 9.5*t/(265.5+t));
        if (t > 0.0075) {
            es = 6.1078*Math.pow(10, 7.5*t/(237.3+t));
        }
        // 混合比
        double rs = 0.622*es/(p-es);
        // 相当位温
        double te = (t+273.16)*Math.pow((1000/(p-es)), 287.0/1004.0)*Math.exp(l*rs/(1004*(273.16+t)));
        // es is the saturation value at t, so the result is for a saturated parcel at (p, t). It
        // combines the Poisson factor over the dry pressure p - es with exp(l*rs/(1004*T)).
        // solveTemperature assumes the value grows with t at fixed p.
        return te;
    }

    /**
     * 已知相当位温 求温度
     * @param q 相当位温
     * @param p
     * @return
     */
    protected static double solveTemperature(double q, double p) {
        // The search floor of -84.5 sits just inside the chart's -85 °C edge. If even that
        // temperature's value exceeds q, no temperature fits at pressure p, and drawSkewTCurves
        // uses the -9999.0 to cut the state curve.
        double low = -84.5;
        double t = low;
        if (equivalentPotentialTemp(p, low) > q) {
            return -9999.0;
        }
        // Steps up by 0.1 degrees until the value reaches q. Each step costs one
        // equivalentPotentialTemp call, so a 20 °C result takes about 1045 steps.
        do {
            t = t + 0.1;
        } while (equivalentPotentialTemp(p, t) < q);
        // 线性插值
        if (equivalentPotentialTemp(p, t) > q) {
            // Interpolates linearly inside the last step: t becomes (t - 0.1) + 0.1*(q - f(t -
            // 0.1))/(f(t) - f(t - 0.1)).
            double dq = q - equivalentPotentialTemp(p, t-0.1);
            double dqdt = 0.1;
            double dqdt10 = equivalentPotentialTemp(p, t) - equivalentPotentialTemp(p, t-0.1);
            double deltaT = dq*dqdt/dqdt10;
            t = t - 0.1 + deltaT;
        }
        return t;
    }
    /**
     * 已知相当位温 求气压
     * @param q 相当位温
     * @param t
     * @return
     */
    protected static double solvePressure(double q, double t) {
        // Starts at the chart's 1050 hPa bottom and steps up 1 hPa at a time, so the first
        // pressure tested is 1049. It stops once the saturated equivalent potential temperature at
        // temperature t reaches q.
        double p =1050.0;
        do {
            p = p -1.0;
        } while (equivalentPotentialTemp(p, t) < q);
        // 线性插值
        if (equivalentPotentialTemp(p, t) > q) {
            // Interpolates between p + 1 and p: the result is p + 1 - (q - f(p + 1))/(f(p) - f(p +
            // 1)).
            double dq = q - equivalentPotentialTemp(p+1.0, t);
            double dqdp = 1.0;
            double dqdp10 = equivalentPotentialTemp(p, t) - equivalentPotentialTemp(p+1.0, t);
            double deltaP = dq*dqdp/dqdp10;
            p = p + 1.0 - deltaP;
        }
        return p;
    }

}
