/*
 * Looks up the ten child views of a WeatherHourAdapter.ItemViewHoloder by id and stores them in
 * its fields, then clears them again on unbind. Each lookup is required and type-checked, so a
 * missing id or wrong view class fails at bind time with the quoted field name in the message. The
 * binding holds the target until unbind, which may run only once.
 */
package com.example.testandroid.androidapp.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.testandroid.androidapp.R;

public class WeatherHourAdapter$ItemViewHoloder_ViewBinding<T extends WeatherHourAdapter.ItemViewHoloder> implements Unbinder {
  protected T target;

  @UiThread
  public WeatherHourAdapter$ItemViewHoloder_ViewBinding(T target, View source) {
    this.target = target;

    target.tvHourTime = Utils.findRequiredViewAsType(source, R.id.tv_hour_time, "field 'tvHourTime'", TextView.class);
    target.ivWeatherIcon = Utils.findRequiredViewAsType(source, R.id.iv_weather_icon, "field 'ivWeatherIcon'", ImageView.class);
    target.tvHourTt = Utils.findRequiredViewAsType(source, R.id.tv_hour_tt, "field 'tvHourTt'", TextView.class);
    target.tvHourVis = Utils.findRequiredViewAsType(source, R.id.tv_hour_vis, "field 'tvHourVis'", TextView.class);
    target.ivHourWd = Utils.findRequiredViewAsType(source, R.id.iv_hour_wd, "field 'ivHourWd'", ImageView.class);
    target.tvHourWs = Utils.findRequiredViewAsType(source, R.id.tv_hour_ws, "field 'tvHourWs'", TextView.class);
    target.tvHourCnl = Utils.findRequiredViewAsType(source, R.id.tv_hour_cnl, "field 'tvHourCnl'", TextView.class);
    target.tvHourCn = Utils.findRequiredViewAsType(source, R.id.tv_hour_cn, "field 'tvHourCn'", TextView.class);
    target.tvHourRn = Utils.findRequiredViewAsType(source, R.id.tv_hour_rn, "field 'tvHourRn'", TextView.class);
    target.tvHourRh = Utils.findRequiredViewAsType(source, R.id.tv_hour_rh, "field 'tvHourRh'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvHourTime = null;
    target.ivWeatherIcon = null;
    target.tvHourTt = null;
    target.tvHourVis = null;
    target.ivHourWd = null;
    target.tvHourWs = null;
    target.tvHourCnl = null;
    target.tvHourCn = null;
    target.tvHourRn = null;
    target.tvHourRh = null;

    // Dropping the target reference lets the holder be collected and marks this binding as used.
    this.target = null;
  }
}
