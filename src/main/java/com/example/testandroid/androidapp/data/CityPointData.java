/*
 * Holds a single-point response with one GFS block, where each key maps to a set of string values.
 * Gson's @SerializedName binds numeric JSON keys such as "0850" to fields, because a Java field
 * name cannot start with a digit. Keys "0100" to "1000" share HData, while "9999" uses PointData,
 * which has a different set of fields.
 */
package com.example.testandroid.androidapp.data;

import com.google.gson.annotations.SerializedName;

/**
 * 单个点的数据
 */

public class CityPointData {

    /**
     * The status fields here are held as Strings, including status_code and delay.
     */
    public String status_code;
    public String status_msg;
    public String time;
    public String delay;
    public Data data;

    public static class Data {

        public GFS GFS;

        public static class GFS {
            @SerializedName("0100")
            public HData value0100;
            @SerializedName("0200")
            public HData value0200;
            @SerializedName("0300")
            public HData value0300;
            @SerializedName("0400")
            public HData value0400;
            @SerializedName("0500")
            public HData value0500;
            @SerializedName("0600")
            public HData value0600;
            @SerializedName("0700")
            public HData value0700;
            @SerializedName("0850")
            public HData value0850;
            @SerializedName("0925")
            public HData value0925;
            @SerializedName("1000")
            public HData value1000;
            @SerializedName("9999")
            public PointData value9999;

            public static class HData {
                public String UU;
                public String TT;
                public String RH;
                public String VV;
                public String HH;
            }

            public static class PointData {

                public String RH;
                public String PR;
                public String RN;
                public String UU;
                public String CN;
                public String CNL;
                public String MXT;
                public String TT;
                public String VV;
            }
        }
    }
}
