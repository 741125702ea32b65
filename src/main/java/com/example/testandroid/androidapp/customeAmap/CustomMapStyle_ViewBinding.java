/*
 * Connects a CustomMapStyle object to the views of its inflated layout. The constructor looks up
 * each annotated view by id, assigns it to the target's field, and gives the four option rows
 * click listeners that forward to target.onClick. unbind() reverses this by clearing the fields
 * and listeners and dropping the target. It can run only once, because a second call throws
 * IllegalStateException.
 */
package com.example.testandroid.androidapp.customeAmap;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.testandroid.androidapp.R;

public class CustomMapStyle_ViewBinding<T extends CustomMapStyle> implements Unbinder {
  protected T target;

  /**
   * References to the four clickable rows are kept so that unbind can detach their listeners.
   */
  private View viewThreeDimen;

  private View viewTwoDimen;

  private View viewMapSatellite;

  private View viewMapNormal;

  @UiThread
  public CustomMapStyle_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails when the id is absent from source or the view has a different
    // type. The quoted description names the field in that failure message.
    target.ivThreeDimen = Utils.findRequiredViewAsType(source, R.id.iv_three_dimen, "field 'ivThreeDimen'", ImageView.class);
    // The row view is fetched once and then used both for the field and for the listener, which is
    // why the description names both.
    view = Utils.findRequiredView(source, R.id.rl_three_dimen, "field 'rlThreeDimen' and method 'onClick'");
    target.rlThreeDimen = Utils.castView(view, R.id.rl_three_dimen, "field 'rlThreeDimen'", RelativeLayout.class);
    viewThreeDimen = view;
    // DebouncingOnClickListener ignores rapid repeat clicks. doClick casts the clicked view to
    // RelativeLayout and passes it to the target's shared handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick((RelativeLayout) Utils.castParam(v, "doClick", 0, "onClick", 0));
      }
    });
    target.textView = Utils.findRequiredViewAsType(source, R.id.textView, "field 'textView'", TextView.class);
    target.ivTwoDimen = Utils.findRequiredViewAsType(source, R.id.iv_two_dimen, "field 'ivTwoDimen'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_two_dimen, "field 'rlTwoDimen' and method 'onClick'");
    target.rlTwoDimen = Utils.castView(view, R.id.rl_two_dimen, "field 'rlTwoDimen'", RelativeLayout.class);
    viewTwoDimen = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick((RelativeLayout) Utils.castParam(v, "doClick", 0, "onClick", 0));
      }
    });
    target.ivMapSatellite = Utils.findRequiredViewAsType(source, R.id.iv_map_satellite, "field 'ivMapSatellite'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_map_satellite, "field 'rlMapSatellite' and method 'onClick'");
    target.rlMapSatellite = Utils.castView(view, R.id.rl_map_satellite, "field 'rlMapSatellite'", RelativeLayout.class);
    viewMapSatellite = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick((RelativeLayout) Utils.castParam(v, "doClick", 0, "onClick", 0));
      }
    });
    target.ivMapNormal = Utils.findRequiredViewAsType(source, R.id.iv_map_normal, "field 'ivMapNormal'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_map_normal, "field 'rlMapNormal' and method 'onClick'");
    target.rlMapNormal = Utils.castView(view, R.id.rl_map_normal, "field 'rlMapNormal'", RelativeLayout.class);
    viewMapNormal = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick((RelativeLayout) Utils.castParam(v, "doClick", 0, "onClick", 0));
      }
    });
    // The confirm button is only assigned to its field here. Its click listener is set by
    // CustomMapStyle itself.
    target.btnConfirm = Utils.findRequiredViewAsType(source, R.id.btn_confirm, "field 'btnConfirm'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A cleared target marks the binding as already undone, so a second unbind fails fast instead
    // of touching null references.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivThreeDimen = null;
    target.rlThreeDimen = null;
    target.textView = null;
    target.ivTwoDimen = null;
    target.rlTwoDimen = null;
    target.ivMapSatellite = null;
    target.rlMapSatellite = null;
    target.ivMapNormal = null;
    target.rlMapNormal = null;
    target.btnConfirm = null;

    // Listeners are removed from the row views so those views stop holding the target through the
    // anonymous listener classes.
    viewThreeDimen.setOnClickListener(null);
    viewThreeDimen = null;
    viewTwoDimen.setOnClickListener(null);
    viewTwoDimen = null;
    viewMapSatellite.setOnClickListener(null);
    viewMapSatellite = null;
    viewMapNormal.setOnClickListener(null);
    viewMapNormal = null;

    this.target = null;
  }
}
