/*
 * Shows the strings passed in the "cityResearchResultList" extra as a plain list and returns the
 * tapped position to the caller under "cityResultListIndex" with RESULT_OK.
 */
package com.example.testandroid.androidapp.city;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.example.testandroid.androidapp.R;

import java.util.List;

public class CityResearchResult extends Activity {

    private ListView listView = null;                   // 搜索结果列表
    private List<String> results = null;                // 搜索结果名称列表

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏
        setContentView(R.layout.city_searchresult_listview);
        listView = (ListView) findViewById(R.id.citysearchresultlist);
        results = getIntent().getStringArrayListExtra("cityResearchResultList");
        // 绑定适配器
        ArrayAdapter<String> adapter =
                new ArrayAdapter<String>(CityResearchResult.this, android.R.layout.simple_expandable_list_item_1,
                        results);
        listView.setAdapter(adapter);
        // 监听列表点击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent();
                // Only the index is returned, so the caller must still hold the list it passed in
                // to map the index back to an entry.
                intent.putExtra("cityResultListIndex", i);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }


}
