package com.example.testandroid.androidapp.data;

/**
 * clientinfo reply: status_code 1001/1002/1101/1102 ask for an update.
 */
public class ApkUpdateData {
    private int status_code;
    private String status_msg;

    public int getStatus_code() {
        return status_code;
    }

    public String getStatus_msg() {
        return status_msg;
    }
}
