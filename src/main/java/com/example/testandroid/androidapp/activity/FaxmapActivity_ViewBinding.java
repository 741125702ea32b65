/*
 * Binds six view fields of a FaxmapActivity: the header back button and title, a ProgressBar, a
 * RelativeLayout, an ExpandableListView and a ListView, each looked up by id in source. unbind
 * nulls the same six fields and then the target, so a second unbind throws.
 */
package com.example.testandroid.androidapp.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.testandroid.androidapp.R;

/**
 * ButterKnife binding: assigns the target's view fields by id.
 */
public class FaxmapActivity_ViewBinding<T extends FaxmapActivity> implements Unbinder {
	protected T target;

	@UiThread
	public FaxmapActivity_ViewBinding(T target, View source) {
		this.target = target;

		// A missing id, or a view of a different class, makes the lookup throw. The quoted name
		// appears in that error, so it should match the field it fills.
		target.ibBack = Utils.findRequiredViewAsType(source, R.id.ib_back, "field 'ibBack'", ImageView.class);
		target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
		target.pbLoading = Utils.findRequiredViewAsType(source, R.id.pb_loading, "field 'pbLoading'", ProgressBar.class);
		target.rlFaxmap = Utils.findRequiredViewAsType(source, R.id.rl_faxmap, "field 'rlFaxmap'", RelativeLayout.class);
		target.exlvEc = Utils.findRequiredViewAsType(source, R.id.exlv_ec, "field 'exlvEc'", ExpandableListView.class);
		target.lvFax = Utils.findRequiredViewAsType(source, R.id.lv_fax, "field 'lvFax'", ListView.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		T target = this.target;
		// The first unbind leaves target null, so a repeat call is caught here.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.ibBack = null;
		target.tvTitle = null;
		target.pbLoading = null;
		target.rlFaxmap = null;
		target.exlvEc = null;
		target.lvFax = null;

		this.target = null;
	}
}
