/*
 * Shows a back button, the title, a version line made of the app name, a space and
 * AppUtils.getVersionName, and a link that opens CompanyInfoWebActivity.
 */
package com.example.testandroid.androidapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.testandroid.androidapp.R;
import com.example.testandroid.androidapp.utils.AppUtils;

/**
 * 关于：版本号，以及进入公司介绍页面
 */
public class AboutActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        ImageView backImageView = (ImageView) findViewById(R.id.ib_back);
        // The back button is made visible here before its handler is set; tapping it finishes this
        // screen.
        backImageView.setVisibility(View.VISIBLE);
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_title)).setText("关于");
        ((TextView) findViewById(R.id.tv_version)).setText(getString(R.string.app_name) + " " + AppUtils.getVersionName(this));
        // Opens the company page on top of this one. This activity is not finished, so Back
        // returns here.
        findViewById(R.id.tv_company_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AboutActivity.this, CompanyInfoWebActivity.class));
            }
        });
    }
}
