/*
 * Immutable holder of one int id, set only by the constructor.
 */
package com.example.testandroid.androidapp.data;

public class EventHttpErrorById {
    private int id;

    public EventHttpErrorById(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
