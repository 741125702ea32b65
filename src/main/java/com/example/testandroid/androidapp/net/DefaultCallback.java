package com.example.testandroid.androidapp.net;

/**
 * ResultCallback for text replies: the result reaches onSuccess(String), which hands it to
 * onStringResult; a failure reaches onError. Callers override whichever pair they use.
 */
public abstract class DefaultCallback<T> implements ResultCallback {
    @Override
    public void onSuccess(Object result) {
        onSuccess((String) result);
    }

    public void onSuccess(String result) {
        onStringResult(result);
    }

    public void onStringResult(String result) {
    }

    @Override
    public void onFailure(Exception e) {
        onError(e);
    }

    public void onError(Exception e) {
    }
}
