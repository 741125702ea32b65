/*
 * Shows a pollutant's name and a fixed Chinese description of it, chosen by the "title" intent
 * extra, on a screen that closes when tapped.
 */
package com.example.testandroid.androidapp.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.testandroid.androidapp.R;

/**
 * A short description of the pollutant named by the "title" extra ("aqi", "PM25", "PM10", "CO",
 * "NO2", "SO2" or "O3"). A tap anywhere closes it.
 */
public class AQIDialogActivity extends Activity {

    /**
     * Matching is exact and case-sensitive: "aqi" must be lower case and the others upper case, so
     * "AQI" or "pm25" fall through. Any other value, null included, returns an empty string
     * instead of throwing. Being static, it needs no activity instance.
     */
    static String describe(String title) {
        if ("aqi".equals(title)) {
            return "空气质量指数(AQI)：由PM2.5、PM10、CO、NO2、SO2、O3六项污染物浓度换算得出，取各项分指数的最大值。0-50优，51-100良，101-150轻度污染，151-200中度污染，201-300重度污染，300以上严重污染。";
        } else if ("PM25".equals(title)) {
            return "PM2.5：空气中直径不大于2.5微米的颗粒物，可进入肺部，单位μg/m³。";
        } else if ("PM10".equals(title)) {
            return "PM10：空气中直径不大于10微米的可吸入颗粒物，单位μg/m³。";
        } else if ("CO".equals(title)) {
            return "CO：一氧化碳，主要来自燃料不完全燃烧，单位mg/m³。";
        } else if ("NO2".equals(title)) {
            return "NO2：二氧化氮，主要来自机动车尾气和燃烧排放，单位μg/m³。";
        } else if ("SO2".equals(title)) {
            return "SO2：二氧化硫，主要来自含硫燃料燃烧，单位μg/m³。";
        } else if ("O3".equals(title)) {
            return "O3：臭氧，由氮氧化物和挥发性有机物在日光下反应生成，单位μg/m³。";
        }
        return "";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aqi_dialog);
        // A missing extra yields null here; describe then returns "", so the description is blank.
        String title = getIntent().getStringExtra("title");
        ((TextView) findViewById(R.id.tv_aqi_dialog_title)).setText(title);
        ((TextView) findViewById(R.id.tv_aqi_dialog_desc)).setText(describe(title));
        findViewById(R.id.ll_aqi_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
