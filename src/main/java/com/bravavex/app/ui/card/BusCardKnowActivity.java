/*
 * Shows an explanation text for the current city's bus card, read from a bundled asset, under a
 * title built from the city's station name. onCreate inflates the layout, binds the views, wires
 * both back buttons and then fills in the content. That order is required because each later step
 * uses views bound earlier.
 */
package com.bravavex.app.ui.card;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravavex.app.R;
import com.bravavex.app.ui.base.BaseActivity;
import com.bravavex.app.util.FileUtils;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.image.DataCacheUtil;

import java.io.InputStream;

public class BusCardKnowActivity extends BaseActivity {
	
	private static String TAG =  "BusCardKnowActivity";
	private LinearLayout 	backLayout,backLayout2;		// 返回
	private TextView 		titleTxt,titleTxt2;					// 标题
	private TextView 		busCardKnowTxt;	    // 公交卡说明
	
	private Long cityCode;
	
	/**
	 * Text display type 1 selects the larger dimension resources; any other value uses the normal
	 * ones.
	 */
	private void setTextSize() {
		if (DataCacheUtil.getTxtShowType(this) == 1) {
			StringUtils.setTextSizeFromDimen(getResources(), titleTxt, R.dimen.title_txt_big);
			StringUtils.setTextSizeFromDimen(getResources(), titleTxt2, R.dimen.title_txt_big);
			StringUtils.setTextSizeFromDimen(getResources(), busCardKnowTxt, R.dimen.title_middle_txt_big);
		} else {
			StringUtils.setTextSizeFromDimen(getResources(), titleTxt, R.dimen.title_txt);
			StringUtils.setTextSizeFromDimen(getResources(), titleTxt2, R.dimen.title_txt);
			StringUtils.setTextSizeFromDimen(getResources(), busCardKnowTxt, R.dimen.title_middle_txt);
		}
	}

	/**
	 * 返回
	 */
	protected void back() {
		finish();
		// Called after finish, so the closing animation replaces the default transition.
		overridePendingTransition(R.anim.push_empty, R.anim.pop_exit);
	}

	@Override
	protected void findViewById() {
		backLayout 			= (LinearLayout) findViewById(R.id.back_layout);
		titleTxt 			= (TextView) findViewById(R.id.title_txt);
		backLayout2 			= (LinearLayout) findViewById(R.id.back_layout2);
		titleTxt2 			= (TextView) findViewById(R.id.title_txt2);
		
		busCardKnowTxt 		= (TextView) findViewById(R.id.buscard_know_txt);
		
		View statusBarView = findViewById(R.id.status_bar_view);
		View statusBarView2 = findViewById(R.id.status_bar_view2);
		// When a tint manager is present, the second status bar and title bar take over, coloured
		// from the cached navigation colour and icon resources.
		if(tintManager != null){
			statusBarView.setVisibility(View.GONE);
			statusBarView2.setVisibility(View.VISIBLE);
			statusBarView2.setBackgroundColor(DataCacheUtil.getNavColorA(this));
			backLayout2.setBackgroundResource(DataCacheUtil.getIconResA(this));
		}
		
		setTextSize();
	}

	@Override
	protected void init() {
		// With no current city nothing is filled in, and the layout's own text stays.
		if (baseApplication.currentCity != null) {
			cityCode = baseApplication.currentCity.getCode();
			InputStream fis = null;
			String str = "";
			
			try{
				String title = baseApplication.stationNameMap.get(cityCode);
				titleTxt.setText("了解" + title);
				titleTxt2.setText("了解" + title);
				// Only cities in defaultLineIds have an asset: e.g. code 123 reads
				// aboutcard/about_card_123.txt, decoded as GB2312. For other cities str stays
				// empty.
				if (baseApplication.defaultLineIds.contains(cityCode)) {
					fis = getAssets().open("aboutcard/about_card_" + cityCode + ".txt");
					str = FileUtils.readStreamToString(fis, "GB2312");
				}
			}catch(Exception e){
				// Any failure, including a missing asset, is logged and leaves str empty, so the
				// text view is cleared instead of the screen failing.
				LogUtil.logError(TAG, "", e);
			}finally{
				// The stream is closed even after a read error; a failure to close is only logged.
				if(fis != null){
					try {
						fis.close();
					} catch (Exception e) {
						LogUtil.logError(TAG, "",e);
					}
				}
			}
			busCardKnowTxt.setText(str);
		}
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.buscard_know);
		findViewById();
		setListener();
		init();
		
	}

	@Override
	protected void setListener() {
		backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});
		
		backLayout2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});
	}
	
	
	
}
