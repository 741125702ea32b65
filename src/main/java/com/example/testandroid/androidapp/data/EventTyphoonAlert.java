/*
 * Immutable holder of one boolean, given to the constructor and returned by getBooleanMsg.
 */
package com.example.testandroid.androidapp.data;

public class EventTyphoonAlert {
    private boolean booleanMsg;

    public EventTyphoonAlert(boolean booleanMsg) {
        this.booleanMsg = booleanMsg;
    }

    public boolean getBooleanMsg() {
        return booleanMsg;
    }
}
