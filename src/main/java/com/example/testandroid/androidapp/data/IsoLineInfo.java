/*
 * Response holder for a set of lines. data carries a label base and interval, a line count, min
 * and max values and a list of LinesBean. Each LinesBean has lat and lng lists, a colour, width,
 * point count, value, closed flag and type string.
 */
package com.example.testandroid.androidapp.data;

import java.util.List;

public class IsoLineInfo {

    public DataBean data;
    public int delay;
    public int status_code;
    public String status_msg;
    public String time;

    public static class DataBean {
        public double labelBaseVal;
        public double labelInterVal;
        public int lineNum;
        public double maxVal;
        public double minVal;
        public List<LinesBean> lines;

        public static class LinesBean {
            public String ctype;
            public boolean isClose;
            public List<Double> lat;
            public LineColorBean lineColor;
            public double lineWidth;
            public List<Double> lng;
            public int pointNum;
            public double val;
            /**
             * clat and clng start at -9999.0, so a line whose clat and clng are never set keeps
             * that value.
             */
            public double clat = -9999.0;
            public double clng = -9999.0;

            public static class LineColorBean {
                public int alpha;
                public int b;
                public int g;
                public int r;
            }
        }
    }
}
