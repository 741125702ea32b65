/*
 * Maps string keys to lists of detail records, each with five string fields. The detail class is a
 * non-static inner class, so it can only be created with an enclosing AirportTakeOff and keeps a
 * reference to it.
 */
package com.example.testandroid.androidapp.data;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class AirportTakeOff implements Serializable{

   public HashMap<String,List<AirportTakeOffDetail>> data;

    public class AirportTakeOffDetail implements Serializable{
        public String H;
        public String RW;
        public String AT;
        public String HR;
        public String HRS;
    }
}
