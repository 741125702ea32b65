package com.example.testandroid.androidapp.data;

/**
 * Image upload reply: status_code 0 and the stored path.
 */
public class UploadImageData {
    private int status_code;
    private String path;

    public int getStatus_code() {
        return status_code;
    }

    public String getPath() {
        return path;
    }
}
