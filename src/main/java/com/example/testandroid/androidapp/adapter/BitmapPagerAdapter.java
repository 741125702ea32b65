/*
 * Shows one full-size image per ViewPager page; the caller supplies ready-made ImageViews and
 * matching drawable resource ids, paired by index. A page's bitmap is decoded through BitmapUtils
 * when the pager instantiates it, and the same ImageView is detached again in destroyItem.
 */
package com.example.testandroid.androidapp.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.testandroid.androidapp.utils.BitmapUtils;

import java.util.List;

public class BitmapPagerAdapter extends PagerAdapter {
	private Context context;
	private int[] bitmapIds;
	private List<ImageView> imageViews;
	private final BitmapUtils bitmapUtils;

	public BitmapPagerAdapter(Context context, List<ImageView> imageViews, int[] bitmapIds) {
		this.context = context;
		this.bitmapIds = bitmapIds;
		this.imageViews = imageViews;
		bitmapUtils = new BitmapUtils();
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {		
		container.removeView((View) object);
	}

	
	@Override
	public int getCount() {
		// Both must be present and the same length; otherwise the pager sees zero pages, which
		// keeps instantiateItem from indexing past either one.
		if (bitmapIds != null && imageViews != null && bitmapIds.length == imageViews.size()) {
			return bitmapIds.length;
		}
		return 0;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {	
		ImageView imageView = imageViews.get(position);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setImageBitmap(bitmapUtils.decodeResource(context.getResources(), bitmapIds[position]));
		container.addView(imageView);
		return imageView;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
