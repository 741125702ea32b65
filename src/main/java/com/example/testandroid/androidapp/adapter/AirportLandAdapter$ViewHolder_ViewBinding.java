/*
 * Attaches the four TextViews of an AirportLandAdapter.ViewHolder to views found under a source
 * view, and clears them again in unbind. The constructor must run first, and unbind works only
 * once per instance.
 */
package com.example.testandroid.androidapp.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.testandroid.androidapp.R;

public class AirportLandAdapter$ViewHolder_ViewBinding<T extends AirportLandAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public AirportLandAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup fails if the id is missing under source or the view is not a TextView; the
    // quoted text names the field in that error.
    target.tvRunWay = Utils.findRequiredViewAsType(source, R.id.tv_run_way, "field 'tvRunWay'", TextView.class);
    target.tvComeNearType = Utils.findRequiredViewAsType(source, R.id.tv_come_near_type, "field 'tvComeNearType'", TextView.class);
    target.tvComeNearNormal = Utils.findRequiredViewAsType(source, R.id.tv_come_near_normal, "field 'tvComeNearNormal'", TextView.class);
    target.tvCKind = Utils.findRequiredViewAsType(source, R.id.tv_c_kind, "field 'tvCKind'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Once unbind has run, target is null, so a second call stops here with an exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvRunWay = null;
    target.tvComeNearType = null;
    target.tvComeNearNormal = null;
    target.tvCKind = null;

    this.target = null;
  }
}
