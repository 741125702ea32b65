/*
 * Serializable holder whose danger.info map links an integer key to a point record of turb, ice
 * and cb values, each starting at -9999 until assigned.
 */
package com.example.testandroid.androidapp.model;

import java.io.Serializable;
import java.util.HashMap;

public class DangerData implements Serializable {

    /**
     * danger : {}
     */

    public Danger danger;

    /**
     * info is null until assigned.
     */
    public static class Danger implements Serializable {
        /**
         * 1 : {"turb":-9999,"ice":-9999}
         */

        public HashMap<Integer, PointDangerData> info;

        public static class PointDangerData implements Serializable {
            /**
             * turb : -9999.0
             * ice : -9999.0
             * cb : 1.05254343E7
             */

            public double turb = -9999;
            public double ice = -9999;
            public double cb = -9999;
        }
    }
}
