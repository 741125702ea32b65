/*
 * Shows a fixed web page inside a WebView under a title bar whose back button closes the activity;
 * setContentView must run before ButterKnife.bind so the bound views exist.
 */
package com.example.testandroid.androidapp.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.example.testandroid.androidapp.R;

public class CompanyInfoWebActivity extends Activity {


	@BindView(R.id.ib_back)
	ImageView ibBack;
	@BindView(R.id.tv_title)
	TextView tvTitle;
	@BindView(R.id.wv_company)
	WebView wvCompany;
	String url = "http://weather.example/html/h5/address.html";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_company_info);
		ButterKnife.bind(this);
		tvTitle.setText("示例企业");
		ibBack.setVisibility(View.VISIBLE);
		ibBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The WebViewClient installed below makes links followed from this page open in this
		// WebView rather than in an external browser, and JavaScript is enabled for the page.
		wvCompany.loadUrl(url);
		//设置在当前页面显示mWebView
		
		wvCompany.setWebViewClient(new WebViewClient());
		wvCompany.getSettings().setJavaScriptEnabled(true); //设置支持Javascript
	}


}
