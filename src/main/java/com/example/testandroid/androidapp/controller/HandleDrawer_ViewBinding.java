/*
 * Connects HandleDrawer's @BindView fields and its @OnClick method to views in the popup layout
 * that ButterKnife.bind passes in as source. The constructor looks up each required view, assigns
 * it to the target and wires the alter icon's clicks to alterLayer. unbind clears those fields and
 * the listener so the views are released.
 */
package com.example.testandroid.androidapp.controller;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.testandroid.androidapp.R;

/**
 * 依赖注入框架ButterKnife的代码
 */
@SuppressWarnings("unchecked")
public class HandleDrawer_ViewBinding<T extends HandleDrawer> implements Unbinder {
    /**
     * Cleared by unbind, which uses a null value to detect a second unbind.
     */
    protected T target;

    /**
     * The alter icon is kept so that unbind can detach its click listener.
     */
    private View alterView;

    @UiThread
    public HandleDrawer_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails with this description in its message if the id is missing from
        // source.
        view = Utils.findRequiredView(source, R.id.iv_handle_alter, "field 'ivHandleAlter' and method 'alterLayer'");
        target.ivHandleAlter = Utils.castView(view, R.id.iv_handle_alter, "field 'ivHandleAlter'", ImageView.class);
        alterView = view;
        // DebouncingOnClickListener ignores rapid repeat clicks, so a double tap does not toggle
        // alter mode twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.alterLayer();
            }
        });
        target.vpHandle = Utils.findRequiredViewAsType(source, R.id.vp_handle, "field 'vpHandle'", ViewPager.class);
        target.vPointOne = Utils.findRequiredView(source, R.id.v_point_one, "field 'vPointOne'");
        target.vPointTwo = Utils.findRequiredView(source, R.id.v_point_two, "field 'vPointTwo'");
        target.vPointThree = Utils.findRequiredView(source, R.id.v_point_three, "field 'vPointThree'");
        target.vPointFour = Utils.findRequiredView(source, R.id.v_point_four, "field 'vPointFour'");
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // Calling unbind a second time throws, because target was cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.ivHandleAlter = null;
        target.vpHandle = null;
        target.vPointOne = null;
        target.vPointTwo = null;
        target.vPointThree = null;
        target.vPointFour = null;

        // Removing the listener drops its reference to target, so the views no longer hold
        // HandleDrawer.
        alterView.setOnClickListener(null);
        alterView = null;

        this.target = null;
    }
}
