/*
 * Response holder with status code, message, delay and a list of DataBean entries, each with
 * ename, province, cname, a lat and lng pair of doubles and a code string.
 */
package com.example.testandroid.androidapp.data;

import java.util.List;

public class RadarDistributionData {

    public int status_code;
    public String status_msg;
    public int delay;
    public List<DataBean> data;

    public static class DataBean {

        public String ename;
        public String province;
        public String cname;
        public double lat;
        public double lng;
        public String code;
    }
}
