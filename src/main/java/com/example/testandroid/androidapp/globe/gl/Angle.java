/*
 * Angles are built only through the two factories, each converting once, so both fields describe
 * the same angle and reads need no conversion.
 */
package com.example.testandroid.androidapp.globe.gl;

/**
 * An angle held both in degrees and in radians.
 */
public class Angle {

    public final double degrees;
    public final double radians;

    private Angle(double degrees, double radians) {
        this.degrees = degrees;
        this.radians = radians;
    }

    public static Angle fromDegrees(double degrees) {
        return new Angle(degrees, Math.toRadians(degrees));
    }

    public static Angle fromRadians(double radians) {
        return new Angle(Math.toDegrees(radians), radians);
    }
}
