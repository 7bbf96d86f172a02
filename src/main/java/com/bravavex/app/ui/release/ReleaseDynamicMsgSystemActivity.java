/*
 * Shows a list screen backed by AnnouncementHelp. onCreate looks up the title bars and the
 * XListView, sizes the titles, builds the helper around the list, asks it to load more once, and
 * then makes both back controls close the screen. There is no empty-state or clear control, and no
 * lifecycle callback reaches the helper after init.
 */
package com.bravavex.app.ui.release;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravavex.app.R;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.image.AsyncSmallImageLoader;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.ui.base.BaseActivity;
import com.bravavex.app.ui.release.help.AnnouncementHelp;
import com.bravavex.app.widget.waterfalllistview.XListView;

public class ReleaseDynamicMsgSystemActivity extends BaseActivity implements View.OnClickListener{
	private LinearLayout backLayout,backLayout2;
	private TextView titleTxt,titleTxt2;
	private XListView xListView;
	private AnnouncementHelp help;
	private AsyncSmallImageLoader asyncSmallImageLoader;
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lay_release_dynamic_msg_system);
		findViewById();
		
		init();
		
		setListener();
	}
	
	@Override
	protected void findViewById(){
		titleTxt = (TextView)findViewById(R.id.nav_title_txt);
		backLayout = (LinearLayout)findViewById(R.id.chat_msg_back_layout);
		titleTxt2 = (TextView)findViewById(R.id.inc_tab_right_txt);
		backLayout2 = (LinearLayout)findViewById(R.id.inc_tab_back_layout);
		
		xListView = (XListView)findViewById(R.id.listview);
		
		View othStatusBg = findViewById(R.id.status_oth_bg);
		View nfcStatusBg = findViewById(R.id.status_nfc_bg);
		// With tintManager set, the nfc status strip replaces the other strip in the cached nav
		// colour, and the second back layout takes the cached icon background.
		if (tintManager != null) {
			othStatusBg.setVisibility(View.GONE);
			nfcStatusBg.setVisibility(View.VISIBLE);
			nfcStatusBg.setBackgroundColor(DataCacheUtil.getNavColorA(this));
			backLayout2.setBackgroundResource(DataCacheUtil.getIconResA(this));
		}
		setTextSize();
	}
	private void setTextSize(){
		int showType = DataCacheUtil.getTxtShowType(this);
		// A showType of 1 gives both titles the larger size; any other value gives them the
		// regular one.
		if(showType == 1){
			StringUtils.setTextSizeFromDimen(getResources(), titleTxt, R.dimen.TextSize_19);
			StringUtils.setTextSizeFromDimen(getResources(), titleTxt2, R.dimen.TextSize_19);
		}else{
			StringUtils.setTextSizeFromDimen(getResources(), titleTxt, R.dimen.TextSize_18);
			StringUtils.setTextSizeFromDimen(getResources(), titleTxt2, R.dimen.TextSize_18);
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
		help = new AnnouncementHelp(this, this,baseApplication,asyncSmallImageLoader, xListView);
		// Loading starts through onLoadMore rather than a refresh call, and the activity starts it
		// only this once.
		help.onLoadMore();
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
