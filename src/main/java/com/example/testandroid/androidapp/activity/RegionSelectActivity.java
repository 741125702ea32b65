/*
 * A stepwise picker that walks down province, city, district and street lists and hands the chosen
 * entry back to the caller. A tap records the position and asks DistrictHelper for the next level.
 * The helper answers through onDistrictsLoaded: a non-null list is cached, shown and raises level,
 * while a null list means nothing lies deeper, so the tapped item is returned. Back steps level
 * down and redisplays the cached list of the level above. Results always use code 12 with the
 * entry under the "data" extra.
 */
package com.example.testandroid.androidapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.example.testandroid.androidapp.R;
import com.example.testandroid.androidapp.adapter.RegionAdapter;
import com.example.testandroid.androidapp.data.SearchPointInfo;
import com.example.testandroid.androidapp.utils.DistrictHelper;

import java.util.ArrayList;
import java.util.List;

public class RegionSelectActivity extends AppCompatActivity implements RegionAdapter.OnItemClickListener, DistrictHelper.DistrictCallback {

    private RecyclerView      recyclerView;
    private List<SearchPointInfo.DataBean> currentList;
    private List<SearchPointInfo.DataBean> provinceList;
    private List<SearchPointInfo.DataBean> cityList;
    private List<SearchPointInfo.DataBean> districtList;
    private List<SearchPointInfo.DataBean> streetList;

    /**
     * Saved on every tap so that onDistrictsLoaded can still look up the tapped item after the
     * helper answers.
     */
    int selectedPosition;
    private RegionAdapter regionAdapter;
    private DistrictHelper    regionHelper;
    /**
     * Depth now shown: 0 provinces, 1 cities, 2 districts, 3 streets.
     */
    private int level = 0;

    @Override
    public void onDistrictsLoaded(int code, List<SearchPointInfo.DataBean> districts) {
        if (districts != null) {
            // Provinces arrive with the code -9999 and leave level unchanged. Other codes equal
            // the level that was passed to selectDistrict, so a tap at level 0 yields code 0,
            // stores cities and moves level to 1.
            if (code == -9999) {
                provinceList.clear();
                provinceList = districts;
            } else if (code == 0) {
                level++;
                cityList.clear();
                cityList = districts;
            } else if (code == 1) {
                level++;
                districtList.clear();
                districtList = districts;
            }else if (code == 2) {
                level++;
                streetList.clear();
                streetList = districts;
            }

            // Shows whichever list just arrived, so the display and level advance together.
            regionAdapter.setNewData(districts);
        }else {
            if (code == 1 && (cityList != null && cityList.size()>0)){
                // Assumes the adapter's items are DataBean instances.
                SearchPointInfo.DataBean target = (SearchPointInfo.DataBean)regionAdapter.getItem(this.selectedPosition);
                Intent intent = getIntent();
                intent.putExtra("data", target);
                setResult(12,intent);
                finish();
            }else if (code == 2 && (districtList != null && districtList.size()>0)){
                SearchPointInfo.DataBean target = (SearchPointInfo.DataBean)regionAdapter.getItem(this.selectedPosition);
                Intent intent = getIntent();
                intent.putExtra("data", target);
                setResult(12,intent);
                finish();
            }else if (code == 3 && (streetList != null && streetList.size()>0)){
                SearchPointInfo.DataBean target = (SearchPointInfo.DataBean)regionAdapter.getItem(this.selectedPosition);
                Intent intent = getIntent();
                intent.putExtra("data", target);
                setResult(12,intent);
                finish();
            }
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        this.selectedPosition = position;
        SearchPointInfo.DataBean target = (SearchPointInfo.DataBean)regionAdapter.getItem(position);

        // Passes the current level as the code, and the callback raises level once the list
        // arrives. Each title names the level being requested.
        if (level == 0) {
            setTitle("选择城市");
            regionHelper.selectDistrict(level, position);
            currentList.clear();
        } else if (level == 1) {
            setTitle("选择地区");
            regionHelper.selectDistrict(level, position);
        } else if (level == 2) {
            setTitle("选择街道");
            regionHelper.selectDistrict(level, position);
        }else {
            Intent intent = getIntent();
            intent.putExtra("data", target);
            setResult(12,intent);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // There is no return here, but level 0 matches none of the branches below, so only the
        // default back handling runs.
        if (level == 0) {
            super.onBackPressed();
        }
        if (level == 1) {
            setTitle("选择省份");
            currentList.clear();
            // Shows the cached list again instead of reloading it.
            regionAdapter.setNewData(provinceList);
            level--;
        }else if (level == 2) {
            setTitle("选择城市");
            currentList.clear();
            regionAdapter.setNewData(cityList);
            level--;
        }else if (level == 3) {
            setTitle("选择地区");
            currentList.clear();
            regionAdapter.setNewData(districtList);
            level--;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_region);
        regionHelper = new DistrictHelper(this);
        regionHelper.setCallback(this);
        provinceList = new ArrayList<>();
        cityList = new ArrayList<>();
        districtList = new ArrayList<>();
        streetList = new ArrayList<>();
        currentList = new ArrayList<>();
        // The adapter starts empty. Data appears only once onDistrictsLoaded calls setNewData.
        regionAdapter = new RegionAdapter(currentList);
        regionAdapter.setOnItemClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(regionAdapter);
        setTitle("选择省份");
    }
}
