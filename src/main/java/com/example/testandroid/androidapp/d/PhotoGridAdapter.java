package com.example.testandroid.androidapp.d;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.finalteam.a.c_2;
import cn.finalteam.galleryfinal.b.b_2;

import com.b.a.b.d_2;
import com.example.testandroid.androidapp.R;

import java.util.List;

/**
 * finalteam 图片库 图片列表对应的适配器
 */

public class PhotoGridAdapter extends BaseAdapter {
	/**
	 * Kept by reference, not copied, so changes to the caller's list show after
	 * notifyDataSetChanged.
	 */
	private List<b_2> photos;
	private LayoutInflater inflater;
	private int screenWidth;

	public PhotoGridAdapter(Activity context, List<b_2> photos){
		this.photos = photos;
		inflater = LayoutInflater.from(context);
		screenWidth = c_2.a(context).widthPixels; // 获取屏幕宽度
	}

	private void applyItemSize(View view){
		// Each cell is a third of the screen width minus 8 px, e.g. 1080 px wide gives 352 px high
		// rows; width fills the column.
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
		// Returns the position itself, not the photo object.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		com.b.a.b.c_2 imgOptions = new com.b.a.b.c_2.a_2()
				.c(R.drawable.ic_gf_default_photo)
				.b(R.drawable.ic_gf_default_photo)
				.a(R.drawable.ic_gf_default_photo)
				.a();

		ImageView imageView = (ImageView) inflater.inflate(R.layout.adapter_photo_list_item, null);
		applyItemSize(imageView);   // 设置图片大小

		b_2 photo = photos.get(position);
		d_2.a().a("file:/" + photo.a(), imageView, imgOptions);  //加载图片的地址

		return imageView;
	}
}
