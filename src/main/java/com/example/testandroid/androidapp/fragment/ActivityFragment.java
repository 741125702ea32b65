/*
 * Base fragment that stores its hosting activity as a Context once the activity is created, and
 * offers a no-op location callback for subclasses to override.
 */
package com.example.testandroid.androidapp.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

public class ActivityFragment extends Fragment{

    protected Context activity;

    public void onLocationUpdated(double lat, double lng, boolean isFromCache) {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = this.getActivity();
    }
}
