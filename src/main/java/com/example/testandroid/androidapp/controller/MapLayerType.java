/*
 * Five plain constants naming map layer kinds, with no data.
 */
package com.example.testandroid.androidapp.controller;

public enum  MapLayerType {
    RADAR_DISTRIBUTION,
    RADAR,
    SATEllITE_COULD,
    SINGLE_RADAR,
    HIMAWARI8
}
