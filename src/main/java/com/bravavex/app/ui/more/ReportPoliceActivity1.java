/*
 * Shows a list screen built from the more_report_police layout, where ReportPoliceHelp fills and
 * drives the XListView, and a connectivity broadcast receiver shows or hides a network error
 * banner. onCreate binds the views first, then attaches click listeners, then builds the image
 * loader, the helper and the receiver, because each later step reads views bound by the earlier
 * one. Results from screens started for a result go to the same helper, either as login callbacks
 * or as comment count updates. onDestroy notifies the helper and unregisters the receiver.
 */
package com.bravavex.app.ui.more;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.result.ContentType;
import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.util.DataLoadMsgUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.NetworkUtil;
import com.bravavex.app.util.image.AsyncSmallImageLoader;
import com.bravavex.app.ui.base.BaseActivity;
import com.bravavex.app.widget.waterfalllistview.XListView;

public class ReportPoliceActivity1 extends BaseActivity
{
	/**
	 * Log tag used when onActivityResult catches an exception.
	 */
	private String TAG = "ReportPoliceActivity1";
	private View mParentView;
	private ReportPoliceHelp policeHelp;
	protected XListView mListView = null;
	
	private AsyncSmallImageLoader asyncSmallImageLoader;
	protected TextView loadSizeMsgTxt;
	protected RelativeLayout networkErrorLayout;
	protected NetworkChangeReceiver networkChangeReceiver;
	private DataLoadMsgUtil loadMsgUtil;
	
	protected LinearLayout leftLayout;
	protected LinearLayout rightLayout;
	protected ImageView openLeftSlidingImage;

	/**
	 * Codes in the 2x group are all forwarded to the helper's loginBack; of the 1x group, only
	 * REQ_CODE_COMMENT is handled in onActivityResult.
	 */
	protected final static int REQ_CODE_USER_MAIN = 11;
	protected final static int REQ_CODE_FRIEND_MAIN = 12;
	protected final static int REQ_CODE_COMMENT = 13;
	protected final static int REQ_CODE_LOGIN_USER_MAIN = 21;
	protected final static int REQ_CODE_LOGIN_FRIEND_MAIN = 22;
	protected final static int REQ_CODE_LOGIN_COMMENT = 23;
	protected final static int REQ_CODE_LOGIN_PRAISE = 24;
	protected final static int REQ_CODE_LOGIN_SHARE = 25;
	/**
	 * 初始化数据加载列表
	 */
	private void initList(){
		// Needs mListView and mParentView already bound by findViewById and the image loader
		// created in init, or the helper receives nulls.
		policeHelp = new ReportPoliceHelp(this,ReportPoliceActivity1.this
		        ,baseApplication,asyncSmallImageLoader,mListView,mParentView,null);
		policeHelp.initXListView();
		
	}
	
	/**
	 * 网络变化时接收器
	 */
	public class NetworkChangeReceiver extends BroadcastReceiver {
		public NetworkChangeReceiver(){
		}

        @Override
        public void onReceive(Context context, Intent intent) {
            showHideNetErrorStyle();
        }
	}
	
	/**
	 * 注册广播
	 */
	private void registerMyReceiver(){
        // The null check keeps a second call from registering a second receiver.
        if(networkChangeReceiver == null){
    		networkChangeReceiver = new NetworkChangeReceiver();
            registerReceiver(networkChangeReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));//注册广播
        }
	}
	
	/**
	 * 关闭注册广播
	 */
	private void unregisterMyReceiver(){
        if(networkChangeReceiver != null){
            unregisterReceiver(networkChangeReceiver);
        }
        // Cleared even when nothing was registered, so a later registerMyReceiver can register
        // again.
        networkChangeReceiver = null;
	}
	
	protected void showHideNetErrorStyle(){
		// Updates the application-wide static flag before touching the banner; the null check lets
		// this run before the views are bound.
		BaseApplication.isNetworkAvailable = NetworkUtil.isNetworkAvailable(this);//设置当前使用的网络状态
		if(null != networkErrorLayout){
			if(BaseApplication.isNetworkAvailable){//显示网络连接正常
				networkErrorLayout.setVisibility(View.GONE);
			}else{
				networkErrorLayout.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * 设置加载数量
	 * @param loadSize			加载数量
	 * @param resetSelection	是否重置已加载数量
	 * @param direction			加载方向
	 */
	public void showLoadSize(int loadSize,boolean resetSelection,LoadDirection direction){
		// Created on demand in case this is called before init has set it.
		if(null == loadMsgUtil){
			loadMsgUtil = new DataLoadMsgUtil(this,loadSizeMsgTxt);
		}
		loadMsgUtil.showNewHint(loadSize, resetSelection, direction,ContentType.POST_SERVICE_ADVICE);
	}
	
	/**
	 * 更新评论数量
	 * @param postId
	 * @param count
	 */
	public void updateCommontCount(Long postId,int count){
		// Skips a null id, the 0 id used as a missing-extra default, and a zero count, so the
		// helper only gets real changes.
		if(null == postId || postId.equals(0L) || count == 0){
			return;
		}
		policeHelp.updateCommontCount(postId,count);
	}
	
	@Override
	protected void findViewById() {
		mParentView = (LinearLayout) findViewById(R.id.report_police_main);
		mListView = (XListView) findViewById(R.id.report_police_lv);
		leftLayout = (LinearLayout) findViewById(R.id.report_police_left);
		rightLayout = (LinearLayout) findViewById(R.id.report_police_right);
		networkErrorLayout = (RelativeLayout) findViewById(R.id.network_error_rl);
		loadSizeMsgTxt = (TextView) findViewById(R.id.load_size_msg_txt);
	}
	
	@Override
	protected void init() {
		asyncSmallImageLoader = new AsyncSmallImageLoader(baseApplication);
		loadMsgUtil = new DataLoadMsgUtil(this,loadSizeMsgTxt);
		initList();
		registerMyReceiver();
		showHideNetErrorStyle();
	}
	
	@Override
	protected void setListener() {
		leftLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackClick();
			}
		});

	}
	
	public void onBackClick(){
		finish();
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try{
			if(requestCode == REQ_CODE_LOGIN_USER_MAIN || 
					requestCode == REQ_CODE_LOGIN_FRIEND_MAIN || 
					requestCode == REQ_CODE_LOGIN_COMMENT || 
					requestCode == REQ_CODE_LOGIN_SHARE || 
					requestCode == REQ_CODE_LOGIN_PRAISE){
				policeHelp.loginBack(requestCode,resultCode);
			}else if(requestCode == REQ_CODE_COMMENT  && RESULT_OK == resultCode){
				// Both extras fall back to 0 when absent, and the helper is called directly, so
				// the zero filter in updateCommontCount above does not apply here; a null data
				// intent throws and is logged by the catch below.
				int newCommentCount = data.getIntExtra("newCommentCount",0);//当前评论数量
				Long postId = data.getLongExtra("postId",0L);
				policeHelp.updateCommontCount(postId, newCommentCount);
			}
		}catch(Exception e){
			// Logs any failure from the helper or the result intent instead of letting it escape
			// the callback.
			LogUtil.logError(TAG, "",e);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_report_police);
		// Order matters: setListener uses leftLayout, and init uses the list and text views bound
		// here.
		findViewById();
		setListener();
		init();
	}
	@Override
	public void onDestroy() {
		// Assumes onCreate finished, because policeHelp is only created in init.
		policeHelp.onBack();
		unregisterMyReceiver();
		super.onDestroy();
	}
	
	
	
}
