/*
 * Shows the community messages related to the user; CorrelationWithMeHelp does the list work and
 * receives the list view, both clear-button layouts and the empty-state layout. onCreate must find
 * views before init, because the helper is built from them, and only then register listeners. Two
 * title bars are in the layout, and a non-null tintManager switches to the second, tinted one. The
 * activity itself handles only back and the jump to the community post screen, and onDestroy
 * passes teardown to the helper.
 */
package com.bravavex.app.ui.release;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravavex.app.R;
import com.bravavex.app.ui.base.BaseActivity;
import com.bravavex.app.ui.community.CommunityPostActivity2;
import com.bravavex.app.ui.release.help.CorrelationWithMeHelp;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.image.AsyncSmallImageLoader;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.widget.waterfalllistview.XListView;

public class ReleaseDynamicMsgCommunityActivity extends BaseActivity implements View.OnClickListener{
	private LinearLayout backLayout,clearLayout,backLayout2,clearLayout2;
	private RelativeLayout toComLayout,noDataLayout;
	private TextView titleTxt,titleTxt2,nodataTxt,clearTxt,clearTxt2,toComTxt;
	private XListView xListView;

	private CorrelationWithMeHelp correlationWithMeHelp;
	private AsyncSmallImageLoader asyncSmallImageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_release_dynamic_msg_community);

		findViewById();
		init();
		setListener();
	}

	@Override
	protected void findViewById() {
		titleTxt = (TextView) findViewById(R.id.title_txt);
		backLayout = (LinearLayout) findViewById(R.id.msg_back_layout);
		clearTxt= (TextView) findViewById(R.id.clear_txt);
		clearLayout= (LinearLayout) findViewById(R.id.clear_layout);

		titleTxt2 = (TextView) findViewById(R.id.title_txt2);
		backLayout2 = (LinearLayout) findViewById(R.id.msg_back_layout2);
		clearTxt2= (TextView) findViewById(R.id.clear_txt2);
		clearLayout2= (LinearLayout) findViewById(R.id.clear_layout2);

		nodataTxt = (TextView) findViewById(R.id.nodata_txt);
		toComTxt = (TextView) findViewById(R.id.to_community_txt);
		toComLayout = (RelativeLayout) findViewById(R.id.to_community_layout);
		noDataLayout = (RelativeLayout) findViewById(R.id.nodata_layout);
		xListView = (XListView) findViewById(R.id.listview);
		
		View oldTitleBar = findViewById(R.id.title_layout);
		View newTitleBar = findViewById(R.id.title_layout2);
		// With tintManager the second bar replaces the first, and its back and clear buttons take
		// the themed icon background.
		if(tintManager != null){
			oldTitleBar.setVisibility(View.GONE);
			newTitleBar.setVisibility(View.VISIBLE);
			newTitleBar.setBackgroundColor(DataCacheUtil.getNavColorA(this));
			backLayout2.setBackgroundResource(DataCacheUtil.getIconResA(this));
			clearLayout2.setBackgroundResource(DataCacheUtil.getIconResA(this));
		}
		setTextSize();
	}

	@Override
	protected void init() {
		asyncSmallImageLoader = new AsyncSmallImageLoader(baseApplication);
		// Both clear layouts are handed over whichever title bar is visible, together with the
		// empty-state layout, which the helper shows or hides.
		correlationWithMeHelp = new CorrelationWithMeHelp(this, this, baseApplication, asyncSmallImageLoader, xListView,clearLayout,clearLayout2,noDataLayout);
	}

	@Override
	protected void setListener() {
		// Clear layouts get no listener here; only back and the community entry are handled by
		// this activity.
		backLayout.setOnClickListener(this);
		backLayout2.setOnClickListener(this);
		toComLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.msg_back_layout:
			finish();
			break;
		case R.id.msg_back_layout2:
			finish();
			break;
		case R.id.to_community_layout:
			communityClick();
			break;
		default:
			break;
		}
	}

	/**
	 * Started without a result, so returning from the post screen triggers nothing here.
	 */
	private void communityClick(){
		Intent intent = new Intent(ReleaseDynamicMsgCommunityActivity.this,CommunityPostActivity2.class);
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
	}
	
	private void setTextSize(){
		// Type 1 selects the large (_l) dimensions; any other value uses the normal sizes.
		if(DataCacheUtil.getTxtShowType(this) == 1){
			StringUtils.setTextSizeFromDimen(getResources(), titleTxt, R.dimen.main_title_text_size_l);
			StringUtils.setTextSizeFromDimen(getResources(), titleTxt2, R.dimen.main_title_text_size_l);
			StringUtils.setTextSizeFromDimen(getResources(), nodataTxt, R.dimen.msg_noDataTxt_size_l);
			StringUtils.setTextSizeFromDimen(getResources(), clearTxt, R.dimen.app_setting_clear_data_txt_l);
			StringUtils.setTextSizeFromDimen(getResources(), clearTxt2, R.dimen.app_setting_clear_data_txt_l);
			StringUtils.setTextSizeFromDimen(getResources(), toComTxt, R.dimen.main_content_text_size_l);
		}else {
			StringUtils.setTextSizeFromDimen(getResources(), titleTxt, R.dimen.main_title_text_size);
			StringUtils.setTextSizeFromDimen(getResources(), titleTxt2, R.dimen.main_title_text_size);
			StringUtils.setTextSizeFromDimen(getResources(), nodataTxt, R.dimen.msg_noDataTxt_size);
			StringUtils.setTextSizeFromDimen(getResources(), clearTxt, R.dimen.app_setting_clear_data_txt);
			StringUtils.setTextSizeFromDimen(getResources(), clearTxt2, R.dimen.app_setting_clear_data_txt);
			StringUtils.setTextSizeFromDimen(getResources(), toComTxt, R.dimen.main_content_text_size);
		}
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// The helper is torn down after super.onDestroy.
		if(correlationWithMeHelp != null)
		{
			correlationWithMeHelp.onDestroy();
		}
	}

}
