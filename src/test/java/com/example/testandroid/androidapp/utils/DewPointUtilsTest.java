package com.example.testandroid.androidapp.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The Skew-T's dew-point curve rests on this: 20 °C at 50 % humidity has its dew point near 9.3 °C. */
public class DewPointUtilsTest {

    @Test
    public void dewPointFollowsTheMagnusFormula() {
        assertEquals(9.3, DewPointUtils.getDewPoint(20, 0.5), 0.1);
        assertEquals(20.0, DewPointUtils.getDewPoint(20, 1.0), 0.1);
    }
}
