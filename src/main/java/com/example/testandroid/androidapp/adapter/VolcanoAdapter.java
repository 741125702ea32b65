/*
 * Lists volcano entries from a VolcaData object, showing each one's id and a shortened publish
 * time in item_volcano rows. The constructor first prunes data.data in place, so the VolcaData
 * passed in loses the dropped entries too. getView then reads the pruned list by index.
 */
package com.example.testandroid.androidapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.testandroid.androidapp.R;
import com.example.testandroid.androidapp.data.VolcaData;

import java.util.List;

/**
 * @desc : 火山列表适配器
 */
public class VolcanoAdapter extends BaseAdapter {
    private Context context;
    private List<VolcaData.Data> volcanoes;

    public VolcanoAdapter(Context context, VolcaData data) {
        super();
        this.context = context;
        this.volcanoes = data.data;
        // Walks backwards so a removal never shifts an element still to be checked. An entry
        // survives only if realinfo is non-null and non-empty and its first element has non-null
        // points.
        for (int i = volcanoes.size() - 1; i >= 0; i--) {
            if (volcanoes.get(i).realinfo != null && volcanoes.get(i).realinfo.size() != 0) {
                if (volcanoes.get(i).realinfo.get(0).points == null)
                    volcanoes.remove(volcanoes.get(i));
            } else {
                volcanoes.remove(volcanoes.get(i));
            }
        }
    }

    @Override
    public int getCount() {
        return volcanoes.size();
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
        VolcanoHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_volcano, null);
            holder = new VolcanoHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_volcano_name);
            holder.timeView = (TextView) convertView.findViewById(R.id.tv_volcano_time);
            convertView.setTag(holder);
        } else {
            holder = (VolcanoHolder) convertView.getTag();
        }
        try {
            holder.nameView.setText(volcanoes.get(position).id);
            String time = volcanoes.get(position).pubdate;
            // Drops the first five characters of pubdate, so "abcdefgh" becomes "fgh". A null or
            // shorter pubdate throws inside the try; the trace is printed and the row is still
            // returned.
            time = time.substring(5, time.length());
            holder.timeView.setText(time);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    class VolcanoHolder {
        TextView nameView;
        TextView timeView;
    }
}
