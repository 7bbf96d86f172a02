/*
 * Sets up a list screen around TaskMsgHelp. onCreate looks up the views, sizes the text, builds
 * the helper with the XListView, both clear layouts and the empty-state layout, and then makes
 * both back controls close the screen. init makes no load call. The only later contact with the
 * helper is on restart, when it is told to show or hide the clear buttons. The clear layouts get
 * no listener from this class and are left to the helper.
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
import com.bravavex.app.ui.release.help.TaskMsgHelp;
import com.bravavex.app.widget.waterfalllistview.XListView;

public class ReleaseDynamicMsgTaskActivity extends BaseActivity implements View.OnClickListener{
	private LinearLayout backLayout,backLayout2;
	private TextView titleTxt,clearTxt,nodataTxt,titleTxt2,clearTxt2;
	private XListView xListView;
	private TaskMsgHelp help;
	private AsyncSmallImageLoader asyncSmallImageLoader;
	private RelativeLayout clearLayout,clearLayout2,noDataLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lay_release_dynamic_msg_task);
		findViewById();
		
		init();
		
		setListener();
	}
	
	@Override
	protected void findViewById(){
		titleTxt = (TextView)findViewById(R.id.nav_title_txt);
		backLayout = (LinearLayout)findViewById(R.id.chat_msg_back_layout);
		clearTxt = (TextView)findViewById(R.id.chat_clear_tv);
		clearLayout = (RelativeLayout)findViewById(R.id.chat_clear_layout);
		
		titleTxt2 = (TextView)findViewById(R.id.inc_tab_right_txt);
		backLayout2 = (LinearLayout)findViewById(R.id.inc_tab_back_layout);
		clearTxt2 = (TextView)findViewById(R.id.chat_clear_tv2);
		clearLayout2 = (RelativeLayout)findViewById(R.id.chat_clear_layout2);
		
		nodataTxt = (TextView)findViewById(R.id.contact_text);
		noDataLayout = (RelativeLayout)findViewById(R.id.contact_null_layout);
		xListView = (XListView)findViewById(R.id.listview);
		
		View othStatusBg = findViewById(R.id.status_oth_bg);
		View nfcStatusBg = findViewById(R.id.status_nfc_bg);
		// With tintManager set, the nfc status strip is shown in the cached nav colour in place of
		// the other strip, and the second back and clear layouts take the cached icon background.
		if (tintManager != null) {
			othStatusBg.setVisibility(View.GONE);
			nfcStatusBg.setVisibility(View.VISIBLE);
			nfcStatusBg.setBackgroundColor(DataCacheUtil.getNavColorA(this));
			backLayout2.setBackgroundResource(DataCacheUtil.getIconResA(this));
			clearLayout2.setBackgroundResource(DataCacheUtil.getIconResA(this));
		}
		setTextSize();
	}
	private void setTextSize(){
		int showType = DataCacheUtil.getTxtShowType(this);
		// A showType of 1 chooses the larger sizes for the titles, the empty-state text and the
		// clear texts; any other value chooses the regular set.
		if(showType == 1){
			StringUtils.setTextSizeFromDimen(getResources(), titleTxt, R.dimen.TextSize_19);
			StringUtils.setTextSizeFromDimen(getResources(), titleTxt2, R.dimen.TextSize_19);
			StringUtils.setTextSizeFromDimen(getResources(), nodataTxt, R.dimen.TextSize_16);
			StringUtils.setTextSizeFromDimen(getResources(), clearTxt, R.dimen.TextSize_20);
			StringUtils.setTextSizeFromDimen(getResources(), clearTxt2, R.dimen.TextSize_20);
		}else{
			StringUtils.setTextSizeFromDimen(getResources(), titleTxt, R.dimen.TextSize_18);
			StringUtils.setTextSizeFromDimen(getResources(), titleTxt2, R.dimen.TextSize_18);
			StringUtils.setTextSizeFromDimen(getResources(), nodataTxt, R.dimen.TextSize_15);
			StringUtils.setTextSizeFromDimen(getResources(), clearTxt, R.dimen.chat_clear_text_size);
			StringUtils.setTextSizeFromDimen(getResources(), clearTxt2, R.dimen.chat_clear_text_size);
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
		// help is assigned here during onCreate, which always runs before any onRestart.
		help = new TaskMsgHelp(this, this,baseApplication,asyncSmallImageLoader, xListView, clearLayout,clearLayout2,noDataLayout);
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
	@Override
	protected void onRestart(){
		super.onRestart();
		// Each return from a stopped state asks the helper to show or hide the clear buttons
		// again; help is non-null here because init set it in onCreate.
		help.showHideClearBtn();
	}
	
}
