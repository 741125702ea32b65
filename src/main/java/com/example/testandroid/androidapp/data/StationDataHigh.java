/*
 * Public-field holder for a status code, message, time, integer delay and one Data object. Data
 * holds nine values, all strings, including four WindShear fields. Only Data implements
 * Serializable.
 */
package com.example.testandroid.androidapp.data;

import java.io.Serializable;

public class StationDataHigh {
    public int status_code;
    public String status_msg;
    public String time;
    public int delay;
    public Data data;

    public static class Data implements Serializable {
        public String RI8550;
        public String K;
        public String SSI;
        public String SW;
        public String CI;

        public String WindShearWD7030;

        public String WindShearWD5030;

        public String WindShearWS5030;

        public String WindShearWS7030;
    }
}
