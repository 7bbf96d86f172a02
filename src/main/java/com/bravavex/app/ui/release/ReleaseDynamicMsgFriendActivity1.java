/*
 * Sets up a list screen around FriendHelp and an XListView. onCreate looks up the views, sizes the
 * text, builds the helper with the list, the empty-state layout and both clear texts, and then
 * attaches click listeners. init makes no load call of its own; after that, the helper is only
 * told of onResume, onRestart and onDestroy. Back controls in either title bar close the screen,
 * and the add text opens SearchUserActivity. onPause and onActivityResult do nothing beyond the
 * base class.
 */
package com.bravavex.app.ui.release;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravavex.app.R;
import com.bravavex.app.common.SmileyParser;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.image.AsyncImageLoader;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.ui.base.BaseActivity;
import com.bravavex.app.ui.friend.SearchUserActivity;
import com.bravavex.app.ui.release.help.FriendHelp;
import com.bravavex.app.widget.waterfalllistview.XListView;

public class ReleaseDynamicMsgFriendActivity1 extends BaseActivity implements View.OnClickListener{
	private LinearLayout backLayout,backLayout2;
	private TextView titleTxt,clearTv,addTv,nodataTxt,clearTv2,titleTxt2;
	private XListView xListView;
	private FriendHelp help;
	/**
	 * This field holds an AsyncImageLoader rather than the small-image loader its name suggests,
	 * and it is handed to FriendHelp.
	 */
	private AsyncImageLoader asyncSmallImageLoader;
	private RelativeLayout noDataLayout;
	public int REQ_CODE_FRIEND = 2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lay_release_dynamic_msg_friend1);
		findViewById();
		
		init();
		
		setListener();
	}
	@Override
	protected void findViewById(){
		titleTxt = (TextView)findViewById(R.id.nav_title_txt);
		backLayout = (LinearLayout)findViewById(R.id.chat_msg_back_layout);
		clearTv = (TextView)findViewById(R.id.clear_tv);
		nodataTxt = (TextView)findViewById(R.id.contact_text);
		
		titleTxt2 = (TextView)findViewById(R.id.inc_tab_right_txt);
		backLayout2 = (LinearLayout)findViewById(R.id.inc_tab_back_layout);
		clearTv2 = (TextView)findViewById(R.id.clear_tv2);
		
		xListView = (XListView)findViewById(R.id.listview);
		addTv = (TextView)findViewById(R.id.contact_add_tv);
		noDataLayout = (RelativeLayout)findViewById(R.id.contact_null_layout);
		
		View othStatusBg = findViewById(R.id.status_oth_bg);
		View nfcStatusBg = findViewById(R.id.status_nfc_bg);
		// When tintManager is set, the nfc status strip replaces the other strip in the cached nav
		// colour, and the second bar's back layout and clear text take the cached icon background.
		if (tintManager != null) {
			othStatusBg.setVisibility(View.GONE);
			nfcStatusBg.setVisibility(View.VISIBLE);
			nfcStatusBg.setBackgroundColor(DataCacheUtil.getNavColorA(this));
			backLayout2.setBackgroundResource(DataCacheUtil.getIconResA(this));
			clearTv2.setBackgroundResource(DataCacheUtil.getIconResA(this));
		}
		setTextSize();
	}
	/**
	 * Both title bars and both clear texts are sized together; a showType of 1 picks the larger
	 * resources, and every other value picks the regular ones.
	 */
	private void setTextSize(){
		int showType = DataCacheUtil.getTxtShowType(this);
		if(showType == 1){
			StringUtils.setTextSizeFromDimen(getResources(), titleTxt, R.dimen.TextSize_19);
			StringUtils.setTextSizeFromDimen(getResources(), titleTxt2, R.dimen.TextSize_19);
			StringUtils.setTextSizeFromDimen(getResources(), clearTv, R.dimen.friend_clear_text_size_large);
			StringUtils.setTextSizeFromDimen(getResources(), clearTv2, R.dimen.friend_clear_text_size_large);
			StringUtils.setTextSizeFromDimen(getResources(), addTv, R.dimen.TextSize_14);
			StringUtils.setTextSizeFromDimen(getResources(), nodataTxt, R.dimen.TextSize_16);
		}else{
			StringUtils.setTextSizeFromDimen(getResources(), titleTxt, R.dimen.TextSize_18);
			StringUtils.setTextSizeFromDimen(getResources(), titleTxt2, R.dimen.TextSize_18);
			StringUtils.setTextSizeFromDimen(getResources(), clearTv, R.dimen.friend_clear_text_size);
			StringUtils.setTextSizeFromDimen(getResources(), clearTv2, R.dimen.friend_clear_text_size);
			StringUtils.setTextSizeFromDimen(getResources(), addTv, R.dimen.TextSize_13);
			StringUtils.setTextSizeFromDimen(getResources(), nodataTxt, R.dimen.TextSize_15);
		}
	}
	@Override
	protected void setListener() {
		backLayout.setOnClickListener(this);
		backLayout2.setOnClickListener(this);
		addTv.setOnClickListener(this);
	}
	
	@Override
	protected void init(){
		asyncSmallImageLoader = new AsyncImageLoader(baseApplication);
		
		SmileyParser.init(this,baseApplication);
		help = new FriendHelp(this, this, baseApplication,asyncSmallImageLoader, xListView,noDataLayout,clearTv,clearTv2);
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(help!=null){
			help.onDestroy();
		}
	};
	@Override
	protected void onResume() {
		super.onResume();
		if(null!=help){
			help.onResume();
		}
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		// The helper learns of every return to the screen, such as coming back from
		// SearchUserActivity.
		if(help!=null){
			help.onRestart();
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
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
		case R.id.contact_add_tv:
			startActivity(SearchUserActivity.class);
			break;
		default:
			break;
		}
	}
	
}
