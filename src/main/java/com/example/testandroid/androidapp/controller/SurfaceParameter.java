/*
 * Nine plain constants naming surface parameters, with no data.
 */
package com.example.testandroid.androidapp.controller;

public enum SurfaceParameter {
    PR,
    HH,
    TT,
    WS,
    TT_GROUND,
    RH,
    RN_GROUND,
    RN24,
    RN12
}
