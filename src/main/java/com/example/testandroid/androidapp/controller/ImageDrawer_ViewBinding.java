/*
 * Connects ImageDrawer's three TextView fields, tvCltt, tvCltype and tvClth, to views in source.
 * It sends a click on any of them to the same itemClick method, passing the clicked view as a
 * TextView. Each view is also kept in its own field so that unbind can detach the listeners and
 * clear the target's fields.
 */
package com.example.testandroid.androidapp.controller;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.testandroid.androidapp.R;

/**
 * 依赖注入框架ButterKnife的代码
 */
@SuppressWarnings("unchecked")
public class ImageDrawer_ViewBinding<T extends ImageDrawer> implements Unbinder {
    /**
     * Cleared by unbind, which uses a null value to detect a second unbind.
     */
    protected T target;

    /**
     * Kept only so that unbind can remove this view's click listener.
     */
    private View clttView;

    /**
     * Kept only so that unbind can remove this view's click listener.
     */
    private View cltypeView;

    /**
     * Kept only so that unbind can remove this view's click listener.
     */
    private View clthView;

    @UiThread
    public ImageDrawer_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails with this description if source has no view with the id.
        view = Utils.findRequiredView(source, R.id.tv_cltt, "field 'tvCltt' and method 'itemClick'");
        target.tvCltt = Utils.castView(view, R.id.tv_cltt, "field 'tvCltt'", TextView.class);
        clttView = view;
        // Debounced, so rapid repeat taps produce a single itemClick call.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // castParam casts the clicked view to TextView for itemClick, and the names passed
                // are used in its error message if the cast fails.
                target.itemClick(Utils.<TextView>castParam(p0, "doClick", 0, "itemClick", 0));
            }
        });
        // The same lookup, cast and listener as above, for tvCltype.
        view = Utils.findRequiredView(source, R.id.tv_cltype, "field 'tvCltype' and method 'itemClick'");
        target.tvCltype = Utils.castView(view, R.id.tv_cltype, "field 'tvCltype'", TextView.class);
        cltypeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.itemClick(Utils.<TextView>castParam(p0, "doClick", 0, "itemClick", 0));
            }
        });
        // The same lookup, cast and listener as above, for tvClth.
        view = Utils.findRequiredView(source, R.id.tv_clth, "field 'tvClth' and method 'itemClick'");
        target.tvClth = Utils.castView(view, R.id.tv_clth, "field 'tvClth'", TextView.class);
        clthView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.itemClick(Utils.<TextView>castParam(p0, "doClick", 0, "itemClick", 0));
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // Calling unbind a second time throws, because target was cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tvCltt = null;
        target.tvCltype = null;
        target.tvClth = null;

        // Each listener is removed before its view reference is dropped, so no view keeps the
        // target alive.
        clttView.setOnClickListener(null);
        clttView = null;
        cltypeView.setOnClickListener(null);
        cltypeView = null;
        clthView.setOnClickListener(null);
        clthView = null;

        this.target = null;
    }
}
