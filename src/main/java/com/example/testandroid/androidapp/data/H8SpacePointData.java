/*
 * Response holder whose data pairs a list of latlngs strings with a list of ProfiledatasBean
 * entries.
 */
package com.example.testandroid.androidapp.data;

import java.util.List;

public class H8SpacePointData {

    public int status_code;
    public String status_msg;
    public int delay;
    public String time;
    public DataBean data;

    public static class DataBean {
        public List<String> latlngs;
        public List<ProfiledatasBean> profiledatas;

        public static class ProfiledatasBean {
            /**
             * Every field here starts at -999999, so a field that is never set later keeps that
             * value.
             */
            public double CT = -999999;
            public double CH = -999999;
            public double CO = -999999;
            public int CP = -999999;

        }
    }
}
