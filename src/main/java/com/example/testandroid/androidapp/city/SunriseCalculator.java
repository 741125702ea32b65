/*
 * Computes sunrise and sunset clock times for a date and position from an approximate solar model
 * and returns them as "HH:mm" strings shifted by eight hours. The constructor turns the date into
 * a day count, then computeSunHours calls computeSunCoordinates, which calls computeSunPosition.
 * Each step writes its results into static fields that the next step reads back, so the steps must
 * run in that order. Because these fields are static, all instances share them, and the
 * constructor copies the hours into its own strings right after computing them.
 */
package com.example.testandroid.androidapp.city;

/**
 * @Description 日出, 基于经度纬度和日期计算出该日的日出时刻(为北京时间, 也就是0时区加8小时)
 */
public class SunriseCalculator {
    private String sunriseTime = null;
    private String sunsetTime = null;

    /**
     * Outputs of computeSunHours, in hours, read back by the constructor; same-named parameters of
     * computeSunHours shadow them, so writes go through the setters.
     */
    static Double sunriseHour = 0.0;
    static Double sunsetHour = 0.0;

    static Double eclipticLongitude = 0.0;
    static Double sunDeclination = 0.0;
    static Double sunDistance = 0.0;
    static Double sunLongitude = 0.0;

    private static int DaysPerMonth[] = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
    private static int DaysPerLeapMonth[] = {31, 29, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};

    private static Double OneOver360 = .002777777777777777777778;
    private static Double DegreesPerRadian = 57.2957795130823208767981548141051703;
    private static Double RadiansPerDegree = 0.0174532925199432957692369076848861;

    public SunriseCalculator(int year, int month, int day, double longitude, double latitude) {
        // Passes 1 for adjustForAtmosphericRefraction, so computeSunHours applies the refraction
        // term to the zenith.
        computeSunHours(dayOfYear(year, month, day), longitude, latitude, -35. / 60.,1, sunriseHour,
                sunsetHour);

        sunriseTime = formatTime(sunriseHour);
        sunsetTime = formatTime(sunsetHour);
    }

    // Determines the day-of-year from the specified year, month, and day
    public static int dayOfYear(int year, int month, int day) {
        // Counts days from the start of 2000: whole years from 2000 through year - 1, then the
        // months before month, then day. For 2001-03-01 that is 366 for 2000, plus 31 + 28, plus
        // 1, giving 426; for years before 2000 the first loop adds nothing.
        int days = 0;

        for (int i = 2000; i < year; i += 1) {
            if (isLeapYear(i))
                days += 366;
            else
                days += 365;
        }
        if (isLeapYear(year)) {
            for (int i = 0; i < month - 1; i++) {
                days += DaysPerLeapMonth[i];
            }
        } else {
            for (int i = 0; i < month - 1; i++) {
                days += DaysPerMonth[i];
            }
        }
        return days + day;
    }

    private static int computeSunHours(long dayNumber,
                                       Double longitude, Double latitude, Double zenith,
                                       int adjustForAtmosphericRefraction,
                                       Double sunriseHour,
                                       Double sunsetHour) {
        int returnCode = 0;
        Double approximateTimeOfEventInDays;
        Double meanAnomalyOfSun;
        Double localHourAngle;

        // Day count moved to noon and offset by the longitude as a fraction of a day.
        approximateTimeOfEventInDays =
                (double) dayNumber + 0.5 - longitude / 360.0;
        meanAnomalyOfSun =
                normalizeDegrees(meanSunLongitude(approximateTimeOfEventInDays) + 180.0 +
                        longitude);
        computeSunCoordinates(approximateTimeOfEventInDays,
                eclipticLongitude, sunDeclination, sunDistance
        );
        // Local hour angle in hours: the signed angle difference is brought into [-180, 180),
        // divided by 15 degrees per hour and taken from 12.
        localHourAngle = 12. - normalizeDegreesSigned(meanAnomalyOfSun - eclipticLongitude) / 15.;

        Double atmosphericRefraction =.2666/sunDistance;
        Double adjustedZenith;
        if (adjustForAtmosphericRefraction != 0) {
            adjustedZenith = zenith - atmosphericRefraction;
        } else {
            adjustedZenith = zenith;
        }
        // Uses the declination and the static sunDistance that computeSunCoordinates has just
        // written.
        Double cosineSunriseHourAngle = ( sinDeg(adjustedZenith) - sinDeg(latitude)
                *sinDeg(sunDeclination)) / (cosDeg(latitude)*cosDeg(sunDeclination));

        Double sunriseHourAngle;
        // acos is undefined outside [-1, 1]: at 1 or more the half-day is 0, so sunrise and sunset
        // both equal localHourAngle; at -1 or less it is 12 hours.
        if (cosineSunriseHourAngle >= 1) {
            returnCode = -1; // the sun never rises on this location
//                          (on the specified date)
            sunriseHourAngle = 0.0;
        } else if (cosineSunriseHourAngle <= -1) {
            returnCode = 1; // the sun never sets on this location
//                          (on the specified date)
            sunriseHourAngle = 12.0;
        } else {
            sunriseHourAngle = acosDeg(cosineSunriseHourAngle) / 15;
        }

        setSunriseHour(localHourAngle - sunriseHourAngle);
        setSunsetHour(localHourAngle + sunriseHourAngle);

        return returnCode;
    }

    private static Double atan2Degrees(Double x, Double y) {
        return DegreesPerRadian * Math.atan2(x, y);
    }

    public static void setSunriseHour(Double sunriseHour) {
        SunriseCalculator.sunriseHour = sunriseHour;
    }

    private static void computeSunPosition(Double dayNumber,
                                           Double sunEclipticLongitude,
                                           Double sunDistance) {
        Double meanAnomalyOfSun =
                normalizeDegrees(356.047 + 0.9856002585 * dayNumber);


        Double meanLongitudeOfSun =
                282.9404 + 0.0000470935 * dayNumber;
        Double eccentricityOfEarthOrbit= 0.016709 -
                0.000000001151 * dayNumber;
        Double eccentricAnomalyOfSun = meanAnomalyOfSun +
                eccentricityOfEarthOrbit * DegreesPerRadian *
                        sinDeg(meanAnomalyOfSun) * (1.0 + eccentricityOfEarthOrbit *
                        cosDeg(meanAnomalyOfSun));
        Double x = cosDeg(eccentricAnomalyOfSun) - eccentricityOfEarthOrbit;
        Double y = Math.sqrt((1.0 - eccentricityOfEarthOrbit *
                eccentricityOfEarthOrbit)) * sinDeg(eccentricAnomalyOfSun);
        // Writes the static sunDistance and sunLongitude that computeSunCoordinates reads next.
        setSunDistance(Math.sqrt(x * x + y * y));
        setSunLongitude(atan2Degrees(y, x));
        setSunLongitude(sunLongitude + meanLongitudeOfSun);

        // atan2Degrees returns values in (-180, 180]; after the mean longitude is added, a single
        // 360 is subtracted, and only when the sum is 360 or more.
        if (sunLongitude >= 360.0) {
            setSunLongitude(sunLongitude - 360.0); // make it back in the range 0..360
        }
    }

    private static void computeSunCoordinates(Double dayNumber,
                                              Double eclipticLongitude,
                                              Double sunDeclination,
                                              Double sunDistance) {
        Double eclipticObliquity;
        computeSunPosition(dayNumber,
                sunLongitude, sunDistance);

        eclipticObliquity = 23.4393 - 3.563E-7 * dayNumber;
        // The qualified name reads the static field set by computeSunPosition; a bare sunDistance
        // here would be the parameter.
        Double x = SunriseCalculator.sunDistance * cosDeg(sunLongitude);
        Double y = SunriseCalculator.sunDistance * sinDeg(sunLongitude);
        Double z;
        // Rotates the coordinates about the x axis by the obliquity; the angle in the rotated
        // plane is stored as eclipticLongitude and the elevation from it as sunDeclination.
        Double xequat =
                x;
        Double yequat =
                y * cosDeg(eclipticObliquity);
        z = y * sinDeg(eclipticObliquity);

        // convert equatorial rectangular coordinates - to distance and right ascension

        setEclipticLongitude(atan2Degrees(yequat, xequat));

        // -- auxiliary angle
        Double auxAngle;
        auxAngle = atan2Degrees(z, Math.sqrt(xequat * xequat + yequat * yequat));

        //-- compute sun's declination

        setSunDeclination(auxAngle);
    }
    public static boolean isLeapYear(int year) {
        return year % 400 == 0 || (year % 100 != 0 && year % 4 == 0);
    }

    public static void setEclipticLongitude(Double eclipticLongitude) {
        SunriseCalculator.eclipticLongitude = eclipticLongitude;
    }

    public static void setSunDeclination(Double sunDeclination) {
        SunriseCalculator.sunDeclination = sunDeclination;
    }

    public static void setSunDistance(Double sunDistance) {
        SunriseCalculator.sunDistance = sunDistance;
    }

    public static void setSunLongitude(Double sunLongitude) {
        SunriseCalculator.sunLongitude = sunLongitude;
    }

    public static void setSunsetHour(Double sunsetHour) {
        SunriseCalculator.sunsetHour = sunsetHour;
    }

    private static String formatTime(Double time) {
        // Splits the fractional hours, then adds eight with one wrap at 24. For 22.75: hour 22,
        // minutes 45, then 30 wraps to 6, giving "06:45"; for -0.5, floor gives hour -1 and 30
        // minutes, giving "07:30".
        int hour = (int)Math.floor(time);
        Double x = time - hour;

        x = x * 60;

        int minutes = (int)Math.floor(x);
        String mString = minutes + "";
        if (minutes < 10) {
            mString = "0" + minutes;
        }

        hour += 8;
        if (hour >= 24) {
            hour -= 24;
        }

        String hString = hour + "";

        if (hour < 10) {
            hString = "0" + hString;
        }


        return  hString + ":" + mString;
    }

    private static Double normalizeDegrees(Double angle) {
        // Maps into [0, 360): -30 gives -30 - 360 * floor(-0.083) = 330.
        return angle - 360. * (Math.floor(angle * OneOver360));
    }

    private static Double normalizeDegreesSigned(Double angle) {
        // Maps into [-180, 180): 190 gives 190 - 360 * floor(1.03) = -170.
        return angle - 360. * (Math.floor(angle * OneOver360 + 0.5));
    }

    private static Double meanSunLongitude(Double dayNumber) {
        return normalizeDegrees(818.9874 + 0.985647352 * dayNumber);
    }

    private static Double sinDeg(Double angle) {
        return Math.sin(angle * RadiansPerDegree);
    }

    private static Double cosDeg(Double angle) {
        return Math.cos(angle * RadiansPerDegree);
    }

    private static Double acosDeg(Double degrees) {
        return DegreesPerRadian * Math.acos(degrees);
    }

    public String getSunriseTime() {
        return sunriseTime;
    }

    public String getSunsetTime() {
        return sunsetTime;
    }
}
