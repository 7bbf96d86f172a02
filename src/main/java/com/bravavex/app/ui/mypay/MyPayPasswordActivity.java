/*
 * Lets the user manage the wallet password by showing either a set row or a reset row, depending
 * on whether a password already exists. Tapping a row opens MyPayPasswordSetActivity with a
 * fromType extra that tells that screen which mode to use. init runs from onCreate and again from
 * onResume, so the shown row is re-evaluated whenever the screen returns, such as after a password
 * was just set. Both back buttons finish the activity.
 */
package com.bravavex.app.ui.mypay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.ui.base.BaseActivity;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.image.DataCacheUtil;

/**
 * 功能: 我的钱包-密码管理
 */
public class MyPayPasswordActivity extends BaseActivity implements View.OnClickListener {
	
    private LinearLayout backLayout;
    private TextView titleTxt;
    
	private LinearLayout backLayout2;
	private TextView titleTxt2;
	
	private RelativeLayout setLayout;
	private TextView setTxt;
	
	private RelativeLayout resetLayout;
	private TextView resetTxt;
	
	private BaseApplication baseApplication;
	
    /**
     * A cached display type of 1 selects the compact dimensions and any other value the regular
     * ones, for the two titles and the two row labels.
     */
    private void setTextSize() {
		if(DataCacheUtil.getTxtShowType(this) == 1){ //质朴
			StringUtils.setTextSizeFromDimen(getResources(), titleTxt, R.dimen.bar_nav_text_simple_title);
			StringUtils.setTextSizeFromDimen(getResources(), titleTxt2, R.dimen.bar_nav_text_simple_title);
			StringUtils.setTextSizeFromDimen(getResources(), setTxt, R.dimen.text_size_item_simple_title);
			StringUtils.setTextSizeFromDimen(getResources(), resetTxt, R.dimen.text_size_item_simple_title);
		}else{ 
			StringUtils.setTextSizeFromDimen(getResources(), titleTxt, R.dimen.bar_nav_text_title);
			StringUtils.setTextSizeFromDimen(getResources(), titleTxt2, R.dimen.bar_nav_text_title);
			StringUtils.setTextSizeFromDimen(getResources(), setTxt, R.dimen.text_size_item_title);
			StringUtils.setTextSizeFromDimen(getResources(), resetTxt, R.dimen.text_size_item_title);
		}
    }

	@Override
	protected void findViewById() {
		titleTxt = (TextView) findViewById(R.id.bar_nav_title);
		backLayout = (LinearLayout) findViewById(R.id.nav_left_layout);
		titleTxt2 = (TextView) findViewById(R.id.bar_nav_title2);
		backLayout2 = (LinearLayout) findViewById(R.id.nav_left_layout2);
		
		setTxt = (TextView) findViewById(R.id.txt_set);
		resetTxt = (TextView) findViewById(R.id.txt_reset);
		
		setLayout = (RelativeLayout) findViewById(R.id.layout_set);
		resetLayout = (RelativeLayout) findViewById(R.id.layout_reset);
		
		View barLayout1 = findViewById(R.id.bar_layout_1);
		View barLayout2 = findViewById(R.id.bar_layout_2);
		// With tintManager set, the second bar replaces the first and takes the cached nav colour
		// and back icon.
		if(tintManager != null){
			barLayout1.setVisibility(View.GONE);
			barLayout2.setVisibility(View.VISIBLE);
			barLayout2.setBackgroundColor(DataCacheUtil.getNavColorA(this));
			backLayout2.setBackgroundResource(DataCacheUtil.getIconResA(this));
		}
		setTextSize();
	}

	@Override
	protected void init() {
		baseApplication = (BaseApplication) getApplication();
		// no password yet: offer "set", otherwise offer "reset"
		if(baseApplication.getUserInfo().getPwdFlag() == 0){
			setLayout.setVisibility(View.VISIBLE);
			resetLayout.setVisibility(View.GONE);
		}else{
			setLayout.setVisibility(View.GONE);
			resetLayout.setVisibility(View.VISIBLE); 
		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_pay_password);
		findViewById();
		init();
		setListener();
	}
	
	@Override
	protected void onResume() {
		// Re-reads the password flag each time the screen comes back to the foreground, so the row
		// matches any change made on the next screen.
		super.onResume();
		init();
	}
	
	@Override
	protected void setListener() {
		backLayout.setOnClickListener(this);
		backLayout2.setOnClickListener(this);
		setLayout.setOnClickListener(this);
		resetLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only one of the two back layouts is visible at a time, and both close the screen; ids
		// other than the four handled here are ignored.
		switch(v.getId()){
			case R.id.nav_left_layout:
				finish();
				break;
			case R.id.nav_left_layout2:
				finish();
				break;
			case R.id.layout_set:
				// 1: set a new password
				startSetPasswordActivity(1);
				break;
			case R.id.layout_reset:
				// 2: reset the existing password
				startSetPasswordActivity(2);
				break;
		}
	}
	
	/**
	 * The type travels as the int extra "fromType", with 1 from the set row and 2 from the reset
	 * row.
	 */
	private void startSetPasswordActivity(int type){
		Intent mIntent = new Intent(this, MyPayPasswordSetActivity.class);
		mIntent.putExtra("fromType", type);
		startActivity(mIntent);
	}
}
