/*
 * Binds each SearchPointInfo.DataBean to an item_list_region row, writing only its name into the
 * R.id.name view.
 */
package com.example.testandroid.androidapp.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.testandroid.androidapp.R;
import com.example.testandroid.androidapp.data.SearchPointInfo;

import java.util.List;

/**
 * 设置区域格式
 **/

public class RegionAdapter extends BaseQuickAdapter {


    public RegionAdapter(List<SearchPointInfo.DataBean> data) {
        super(R.layout.item_list_region, data);
    }


    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        convertRegion(helper, (SearchPointInfo.DataBean) item);
    }

    protected void convertRegion(BaseViewHolder helper, SearchPointInfo.DataBean dataBean) {
        helper.setText(R.id.name, dataBean.getName());
    }


}
