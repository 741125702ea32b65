package com.example.testandroid.androidapp.adapter;

import android.view.View;

import com.a.a.a.a.a_2;
import com.a.a.a.a.b_2;
import com.example.testandroid.androidapp.R;
import com.example.testandroid.androidapp.data.SearchPointInfo;

import java.util.List;

/**
 * 设置区域格式
 **/

public class RegionAdapter extends a_2 {

    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }


    public RegionAdapter(List<SearchPointInfo.DataBean> data) {
        super(R.layout.item_list_region, data);
    }


    @Override
    protected void b(b_2 helper, Object item) {
        convertRegion(helper, (SearchPointInfo.DataBean) item);
    }

    protected void convertRegion(final b_2 helper, SearchPointInfo.DataBean dataBean) {
        helper.a(R.id.name, dataBean.getName());
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, helper.getAdapterPosition());
                }
            }
        });
    }


}
