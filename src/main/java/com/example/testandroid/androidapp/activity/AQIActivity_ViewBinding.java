/*
 * Connects an AQIActivity to its inflated layout. The constructor looks up each required view by
 * id and stores it in the matching field of the activity. It then attaches tap handlers to
 * fourteen more views, seven icons and seven "loc" texts, and every one of them calls the
 * activity's startAqiDialogActivity with the tapped view. unbind reverses this: it clears the
 * activity's fields, removes the handlers and drops the activity. The constructor runs once after
 * the layout exists, and a second unbind throws.
 */
package com.example.testandroid.androidapp.activity;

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
import com.example.testandroid.androidapp.view.AQIBarChartView;
import com.example.testandroid.androidapp.view.StepArcView;

/**
 * The binding writes the fields of AQIActivity, or of a subclass, directly, so those fields must
 * stay visible from this package.
 */
public class AQIActivity_ViewBinding<T extends AQIActivity> implements Unbinder {
  /**
   * Non-null from construction until unbind, which sets it to null and uses that null to detect a
   * repeated call.
   */
  protected T target;
  /**
   * None of these fourteen clickable views is stored in an activity field, so the binding keeps
   * its own references, and unbind needs them to detach the listeners. Each field pairs with one
   * id, for example ivPm25View with R.id.iv_pm25.
   */
  private View ivAqiView;
  private View ivPm25View;
  private View ivPm10View;
  private View ivCoView;
  private View ivNo2View;
  private View ivSo2View;
  private View ivO3View;
  private View tvAqiLocView;
  private View tvAqiPm25LocView;
  private View tvAqiPm10LocView;
  private View tvAqiCoLocView;
  private View tvAqiNo2LocView;
  private View tvAqiSo2LocView;
  private View tvAqiO3LocView;

  /**
   * Touches views and sets listeners, so it runs on the main thread. target is final so the
   * anonymous listeners below can capture it.
   */
  @UiThread
  public AQIActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is absent from source or the view is of another class, and the
    // quoted text names the field in that error. The header's back button and title come first,
    // then tvPdate and the six pollutant text views.
    target.ibBack = Utils.findRequiredViewAsType(source, R.id.ib_back, "field 'ibBack'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvPdate = Utils.findRequiredViewAsType(source, R.id.tv_pdate, "field 'tvPdate'", TextView.class);
    target.tvPm10 = Utils.findRequiredViewAsType(source, R.id.tv_pm10, "field 'tvPm10'", TextView.class);
    target.tvPm25 = Utils.findRequiredViewAsType(source, R.id.tv_pm25, "field 'tvPm25'", TextView.class);
    target.tvCo = Utils.findRequiredViewAsType(source, R.id.tv_co, "field 'tvCo'", TextView.class);
    target.tvNo2 = Utils.findRequiredViewAsType(source, R.id.tv_no2, "field 'tvNo2'", TextView.class);
    target.tvSo2 = Utils.findRequiredViewAsType(source, R.id.tv_so2, "field 'tvSo2'", TextView.class);
    target.tvO3 = Utils.findRequiredViewAsType(source, R.id.tv_o3, "field 'tvO3'", TextView.class);
    // Seven AQIBarChartView fields: one for aqi and one per pollutant. Their order (Co, No2, So2,
    // O3, Pm10, Pm25) differs from the text views above, which does not affect behavior.
    target.aqi = Utils.findRequiredViewAsType(source, R.id.aqi, "field 'aqi'", AQIBarChartView.class);
    target.aqiCo = Utils.findRequiredViewAsType(source, R.id.aqi_co, "field 'aqiCo'", AQIBarChartView.class);
    target.aqiNo2 = Utils.findRequiredViewAsType(source, R.id.aqi_no2, "field 'aqiNo2'", AQIBarChartView.class);
    target.aqiSo2 = Utils.findRequiredViewAsType(source, R.id.aqi_so2, "field 'aqiSo2'", AQIBarChartView.class);
    target.aqiO3 = Utils.findRequiredViewAsType(source, R.id.aqi_o3, "field 'aqiO3'", AQIBarChartView.class);
    target.aqiPm10 = Utils.findRequiredViewAsType(source, R.id.aqi_pm10, "field 'aqiPm10'", AQIBarChartView.class);
    target.aqiPm25 = Utils.findRequiredViewAsType(source, R.id.aqi_pm25, "field 'aqiPm25'", AQIBarChartView.class);
    // A view of any class other than StepArcView under R.id.sav makes this lookup throw.
    target.sav = Utils.findRequiredViewAsType(source, R.id.sav, "field 'sav'", StepArcView.class);
    // Seven LinearLayout containers follow the same aqi-plus-six pattern, in the order aqi, Pm25,
    // Pm10, Co, No2, So2, O3.
    target.llAqi = Utils.findRequiredViewAsType(source, R.id.ll_aqi, "field 'llAqi'", LinearLayout.class);
    target.llAqiPm25 = Utils.findRequiredViewAsType(source, R.id.ll_aqi_pm25, "field 'llAqiPm25'", LinearLayout.class);
    target.llAqiPm10 = Utils.findRequiredViewAsType(source, R.id.ll_aqi_pm10, "field 'llAqiPm10'", LinearLayout.class);
    target.llAqiCo = Utils.findRequiredViewAsType(source, R.id.ll_aqi_co, "field 'llAqiCo'", LinearLayout.class);
    target.llAqiNo2 = Utils.findRequiredViewAsType(source, R.id.ll_aqi_no2, "field 'llAqiNo2'", LinearLayout.class);
    target.llAqiSo2 = Utils.findRequiredViewAsType(source, R.id.ll_aqi_so2, "field 'llAqiSo2'", LinearLayout.class);
    target.llAqiO3 = Utils.findRequiredViewAsType(source, R.id.ll_aqi_o3, "field 'llAqiO3'", LinearLayout.class);
    // Uses the untyped lookup because only setOnClickListener is needed and no activity field
    // receives the view, so the message names the handler method instead of a field. The local
    // view is reused in every block, so each view must be copied into its own field before the
    // next lookup overwrites it.
    view = Utils.findRequiredView(source, R.id.iv_aqi, "method 'startAqiDialogActivity'");
    ivAqiView = view;
    // The debouncing listener forwards a tap through doClick and drops rapid repeat taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The tapped view is passed on as it is. startAqiDialogActivity receives only p0, for
        // example a view with id R.id.iv_pm25 or R.id.tv_aqi_pm25_loc, to tell which of the
        // fourteen sources fired.
        target.startAqiDialogActivity(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_pm25, "method 'startAqiDialogActivity'");
    ivPm25View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startAqiDialogActivity(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_pm10, "method 'startAqiDialogActivity'");
    ivPm10View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startAqiDialogActivity(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_co, "method 'startAqiDialogActivity'");
    ivCoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startAqiDialogActivity(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_no2, "method 'startAqiDialogActivity'");
    ivNo2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startAqiDialogActivity(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_so2, "method 'startAqiDialogActivity'");
    ivSo2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startAqiDialogActivity(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_o3, "method 'startAqiDialogActivity'");
    ivO3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startAqiDialogActivity(p0);
      }
    });
    // The seven "loc" text views repeat the icon wiring and reach the same handler. An icon and
    // the text for the same pollutant differ only in the view passed in.
    view = Utils.findRequiredView(source, R.id.tv_aqi_loc, "method 'startAqiDialogActivity'");
    tvAqiLocView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startAqiDialogActivity(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_aqi_pm25_loc, "method 'startAqiDialogActivity'");
    tvAqiPm25LocView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startAqiDialogActivity(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_aqi_pm10_loc, "method 'startAqiDialogActivity'");
    tvAqiPm10LocView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startAqiDialogActivity(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_aqi_co_loc, "method 'startAqiDialogActivity'");
    tvAqiCoLocView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startAqiDialogActivity(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_aqi_no2_loc, "method 'startAqiDialogActivity'");
    tvAqiNo2LocView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startAqiDialogActivity(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_aqi_so2_loc, "method 'startAqiDialogActivity'");
    tvAqiSo2LocView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startAqiDialogActivity(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_aqi_o3_loc, "method 'startAqiDialogActivity'");
    tvAqiO3LocView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startAqiDialogActivity(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing the activity's fields means a later access through them fails with a
    // NullPointerException instead of reaching a view of the old layout.
    target.ibBack = null;
    target.tvTitle = null;
    target.tvPdate = null;
    target.tvPm10 = null;
    target.tvPm25 = null;
    target.tvCo = null;
    target.tvNo2 = null;
    target.tvSo2 = null;
    target.tvO3 = null;
    target.aqi = null;
    target.aqiCo = null;
    target.aqiNo2 = null;
    target.aqiSo2 = null;
    target.aqiO3 = null;
    target.aqiPm10 = null;
    target.aqiPm25 = null;
    target.sav = null;
    target.llAqi = null;
    target.llAqiPm25 = null;
    target.llAqiPm10 = null;
    target.llAqiCo = null;
    target.llAqiNo2 = null;
    target.llAqiSo2 = null;
    target.llAqiO3 = null;

    // Each anonymous listener captures target, so removing it drops that reference to the
    // activity. Nulling the field then stops the binding from holding the view. These calls rely
    // on the constructor having set every view field.
    ivAqiView.setOnClickListener(null);
    ivAqiView = null;
    ivPm25View.setOnClickListener(null);
    ivPm25View = null;
    ivPm10View.setOnClickListener(null);
    ivPm10View = null;
    ivCoView.setOnClickListener(null);
    ivCoView = null;
    ivNo2View.setOnClickListener(null);
    ivNo2View = null;
    ivSo2View.setOnClickListener(null);
    ivSo2View = null;
    ivO3View.setOnClickListener(null);
    ivO3View = null;
    tvAqiLocView.setOnClickListener(null);
    tvAqiLocView = null;
    tvAqiPm25LocView.setOnClickListener(null);
    tvAqiPm25LocView = null;
    tvAqiPm10LocView.setOnClickListener(null);
    tvAqiPm10LocView = null;
    tvAqiCoLocView.setOnClickListener(null);
    tvAqiCoLocView = null;
    tvAqiNo2LocView.setOnClickListener(null);
    tvAqiNo2LocView = null;
    tvAqiSo2LocView.setOnClickListener(null);
    tvAqiSo2LocView = null;
    tvAqiO3LocView.setOnClickListener(null);
    tvAqiO3LocView = null;

    // Set last; this null is what makes a later unbind throw.
    this.target = null;
  }
}
