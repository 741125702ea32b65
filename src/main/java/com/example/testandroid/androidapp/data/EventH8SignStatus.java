/*
 * Immutable holder of one int type value, set once by the constructor.
 */
package com.example.testandroid.androidapp.data;

public class EventH8SignStatus {
    private int type;

    public EventH8SignStatus(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
