package com.example.testandroid.androidapp.data;

import java.io.Serializable;

/**
 * Upper-air observation of one station at one level.
 */
public class LiveInfoPointForHigh implements Serializable {
    public String TD;
    public String TT;
    public String HH;
    public String WS;
    public String WD;
}
