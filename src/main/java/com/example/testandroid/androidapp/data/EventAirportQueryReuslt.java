/*
 * Immutable holder of one result string, fixed at construction.
 */
package com.example.testandroid.androidapp.data;

public class EventAirportQueryReuslt {
    private String result;

    public EventAirportQueryReuslt(String result) {
        this.result = result;
    }

    public String getResult() {
        return result;
    }
}
