/*
 * Public-field model of a status response with a list of Data tracks. Each track has ids, names, a
 * finished flag, an isShow flag that starts true, and a list of Points. Each point carries a
 * CenterInfo, three RValue lists and a String-keyed map of ForeInfo.
 */
package com.example.testandroid.androidapp.data;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class Typhoon implements Serializable {
    public int status_code;
    public String status_msg;
    public String time;

    public List<Data> data;

    public static class Data implements Serializable {

        public String id;
        public String ccc;
        public boolean isfinished;
        public String cname;
        public String ename;
        public List<Points> points;
        /**
         * Starts true on every new Data and is not tied to any other field here.
         */
        public boolean isShow = true;

        public static class Points implements Serializable {
            public CenterInfo centerInfo;
            public List<RValue> r30;
            public List<RValue> r50;
            public List<RValue> r70;
            public Map<String, ForeInfo> foreInfo;

            public String odate;

            public static class RValue implements Serializable {
                public double wd;
                public double radius;
            }

            public static class CenterInfo implements Serializable {
                public double lng;
                public double lat;
                public double pastWD;
                public double pastWS;
                public double centerSLP;
                public double centerWS;

            }

            public static class ForeInfo implements Serializable {
                /**
                 * Most ForeInfo doubles start at -9999, so a value never assigned reads -9999
                 * rather than 0. centerMoveDS, warningLat, warningLng and circleR have no such
                 * default and read 0.
                 */
                public double pastWD = -9999;
                public double centerSLP = -9999;
                public double centerWS = -9999;
                public double foreWS = -9999;
                public double centerMoveDS;
                public String GustWS;
                public double pastWS = -9999;
                public double warningLat;
                public String intensity;
                public double lng = -9999;
                public double circleR;
                public double foreWD = -9999;
                public double lat = -9999;

                public double warningLng;
            }

        }
    }
}
