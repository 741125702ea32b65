/*
 * Base fragment whose subclasses build their content in createContentView. onCreateView returns
 * that view after calling onContentReady. Visibility hints are passed on to onBecomeVisible or
 * onBecomeHidden, and all three hooks do nothing by default.
 */
package com.example.testandroid.androidapp.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseViewFragment extends Fragment {

    public abstract View createContentView();

    public void onBecomeVisible() {
    }

    public void onBecomeHidden() {
    }

    public void onContentReady() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = createContentView();
        // onContentReady runs before the view is returned, so the view is not yet attached to its
        // container.
        onContentReady();
        return contentView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser){
            onBecomeVisible();
        }else{
            onBecomeHidden();
        }
    }
}
