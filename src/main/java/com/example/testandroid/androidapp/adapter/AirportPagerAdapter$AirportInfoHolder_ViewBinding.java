/*
 * Connects the eighteen TextViews of an AirportPagerAdapter.AirportInfoHolder to views inside a
 * page, and later drops those references. The constructor looks up each id under source and stores
 * the TextView in the holder field of the same name. Unbind sets all eighteen fields back to null
 * and then forgets the holder. The page layout therefore must contain every listed id, in both the
 * plain tv_ group and the tv_fcst_ group, or constructing this binding fails.
 */
package com.example.testandroid.androidapp.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.testandroid.androidapp.R;

public class AirportPagerAdapter$AirportInfoHolder_ViewBinding<T extends AirportPagerAdapter.AirportInfoHolder> implements Unbinder {
  /**
   * The holder being filled. It is set in the constructor and nulled at the end of unbind, which
   * is how a repeated unbind is detected.
   */
  protected T target;

  @UiThread
  public AirportPagerAdapter$AirportInfoHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each call fails if the id is missing or the view is not a TextView; the quoted text names
    // the field in that error. A failure partway leaves the earlier fields already set.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvOdate = Utils.findRequiredViewAsType(source, R.id.tv_odate, "field 'tvOdate'", TextView.class);
    target.tvVis = Utils.findRequiredViewAsType(source, R.id.tv_vis, "field 'tvVis'", TextView.class);
    target.tvCn = Utils.findRequiredViewAsType(source, R.id.tv_cn, "field 'tvCn'", TextView.class);
    target.tvWeather = Utils.findRequiredViewAsType(source, R.id.tv_weather, "field 'tvWeather'", TextView.class);
    target.tvWd = Utils.findRequiredViewAsType(source, R.id.tv_wd, "field 'tvWd'", TextView.class);
    target.tvTt = Utils.findRequiredViewAsType(source, R.id.tv_tt, "field 'tvTt'", TextView.class);
    target.tvFcstTitle = Utils.findRequiredViewAsType(source, R.id.tv_fcst_title, "field 'tvFcstTitle'", TextView.class);
    target.tvFcstOdate = Utils.findRequiredViewAsType(source, R.id.tv_fcst_odate, "field 'tvFcstOdate'", TextView.class);
    target.tvFcstVis = Utils.findRequiredViewAsType(source, R.id.tv_fcst_vis, "field 'tvFcstVis'", TextView.class);
    target.tvFcstCn = Utils.findRequiredViewAsType(source, R.id.tv_fcst_cn, "field 'tvFcstCn'", TextView.class);
    target.tvFcstWeather = Utils.findRequiredViewAsType(source, R.id.tv_fcst_weather, "field 'tvFcstWeather'", TextView.class);
    target.tvFcstWd = Utils.findRequiredViewAsType(source, R.id.tv_fcst_wd, "field 'tvFcstWd'", TextView.class);
    target.tvFcstTt = Utils.findRequiredViewAsType(source, R.id.tv_fcst_tt, "field 'tvFcstTt'", TextView.class);
    target.tvMessage = Utils.findRequiredViewAsType(source, R.id.tv_message, "field 'tvMessage'", TextView.class);
    target.tvFcstMessage = Utils.findRequiredViewAsType(source, R.id.tv_fcst_message, "field 'tvFcstMessage'", TextView.class);
    target.tvShort = Utils.findRequiredViewAsType(source, R.id.tv_short, "field 'tvShort'", TextView.class);
    target.tvFcstShort = Utils.findRequiredViewAsType(source, R.id.tv_fcst_short, "field 'tvFcstShort'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws here, so each binding can be released
    // only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvTitle = null;
    target.tvOdate = null;
    target.tvVis = null;
    target.tvCn = null;
    target.tvWeather = null;
    target.tvWd = null;
    target.tvTt = null;
    target.tvFcstTitle = null;
    target.tvFcstOdate = null;
    target.tvFcstVis = null;
    target.tvFcstCn = null;
    target.tvFcstWeather = null;
    target.tvFcstWd = null;
    target.tvFcstTt = null;
    target.tvMessage = null;
    target.tvFcstMessage = null;
    target.tvShort = null;
    target.tvFcstShort = null;

    // Clearing target after all fields are nulled is what makes any later unbind throw above.
    this.target = null;
  }
}
