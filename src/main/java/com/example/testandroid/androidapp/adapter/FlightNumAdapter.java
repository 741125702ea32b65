/*
 * Renders flight rows from a list of string-keyed maps, one map per row, into the flightnumlist
 * layout. getView inflates a row once and caches its child views in a FlightNumHolder stored as
 * the view's tag. On every call it then copies six map values into the cached TextViews. The list
 * is kept by reference, so changes the caller makes appear the next time the widget asks for rows.
 */
package com.example.testandroid.androidapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.testandroid.androidapp.R;

import java.util.List;
import java.util.Map;

public class FlightNumAdapter extends BaseAdapter {

    private List<Map<String, Object>> flights;
    private Context context;
    private LayoutInflater inflater;

    public FlightNumAdapter(Context context, List<Map<String, Object>> flights) {
        this.context = context;
        this.flights = flights;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Throws if the list passed in was null; an empty list gives no rows.
        return flights.size();
    }

    @Override
    public Object getItem(int position) {
        return flights.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FlightNumHolder flightNumHolder = null;
        // A null convertView means the widget has nothing to recycle, so the row is inflated and
        // each child looked up once; otherwise the tag set below already holds those views.
        if (convertView == null) {
            flightNumHolder = new FlightNumHolder();
            convertView = inflater.inflate(R.layout.flightnumlist, null);
            flightNumHolder.routeNumView = (TextView) convertView.findViewById(R.id.routeNum);
            flightNumHolder.startTimeView = (TextView) convertView.findViewById(R.id.custom_list_item_starttime);
            flightNumHolder.endTimeView = (TextView) convertView.findViewById(R.id.custom_list_item_endtime);
            flightNumHolder.startAirportView = (TextView) convertView.findViewById(R.id.custom_list_item_startairport);
            flightNumHolder.endAirportView = (TextView) convertView.findViewById(R.id.custom_list_item_endairport);
            flightNumHolder.toView = (TextView) convertView.findViewById(R.id.custom_list_item_to);

            flightNumHolder.iconView = (ImageView) convertView.findViewById(R.id.custom_list_item_imageView);
            flightNumHolder.spaceView=(TextView)convertView.findViewById(R.id.space);

            convertView.setTag(flightNumHolder);
        } else {
            flightNumHolder = (FlightNumHolder) convertView.getTag();
        }
        // Keys are read exactly as spelled here, including "sarttime" and "statairport". Each
        // value is cast to String, so a value of another type throws ClassCastException, and a
        // missing key gives null.
        flightNumHolder.routeNumView.setText((String) flights.get(position).get("routenum"));
        flightNumHolder.startTimeView.setText((String) flights.get(position).get("sarttime"));
        flightNumHolder.endTimeView.setText((String) flights.get(position).get("endtime"));
        flightNumHolder.startAirportView.setText((String) flights.get(position).get("statairport"));
        flightNumHolder.endAirportView.setText((String) flights.get(position).get("endairport"));
        flightNumHolder.spaceView.setText((String) flights.get(position).get("space"));
        return convertView;

    }

    /**
     * Per-row cache of child views, kept in the row's tag so recycled rows skip findViewById.
     */
    public final class FlightNumHolder {
        public TextView routeNumView;
        public TextView startTimeView;
        public TextView endTimeView;
        public TextView startAirportView;
        public TextView endAirportView;
        public ImageView iconView;
        public TextView toView;
        public TextView spaceView;

    }

}
