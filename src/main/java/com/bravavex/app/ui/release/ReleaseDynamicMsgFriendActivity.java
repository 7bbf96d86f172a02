/*
 * Shows a list screen driven by ContactHelp. onCreate looks up the views, then builds the helper
 * around the list, both add layouts and the empty-state layout, asks it to load the recent chat
 * user list, and finally wires the clicks. Lifecycle callbacks are passed on to the helper, and
 * onRestart reloads the list each time the screen returns. Both back controls close the screen,
 * and the add text opens SearchUserActivity. A result for request code 1 carries a withUdid string
 * and an existNewUserMsg flag back into the helper.
 */
package com.bravavex.app.ui.release;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravavex.app.R;
import com.bravavex.app.common.SmileyParser;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.image.AsyncSmallImageLoader;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.ui.base.BaseActivity;
import com.bravavex.app.ui.friend.SearchUserActivity;
import com.bravavex.app.ui.release.help.ContactHelp;

public class ReleaseDynamicMsgFriendActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * There are two parallel sets of title-bar views; only the set with the suffix 2 is restyled
	 * when tintManager is set.
	 */
	private LinearLayout backLayout,addLayout,backLayout2,addLayout2;
	private TextView titleTxt,addTv,nodataTxt,titleTxt2;
	private ListView listView;
	private ContactHelp help;
	private AsyncSmallImageLoader asyncSmallImageLoader;
	private RelativeLayout noDataLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lay_release_dynamic_msg_friend);
		findViewById();
		
		init();
		
		setListener();
	}
	@Override
	protected void findViewById(){
		backLayout = (LinearLayout)findViewById(R.id.chat_msg_back_layout);
		addLayout = (LinearLayout)findViewById(R.id.add_layout);
		titleTxt = (TextView)findViewById(R.id.nav_title_txt);
		nodataTxt = (TextView)findViewById(R.id.contact_text);
		
		backLayout2 = (LinearLayout)findViewById(R.id.inc_tab_back_layout);
		addLayout2 = (LinearLayout)findViewById(R.id.inc_tab_right_layout);
		titleTxt2 = (TextView)findViewById(R.id.inc_tab_right_txt);
		listView = (ListView)findViewById(R.id.listview);
		addTv = (TextView)findViewById(R.id.contact_add_tv);
		noDataLayout = (RelativeLayout)findViewById(R.id.contact_null_layout);
		
		View othStatusBg = findViewById(R.id.status_oth_bg);
		View nfcStatusBg = findViewById(R.id.status_nfc_bg);
		// With tintManager set, the nfc status strip is shown in the cached nav colour instead of
		// the other strip, and the second bar's back and add layouts take the cached icon
		// background.
		if (tintManager != null) {
			othStatusBg.setVisibility(View.GONE);
			nfcStatusBg.setVisibility(View.VISIBLE);
			nfcStatusBg.setBackgroundColor(DataCacheUtil.getNavColorA(this));
			backLayout2.setBackgroundResource(DataCacheUtil.getIconResA(this));
			addLayout2.setBackgroundResource(DataCacheUtil.getIconResA(this));
		}
		setTextSize();
	}
	/**
	 * A showType of 1 selects the larger dimen set; any other value falls back to the regular set.
	 */
	private void setTextSize(){
		int showType = DataCacheUtil.getTxtShowType(this);
		if(showType == 1){
			StringUtils.setTextSizeFromDimen(getResources(), titleTxt, R.dimen.TextSize_19);
			StringUtils.setTextSizeFromDimen(getResources(), addTv, R.dimen.contact_add_text_size_large);
			StringUtils.setTextSizeFromDimen(getResources(), nodataTxt, R.dimen.TextSize_16);
		}else{
			StringUtils.setTextSizeFromDimen(getResources(), titleTxt, R.dimen.TextSize_18);
			StringUtils.setTextSizeFromDimen(getResources(), addTv, R.dimen.contact_add_text_size);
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
		asyncSmallImageLoader = new AsyncSmallImageLoader(baseApplication);
		
		SmileyParser.init(this,baseApplication);
		help = new ContactHelp(this, this,baseApplication,asyncSmallImageLoader, listView,addLayout,addLayout2, noDataLayout);
		help.loadRecentChatUserList();
	}
	@Override
	protected void onPause() {
		super.onPause();
		if(null != help){
			help.onPause();
		}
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
		// onRestart runs when the stopped screen comes back to the front, so the list is reloaded
		// each time, for example after returning from SearchUserActivity.
		if(help!=null){
			help.loadRecentChatUserList();
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful result with request code 1 is handled, and existNewUserMsg defaults to
		// false when that extra is absent.
		if(resultCode == RESULT_OK){
			if(requestCode == 1){
				String withUdid = data.getExtras().getString("withUdid");
				boolean existNewUserMsg = data.getExtras().getBoolean("existNewUserMsg",false);
				if(help!=null){
					help.chatMsgOnBack(withUdid,existNewUserMsg);
				}
			}
		}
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
