/*
 * Immutable holder of one boolean flag, set in the constructor and read by getIsClick.
 */
package com.example.testandroid.androidapp.data;

public class EventPopClick {
    private boolean isClick;

    public EventPopClick(boolean isClick) {
        this.isClick = isClick;
    }

    public boolean getIsClick() {
        return isClick;
    }
}
