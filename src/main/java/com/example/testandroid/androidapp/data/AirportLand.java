/*
 * Maps string keys to lists of detail records. AirportLandDetail is a non-static inner class, so
 * each instance holds a reference to an enclosing AirportLand, and serialization writes that
 * object too.
 */
package com.example.testandroid.androidapp.data;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class AirportLand implements Serializable{

    public HashMap<String,List<AirportLandDetail>> data;

    public class AirportLandDetail implements Serializable{
        public String CK;
        public String CNN;
        public String CNT;
        public String RW;
    }
}
