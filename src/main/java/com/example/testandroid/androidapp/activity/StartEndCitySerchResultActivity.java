/*
 * Lists the flights found between two cities and returns the chosen one to the caller. onCreate
 * reads the flight-number list and the city names from the launching intent, builds one row map
 * per number with buildRouteItems, and shows the rows through FlightNumAdapter. A row click
 * returns that flight number and both city names with RESULT_OK and closes the screen.
 */
package com.example.testandroid.androidapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.testandroid.androidapp.R;
import com.example.testandroid.androidapp.adapter.FlightNumAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StartEndCitySerchResultActivity extends Activity {
	private ListView listView = null;//listView列表
	private FlightNumAdapter adapter = null;//适配器
	
	private ArrayList<String> flightNums = null;//航班号列表
	//起飞目的地
	private String startCityName = "";
	private String endCityName = "";

	/**
	 * 构建列表项
	 */
	public List<Map<String,Object>> buildRouteItems(){
		
		// Each row copies its flight number and fills the times and airports with fixed values.
		// Rows keep the order of flightNums, so row i always describes flightNums.get(i).
		List<Map<String,Object>> data = new ArrayList<Map<String, Object>>();

		for (int i = 0; i <  flightNums.size(); i++) {
            Map map = new HashMap<String,Object>(5);
            map.put("routenum", flightNums.get(i));
            map.put("sarttime", "06:50");
            map.put("endtime", "09:05");
            map.put("statairport",  "首都机场");
            map.put("endairport",  "虹桥机场");
            data.add(map);
		}

		return data;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);//设置无标题栏
		setContentView(R.layout.startendcityserchresult);
		
		//获得intent包含的数据，包括航班号列表和起降城市名
		Intent intent = this.getIntent();
		//获得航班编号列表
		flightNums = intent.getStringArrayListExtra("flightNum");
		
		// The intent must carry the flightNum list, because size() is called on it here and below.
		TextView tvTitle = (TextView) findViewById(R.id.serchcity);
		//如果航班号列表不为0标题就显示地点
		if(flightNums.size()!=0){
			// The city names are read only when there is at least one flight; otherwise they stay
			// empty strings.
			startCityName = intent.getStringExtra("startCityName");
			endCityName = intent.getStringExtra("endCityName");		
			tvTitle.setText(startCityName + "-" + endCityName);
		}else{
			tvTitle.setText("暂无数据");
		}

		//标题下显示本次查询查得的航班条数
		TextView resultInfoNum = (TextView)findViewById(R.id.resultInfoNum);
		// For example, three flight numbers give 共3条.
		resultInfoNum.setText("共" + flightNums.size() + "条");
		//返回按钮
		ImageView buttonIv = (ImageView) findViewById(R.id.citysearchresultback);
		buttonIv.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				StartEndCitySerchResultActivity.this.finish();				
			}
		});
		//设置adapter数据源
		listView = (ListView) findViewById(R.id.list);
		
		List<Map<String,Object>> data = buildRouteItems();
		adapter = new FlightNumAdapter(this,data);
		listView.setAdapter(adapter);
		//设置航班列表监听器，点击后将航班号和起降城市作为结果返回
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id){
				
				// position indexes both the adapter data and flightNums, and the two line up
				// because buildRouteItems keeps the list order.
				Map<String,Object> item = (Map<String, Object>) adapter.getItem(position);
				Object routeNumObj = item.get("routenum"); 
				Toast.makeText(getApplicationContext(), String.valueOf(routeNumObj), Toast.LENGTH_SHORT).show();
				
				Intent intent = new Intent();
				//将航班号当作参数
				intent.putExtra("flightNum", flightNums.get(position));
				intent.putExtra("startCityName", startCityName);
				intent.putExtra("endCityName", endCityName);
				// The city names are "" when the list was empty, but
				// then there are no rows to click.
				setResult(RESULT_OK, intent);			
				
				StartEndCitySerchResultActivity.this.finish();
			}
		});
	}

}
