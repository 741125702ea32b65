package com.example.testandroid.androidapp.net;

/**
 * Marker subtype of ResultCallback; it declares no methods of its own.
 */
public interface DefaultCallback extends ResultCallback {
}
