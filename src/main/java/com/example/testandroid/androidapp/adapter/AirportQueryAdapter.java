/*
 * Feeds airport strings into a list widget, one lv_airport_query_item row per string. The adapter
 * owns its own copy of the list; replaceItems swaps that copy's contents and calls
 * notifyDataSetChanged so the widget asks for getCount and getView again.
 */
package com.example.testandroid.androidapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.testandroid.androidapp.R;

import java.util.ArrayList;
import java.util.List;

public class AirportQueryAdapter extends BaseAdapter {

	Context context;
	List<String> airports;

	public AirportQueryAdapter(Context context, List<String> airports) {
		this.context = context;
		// Copies the caller's list, so later replaceItems calls clear and refill this copy, not
		// the list passed in.
		List<String> newAirports = new ArrayList<>();
		newAirports.addAll(airports);
		this.airports = newAirports;
	}
	
	public void replaceItems(List<String> items) {
		airports.clear();
		airports.addAll(items);
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return airports == null ? 0 : airports.size();
	}

	@Override
	public Object getItem(int position) {
		
		return airports.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated only when there is no recycled view; a recycled row just has its text
		// overwritten.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.lv_airport_query_item, null);
		}
		TextView textView = (TextView) convertView.findViewById(R.id.tv_item);
		textView.setText(airports.get(position));
		return convertView;
	}
}
