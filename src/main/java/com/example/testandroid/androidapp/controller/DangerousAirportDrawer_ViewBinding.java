/*
 * Binds seven views of an inflated layout to the fields of a DangerousAirportDrawer, and releases
 * them again. The constructor looks up each view in source by id and assigns it to the matching
 * field. unbind sets those fields back to null and drops the target, so it may run only once per
 * binding object.
 */
package com.example.testandroid.androidapp.controller;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.testandroid.androidapp.R;

/**
 * Connects the airport popup's pager, arrows and title views in pop_dangerous_airport to
 * DangerousAirportDrawer.
 */
public class DangerousAirportDrawer_ViewBinding<T extends DangerousAirportDrawer> implements Unbinder {
  /**
   * Held until unbind and null afterwards.
   */
  protected T target;

  @UiThread
  public DangerousAirportDrawer_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent from source or the view is not of the
    // given class; the quoted text names the field in that error.
    target.vpAirport = Utils.findRequiredViewAsType(source, R.id.vp_airport, "field 'vpAirport'", ViewPager.class);
    target.ivLeft = Utils.findRequiredViewAsType(source, R.id.iv_left, "field 'ivLeft'", ImageView.class);
    target.ivRight = Utils.findRequiredViewAsType(source, R.id.iv_right, "field 'ivRight'", ImageView.class);
    target.rlAirport = Utils.findRequiredViewAsType(source, R.id.rl_airport, "field 'rlAirport'", RelativeLayout.class);
    target.tvAirportCode = Utils.findRequiredViewAsType(source, R.id.tv_airport_code, "field 'tvAirportCode'", TextView.class);
    target.tvAirportName = Utils.findRequiredViewAsType(source, R.id.tv_airport_name, "field 'tvAirportName'", TextView.class);
    target.ivArrow = Utils.findRequiredViewAsType(source, R.id.iv_arrow, "field 'ivArrow'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.vpAirport = null;
    target.ivLeft = null;
    target.ivRight = null;
    target.rlAirport = null;
    target.tvAirportCode = null;
    target.tvAirportName = null;
    target.ivArrow = null;

    // Clearing the target is what makes any later unbind call fail.
    this.target = null;
  }
}
