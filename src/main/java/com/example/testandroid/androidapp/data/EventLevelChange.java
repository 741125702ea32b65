/*
 * Keeps the level string given to its constructor in a private field.
 */
package com.example.testandroid.androidapp.data;

public class EventLevelChange {
    private String level;

    public EventLevelChange(String level) {
        this.level = level;
    }
}
