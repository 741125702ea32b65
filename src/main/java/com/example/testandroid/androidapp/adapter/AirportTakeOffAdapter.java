/*
 * Feeds a list of take-off detail records into a ListView-style widget, one inflated row per
 * record, each showing five text values. getView reuses a row when one is passed in, keeping its
 * bound ViewHolder in the view tag, and then copies the record's fields into the holder's
 * TextViews. A null list counts as zero rows.
 */
package com.example.testandroid.androidapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.example.testandroid.androidapp.R;
import com.example.testandroid.androidapp.data.AirportTakeOff;

import java.util.List;

public class AirportTakeOffAdapter extends BaseAdapter {
    private Context context;
    private List<AirportTakeOff.AirportTakeOffDetail> details;

    public AirportTakeOffAdapter(Context context, List<AirportTakeOff.AirportTakeOffDetail> details) {
        this.context = context;
        this.details = details;
    }

    @Override
    public int getCount() {
        // A null list yields 0, so the widget requests no rows and getView is not asked for a
        // position.
        return details == null ? 0 : details.size();
    }

    @Override
    public Object getItem(int position) {
        return details.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id does not stay with a record when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A recycled row already carries its holder in the tag set below, so only fresh rows pay
        // for inflation and view lookup.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.list_airport_take_off_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (details != null) {
            AirportTakeOff.AirportTakeOffDetail takeOffInfo = details.get(position);
            // A null record skips all setText calls, so a recycled row keeps the text of the
            // record it showed before.
            if (takeOffInfo != null) {
                holder.tvRunWay.setText(takeOffInfo.RW);
                holder.tvAcraftType.setText(takeOffInfo.AT);
                holder.tvHirl.setText(takeOffInfo.H);
                holder.tvHirlRcls.setText(takeOffInfo.HR);
                holder.tvHirlRclsStop.setText(takeOffInfo.HRS);
            }
        }
        return convertView;
    }

    static class ViewHolder {
        @BindView(R.id.tv_run_way)
        TextView tvRunWay;
        @BindView(R.id.tv_acraft_type)
        TextView tvAcraftType;
        @BindView(R.id.tv_hirl_rcls)
        TextView tvHirlRcls;
        @BindView(R.id.tv_hirl)
        TextView tvHirl;
        @BindView(R.id.tv_hirl_rcls_stop)
        TextView tvHirlRclsStop;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
