package com.example.testandroid.androidapp.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The station popup's and the typhoon window's wind names: sixteen sectors of 22.5 degrees. */
public class WindDirectionUtilsTest {

    @Test
    public void eastSectorSpansItsFullWidth() {
        assertEquals("东风", WindDirectionUtils.windDescription(101f));
        assertEquals("东南东风", WindDirectionUtils.windDescription(101.25f));
        assertEquals("东", WindDirectionUtils.windDirectionName(101));
    }
}
