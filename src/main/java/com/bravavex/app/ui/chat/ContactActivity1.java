/*
 * Recent-chat screen built on the base activity. onCreate inflates the layout, binds the views and
 * listeners, then init() registers the receiver, creates the DAOs and starts
 * LoadRecentChatUserListTask. That task reads the user's conversations on TaskExecutors.EXECUTOR,
 * and back on the main thread it fills mRecentChatList and sets a new RecentChatAdapter. The
 * receiver is registered in onResume and unregistered in onPause, and BaseApplication.currentTab
 * is set to 2 while the screen is resumed. Returning from a chat clears that partner's unread
 * count and reloads the list if the returned flag reports new messages.
 */
package com.bravavex.app.ui.chat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.dao.RecentChatDao;
import com.bravavex.app.adapter.chat.RecentChatAdapter;
import com.bravavex.app.domain.contact.RecentChat;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.ui.friend.FriendMainActivity1;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.CommonUtil;
import com.bravavex.app.util.LogUtil;

import java.util.List;

public class ContactActivity1 extends AbstractContactActivity1 {

	private static final String TAG = "ContactActivity1";
	
	private LinearLayout saveLayout; //添加好友
	private RelativeLayout progressbarLayout;
	private ProgressBar progressbar;
	private TextView notDataTxt;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact);
		findViewById();
		setListener();
		// init must come after findViewById, because loading calls showLoadingStyle, which uses
		// the bound views.
		init();
	}
	
	protected void findViewById(){
		backLayout = (LinearLayout) findViewById(R.id.contact_back);
		mRecentUserChatListView = (ListView) findViewById(R.id.recent_contact_list);
		progressbarLayout = (RelativeLayout) findViewById(R.id.recent_contact_progress_layout);
		progressbar = (ProgressBar) findViewById(R.id.recent_contact_progress);
		notDataTxt = (TextView) findViewById(R.id.recent_contact_there_is_nodata);
		saveLayout  = (LinearLayout) findViewById(R.id.contact_group_save_layout);
	}
	
	protected void setListener() {
		backLayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		saveLayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(ContactActivity1.this,FriendMainActivity1.class);
				startActivityForResult(intent, REQ_CODE_FRIEND);
			}
			
		});
		
		mRecentUserChatListView.setCacheColorHint(Color.TRANSPARENT);
		mRecentUserChatListView.setOnTouchListener(this);
		//添加LayoutAnimation
		mRecentUserChatListView.setLayoutAnimation(CommonUtil.createListAnimation());
	}
	
	protected void init(){
		super.init();
		loadRecentChatUserList();	
	}
	
	/**
	 * 1 shows the progress spinner; 0, 2 and any other value hide it; the no-data text is hidden
	 * in every case.
	 */
	final void showLoadingStyle(int pageStatus) {
		notDataTxt.setVisibility(View.GONE);
		switch (pageStatus) { // 通知加载“数据成功”
		case 0:
		case 2:
			progressbarLayout.setVisibility(View.GONE);
			break;
		case 1:
			progressbarLayout.setVisibility(View.VISIBLE); 
			progressbar.setVisibility(View.VISIBLE);
			notDataTxt.setVisibility(View.GONE);
			break;
		default:
			progressbarLayout.setVisibility(View.GONE);
			break;
		}
	}
	
	private void loadRecentChatUserList() {
		showLoadingStyle(1);
		new LoadRecentChatUserListTask(this, baseApplication.getUserInfo().getUserId(),
				mRecentChatUserDAO).executeOnExecutor(TaskExecutors.EXECUTOR);
	}
	
	/**
	 * 加载个人缓存的聊天用户列表任务
	 * 
	 */
	class LoadRecentChatUserListTask extends AsyncTask<Void, Integer, List<RecentChat>> {
		private Context mContext;
		private String userId;
		private RecentChatDao mRecentChatUserDAO;

		public LoadRecentChatUserListTask(Context mContext, String userId,RecentChatDao mRecentChatUserDAO) {
			this.mContext = mContext;
			this.userId = userId;
			this.mRecentChatUserDAO = mRecentChatUserDAO;
		}

		@Override
		protected List<RecentChat> doInBackground(Void... params) {
			List<RecentChat> list = null;
			try {
				// An exception is logged and leaves null, which onPostExecute treats as an empty
				// result.
				list = mRecentChatUserDAO.listByUser(userId);
			} catch (Exception ex) {
				LogUtil.logError(TAG, "加载聊天用户列表", ex);
			}
			return list;
		}

		@Override
		protected void onPostExecute(List<RecentChat> result) {
			super.onPostExecute(result);
			try {
				// A null or empty result keeps the current list rather than clearing it; the
				// adapter is still rebuilt so the list view is bound.
				if (!CollectionUtils.isEmpty(result)) {
					mRecentChatList.clear();
					
					for (RecentChat c : result) {
						 mRecentChatList.add(c);
					}
				}
				//这里写显示列表数据/刷新页面
				showLoadingStyle(0);
				LogUtil.logErrorSimple(TAG, "#### 加载聊天列表：" + (result == null ? 0 : result.size()));
				// Each load makes a new adapter over the shared mRecentChatList, so changes from
				// the receiver show once notifyDataSetChanged runs.
				mRecentChatUserAdapter = new RecentChatAdapter(baseApplication, ContactActivity1.this, null,
						mRecentChatList, mRecentChatUserDAO, asyncSmallImageLoader,mRecentUserChatListView);
				mRecentUserChatListView.setAdapter(mRecentChatUserAdapter);
			} catch (Exception e) {
				LogUtil.logError(TAG, "加载聊天用户列表", e);
			}
		}
	}
	
	/**
	 * 监听按键点击事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			finish();
		}
		// Back finishes the screen; no key, back included, is passed on to super.onKeyDown.
		return false;
	}

	@Override
	public void onStop() {
		super.onStop();
	}
	
	/**标记当前在消息页面，并注册消息接收器*/
	@Override
	public void onResume() {
		super.onResume();
		BaseApplication.currentTab = 2;
		registerMessageReceiver();
	}
	
	/**
	 * 取消消息接收器注册
	 */
	public void onPause() {
		// Clearing mMessageReceiver as well lets registerMessageReceiver in onResume create and
		// register a new receiver.
		if (mMessageReceiver != null && registerBoolean) {
			unregisterReceiver(mMessageReceiver);
			registerBoolean = false;
			mMessageReceiver = null;
		}
		BaseApplication.currentTab = 0;
		super.onPause();
	}
	
	/**
	 * 取消消息接收器注册
	 */
	public void onDestroy() {
		super.onDestroy();
		// onPause has normally unregistered already and reset registerBoolean, so this only runs
		// if it has not.
		if (mMessageReceiver != null && registerBoolean) {
			unregisterReceiver(mMessageReceiver);
			registerBoolean = false;
		}
		BaseApplication.currentTab = 0;
	}

	@Override
	public void onTaskComplete(TaskExecutors result) {
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		if(requestCode == REQ_CODE_CHAT){
			// Reads the partner id and the new-message flag from the result of the chat started
			// with REQ_CODE_CHAT.
			String withUdid = data.getExtras().getString("withUdid");
			boolean existNewUserMsg = data.getExtras().getBoolean("existNewUserMsg");
			BaseApplication.currentTab = 2;
			baseApplication.unreadCountByUser.remove(withUdid);
			mRecentChatUserAdapter.notifyDataSetChanged();
			// The list is cleared before reloading because the load only replaces it when the
			// result is not empty.
			if(existNewUserMsg){
				mRecentChatList.clear();
				loadRecentChatUserList();
			}
		}
	}
}
