/*
 * Sets the header title from the intent, shows and wires the back button, and adds one
 * LiveChartFragment into R.id.fl_trend.
 */
package com.example.testandroid.androidapp.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.example.testandroid.androidapp.R;
import com.example.testandroid.androidapp.fragment.live.LiveChartFragment;

/**
 * Live trend charts of one station or airport. Extras: "stationCode", "cityName", "isAirport";
 * the chart fragment gets them as its "code" and "isAirport" arguments.
 */
public class TrendActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trend);
        // A missing cityName gives an empty title, not the text "null".
        String cityName = getIntent().getStringExtra("cityName");
        ((TextView) findViewById(R.id.tv_title)).setText(cityName == null ? "" : cityName);
        View back = findViewById(R.id.ib_back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Only on first creation. After recreation the fragment manager restores the existing
        // fragment with its arguments, and adding again would stack a second chart.
        if (savedInstanceState == null) {
            Bundle args = new Bundle();
            // A missing stationCode passes null as "code", and a missing isAirport extra becomes
            // false.
            args.putString("code", getIntent().getStringExtra("stationCode"));
            args.putBoolean("isAirport", getIntent().getBooleanExtra("isAirport", false));
            LiveChartFragment fragment = new LiveChartFragment();
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(R.id.fl_trend, fragment).commit();
        }
    }
}
