/*
 * Immutable holder of one map Marker, fixed in the constructor and only read back.
 */
package com.example.testandroid.androidapp.data;

import com.amap.api.maps.model.Marker;

public class EventAirportMessage {
    private Marker marker;

    public EventAirportMessage(Marker marker) {
        this.marker = marker;
    }

    public Marker getMarker() {
        return marker;
    }
}
