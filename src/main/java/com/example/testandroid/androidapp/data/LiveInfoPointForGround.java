/*
 * Keeps every element of one station's surface observation as a String. Numeric use needs parsing,
 * and an element never set reads as null.
 */
package com.example.testandroid.androidapp.data;

import java.io.Serializable;

/**
 * Surface observation of one station.
 */
public class LiveInfoPointForGround implements Serializable {
    public String WTH;
    public String TT;
    public String VIS;
    public String CH;
    public String CN;
    public String PR;
    public String WS;
    public String WD;
}
