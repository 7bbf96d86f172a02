/*
 * Builds a list screen around KeFuHelp and an XListView. onCreate looks up the views, sizes the
 * text, creates the helper with the list, the empty-state layout and both clear layouts, and asks
 * it to refresh once. Only the two back controls get listeners here, and both close the screen. No
 * lifecycle callbacks are passed on to the helper, so the refresh in init is the only one this
 * class starts.
 */
package com.bravavex.app.ui.release;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravavex.app.R;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.image.AsyncSmallImageLoader;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.ui.base.BaseActivity;
import com.bravavex.app.ui.release.help.KeFuHelp;
import com.bravavex.app.widget.waterfalllistview.XListView;

public class ReleaseDynamicMsgKeFuActivity extends BaseActivity implements View.OnClickListener{
	private LinearLayout backLayout,backLayout2;
	private TextView titleTxt,nodataTxt,titleTxt2;
	private XListView xListView;
	private AsyncSmallImageLoader asyncSmallImageLoader;
	private RelativeLayout noDataLayout,clearLayout,clearLayout2;
	private KeFuHelp help;
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lay_release_dynamic_msg_kefu);
		findViewById();
		
		init();
		
		setListener();
	}
	
	@Override
	protected void findViewById(){
		titleTxt = (TextView)findViewById(R.id.nav_title_txt);
		backLayout = (LinearLayout)findViewById(R.id.chat_msg_back_layout);
		clearLayout = (RelativeLayout)findViewById(R.id.clear_layout);
		titleTxt2 = (TextView)findViewById(R.id.inc_tab_right_txt);
		backLayout2 = (LinearLayout)findViewById(R.id.inc_tab_back_layout);
		clearLayout2 = (RelativeLayout)findViewById(R.id.clear_layout2);
		nodataTxt = (TextView)findViewById(R.id.contact_text);
		
		xListView = (XListView)findViewById(R.id.listview);
		noDataLayout = (RelativeLayout)findViewById(R.id.contact_null_layout);
		
		View othStatusBg = findViewById(R.id.status_oth_bg);
		View nfcStatusBg = findViewById(R.id.status_nfc_bg);
		// With tintManager set, the nfc status strip is shown in the cached nav colour in place of
		// the other strip, and the second bar's back and clear layouts take the cached icon
		// background.
		if (tintManager != null) {
			othStatusBg.setVisibility(View.GONE);
			nfcStatusBg.setVisibility(View.VISIBLE);
			nfcStatusBg.setBackgroundColor(DataCacheUtil.getNavColorA(this));
			backLayout2.setBackgroundResource(DataCacheUtil.getIconResA(this));
			clearLayout2.setBackgroundResource(DataCacheUtil.getIconResA(this));
		}
		setTextSize();
	}
	/**
	 * The two clear texts are looked up locally and are only sized here; a showType of 1 selects
	 * the larger sizes, and any other value selects the regular ones.
	 */
	private void setTextSize(){
		int showType = DataCacheUtil.getTxtShowType(this);
		TextView chatClearTv = (TextView)findViewById(R.id.chat_clear_tv);
		TextView chatClearTv2 = (TextView)findViewById(R.id.chat_clear_tv2);
		if(showType == 1){
			StringUtils.setTextSizeFromDimen(getResources(), titleTxt, R.dimen.TextSize_19);
			StringUtils.setTextSizeFromDimen(getResources(), titleTxt2, R.dimen.TextSize_19);
			StringUtils.setTextSizeFromDimen(getResources(), nodataTxt, R.dimen.TextSize_16);
			StringUtils.setTextSizeFromDimen(getResources(), chatClearTv, R.dimen.TextSize_20);
			StringUtils.setTextSizeFromDimen(getResources(), chatClearTv2, R.dimen.TextSize_20);
		}else{
			StringUtils.setTextSizeFromDimen(getResources(), titleTxt, R.dimen.TextSize_18);
			StringUtils.setTextSizeFromDimen(getResources(), titleTxt2, R.dimen.TextSize_18);
			StringUtils.setTextSizeFromDimen(getResources(), nodataTxt, R.dimen.TextSize_15);
			StringUtils.setTextSizeFromDimen(getResources(), chatClearTv, R.dimen.chat_clear_text_size);
			StringUtils.setTextSizeFromDimen(getResources(), chatClearTv2, R.dimen.chat_clear_text_size);
		}
	}
	
	@Override
	protected void setListener() {
		backLayout.setOnClickListener(this);
		backLayout2.setOnClickListener(this);
	}
	
	@Override
	protected void init(){
		asyncSmallImageLoader = new AsyncSmallImageLoader(baseApplication);
		help = new KeFuHelp(this, this,baseApplication,asyncSmallImageLoader, xListView, noDataLayout,clearLayout,clearLayout2);
		// This is the one refresh the screen starts; returning to the screen does not trigger
		// another one here.
		help.onRefresh();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.inc_tab_back_layout:
			finish();
			break;
		case R.id.chat_msg_back_layout:
			finish();
			break;
		default:
			break;
		}
	}
	
}
