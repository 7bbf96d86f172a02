/*
 * Manages one XListView of followed users (type 2) or fans (type 3); the type is fixed at
 * construction and read by LoadFriendInfoTask. initXListView must run first, because it creates
 * the adapter, and resetAll does nothing until it exists. resetAll empties the list and starts an
 * OLD load. Loads run as FriendAttentionHelp$LoadFriendInfoTask on TaskExecutors.EXECUTOR.
 * Unread-count clearing from those tasks is sent to the hosting activity through mHandler.
 */
package com.bravavex.app.ui.friend;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.db.contact.UserRelationDAO;
import com.bravavex.app.adapter.friend.FriendAttentionAdapter;
import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.domain.user.UserMainInfoVO;
import com.bravavex.app.server.user2.UserRelationServer;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.model.user.MessageCode;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.CommonUtil;
import com.bravavex.app.database.AppDatabaseHelper;
import com.bravavex.app.util.image.AsyncSmallImageLoader;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.ui.AbstactXListViewUIHelp;
import com.bravavex.app.ui.base.BaseFragmentActivity;
import com.bravavex.app.widget.waterfalllistview.XListView;

import java.util.List;

public class FriendAttentionHelp extends AbstactXListViewUIHelp {
	
	private static final String TAG = "FriendAttentionHelp";
	
	private UserRelationServer relationServer;						//远程服务
	private UserRelationDAO relationDAO;							//数据库服务
	private BaseFragmentActivity acticity;
	
	/**
	 * attentionAdapter, friendType and userId are package-private because the load task reads them
	 * directly.
	 */
	FriendAttentionAdapter attentionAdapter;
	
	private FriendAttentionHelp$LoadFriendInfoTask loadTask;
	
	int friendType;
	String userId;
	
	public FriendAttentionHelp(Context con, BaseFragmentActivity activity, BaseApplication baseApplication, AsyncSmallImageLoader asyncImageLoader, 
			XListView xListView, int friendType) {
		super(con, activity, baseApplication, asyncImageLoader, xListView);
		this.acticity = activity;
		this.friendType = friendType;
		// The user id is read once here, so every load made by this help uses the id of the user
		// logged in at construction.
		this.userId = baseApplication.getUserInfo().getUserId();
	}
	
	/**
	 * A Handler made with no looper is tied to the thread that builds this help. clearNotReadCount
	 * is called from the task's doInBackground, so the activity update is handed over to that
	 * thread.
	 */
	protected Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg)
		{
			if(msg.arg1 == 1){
				((FriendMainActivity1)activity).clearNotReadCount(MessageCode.FRIEND_FANS);
			}
		}
	};
	
	
	final void clearNotReadCount() {
		Message msg = new Message();
		msg.arg1 = 1;
		mHandler.sendMessage(msg);
	}
	
	final void saveFollowOperate2Server() {
	}
	
	/**
	 * 获取数据库服务对象
	 * @return  联系人数据库服务对象
	 */
	private UserRelationDAO getUserRelationDAO() {
		if (relationDAO == null) {
			relationDAO = new UserRelationDAO(AppDatabaseHelper.getInstance(context));
		}
		return relationDAO;
	}
	
	/**
	 * 保存用户关注数据到数据库
	 * @param followList 关注列表
	 */
	private void saveFollowList2DB(List<UserMainInfoVO> followList) {
		// Null or empty lists are skipped, and any database error is logged and swallowed rather
		// than passed to the caller.
		try {
			if (!CollectionUtils.isEmpty(followList)) {
				getUserRelationDAO().saveRelations(userId, followList);
			}
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}
	
	/**
	 * 获取联系人远程服务对象
	 * @return  联系人远程服务对象
	 */
	final UserRelationServer getUserRelationServer() {
		// Created on first use and reused for every later load.
		if (relationServer == null) {
			relationServer = new UserRelationServer(activity);
		}
		return relationServer;
	}
	
	public int getFollowType(UserMainInfoVO friendInfo) {
		// Returns -1 when the user is null or has a blank id, the same marker setFollowType
		// ignores.
		if(friendInfo != null && !StringUtils.isBlank(friendInfo.getUserId())){
			return friendInfo.getFollowType();
		}
		return -1;
	}
	
	@Override
	public void initXListView() {
		// The adapter is created only once, but the listener, pull flags, animation and adapter
		// binding are applied again on every call.
		if (attentionAdapter == null) {
			attentionAdapter = new FriendAttentionAdapter(context, acticity, this, baseApplication, asyncSmallImageLoader, xListView, null);
		}
		
		xListView.setXListViewListener(this);
		xListView.setPullLoadEnable(true);
		xListView.setPullRefreshEnable(true);
		xListView.setLayoutAnimation(CommonUtil.createListAnimation());
		xListView.setAdapter(attentionAdapter);
		
		xListView.resetState();
	}
	
	public void loadFrienfInfo() {
		// Unlike addItemToContainer, this starts a NEW load without checking whether one is
		// already running.
		loadTask = new FriendAttentionHelp$LoadFriendInfoTask(this, LoadDirection.NEW);
		loadTask.executeOnExecutor(TaskExecutors.EXECUTOR, new Void[] {});
	}
	
	@Override
	public void noticeDataChanged() {
		super.noticeDataChanged();
		if (attentionAdapter != null) {
			attentionAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	protected void addItemToContainer(LoadDirection searchType) {
		// Skipping while loadTask is still running keeps loads from overlapping on the same
		// adapter.
		if (!isLoading(loadTask)) {
			((FriendMainActivity1)activity).showHideNetErrorStyle();
			loadTask = new FriendAttentionHelp$LoadFriendInfoTask(this, searchType);
			loadTask.executeOnExecutor(TaskExecutors.EXECUTOR, new Void[] {});
		}
	}
	
	@Override
	public void onBack() {
		saveFollowOperate2Server();
	}
	
	public void resetAll() {
		// Does nothing before initXListView has created the adapter.
		if (null != attentionAdapter) {
			xListView.resetState();
			attentionAdapter.replaceALlItem(null);
			addItemToContainer(LoadDirection.OLD);
		}
	}
	
	public void setFollowStatus(String userId, int followStatus, UserMainInfoVO friendInfo) {
	}
	
	/**
	 * 通过代码设置关注状态
	 * @param userId 用户id
	 * @param followType  关注状态
	 */
	public void setFollowType(String userId, int followType) {
		// A blank id or a follow type of -1 is ignored. Any other change reloads the whole list
		// through resetAll.
		if(!StringUtils.isBlank(userId) && followType != -1){
			resetAll();
		}
		
	}
}
