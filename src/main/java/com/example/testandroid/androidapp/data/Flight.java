/*
 * Serializable holder for a list of flight numbers and two lists of FlightInfo, one for start and
 * one for end, where each FlightInfo carries a city and a cao4 string. The getters return the
 * stored lists themselves, so a caller that changes them changes this object.
 */
package com.example.testandroid.androidapp.data;

import java.io.Serializable;
import java.util.List;

public class Flight implements Serializable {
    private static final long serialVersionUID = 1234567891L;
    List<String> flightNum;
    List<FlightInfo> flightStart;
    List<FlightInfo> flightEnd;

    public List<FlightInfo> getFlightEnd() {
        return flightEnd;
    }

    public List<String> getFlightNum() {
        return flightNum;
    }

    public List<FlightInfo> getFlightStart() {
        return flightStart;
    }

    public void setFlightEnd(List<FlightInfo> flightEnd) {
        this.flightEnd = flightEnd;
    }

    public void setFlightNum(List<String> flightNum) {
        this.flightNum = flightNum;
    }

    public void setFlightStart(List<FlightInfo> flightStart) {
        this.flightStart = flightStart;
    }

    /**
     * FlightInfo is a non-static inner class, so each instance holds a reference to an enclosing
     * Flight and must be created through one. Serializing a FlightInfo also serializes that
     * Flight.
     */
    public class FlightInfo implements Serializable{
        private static final long serialVersionUID = 1234567892L;
        String city;
        String cao4;

        public String getCao4() {
            return cao4;
        }

        public String getCity() {
            return city;
        }

        public void setCao4(String cao4) {
            this.cao4 = cao4;
        }

        public void setCity(String city) {
            this.city = city;
        }
    }
}
