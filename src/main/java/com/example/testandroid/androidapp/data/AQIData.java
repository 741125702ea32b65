/*
 * Holds an air-quality response: status fields, plus a station with a list of readings whose
 * pollutant values are all kept as strings. Every nested class is Serializable too, because
 * serializing the outer object throws NotSerializableException if any object it holds is not.
 */
package com.example.testandroid.androidapp.data;

import java.io.Serializable;
import java.util.List;

public class AQIData implements Serializable{

    public int status_code;
    public String status_msg;
    public String time;
    public int delay;
    public DataEntity data;

    public static class DataEntity implements Serializable{

        public String stationcode;
        public String cname;
        public List<AqidatalistEntity> aqidatalist;

        public static class AqidatalistEntity implements Serializable{

            public String cityCode;
            public String issueTime;
            public String aqi;
            public String pm25;
            public String pm10;
            public String so2;
            public String no2;
            public String co;
            public String o3;
            public String qlty;
        }
    }
}
