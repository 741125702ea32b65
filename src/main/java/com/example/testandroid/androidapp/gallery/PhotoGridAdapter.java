/*
 * Feeds a grid of local photos. Each item view is an ImageView sized to a third of the screen
 * width, and Universal Image Loader fills it asynchronously from the photo's file path.
 */
package com.example.testandroid.androidapp.gallery;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.example.testandroid.androidapp.R;
import com.example.testandroid.androidapp.utils.ScreenUtils;

import java.util.List;

/**
 * finalteam 图片库 图片列表对应的适配器
 */

public class PhotoGridAdapter extends BaseAdapter {
	private List<PhotoInfo> photos;
	private LayoutInflater inflater;
	private int screenWidth;

	public PhotoGridAdapter(Activity context, List<PhotoInfo> photos){
		this.photos = photos;
		inflater = LayoutInflater.from(context);
		screenWidth = ScreenUtils.getDisplayMetrics(context).widthPixels; // 获取屏幕宽度
	}

	private void applyItemSize(View view){
		// Height is a third of the screen width minus 8 px; for example, a 1080 px wide screen
		// gives 352 px. Width matches the column.
		int wh = screenWidth / 3 - 8;
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, wh);
		view.setLayoutParams(params);
	}

	@Override
	public int getCount() {
		return photos.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the PhotoInfo, so callers look up photos themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The default photo drawable shows while loading, for an empty URI and on failure.
		com.nostra13.universalimageloader.core.DisplayImageOptions imgOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
				.showImageOnFail(R.drawable.ic_gf_default_photo)
				.showImageForEmptyUri(R.drawable.ic_gf_default_photo)
				.showImageOnLoading(R.drawable.ic_gf_default_photo)
				.build();

		// A fresh view is inflated with no parent on every call, so its layout params come from
		// applyItemSize rather than from the layout file's root.
		ImageView imageView = (ImageView) inflater.inflate(R.layout.adapter_photo_list_item, null);
		applyItemSize(imageView);   // 设置图片大小

		PhotoInfo photo = photos.get(position);
		// The stored path is prefixed with "file:/" to form the URI the loader reads.
		ImageLoader.getInstance().displayImage("file:/" + photo.getPhotoPath(), imageView, imgOptions);  //加载图片的地址

		return imageView;
	}
}
