package com.example.testandroid.androidapp.utils;

public class DewPointUtils {
  /**
   * Temperature is in degC and the result is in millibars. The value -99999.8984375 marks a
   * missing temperature and is returned unchanged. For example, at 20 degC: 7.5*20/293.3 = 0.511,
   * so es = 6.11*10^0.511, which is about 19.8 mb.
   */
  private static double saturationVapour(double t) {
    double es = -99999.8984375;

    /* If temperature is missing, saturation vapor pressure
       cannot be calculated */

    if (t != es) {
        /* Calculate saturation vapour pressure
           es = base * 10 ^ ( A * t / (B + t) ) millibars
           base coef A  coef B    temperature
           -----------------------------------
              6.11    9.5    265.5  < 0.0075 degC
              6.11    7.5    237.3    0.0075 degC -
           -----------------------------------
        */

      float base, A, B;

      base = 6.11f;
      if (t > .0075) {
        A = 7.5f;
        B = 237.3f;
      } else {
        A = 9.5f;
        B = 265.5f;
      }
      es = base * Math.pow(10., (A * t / (B + t)));
    }

    return es;
  }

  /**
   * rh is multiplied directly into es, so it is a fraction from 0 to 1. For example, 20 degC at rh
   * 0.5 gives e of about 11.7 mb and a dew point of about 9.3 degC.
   */
  public static double getDewPoint(double temp, double rh) {
    double es = saturationVapour(temp);

    /* Calculate water vapour pressure from relative humidity
       e = RH * es */
    double e = rh * es;

    double dewpoint = vapourToTemperature(temp, e);
    /* Check for negative dewpoints. If there are negative dewpoints
       assume that calculations for positive temperatures, above_0, are OK
       and use below_0 in other cases. */
    if (temp >= 0.0F && dewpoint < 0.0F) {
      dewpoint = vapourToTemperature(dewpoint, e);
    }

    return dewpoint;
  }

  private static double vapourToTemperature(double temp, double vapour) {
    double dewpoint = -99999.8984375;

    if (temp != dewpoint) {
      /* Calculate dew point: T = B / ( (A / log10 (e / base) ) - 1 )

       Dewpoint  coef A  coef B     vapor
       ---------------------------------
       below 0C   9.5    265.5     ice
       above 0C   7.5    237.3     water   */

      float base, A, B;
      base = 6.11f;
      if (temp > .0075) {
        A = 7.5f;
        B = 237.3f;
      } else {
        A = 9.5f;
        B = 265.5f;
      }

      dewpoint = vapour / base;
      // This inverts the es formula: with L = log10(e/base), T = B*L/(A - L).
      dewpoint = B * Math.log10(dewpoint) / (A - Math.log10(dewpoint));
    }

    return dewpoint;
  }

}
