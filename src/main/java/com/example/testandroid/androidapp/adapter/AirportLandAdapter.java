/*
 * Feeds a ListView with one row per AirportLandDetail, copying four of its fields into TextViews
 * from the list_airport_land_item layout. A row is inflated only when the list passes no old view.
 * Its ViewHolder is stored in the view tag, so a recycled row reuses the holder without new
 * lookups.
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
import com.example.testandroid.androidapp.data.AirportLand;

import java.util.List;

public class AirportLandAdapter extends BaseAdapter {

    private Context context;
    private List<AirportLand.AirportLandDetail> details;

    public AirportLandAdapter(Context context, List<AirportLand.AirportLandDetail> details){
        this.context = context;
        this.details = details;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of failing.
        return details == null ? 0 : details.size();
    }

    @Override
    public Object getItem(int i) {
        return details.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position itself serves as the id.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (view == null) {
            view = View.inflate(context, R.layout.list_airport_land_item, null);
            holder = new ViewHolder(view);
            // The else branch reads the holder back from this tag, so every row handed back for
            // reuse must come from this method.
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        if (details != null) {
            AirportLand.AirportLandDetail detail = details.get(i);
            // A null entry skips the updates, so a recycled row keeps the text of whatever item it
            // showed before.
            if (detail != null) {
                holder.tvRunWay.setText(detail.RW);
                holder.tvComeNearType.setText(detail.CNT);
                holder.tvComeNearNormal.setText(detail.CNN);
                holder.tvCKind.setText(detail.CK);
            }
        }

        return view;
    }

    class ViewHolder{

        @BindView(R.id.tv_run_way)
        TextView tvRunWay;

        @BindView(R.id.tv_come_near_type)
        TextView tvComeNearType;

        @BindView(R.id.tv_come_near_normal)
        TextView tvComeNearNormal;

        @BindView(R.id.tv_c_kind)
        TextView tvCKind;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

}
