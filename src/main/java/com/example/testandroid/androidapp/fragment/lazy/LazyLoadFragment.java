/*
 * Defers data loading until the fragment is shown. Each visibility hint updates visibleToUser, and
 * becoming visible calls loadData through onShow. Subclasses must therefore check inside loadData
 * that their views are ready.
 */
package com.example.testandroid.androidapp.fragment.lazy;

import android.support.v4.app.Fragment;

public abstract class LazyLoadFragment extends Fragment {
    protected boolean visibleToUser;

    abstract protected void loadData();

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            visibleToUser = true;
            onShow();
        } else {
            visibleToUser = false;
            onHide();
        }
    }


    protected void onShow() {
        loadData();
    }

    protected void onHide() {

    }
}
