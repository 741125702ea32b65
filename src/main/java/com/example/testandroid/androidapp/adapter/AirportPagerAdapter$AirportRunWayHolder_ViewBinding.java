/*
 * Fills the two ListView fields of an AirportPagerAdapter.AirportRunWayHolder from ids under a
 * source view, and nulls them in unbind. Both ids must exist in the page, and unbind may run only
 * once.
 */
package com.example.testandroid.androidapp.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.testandroid.androidapp.R;

public class AirportPagerAdapter$AirportRunWayHolder_ViewBinding<T extends AirportPagerAdapter.AirportRunWayHolder> implements Unbinder {
  protected T target;

  @UiThread
  public AirportPagerAdapter$AirportRunWayHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.lvAirportLand = Utils.findRequiredViewAsType(source, R.id.lv_airport_land, "field 'lvAirportLand'", ListView.class);
    target.lvAirportTakeOff = Utils.findRequiredViewAsType(source, R.id.lv_airport_take_off, "field 'lvAirportTakeOff'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // The null target left by an earlier unbind makes a repeated call throw here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.lvAirportLand = null;
    target.lvAirportTakeOff = null;

    this.target = null;
  }
}
