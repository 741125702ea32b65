package com.example.testandroid.androidapp.utils;

/**
 * Addresses shared by several screens.
 */
public class Constants {

    /**
     * The app's installation package, downloaded when the user accepts an update.
     */
    public static final String APK_DOWNLOAD_URL = "https://api.example/download/androidapp.apk";

    public static final String DOWNLOAD_URL = APK_DOWNLOAD_URL;
}
