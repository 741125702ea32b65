/*
 * Public-field holder for a status response plus a station name. Its HashMap data maps string keys
 * to Data records of nine string fields, with HashMap iteration order.
 */
package com.example.testandroid.androidapp.data;

import java.io.Serializable;
import java.util.HashMap;

public class TLogP implements Serializable {
    public int status_code;
    public String status_msg;
    public String time;
    public int delay;
    public HashMap<String,Data> data;

    public String station_cname;

    public static class Data implements Serializable {
        public String W_GPH;
        public String HH;
        public String TT;
        public String TD;
        public String RH;
        public String WS;
        public String WD;
        public String WDF;
        public String HH10;
    }
}
