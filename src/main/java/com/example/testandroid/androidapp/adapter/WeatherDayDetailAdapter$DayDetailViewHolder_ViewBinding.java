/*
 * Binds the eighteen view fields of WeatherDayDetailAdapter.DayDetailViewHolder, sixteen TextViews
 * and two ImageViews, to views found by id in a forecast card, and clears them on unbind. The
 * constructor looks up every field once, and WeatherDayDetailAdapter then writes into these fields
 * for each bound position. unbind nulls each field and the stored target, so a second call throws
 * IllegalStateException.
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

public class WeatherDayDetailAdapter$DayDetailViewHolder_ViewBinding<T extends WeatherDayDetailAdapter.DayDetailViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public WeatherDayDetailAdapter$DayDetailViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws, naming the quoted field, if its id is missing from source or the view
    // found does not match the requested class. A layout lacking any of these ids therefore fails
    // at construction rather than at first use.
    target.tvWeek = Utils.findRequiredViewAsType(source, R.id.tv_week, "field 'tvWeek'", TextView.class);
    target.tvDay = Utils.findRequiredViewAsType(source, R.id.tv_day, "field 'tvDay'", TextView.class);
    target.titleForecast = Utils.findRequiredViewAsType(source, R.id.titleForecast, "field 'titleForecast'", TextView.class);
    // The two image fields are requested as ImageView, so a TextView or any other type under these
    // ids fails here.
    target.imageWeatherNext = Utils.findRequiredViewAsType(source, R.id.imageWeatherNext, "field 'imageWeatherNext'", ImageView.class);
    target.weatherText = Utils.findRequiredViewAsType(source, R.id.weatherText, "field 'weatherText'", TextView.class);
    target.imageWeather = Utils.findRequiredViewAsType(source, R.id.imageWeather, "field 'imageWeather'", ImageView.class);
    target.MXTValue = Utils.findRequiredViewAsType(source, R.id.MXTValue, "field 'MXTValue'", TextView.class);
    target.MITValue = Utils.findRequiredViewAsType(source, R.id.MITValue, "field 'MITValue'", TextView.class);
    target.WD12Value = Utils.findRequiredViewAsType(source, R.id.WD12Value, "field 'WD12Value'", TextView.class);
    target.WS12Value = Utils.findRequiredViewAsType(source, R.id.WS12Value, "field 'WS12Value'", TextView.class);
    target.MXRHValue = Utils.findRequiredViewAsType(source, R.id.MXRHValue, "field 'MXRHValue'", TextView.class);
    target.MIRHValue = Utils.findRequiredViewAsType(source, R.id.MIRHValue, "field 'MIRHValue'", TextView.class);
    target.RN12Value = Utils.findRequiredViewAsType(source, R.id.RN12Value, "field 'RN12Value'", TextView.class);
    target.RN24Value = Utils.findRequiredViewAsType(source, R.id.RN24Value, "field 'RN24Value'", TextView.class);
    target.CNL12Value = Utils.findRequiredViewAsType(source, R.id.CNL12Value, "field 'CNL12Value'", TextView.class);
    target.CN12Value = Utils.findRequiredViewAsType(source, R.id.CN12Value, "field 'CN12Value'", TextView.class);
    target.sunrise = Utils.findRequiredViewAsType(source, R.id.sunrise, "field 'sunrise'", TextView.class);
    target.sunset = Utils.findRequiredViewAsType(source, R.id.sunset, "field 'sunset'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target doubles as the bound flag: it is non-null from construction until the first unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvWeek = null;
    target.tvDay = null;
    target.titleForecast = null;
    target.imageWeatherNext = null;
    target.weatherText = null;
    target.imageWeather = null;
    target.MXTValue = null;
    target.MITValue = null;
    target.WD12Value = null;
    target.WS12Value = null;
    target.MXRHValue = null;
    target.MIRHValue = null;
    target.RN12Value = null;
    target.RN24Value = null;
    target.CNL12Value = null;
    target.CN12Value = null;
    target.sunrise = null;
    target.sunset = null;

    // Clearing target last makes the check above trip on any later call.
    this.target = null;
  }
}
