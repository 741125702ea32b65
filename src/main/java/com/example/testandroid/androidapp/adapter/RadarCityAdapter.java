/*
 * Lists radar city names in item_single_radar_city rows and marks at most one row, chosen by
 * index, as selected. The selection index is plain state set from outside, and getView compares
 * each position against it while binding. Row views are reused through a holder kept in the view
 * tag.
 */
package com.example.testandroid.androidapp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.testandroid.androidapp.R;

import java.util.List;

public class RadarCityAdapter extends BaseAdapter {
    /**
     * -1 matches no position, so no row is highlighted until setSelectedPosition is called.
     */
    private int selectedIndex = -1;
    Context context;
    List<String> cities;

    public RadarCityAdapter(Context context, List<String> cities) {
        this.context = context;
        this.cities = cities;
    }

    /**
     * Only stores the index; rows take the new colours the next time getView runs, and nothing
     * here asks the list to redraw. A value outside 0 to size-1 leaves every row unselected.
     */
    public void setSelectedPosition(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    @Override
    public int getCount() {
        // The list is held by reference, so its size at call time sets the row count.
        return cities.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RadarCityHolder holder;
        // Children are inflated and looked up only when there is no recycled view; the holder in
        // the tag serves later calls.
        if (convertView == null) {
            holder = new RadarCityHolder();
            convertView = View.inflate(context, R.layout.item_single_radar_city, null);
            holder.container = (LinearLayout) convertView.findViewById(R.id.ll_item_single_city);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_item_single_city);
            holder.lineView=convertView.findViewById(R.id.v_line);
            convertView.setTag(holder);
        } else {
            holder = (RadarCityHolder) convertView.getTag();
        }
        holder.nameView.setText(cities.get(position));

        // Both branches set all three colours, so a recycled view never keeps another row's
        // highlight. Selected: opaque yellow with black text. Others: transparent background
        // with white text and line.
        if (selectedIndex == position) {
            holder.container.setBackgroundColor(0xFFFFFF00);
            holder.nameView.setTextColor(0xFF000000);
            holder.lineView.setBackgroundColor(0xFFe8e800);
        } else {
            holder.container.setBackgroundColor(Color.TRANSPARENT);
            holder.nameView.setTextColor(Color.WHITE);
            holder.lineView.setBackgroundColor(Color.WHITE);
        }
        return convertView;
    }

    class RadarCityHolder {
        LinearLayout container;
        TextView nameView;
        View lineView;
    }
}
