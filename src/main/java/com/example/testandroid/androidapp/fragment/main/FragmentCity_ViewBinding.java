/*
 * Binds a FragmentCity's views into its fields and routes taps on the forecast row to
 * showWeatherDetail, then undoes both on unbind. The constructor looks up each view in the source
 * hierarchy by id and checks its type, failing if a required view is missing. unbind clears every
 * field and the row's listener, and may run only once per binding.
 */
package com.example.testandroid.androidapp.fragment.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.testandroid.androidapp.R;

public class FragmentCity_ViewBinding<T extends FragmentCity> implements Unbinder {
  protected T target;

  /**
   * Kept apart from target.llForecast so unbind can still detach the click listener after the
   * target's fields are cleared.
   */
  private View forecastView;

  @UiThread
  public FragmentCity_ViewBinding(final T target, View source) {
    this.target = target;

    target.tvDayOne = Utils.findRequiredViewAsType(source, R.id.tv_day_one, "field 'tvDayOne'", TextView.class);
    target.tvDayTwo = Utils.findRequiredViewAsType(source, R.id.tv_day_two, "field 'tvDayTwo'", TextView.class);
    target.tvDayOneTt = Utils.findRequiredViewAsType(source, R.id.tv_day_one_tt, "field 'tvDayOneTt'", TextView.class);
    target.tvDayTwoTt = Utils.findRequiredViewAsType(source, R.id.tv_day_two_tt, "field 'tvDayTwoTt'", TextView.class);
    target.ivDayOneWw = Utils.findRequiredViewAsType(source, R.id.iv_day_one_ww, "field 'ivDayOneWw'", ImageView.class);
    target.ivDayTwoWw = Utils.findRequiredViewAsType(source, R.id.iv_day_two_ww, "field 'ivDayTwoWw'", ImageView.class);
    target.tvDayOneWw = Utils.findRequiredViewAsType(source, R.id.tv_day_one_ww, "field 'tvDayOneWw'", TextView.class);
    target.tvDayTwoWw = Utils.findRequiredViewAsType(source, R.id.tv_day_two_ww, "field 'tvDayTwoWw'", TextView.class);
    View view;
    // One lookup serves both the field and the click handler; castView then checks that the view
    // really is a LinearLayout.
    view = Utils.findRequiredView(source, R.id.ll_forecast, "field 'llForecast' and method 'showWeatherDetail'");
    target.llForecast = Utils.castView(view, R.id.ll_forecast, "field 'llForecast'", LinearLayout.class);
    forecastView = view;
    // The debouncing listener drops a second tap that arrives while an earlier one is still
    // pending, so a double tap does not open the detail twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.showWeatherDetail();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so a repeated call fails at once instead of touching
    // cleared state.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvDayOne = null;
    target.tvDayTwo = null;
    target.tvDayOneTt = null;
    target.tvDayTwoTt = null;
    target.ivDayOneWw = null;
    target.ivDayTwoWw = null;
    target.tvDayOneWw = null;
    target.tvDayTwoWw = null;
    target.llForecast = null;

    // Removing the listener stops the row from holding the anonymous listener, which in turn
    // references the target fragment.
    forecastView.setOnClickListener(null);
    forecastView = null;

    this.target = null;
  }
}
