/*
 * Shows a list of drawable resource ids as image rows. The row at selectedPosition gets one
 * background color and every other row gets another. getView reuses rows through the ViewHolder
 * kept in the view tag, and reads the id for each position from the same list handed to
 * ArrayAdapter.
 */
package com.example.testandroid.androidapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.example.testandroid.androidapp.R;

import java.util.List;

public class BaseHandleAdapter extends ArrayAdapter<Integer> {
    private List<Integer> items;
    private LayoutInflater inflater;
    private int normalColor;
    private int selectedColor;
    private int selectedPosition;

    protected BaseHandleAdapter(Context context, List<Integer> items) {
        // Resource 0 is passed because getView is overridden and inflates its own layout, so
        // ArrayAdapter's default row view is never used.
        super(context, 0, items);
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_bh_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The position and color fields keep their int default of 0 unless set, so row 0 matches
        // selectedPosition by default.
        if (selectedPosition == position) {
            holder.llItem.setBackgroundColor(selectedColor);
        } else {
            holder.llItem.setBackgroundColor(normalColor);
        }
        holder.ivItem.setImageResource(items.get(position));
        return convertView;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    static class ViewHolder {
        @BindView(R.id.iv_item)
        ImageView ivItem;
        @BindView(R.id.ll_item)
        LinearLayout llItem;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
