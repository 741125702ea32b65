/*
 * Public-field model of a status response with a list of Data records. Each record gives a
 * position, height, several date and text strings, a Foreinfo with three keyed point lists, and a
 * list of Realinfo entries with speed, direction, highrange and points.
 */
package com.example.testandroid.androidapp.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VolcaData {

    public int status_code;
    public String status_msg;
    public String time;

    public List<Data> data;


    public static class Data {

        public String id;
        public String wd;
        public String ccc;
        public double lng;
        public double lat;
        public double high;
        public String pubdate;

        public Foreinfo foreinfo;

        public String color;

        public List<Realinfo> realinfo;

        public String nextdate;
        public String detail;
        public String area;

        public String obsdate;

        public String vaac;

        public String alert;

        public static class Foreinfo {

            /**
             * Gson's SerializedName maps the JSON keys 6, 12 and 18 to these fields, since a Java
             * field name cannot start with a digit. Any other key under foreinfo is not read into
             * this class.
             */
            @SerializedName("6")
            public List<Value6> value6;

            @SerializedName("12")
            public List<Value12> value12;

            @SerializedName("18")
            public List<Value18> value18;

            /**
             * Value6, Value12 and Value18 have the same shape, but each nests its own Points
             * class, so their point lists cannot be assigned to one another.
             */
            public static class Value6 {
                public double highrange;

                public List<Points> points;

                public static class Points {

                    public double lng;
                    public double lat;
                }
            }

            public static class Value12 {
                public double highrange;

                public List<Points> points;

                public static class Points {

                    public double lng;

                    public double lat;
                }
            }

            public static class Value18 {
                public double highrange;

                public List<Points> points;

                public static class Points {

                    public double lng;

                    public double lat;
                }
            }
        }

        public static class Realinfo {
            public double speed;
            public double highrange;
            public double direction;
            public List<Points> points;

            public static class Points {

                public double lng;
                public double lat;
            }
        }
    }
}
