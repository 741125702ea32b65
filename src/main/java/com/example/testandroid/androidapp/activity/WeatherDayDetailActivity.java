/*
 * Takes the day list from the launching intent and binds it to a vertical RecyclerView, where
 * WeatherDayDetailAdapter turns each DayForecastData into a card.
 */
package com.example.testandroid.androidapp.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.example.testandroid.androidapp.R;
import com.example.testandroid.androidapp.adapter.WeatherDayDetailAdapter;
import com.example.testandroid.androidapp.data.DayForecastData;

import java.util.List;

/**
 * Lists the daily forecast handed over by WeatherActivity (extra "data", a List of
 * DayForecastData) as one detail card per day.
 */
public class WeatherDayDetailActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weather_day_detail);
        // Unchecked cast, so the sender must have put a List of DayForecastData under the same
        // key. An absent extra yields null, which is handed to the adapter unchanged.
        List<DayForecastData> data = (List<DayForecastData>) getIntent().getSerializableExtra("data");
        RecyclerView list = (RecyclerView) findViewById(R.id.rv_day_detail);
        // Vertical and not reversed, so the first day of the list is drawn at the top.
        list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        list.setAdapter(new WeatherDayDetailAdapter(this, data));
    }
}
