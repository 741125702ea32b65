/*
 * Connects FaxmapDetailActivity's annotated fields and click handlers to a layout's views. The
 * constructor looks up each required id, stores it on the target, and wires iv_left and iv_right
 * to left() and right() through debouncing listeners. unbind reverses this by clearing the fields
 * and listeners, and it may be called only once.
 */
package com.example.testandroid.androidapp.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.example.testandroid.androidapp.R;

public class FaxmapDetailActivity_ViewBinding<T extends FaxmapDetailActivity>
		implements Unbinder {
	protected T target;

	/**
	 * Kept so unbind can remove the listeners attached in the constructor.
	 */
	private View leftView;

	private View rightView;

	@UiThread
	public FaxmapDetailActivity_ViewBinding(final T target, View source) {
		this.target = target;

		View view;
		target.ibBack = Utils.findRequiredViewAsType(source, R.id.ib_back, "field 'ibBack'", ImageView.class);
		target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
		target.vpImage = Utils.findRequiredViewAsType(source, R.id.vp_image, "field 'vpImage'", ViewPager.class);
		view = Utils.findRequiredView(source, R.id.iv_left, "method 'left'");
		leftView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.left();
			}
		});
		view = Utils.findRequiredView(source, R.id.iv_right, "method 'right'");
		rightView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.right();
			}
		});
	}

	@Override
	@CallSuper
	public void unbind() {
		T target = this.target;
		// A second unbind finds target already null and throws.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.ibBack = null;
		target.tvTitle = null;
		target.vpImage = null;

		leftView.setOnClickListener(null);
		leftView = null;
		rightView.setOnClickListener(null);
		rightView = null;

		this.target = null;
	}
}
