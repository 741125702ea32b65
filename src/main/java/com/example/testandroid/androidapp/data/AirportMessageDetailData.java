/*
 * Holds an airport weather response: a current observation (real) and a list of forecast periods.
 * Each forecast period reuses RealBean for its values.
 */
package com.example.testandroid.androidapp.data;

import java.util.ArrayList;

public class AirportMessageDetailData {

    public int status_code;
    public String status_msg;
    public String time;
    public int delay;
    public DataBean data;

    public static class DataBean {

        public String code4;
        public String odate;
        public String wthType;
        public RealBean real;
        public String msg;
        public String FCSTMSGCHN;
        public ArrayList<FcstBean> fcst;

        public static class RealBean {

            /**
             * Every numeric field starts at -9999, so a value that is never assigned reads as
             * -9999 rather than 0; the String fields start as null.
             */
            public double TT = -9999;
            public double PR = -9999;
            public double CH2 = -9999;
            public double CH1 = -9999;
            public double CH3 = -9999;
            public double WD = -9999;
            public double TD = -9999;
            public double RH = -9999;
            public double MIVIS = -9999;
            public double WS = -9999;
            public double GWS = -9999;
            public double VIS = -9999;
            public String CN3;
            public String CN2;
            public String CN1;
            public String CN1CHN;
            public String WDCHN;
            public String WDF;
            public String WTH;
            public String WTHC;
        }

        public static class FcstBean {

            public String code4;
            public String odate;
            public String TIME_BG;
            public String TIME_ED;
            /**
             * This is the same RealBean type as the observation, so forecast values share its
             * -9999 starting values.
             */
            public RealBean fcst;
            public String msg;
            public String FCSTMSGCHN;


        }
    }
}
