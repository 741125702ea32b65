/*
 * Meteorological formulas on doubles in which 9999.0 marks a missing value: every public
 * calculation returns 9999.0 when any input it checks is 9999.0, so missing data passes through
 * chained calls. Wind given as direction and speed is turned into u and v components by windU and
 * windV, which computeStabilityIndex, movementSpeed and movementDirection reuse when isWindDir is
 * true. equivalentPotentialTemperature chains saturationVaporPressure, mixingRatio,
 * mixingRatioTerm and latentHeatAt. The constants are public, static and mutable, and the methods
 * read them on each call; poissonConstant is computed once when the class loads, so later
 * assignments to gasConstantDryAir or specificHeatDryAir do not change it.
 */
package com.example.testandroid.androidapp.utils;

/**
 * 气象工具类，9999.0 表示缺测值
 */
public final class MeteorologyUtils {

    // R(D) 是干空气的比气体常数
    public static double gasConstantDryAir = 287.05f;

    // 当量位温公式中的比热系数
    public static double evaporationFactor = 0.240f;

    // c(p) 是一个常数压力下的干空气的比热
    public static double specificHeatDryAir = 1004.0f;

    public static double sensibleHeatFactor = 3.4f;

    // kappa = R(D) / c(p) 是泊松常数
    public static double poissonConstant = gasConstantDryAir / specificHeatDryAir;

    // 汽化潜热，其值会随着环境温度而降低
    public static double latentHeatOfVaporization = 597.4f;

    public static double scaleHeightConstant = 8512.08f;

    // 汽化潜热随温度降低系数
    public static double latentHeatTempCoefficient = 0.57f;

    // 摄氏度与开尔文的换算值
    public static double kelvinOffset = 273.16f;

    // 水的参考蒸汽压（水的三相点）
    public static double referenceVaporPressure = 6.11f;

    // 水汽与干空气分子量之比
    public static double moistureRatio = 0.622f;

    public static double tinyEpsilon = 1E-4;

    // 重力加速度
    public static double gravityAcceleration = 9.8f;

    // 0度以上
    public static double magnusCoefficientWater = 7.5f;
    /**
     * Used with magnusCoefficientWater as beta and gamma in saturationVaporPressure; the ice pair
     * below is the default there.
     */
    public static double magnusOffsetWater = 237.3f;

    // 0度以下
    public static double magnusCoefficientIce = 9.5f;
    public static double magnusOffsetIce = 265.5f;

    /**
     * 饱和水汽压
     *
     * @param temperature 温度（摄氏度）。
     * @return 饱和水汽压 （百帕）。
     * <p>
     *        气温在0度以上时使用一组系数计算，气温为0度以下时使用另外一组系数来进行计算。
     *        </p>
     */
    public static double saturationVaporPressure(double temperature) {
        // A missing temperature is passed through unchanged rather than fed into the formula.
        if (temperature == 9999.0) {
            return 9999.0;
        }

        // 0度以下
        double beta = magnusCoefficientIce;
        double gamma = magnusOffsetIce;
        // Temperatures up to and including 0.0075 keep the ice coefficients; only values strictly
        // above it switch to the water pair.
        if (temperature > 0.0075) {
            // 0度以上
            beta = magnusCoefficientWater;
            // With the water pair at 20: 7.5 * 20 / (237.3 + 20) ≈ 0.583, 10^0.583 ≈ 3.83, times
            // 6.11 ≈ 23.4 hPa; at exactly 0 the exponent is 0 and the result is 6.11.
            gamma = magnusOffsetWater;
        }

        // 计算
        return referenceVaporPressure * Math.pow(10, (beta * temperature) / (gamma + temperature));
    }

    /**
     * 风向和风速计算`u`
     *
     * @param direction 风向
     * @param speed     风速 （米/秒）。
     * @return u分量
     */
    public static double windU(double direction, double speed) {
        double u;
        if (direction == 9999.0 || speed == 9999.0) {
            u = 9999.0;
        } else {
            // The angle 270 - direction makes a wind from 270 give u = +speed, while a wind from 0
            // gives u of about zero, since cos 270° is not exactly 0 in floating point.
            u = Math.cos(Math.toRadians(270 - direction)) * speed;
        }

        return u;
    }

    /**
     * 根据风向和风速计算`v`
     *
     * @param direction 风向
     * @param speed     风速 （米/秒）
     * @return 计算后的v值
     */
    public static double windV(double direction, double speed) {
        double v;
        if (direction == 9999.0 || speed == 9999.0) {
            v = 9999.0;
        } else {
            // Same rotation as windU: a wind from 0 gives v = -speed and one from 180 gives v =
            // +speed, so (u, v) points where the air moves to.
            v = Math.sin(Math.toRadians(270 - direction)) * speed;
        }

        return v;
    }

    /**
     * 计算恶劣天气指数
     *
     * @param helicity           基于移动中的螺旋度。
     * @param temperatureAtH500  500百帕位势的温度
     * @param dewPointDepressAH8 800百帕位势的露点温度
     * @param wind500SpeedA      500百帕位势的风速
     * @param wind500DirectionA  500百帕位势的风向
     * @param wind800SpeedA      800百帕位势的风速
     * @param wind800DirectionA  800百帕位势的风向
     * @return 计算后的恶劣天气指数
     */
    public static double severeWeatherIndex(double helicity,
                                            double temperatureAtH500, double dewPointDepressAH8,
                                            double wind500SpeedA, double wind500DirectionA,
                                            double wind800SpeedA, double wind800DirectionA) {
        double non;

        // Any single missing input aborts the whole index and also prints a message to standard
        // output.
        if (helicity == 9999.0 || temperatureAtH500 == 9999.0
                || dewPointDepressAH8 == 9999.0 || wind500SpeedA == 9999.0
                || wind500DirectionA == 9999.0 || wind800SpeedA == 9999.0
                || wind800DirectionA == 9999.0) {
            non = 9999.0;
            System.out.println("有参数为空值，不能计算");
        } else {
            double v7, vto, staflw;
            // Sine of the turn from the 500 to the 800 level direction; it is used only in the
            // directional bonus below.
            v7 = Math.sin(Math.toRadians(wind800DirectionA - wind500DirectionA));
            vto = temperatureAtH500 + helicity - 2 * dewPointDepressAH8;
            // Clamping at 49 keeps the first term of staflw at zero or above.
            if (vto < 49.0) {
                vto = 49.0;
            }

            // A negative helicity adds nothing here but still lowers vto above. Example: 500
            // temperature 20, helicity 30 and depression 0 give vto 50, so with both speeds 10 the
            // sum is 20 * 1 + 12 * 30 + 4 * 10 + 2 * 10 = 440.
            staflw = 20 * (vto - 49) + 12 * (helicity < 0 ? 0 : helicity) + 4 * wind500SpeedA + 2 * wind800SpeedA;

            non = staflw;

            // The bonus needs both direction bands, a positive 800-minus-500 difference and both
            // speeds at least 7.5. Continuing the example with directions 200 and 290, sin 90° = 1
            // adds 125 * 1.2 = 150, for 590.
            if ((wind500DirectionA >= 130 && wind500DirectionA <= 250) && (wind800DirectionA >= 210 && wind800DirectionA <= 310)
                    && ((wind800DirectionA - wind500DirectionA) > 0) && (wind500SpeedA >= 7.5) && (wind800SpeedA >= 7.5)) {
                non = non + 125 * (v7 + 0.2);
            }
        }
        return non;
    }

    /**
     * 计算大气稳定指数
     *
     * @param pressure1    第一层气压
     * @param pressure2    第二层气压
     * @param temperature1 第一层温度
     * @param temperature2 第二层温度
     * @param u1           第一层的u（isWindDir为真时为风向）
     * @param u2           第二层的u（isWindDir为真时为风向）
     * @param v1           第一层的v（isWindDir为真时为风速）
     * @param v2           第二层的v（isWindDir为真时为风速）
     * @param isWindDir    u、v参数是否为风向和风速，真为是
     * @return 计算后的大气稳定指数
     */
    public static double computeStabilityIndex(double pressure1, double pressure2,
                                               double temperature1, double temperature2,
                                               double u1, double u2,
                                               double v1, double v2,
                                               boolean isWindDir) {
        if (isWindDir) {
            // Both new u values are computed before v1 and v2 are overwritten, and u1 and u2 are
            // replaced last, because windU and windV each need the original direction (u) and
            // speed (v); reordering these lines would mix converted and raw values.
            double newU1 = windU(u1, v1);
            double newU2 = windU(u2, v2);
            v1 = windV(u1, v1);
            v2 = windV(u2, v2);
            u2 = newU2;
            u1 = newU1;
        }

        double buti;

        // Checked after conversion; a missing direction or speed has already become 9999.0 in both
        // components through windU and windV.
        if (pressure1 == 9999.0 || pressure2 == 9999.0 || temperature1 == 9999.0
                || temperature2 == 9999.0 || u1 == 9999.0
                || u2 == 9999.0 || v1 == 9999.0
                || v2 == 9999.0) {
            buti = 9999.0;
        } else {
            double pressureDiff = pressure1 - pressure2;
            double uDiff = u1 - u2;
            double vDiff = v1 - v2;
            double meanPressure = (pressure1 + pressure2) / 2.0;
            // Mean of the two temperatures converted to Kelvin.
            double meanTemperature = (kelvinOffset + temperature1 + temperature2 + kelvinOffset) / 2.0;
            double pressureFactor = -1.0 * gasConstantDryAir * pressureDiff / meanPressure;
            // Identical winds at both levels make the denominator zero, so the double result
            // becomes infinite or NaN rather than 9999.0.
            buti = (temperature1 - temperature2 - pressureDiff / meanPressure * (meanTemperature * poissonConstant))
                    * pressureFactor / (uDiff * uDiff + vDiff * vDiff);
        }

        return buti;
    }

    /**
     * 移动速率
     *
     * @param u1        第一个位置的u（isWindDir为真时为风向）
     * @param v1        第一个位置的v（isWindDir为真时为风速）
     * @param time1     第一个位置的时间
     * @param u2        第二个位置的u（isWindDir为真时为风向）
     * @param v2        第二个位置的v（isWindDir为真时为风速）
     * @param time2     第二个位置的时间
     * @param isWindDir u、v参数是否为风向和风速
     * @return 移动速率
     */
    public static double movementSpeed(double u1, double v1, double time1,
                                       double u2, double v2, double time2,
                                       boolean isWindDir) {
        double vx1, vy1, vx2, vy2;
        if (isWindDir) {
            vx1 = windU(u1, v1);
            vy1 = windV(u1, v1);
            vx2 = windU(u2, v2);
            vy2 = windV(u2, v2);
        } else {
            vx1 = u1;
            vx2 = u2;
            vy1 = v1;
            vy2 = v2;
        }

        // Stays 9999.0 unless all six values, after any conversion, are present.
        double mt = 9999.0;
        if (vx1 != 9999.0 && vy1 != 9999.0 && time1 != 9999.0
                && vx2 != 9999.0 && vy2 != 9999.0 && time2 != 9999.0) {
            // Magnitude of the velocity change divided by the absolute time gap, scaled by 1000;
            // for example (0, 0) to (3, 4) over a gap of 2 gives 5 / 2 * 1000 = 2500. Equal times
            // divide by zero.
            mt = Math.sqrt((vx2 - vx1) * (vx2 - vx1) + (vy2 - vy1) * (vy2 - vy1))
                    / Math.abs(time2 - time1)
                    * 1000.0f;
        }

        return mt;
    }

    /**
     * 移动方向
     *
     * @param u1        第一个位置的u（isWindDir为真时为风向）
     * @param v1        第一个位置的v（isWindDir为真时为风速）
     * @param u2        第二个位置的u（isWindDir为真时为风向）
     * @param v2        第二个位置的v（isWindDir为真时为风速）
     * @param isWindDir u、v参数是否为风向和风速
     * @return 移动方向（度）
     */
    public static double movementDirection(double u1, double v1, double u2,
                                           double v2, boolean isWindDir) {
        double vx1, vy1, vx2, vy2;
        if (isWindDir) {
            vx1 = windU(u1, v1);
            vy1 = windV(u1, v1);
            vx2 = windU(u2, v2);
            vy2 = windV(u2, v2);
        } else {
            vx1 = u1;
            vx2 = u2;
            vy1 = v1;
            vy2 = v2;
        }

        double m = 9999.0;
        if (vx1 != 9999.0 && vy1 != 9999.0 &&
                vx2 != 9999.0 && vy2 != 9999.0) {
            // A change only in v avoids dividing by zero in the arctangent: an increase in v gives
            // 180, a decrease 360 and no change 0.
            if (vx2 == vx1) {
                if (vy2 > vy1) {
                    m = 180;
                } else if (vy2 < vy1) {
                    m = 360;
                } else {
                    m = 0.0;
                }

            } else {
                double a;
                //反正切计算
                a = Math.toDegrees(Math.atan((vy2 - vy1) / (vx2 - vx1)));
                if (vx2 > vx1) {
                    m = 270 - a;
                } else {
                    m = 90 - a;
                }
            }
        }

        return m;
    }

    /**
     * 计算当量位温
     *
     * @param temperature 温度
     * @param pressure    压力值
     * @param dewPoint    露点温度
     * @param isDewDepres 露点温度是否为露点差
     * @return 当量位温
     */
    public static double equivalentPotentialTemperature(double temperature, double pressure, double dewPoint, boolean isDewDepres) {
        double th;
        if (temperature == 9999.0 || pressure == 9999.0
                || dewPoint == 9999.0) {
            th = 9999.0;
        } else {
            if (isDewDepres) {
                // With isDewDepres the third argument is a depression, so the dew point is
                // recovered as temperature minus it; the 9999.0 check above ran on the raw
                // argument.
                dewPoint = temperature - dewPoint;
            }

            double tem = temperature + kelvinOffset;
            // Evaluated at the dew point, this is the actual vapor pressure, which feeds both the
            // mixing ratio and the dry-air pressure p - es below.
            double es = saturationVaporPressure(dewPoint);
            double tw = mixingRatio(es, pressure);
            double t = mixingRatioTerm(dewPoint, temperature);
            // t is already in Kelvin, which latentHeatAt expects.
            double l1 = latentHeatAt(t);
            double thl = tem * Math.pow((1000.0 / (pressure - es)), poissonConstant);

            // thl raises the Kelvin temperature by the Poisson exponent over the dry-air pressure;
            // the exponential then scales it by latent heat times mixing ratio, divided by
            // evaporationFactor and t.
            th = thl * Math.exp(l1 * tw / evaporationFactor / t);
        }

        return th;
    }

    /**
     * 随温度变化的蒸发潜热（绝对温度开尔文）
     *
     * @param temperature 温度值
     * @return 蒸发潜热
     */
    private static double latentHeatAt(double temperature) {
        double l;
        if (temperature == 9999.0) {
            l = 9999.0;
        } else {
            // Falls by latentHeatTempCoefficient per Kelvin above kelvinOffset: 597.4 at 273.16 K
            // and 597.4 - 5.7 = 591.7 at 283.16 K.
            l = latentHeatOfVaporization - latentHeatTempCoefficient * (temperature - kelvinOffset);
        }

        return l;
    }

    /**
     * 混和比
     *
     * @param esaturated 饱和水气压值
     * @param pressure    气压值
     * @return 混和比 w s
     */
    public static double mixingRatio(double esaturated, double pressure) {
        double ws;
        if (esaturated == 9999.0 || pressure == 9999.0) {
            ws = 9999.0;
        } else {
            // Example: esaturated 23.39 and pressure 1000 give 0.622 * 23.39 / 976.61 ≈ 0.0149; a
            // vapor pressure equal to the pressure divides by zero.
            ws = moistureRatio * esaturated / (pressure - esaturated);
        }

        return ws;
    }

    // 当量位温计算中使用的温度项（开尔文）
    public static double mixingRatioTerm(double dewPoint, double temperature) {
        double t;
        double v2, tem;
        if (dewPoint == 9999.0 || temperature == 9999.0) {
            t = 9999.0;
        } else {
            v2 = dewPoint + kelvinOffset;
            tem = temperature + kelvinOffset;
            // When temperature equals dew point the log term is zero and the expression reduces to
            // the dew point in Kelvin.
            t = v2 * (moistureRatio * poissonConstant / v2 - 1.0) / (moistureRatio * poissonConstant / v2 - 1.0 + Math.log(tem / v2));
        }

        return t;
    }
}
