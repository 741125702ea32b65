/*
 * Ten plain constants naming aviation layer kinds, with no data.
 */
package com.example.testandroid.androidapp.controller;

public enum  AviationLayerType {
    CAT,
    ICE,
    CB,
    TRUB,
    TS,
    WSI,
    VS,
    CTH,
    CBH,
    VWS
}
