package com.example.testandroid.androidapp.data;

/**
 * Latest published version (getlatestversion reply).
 */
public class UpdateInfo {
    public String latestversion;
    public String latestverisoninfo;
}
