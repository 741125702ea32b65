/*
 * Serializable response carrying a status code and message, a delay, a time string and a LineData
 * set of lines; each line has a color, a width, latitude and longitude lists, a value, a type
 * string, a closed flag and a point count.
 */
package com.example.testandroid.androidapp.model;

import java.io.Serializable;
import java.util.List;

public class LineDataModel implements Serializable {

    /**
     * status_code : 200
     * status_msg : Notice
     * delay : 283
     * time : 20170904080000
     * data : {}
     */

    public int status_code;
    public String status_msg;
    public int delay;
    public String time;
    public LineData data;

    /**
     * lines is null until assigned; nothing here checks that its size matches lineNum or that line
     * values fall between minVal and maxVal.
     */
    public static class LineData implements Serializable {
        /**
         * minVal : 2.0
         * maxVal : 9.0
         * labelInterVal : 1.000
         * labelBaseVal : 2.000
         * lineNum : 8
         * lines : [{}]
         */

        public int lineNum;
        public double labelBaseVal;
        public double labelInterVal;
        public double maxVal;
        public double minVal;
        public List<LinesBean> lines;

        /**
         * clat and clng start at -9999; lat and lng are separate lists, and nothing here ties
         * their sizes to each other or to pointNum.
         */
        public static class LinesBean implements Serializable {
            /**
             * lineColor : {}
             * lineWidth : 2
             * ctype :
             * val : 0
             * isClose : false
             * pointNum : 40
             * clat : 0
             * clng : 0
             * lat : [29.5,29.52,…]
             * lng : [90.5,90.52,…]
             */

            public double clat = -9999;
            public double clng = -9999;
            public LineColorBean lineColor;
            public double lineWidth;
            public String ctype;
            public double val;
            public boolean isClose;
            public int pointNum;
            public List<Double> lat;
            public List<Double> lng;

            public static class LineColorBean implements Serializable {
                /**
                 * r : 255
                 * g : 0
                 * b : 0
                 * alpha : 255
                 */

                public int r;
                public int g;
                public int b;
                public int alpha;
            }
        }
    }
}
