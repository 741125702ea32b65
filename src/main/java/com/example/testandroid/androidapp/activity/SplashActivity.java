/*
 * Shows the welcome layout, reads whether the guide should appear, and passes the
 * location-permission check and its results to SplashPermissionHelper. The dialogs let the user
 * continue or cancel a location request, and after a denial or rationale they close the app.
 * goToNextScreen waits 2500 ms, then opens either the guide or the main fragment screen and
 * finishes this one. onDestroy drops any launch that is still pending.
 */
package com.example.testandroid.androidapp.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.Window;

import com.example.testandroid.androidapp.R;
import com.example.testandroid.androidapp.utils.SpUtils;
import com.example.testandroid.androidapp.view.NormalDialog;

public class SplashActivity extends Activity {
	/**
	 * Read from the isShowGuide preference with a default of true, so a run with no stored value
	 * goes to GuideActivity.
	 */
	boolean guideShown;
	private final long splashDelayMillis = 2500;
	Handler handler = new Handler();
	
	void goToNextScreen() {
		// The launch is posted with a delay so the welcome layout stays visible for
		// splashDelayMillis. Finishing afterwards takes the splash off the back stack.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent();
				if (guideShown) {
					intent.setClass(SplashActivity.this, GuideActivity.class);
				} else {
					intent.setClass(SplashActivity.this,FragmentControlActivity.class);
				}
				SplashActivity.this.startActivity(intent);
				SplashActivity.this.finish();
			}
		}, splashDelayMillis);
	}
	/**
	 * proceed continues the pending system permission request and cancel abandons it; each button
	 * dismisses the dialog first.
	 */
	void showLocationPermissionDialog(final permissions.dispatcher.PermissionRequest locationProvider) {
		
		NormalDialog.Builder builder = new NormalDialog.Builder(this);
		builder.setTitle(getString(R.string.permission_hint));
		builder.setMessage( getString(R.string.permission_need) +
			getString(R.string.permission_location));
		builder.setPositiveButton(getString(R.string.permission_open), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				dialogInterface.dismiss();
				locationProvider.proceed();
			}
		});
		builder.setNegativeButton(getString(R.string.permission_close), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				dialogInterface.dismiss();
				locationProvider.cancel();
			}
		});
		builder.create().show();
		
	}
	/**
	 * Its only button finishes the activity, so no next screen opens after a denial.
	 */
	void showPermissionDeniedDialog() {
		NormalDialog.Builder builder = new NormalDialog.Builder(this);
		builder.setTitle(getString(R.string.permission_hint));
		builder.setMessage(getString(R.string.permission_deny) );
		builder.setPositiveButton(getString(R.string.permission_know), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				dialogInterface.dismiss();
				SplashActivity.this.finish();
			}
		});
		builder.create().show();
	}
	
	/**
	 * Builds the message from a prefix, the location permission name and a suffix. Its button also
	 * finishes the activity.
	 */
	void showLocationRationaleDialog() {
		NormalDialog.Builder builder = new NormalDialog.Builder(this);
		builder.setTitle(getString(R.string.permission_hint));
		builder.setMessage(getString(R.string.permission_ask_prefix)
			+ getString(R.string.permission_location)
			+ getString(R.string.permission_ask_suffix));
		builder.setPositiveButton(getString(R.string.permission_know), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				dialogInterface.dismiss();
				SplashActivity.this.finish();
			}
		});
		builder.create().show();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.welcome);//此处将展示欢迎页面
		guideShown = SpUtils.getBoolean(this, "isShowGuide", true);

		com.umeng.analytics.MobclickAgent.setScenarioType(this, com.umeng.analytics.MobclickAgent.EScenarioType.E_UM_NORMAL);

		SplashPermissionHelper.checkLocationPermission(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPause(this);
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Passes the request code and grant results to the helper; the permission names themselves
		// are not passed on.
		SplashPermissionHelper.onRequestPermissionsResult(this, requestCode, grantResults);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		com.umeng.analytics.MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onDestroy() {
		// Removes the delayed launch if it has not run yet, so a destroyed splash never starts the
		// next screen.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
