/*
 * Groups climate summaries by day, month and period, with every value held as a string.
 */
package com.example.testandroid.androidapp.data;

import java.util.List;

public class ClimateData {

    public static class Day{

        public String AVGMIT;
        public String AVGMXT;
        public String AVGRND;
        public String AVGT;
        public String AVGVP;
        public String AVGWS;
        public String EYEAR;
        public String SYEAR;
        public String day;
        public String mouth;
        public String time;
    }

    public static class Mouth{

        public String AVGMIT;
        public String AVGMXT;
        public String AVGPR;
        public String AVGRH;
        public String AVGRND;
        public String AVGT;
        public String AVGWS;
        public String EYEAR;
        public String MMIT;
        public String MMITYD;
        public String MMXT;
        public String MMXTYD;
        public String MXDRN;
        public String MXDRNYD;
        public String MXRN;
        public String MXWS;
        public String MXWSYD;
        public String SYEAR;
    }

    public static class Period{

        public String AVGRN;
        public String AVGT;
        public String EYEAR;
        public String SYEAR;
    }


    /**
     * These fields are static, so there is one copy for the whole process. Assigning them through
     * any reference replaces the data every reader sees, and ClimateData instances carry no data
     * of their own. Serializers that skip static fields, as Gson does by default, will not fill
     * them.
     */
    public static List<Day> days;
    public static Mouth mouth;
    public static Period period;

}
