/*
 * Three grades that RouteHazards assigns by threshold, LEVEL0 meaning below every threshold.
 */
package com.example.testandroid.androidapp.route;

public enum SeverityLevel {
    LEVEL0,
    LEVEL1,
    LEVEL2
}
