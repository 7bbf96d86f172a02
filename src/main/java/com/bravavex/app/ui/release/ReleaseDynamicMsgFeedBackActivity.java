/*
 * Shows system feedback messages through FeedBackMsgHelp, which gets the list view and the clear
 * layout. The activity handles back, and publish opens FeedbackActivity without waiting for a
 * result. Whenever the activity restarts, for example after the feedback screen closes, it asks
 * the helper to recompute whether the clear button shows.
 */
package com.bravavex.app.ui.release;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bravavex.app.R;
import com.bravavex.app.ui.base.BaseActivity;
import com.bravavex.app.ui.feedback.FeedbackActivity;
import com.bravavex.app.ui.release.help.FeedBackMsgHelp;
import com.bravavex.app.util.image.AsyncImageLoader;
import com.bravavex.app.widget.waterfalllistview.XListView;

/**
 * 系统反馈消息
 * 
 */
public class ReleaseDynamicMsgFeedBackActivity extends BaseActivity implements View.OnClickListener{
	
	private LinearLayout backLayout,clearLayout;
	private RelativeLayout publishLayout;
	private XListView xListView;
	
	private FeedBackMsgHelp help;										//消息Help
	private AsyncImageLoader asyncSmallImageLoader;				//图片获取
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_release_dynamic_feedback);
		findViewById();
		init();
		setListener();
	}
	
	@Override
	protected void findViewById() {
		backLayout = (LinearLayout) findViewById(R.id.msg_back_layout);
		xListView = (XListView) findViewById(R.id.listview);
		clearLayout = (LinearLayout) findViewById(R.id.clear_layout);
		publishLayout = (RelativeLayout) findViewById(R.id.publish_rl);
	}
	
	@Override
	protected void init() {
		// A plain AsyncImageLoader is built here, and the helper is created only after
		// findViewById has bound the list and clear layout.
		asyncSmallImageLoader = new AsyncImageLoader(baseApplication);
		help = new FeedBackMsgHelp(this, this, baseApplication, asyncSmallImageLoader, xListView,clearLayout);
	}
	
	
	@Override
	protected void setListener() {
		backLayout.setOnClickListener(this);
		publishLayout.setOnClickListener(this);
	}
	
	
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.msg_back_layout:
			finish();
			break;
		case R.id.publish_rl:
			publish();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// help is always set, because init runs in onCreate before any restart can happen.
		help.showHideClearBtn();
	}
	
	private void publish(){
		
		Intent intent = new Intent(ReleaseDynamicMsgFeedBackActivity.this,FeedbackActivity.class);
		startActivity(intent);
	}
	

}
