/*
 * Fills the back button, title and web view fields of a CompanyInfoWebActivity from its layout,
 * and unbind clears them again. Each lookup throws if its id is missing or holds another class,
 * and a second unbind throws.
 */
package com.example.testandroid.androidapp.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.testandroid.androidapp.R;

public class CompanyInfoWebActivity_ViewBinding<T extends CompanyInfoWebActivity> implements Unbinder {
  protected T target;

  @UiThread
  public CompanyInfoWebActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.ibBack = Utils.findRequiredViewAsType(source, R.id.ib_back, "field 'ibBack'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.wvCompany = Utils.findRequiredViewAsType(source, R.id.wv_company, "field 'wvCompany'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // This check works because target becomes null only at the end of a completed unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ibBack = null;
    target.tvTitle = null;
    target.wvCompany = null;

    this.target = null;
  }
}
