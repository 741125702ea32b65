/*
 * Has no fields or methods, so an instance carries nothing beyond its type.
 */
package com.example.testandroid.androidapp.data;

public class EventCloseRouteScrollView {
}
