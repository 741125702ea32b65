/*
 * Response holder with status fields and a list of HighStationData rows, each holding HH, PR, RH,
 * TT, WD and WS as strings. The list starts empty rather than null.
 */
package com.example.testandroid.androidapp.data;

import java.util.ArrayList;
import java.util.List;

public class HighStation {
    public HighStationData highStationData;
    public String status_code;
    public String status_msg;
    public String time;
    public List<HighStationData> highStationDatas = new ArrayList<>();

    /**
     * Non-static inner class, so each row holds a reference to an enclosing HighStation and needs
     * one to be created.
     */
    public class HighStationData{
        public String HH;
        public String PR;
        public String RH;
        public String TT;
        public String WD;
        public String WS;

        /**
         * Returns only PR, so wherever a row is shown through toString, only that value appears.
         */
        @Override
        public String toString() {
            return PR;
        }
    }
}
