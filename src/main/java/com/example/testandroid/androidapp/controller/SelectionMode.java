/*
 * A single constant, POINT, with no fields or methods.
 */
package com.example.testandroid.androidapp.controller;

public enum SelectionMode {
    POINT
}
