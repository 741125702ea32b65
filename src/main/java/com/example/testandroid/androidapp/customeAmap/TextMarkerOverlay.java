/*
 * Places text labels on the map. A tap records the position and opens an input dialog. Confirming
 * non-empty text renders it to a red bitmap, which the inherited addBitmapPoint puts at that
 * position. The tap location is kept in a field and read only when the user confirms.
 */
package com.example.testandroid.androidapp.customeAmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.example.testandroid.androidapp.dialog.EditDialog;
import com.example.testandroid.androidapp.utils.ToastUtils;

/**
 * 绘制文字Marker
 *
 * 思路  点击的时候会在屏幕上出现一个对话框  的那个编辑框 输入文件之后才添加文字标注
 */
public class TextMarkerOverlay extends MapDrawTool {

	/**
	 * Overwritten on every tap; the label goes wherever the last tap was when the confirm button
	 * is pressed.
	 */
	private LatLng location;  // 点击的位置 作为TextBitmap的位置

	EditDialog inputDialog;

	public TextMarkerOverlay(AMap aMap, Context context) {
		super(aMap, context);
	}

	@Override
	public void onAddPoint(LatLng latLng) {
		location = latLng;
		showInputDialog();
	}

	@Override
	public void onRemoveMarker(Marker marker) {
		// Removes only the given marker, and only when the inherited vertexMarkers list exists.
		if (vertexMarkers != null) {
			marker.remove();
			vertexMarkers.remove(marker);
		}
	}


	/**
	 * 弹出窗口  点击确定按钮之后  文字插入到地图上的操作
	 */
	private void showInputDialog(){
		EditDialog.Builder builder = new EditDialog.Builder(context).setTitle("请输入要显示的内容");
		builder.setButtons("确定", "取消", new EditDialog.Builder.InputListener() {
			@Override
			public void onNegative() {  // 取消按钮
				inputDialog.dismiss();
			}

			@Override
			public void onPositive(String text) {
				// After the toast for empty or null text, the dialog stays open so the user can
				// type again.
				if (TextUtils.isEmpty(text)) {
					ToastUtils.showToast(context, "内容不能为空");
				} else {
					Bitmap bitmap = createTextBitmap(text,Color.RED);
					if(bitmap != null){
						addBitmapPoint(bitmap,location);
					}
					inputDialog.dismiss();
				}
			}
		});
		// inputDialog is assigned after the listener is built; the listener reads the field only
		// on a click, by which time it is set.
		inputDialog = builder.create();
		inputDialog.show();
	}

	/**
	 *  生成文字bitmap
	 */
	public Bitmap createTextBitmap(String text,int color) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.FILL);
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		paint.setTextSize(40);
		paint.setTextAlign(Paint.Align.CENTER);
		// Width is the measured text plus 10 px of padding. For example, text measuring 90 px
		// gives a bitmap 100 px wide and 60 px tall, with the text centred at x = 50 and its
		// baseline at y = 45.
		int width = (int) paint.measureText(text) + 10;
		Bitmap bitmap = Bitmap.createBitmap(width, 60,Bitmap.Config.ARGB_4444);
		Canvas canvas = new Canvas(bitmap);
		paint.setColor(color);
		canvas.drawText(text, width / 2, 45, paint);
		return bitmap;
	}
}
