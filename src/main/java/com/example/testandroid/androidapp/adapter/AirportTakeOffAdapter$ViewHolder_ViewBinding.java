/*
 * Binds the five TextView fields of AirportTakeOffAdapter.ViewHolder to views looked up by id in a
 * row view, and releases them on unbind. The constructor fills every field at once. unbind nulls
 * them all and drops the target, so calling unbind a second time throws IllegalStateException.
 */
package com.example.testandroid.androidapp.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.testandroid.androidapp.R;

public class AirportTakeOffAdapter$ViewHolder_ViewBinding<T extends AirportTakeOffAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public AirportTakeOffAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the quoted field, if the id is absent from source or
    // the view found is not a TextView.
    target.tvRunWay = Utils.findRequiredViewAsType(source, R.id.tv_run_way, "field 'tvRunWay'", TextView.class);
    target.tvAcraftType = Utils.findRequiredViewAsType(source, R.id.tv_acraft_type, "field 'tvAcraftType'", TextView.class);
    target.tvHirlRcls = Utils.findRequiredViewAsType(source, R.id.tv_hirl_rcls, "field 'tvHirlRcls'", TextView.class);
    target.tvHirl = Utils.findRequiredViewAsType(source, R.id.tv_hirl, "field 'tvHirl'", TextView.class);
    target.tvHirlRclsStop = Utils.findRequiredViewAsType(source, R.id.tv_hirl_rcls_stop, "field 'tvHirlRclsStop'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvRunWay = null;
    target.tvAcraftType = null;
    target.tvHirlRcls = null;
    target.tvHirl = null;
    target.tvHirlRclsStop = null;

    this.target = null;
  }
}
