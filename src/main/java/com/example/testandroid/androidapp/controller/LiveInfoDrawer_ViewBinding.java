/*
 * Wires the drawer's two tabs from the popup layout: it looks up each view, stores it in tvGround
 * or tvHigh, and routes clicks on either to itemClick with the clicked view. unbind reverses this
 * by clearing the fields and listeners, and it may run only once.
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

public class LiveInfoDrawer_ViewBinding<T extends LiveInfoDrawer> implements Unbinder {
  protected T target;

  private View groundView;

  private View highView;

  @UiThread
  public LiveInfoDrawer_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from the layout; the text names the field and
    // method in that error.
    view = Utils.findRequiredView(source, R.id.tv_ground, "field 'tvGround' and method 'itemClick'");
    target.tvGround = Utils.castView(view, R.id.tv_ground, "field 'tvGround'", TextView.class);
    groundView = view;
    // DebouncingOnClickListener drops a click that arrives while an earlier one is still pending,
    // so a quick double tap calls itemClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.itemClick(Utils.<TextView>castParam(clicked, "doClick", 0, "itemClick", 0));
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_high, "field 'tvHigh' and method 'itemClick'");
    target.tvHigh = Utils.castView(view, R.id.tv_high, "field 'tvHigh'", TextView.class);
    highView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.itemClick(Utils.<TextView>castParam(clicked, "doClick", 0, "itemClick", 0));
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvGround = null;
    target.tvHigh = null;

    groundView.setOnClickListener(null);
    groundView = null;
    highView.setOnClickListener(null);
    highView = null;

    this.target = null;
  }
}
