/*
 * Shows an about screen with a title and a version line. onCreate inflates the layout, then binds
 * the views, attaches the back handler and fills the texts, in that order because setListener and
 * init use the fields that findViewById sets. The version line joins the app name with the
 * installed package's versionName.
 */
package com.bravavex.app.ui.setup;

import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravavex.app.R;
import com.bravavex.app.ui.base.BaseActivity;
import com.bravavex.app.util.LogUtil;

/**
 * 关于我们：显示应用名与版本
 */
public class AboutUsActivity extends BaseActivity {

	private LinearLayout backLayout;
	private TextView titleTxt;
	private TextView versionTxt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setup_about_us);
		findViewById();
		setListener();
		init();
	}

	@Override
	protected void findViewById() {
		backLayout = (LinearLayout) findViewById(R.id.about_us_back_layout);
		titleTxt = (TextView) findViewById(R.id.about_us_title_name);
		versionTxt = (TextView) findViewById(R.id.about_us_prev);
	}

	@Override
	protected void setListener() {
		backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void init() {
		titleTxt.setText("关于我们");
		try {
			// Flags 0 asks for no extra package data, since only versionName is read; if the
			// lookup throws, the error is logged and the version view keeps whatever text the
			// layout gave it.
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
			versionTxt.setText(getString(R.string.app_name) + " V" + info.versionName);
		} catch (Exception e) {
			LogUtil.logError("AboutUsActivity", "", e);
		}
	}
}
