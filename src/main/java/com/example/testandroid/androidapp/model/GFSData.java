/*
 * Serializable holder whose gfs.info map links an integer key to a point record of eleven weather
 * values.
 */
package com.example.testandroid.androidapp.model;

import java.io.Serializable;
import java.util.HashMap;

public class GFSData implements Serializable {

    /**
     * gfs : {}
     */

    public GFS gfs;

    public static class GFS implements Serializable {
        /**
         * 1 : {"UU":3.6919999122619629,"TT":289.5,"VV":4.1979999542236328,"PR":991.70001220703125,"CNL":0,"RN":5.5007243156433105,"HH":0.098531965911388397,"RH":96}
         */

        public HashMap<Integer,PointData> info;

        /**
         * None of these fields has an initializer, so a value never assigned reads as 0.0, not the
         * -9999 that SinglePointData.WeatherInfo uses for the same names.
         */
        public static class PointData implements Serializable {
            /**
             * UU : 3.6919999122619629
             * TT : 289.5
             * VV : 4.1979999542236328
             * PR : 991.70001220703125
             * CNL : 0
             * RN : 5.5007243156433105
             * HH : 0.098531965911388397
             */

            public double UU;
            public double TT;
            public double VV;
            public double PR;
            public double CNL;
            public double RN;
            public double MXT ;  // 最高气温
            public double MIT ; // 最低气温
            public double CN ; // 大气总云
            public double HH;
            public double RH;
        }
    }
}
