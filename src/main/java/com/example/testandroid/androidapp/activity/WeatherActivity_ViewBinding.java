/*
 * Looks up 57 views of a WeatherActivity's layout by id and writes each into the activity's field.
 * Two of them are also clickable: the right arrow calls selectCity and the chart-line icon calls
 * openChartLineWeather. unbind nulls every field, detaches both listeners through the binding's
 * own copies of those two views, and clears the target; a second unbind throws. Most fields come
 * in sets of seven, one per day named One to Seven, for the tvDay, tvWeek, tvMaxtt and tvMintt
 * texts and the ivWw and ivWwDown icons.
 */
package com.example.testandroid.androidapp.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.testandroid.androidapp.R;

/**
 * Writes the activity's fields directly, so all 57 must stay visible from this package and keep a
 * type the lookups can assign to.
 */
public class WeatherActivity_ViewBinding<T extends WeatherActivity> implements Unbinder {
  /**
   * Non-null between construction and unbind; null marks the binding as already cleared.
   */
  protected T target;

  /**
   * The same view object as target.ivChartLine. It is kept here because unbind nulls the activity
   * field before it removes the listener.
   */
  private View chartLineView;

  /**
   * The same view object as target.ivArrowRight, kept for the same reason as chartLineView.
   */
  private View arrowRightView;

  /**
   * Called on the main thread once source holds the layout. target is final so the two anonymous
   * listeners can capture it.
   */
  @UiThread
  public WeatherActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Whatever sits under R.id.hsv_hour_data must be a LinearLayout or a subclass of it, or
    // binding throws.
    target.hsvHourData = Utils.findRequiredViewAsType(source, R.id.hsv_hour_data, "field 'hsvHourData'", LinearLayout.class);
    // A view that is both a field and a click target is looked up untyped once and then cast, so
    // the field and the listener share one instance. The message names both the field and the
    // method for the error raised when the id is missing.
    view = Utils.findRequiredView(source, R.id.iv_arrow_right, "field 'ivArrowRight' and method 'selectCity'");
    // castView throws if the view is not an ImageView, naming the field in the error.
    target.ivArrowRight = Utils.castView(view, R.id.iv_arrow_right, "field 'ivArrowRight'", ImageView.class);
    arrowRightView = view;
    // Rapid repeat taps are dropped before they reach selectCity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // selectCity takes no argument, so the tapped view p0 is discarded.
        target.selectCity();
      }
    });
    // ivBack is bound as a field only; no listener is attached to it here.
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    // Same pattern as the arrow: one untyped lookup, a typed cast for the field, and the untyped
    // copy kept for unbind.
    view = Utils.findRequiredView(source, R.id.iv_chart_line, "field 'ivChartLine' and method 'openChartLineWeather'");
    target.ivChartLine = Utils.castView(view, R.id.iv_chart_line, "field 'ivChartLine'", ImageView.class);
    chartLineView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // openChartLineWeather also takes no argument, so which view was tapped is not passed on.
        target.openChartLineWeather();
      }
    });
    // Fourteen icons, two per day: ivWwX and ivWwXDown for X from One to Seven. They are listed
    // alphabetically by field name, not by day, so Five comes before One.
    target.ivWwFive = Utils.findRequiredViewAsType(source, R.id.iv_ww_five, "field 'ivWwFive'", ImageView.class);
    target.ivWwFiveDown = Utils.findRequiredViewAsType(source, R.id.iv_ww_five_down, "field 'ivWwFiveDown'", ImageView.class);
    target.ivWwFour = Utils.findRequiredViewAsType(source, R.id.iv_ww_four, "field 'ivWwFour'", ImageView.class);
    target.ivWwFourDown = Utils.findRequiredViewAsType(source, R.id.iv_ww_four_down, "field 'ivWwFourDown'", ImageView.class);
    target.ivWwOne = Utils.findRequiredViewAsType(source, R.id.iv_ww_one, "field 'ivWwOne'", ImageView.class);
    target.ivWwOneDown = Utils.findRequiredViewAsType(source, R.id.iv_ww_one_down, "field 'ivWwOneDown'", ImageView.class);
    target.ivWwSeven = Utils.findRequiredViewAsType(source, R.id.iv_ww_seven, "field 'ivWwSeven'", ImageView.class);
    target.ivWwSevenDown = Utils.findRequiredViewAsType(source, R.id.iv_ww_seven_down, "field 'ivWwSevenDown'", ImageView.class);
    target.ivWwSix = Utils.findRequiredViewAsType(source, R.id.iv_ww_six, "field 'ivWwSix'", ImageView.class);
    target.ivWwSixDown = Utils.findRequiredViewAsType(source, R.id.iv_ww_six_down, "field 'ivWwSixDown'", ImageView.class);
    target.ivWwThree = Utils.findRequiredViewAsType(source, R.id.iv_ww_three, "field 'ivWwThree'", ImageView.class);
    target.ivWwThreeDown = Utils.findRequiredViewAsType(source, R.id.iv_ww_three_down, "field 'ivWwThreeDown'", ImageView.class);
    target.ivWwTwo = Utils.findRequiredViewAsType(source, R.id.iv_ww_two, "field 'ivWwTwo'", ImageView.class);
    target.ivWwTwoDown = Utils.findRequiredViewAsType(source, R.id.iv_ww_two_down, "field 'ivWwTwoDown'", ImageView.class);
    // rvWeatherHour must be the support-library RecyclerView imported above; a view of another
    // RecyclerView class under this id makes the lookup throw.
    target.llDay = Utils.findRequiredViewAsType(source, R.id.ll_day, "field 'llDay'", LinearLayout.class);
    target.llDayData = Utils.findRequiredViewAsType(source, R.id.ll_day_data, "field 'llDayData'", LinearLayout.class);
    target.llDayDetail = Utils.findRequiredViewAsType(source, R.id.ll_day_detail, "field 'llDayDetail'", LinearLayout.class);
    target.rvWeatherHour = Utils.findRequiredViewAsType(source, R.id.rv_weather_hour, "field 'rvWeatherHour'", RecyclerView.class);
    // The four seven-day text groups (tvDay, tvMaxtt, tvMintt, tvWeek) use the same alphabetical
    // order: Five, Four, One, Seven, Six, Three, Two. A day's views are matched across groups by
    // their suffix, not by position in this list.
    target.tvDayFive = Utils.findRequiredViewAsType(source, R.id.tv_day_five, "field 'tvDayFive'", TextView.class);
    target.tvDayFour = Utils.findRequiredViewAsType(source, R.id.tv_day_four, "field 'tvDayFour'", TextView.class);
    target.tvDayOne = Utils.findRequiredViewAsType(source, R.id.tv_day_one, "field 'tvDayOne'", TextView.class);
    target.tvDaySeven = Utils.findRequiredViewAsType(source, R.id.tv_day_seven, "field 'tvDaySeven'", TextView.class);
    target.tvDaySix = Utils.findRequiredViewAsType(source, R.id.tv_day_six, "field 'tvDaySix'", TextView.class);
    target.tvDayThree = Utils.findRequiredViewAsType(source, R.id.tv_day_three, "field 'tvDayThree'", TextView.class);
    target.tvDayTwo = Utils.findRequiredViewAsType(source, R.id.tv_day_two, "field 'tvDayTwo'", TextView.class);
    // tvDayUpdate and tvHourUpdate sit between the day groups only because of the alphabetical
    // order.
    target.tvDayUpdate = Utils.findRequiredViewAsType(source, R.id.tv_day_update, "field 'tvDayUpdate'", TextView.class);
    target.tvHourUpdate = Utils.findRequiredViewAsType(source, R.id.tv_hour_update, "field 'tvHourUpdate'", TextView.class);
    target.tvMaxttFive = Utils.findRequiredViewAsType(source, R.id.tv_maxtt_five, "field 'tvMaxttFive'", TextView.class);
    target.tvMaxttFour = Utils.findRequiredViewAsType(source, R.id.tv_maxtt_four, "field 'tvMaxttFour'", TextView.class);
    target.tvMaxttOne = Utils.findRequiredViewAsType(source, R.id.tv_maxtt_one, "field 'tvMaxttOne'", TextView.class);
    target.tvMaxttSeven = Utils.findRequiredViewAsType(source, R.id.tv_maxtt_seven, "field 'tvMaxttSeven'", TextView.class);
    target.tvMaxttSix = Utils.findRequiredViewAsType(source, R.id.tv_maxtt_six, "field 'tvMaxttSix'", TextView.class);
    target.tvMaxttThree = Utils.findRequiredViewAsType(source, R.id.tv_maxtt_three, "field 'tvMaxttThree'", TextView.class);
    target.tvMaxttTwo = Utils.findRequiredViewAsType(source, R.id.tv_maxtt_two, "field 'tvMaxttTwo'", TextView.class);
    target.tvMinttFive = Utils.findRequiredViewAsType(source, R.id.tv_mintt_five, "field 'tvMinttFive'", TextView.class);
    target.tvMinttFour = Utils.findRequiredViewAsType(source, R.id.tv_mintt_four, "field 'tvMinttFour'", TextView.class);
    target.tvMinttOne = Utils.findRequiredViewAsType(source, R.id.tv_mintt_one, "field 'tvMinttOne'", TextView.class);
    target.tvMinttSeven = Utils.findRequiredViewAsType(source, R.id.tv_mintt_seven, "field 'tvMinttSeven'", TextView.class);
    target.tvMinttSix = Utils.findRequiredViewAsType(source, R.id.tv_mintt_six, "field 'tvMinttSix'", TextView.class);
    target.tvMinttThree = Utils.findRequiredViewAsType(source, R.id.tv_mintt_three, "field 'tvMinttThree'", TextView.class);
    target.tvMinttTwo = Utils.findRequiredViewAsType(source, R.id.tv_mintt_two, "field 'tvMinttTwo'", TextView.class);
    // tvNoDayData and tvNoHourData are bound like any other text view; the binding does not set
    // their text or visibility.
    target.tvNoDayData = Utils.findRequiredViewAsType(source, R.id.tv_no_day_data, "field 'tvNoDayData'", TextView.class);
    target.tvNoHourData = Utils.findRequiredViewAsType(source, R.id.tv_no_hour_data, "field 'tvNoHourData'", TextView.class);
    target.tvPerDay = Utils.findRequiredViewAsType(source, R.id.tv_per_day, "field 'tvPerDay'", TextView.class);
    target.tvPerHour = Utils.findRequiredViewAsType(source, R.id.tv_per_hour, "field 'tvPerHour'", TextView.class);
    // tvTitle is bound from the shared id R.id.tv_title, the same id used for titles on the other
    // screens.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvWeekFive = Utils.findRequiredViewAsType(source, R.id.tv_week_five, "field 'tvWeekFive'", TextView.class);
    target.tvWeekFour = Utils.findRequiredViewAsType(source, R.id.tv_week_four, "field 'tvWeekFour'", TextView.class);
    target.tvWeekOne = Utils.findRequiredViewAsType(source, R.id.tv_week_one, "field 'tvWeekOne'", TextView.class);
    target.tvWeekSeven = Utils.findRequiredViewAsType(source, R.id.tv_week_seven, "field 'tvWeekSeven'", TextView.class);
    target.tvWeekSix = Utils.findRequiredViewAsType(source, R.id.tv_week_six, "field 'tvWeekSix'", TextView.class);
    target.tvWeekThree = Utils.findRequiredViewAsType(source, R.id.tv_week_three, "field 'tvWeekThree'", TextView.class);
    target.tvWeekTwo = Utils.findRequiredViewAsType(source, R.id.tv_week_two, "field 'tvWeekTwo'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulls the same 57 fields in the same order the constructor assigned them. A field added to
    // one list must also be added to the other, or the activity keeps a view reference after
    // unbind.
    target.hsvHourData = null;
    target.ivArrowRight = null;
    target.ivBack = null;
    target.ivChartLine = null;
    target.ivWwFive = null;
    target.ivWwFiveDown = null;
    target.ivWwFour = null;
    target.ivWwFourDown = null;
    target.ivWwOne = null;
    target.ivWwOneDown = null;
    target.ivWwSeven = null;
    target.ivWwSevenDown = null;
    target.ivWwSix = null;
    target.ivWwSixDown = null;
    target.ivWwThree = null;
    target.ivWwThreeDown = null;
    target.ivWwTwo = null;
    target.ivWwTwoDown = null;
    target.llDay = null;
    target.llDayData = null;
    target.llDayDetail = null;
    target.rvWeatherHour = null;
    target.tvDayFive = null;
    target.tvDayFour = null;
    target.tvDayOne = null;
    target.tvDaySeven = null;
    target.tvDaySix = null;
    target.tvDayThree = null;
    target.tvDayTwo = null;
    target.tvDayUpdate = null;
    target.tvHourUpdate = null;
    target.tvMaxttFive = null;
    target.tvMaxttFour = null;
    target.tvMaxttOne = null;
    target.tvMaxttSeven = null;
    target.tvMaxttSix = null;
    target.tvMaxttThree = null;
    target.tvMaxttTwo = null;
    target.tvMinttFive = null;
    target.tvMinttFour = null;
    target.tvMinttOne = null;
    target.tvMinttSeven = null;
    target.tvMinttSix = null;
    target.tvMinttThree = null;
    target.tvMinttTwo = null;
    target.tvNoDayData = null;
    target.tvNoHourData = null;
    target.tvPerDay = null;
    target.tvPerHour = null;
    target.tvTitle = null;
    target.tvWeekFive = null;
    target.tvWeekFour = null;
    target.tvWeekOne = null;
    target.tvWeekSeven = null;
    target.tvWeekSix = null;
    target.tvWeekThree = null;
    target.tvWeekTwo = null;

    // Removing the listeners drops the anonymous classes that capture target, so these views no
    // longer reference the activity. This can only be done through chartLineView and
    // arrowRightView, because target.ivChartLine and target.ivArrowRight were already nulled
    // above.
    chartLineView.setOnClickListener(null);
    chartLineView = null;
    arrowRightView.setOnClickListener(null);
    arrowRightView = null;

    // Set last; a later unbind sees null and throws.
    this.target = null;
  }
}
