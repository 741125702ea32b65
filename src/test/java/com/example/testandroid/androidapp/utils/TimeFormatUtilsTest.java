package com.example.testandroid.androidapp.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The typhoon track's 12-hour window between an observation and the latest one, as the server writes their times. */
public class TimeFormatUtilsTest {

    @Test
    public void windowCountsTheHoursAcrossMidnight() {
        assertFalse(TimeFormatUtils.isWithinYearWindow("2026-07-30 06:00:00", "2026-07-31 00:00:00"));
        assertTrue(TimeFormatUtils.isWithinYearWindow("2026-07-30 18:00:00", "2026-07-31 00:00:00"));
    }
}
