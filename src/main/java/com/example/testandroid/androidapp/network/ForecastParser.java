package com.example.testandroid.androidapp.network;

/**
 * Static parses of the forecast, station and airport replies; each area adds its own.
 */
public class ForecastParser {
}
