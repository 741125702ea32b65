/*
 * Holds a status code, message and integer delay, plus a nested DataBean carrying a single key
 * string, all exposed through getters and setters.
 */
package com.example.testandroid.androidapp.data;

public class UserInfo {

    private int delay;
    private DataBean data;
    private int status_code;
    private String status_msg;

    public int getDelay() {
        return delay;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public int getStatus_code() {
        return status_code;
    }

    public void setStatus_code(int status_code) {
        this.status_code = status_code;
    }

    public String getStatus_msg() {
        return status_msg;
    }

    public void setStatus_msg(String status_msg) {
        this.status_msg = status_msg;
    }

    /**
     * getData returns null until setData runs, so getData().getKey() on an unset instance throws
     * NullPointerException.
     */
    public static class DataBean {

        private String key;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }
    }
}
