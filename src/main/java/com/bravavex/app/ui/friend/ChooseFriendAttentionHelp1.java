/*
 * Drives a friend-picker list for the signed-in user that shows either the users they follow or
 * their fans, as chosen by friendType. initXListView creates the adapter and wires the list.
 * addItemToContainer starts a LoadFriendInfoTask, which reads this helper's package fields
 * (adapter, userId, friendType, relation server) and reports back through stopLoading and the
 * adapter. Picking a row is passed on to ChooseFriendMainHelp1, and resetAll clears the list and
 * reloads it from the start.
 */
package com.bravavex.app.ui.friend;

import android.app.Activity;
import android.content.Context;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.adapter.friend.ChooseFriendAdapter;
import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.domain.user.UserMainInfoVO;
import com.bravavex.app.server.user2.UserRelationServer;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.CommonUtil;
import com.bravavex.app.util.image.AsyncSmallImageLoader;
import com.bravavex.app.ui.AbstactXListViewUIHelp;
import com.bravavex.app.widget.waterfalllistview.XListView;
import com.bravavex.app.db.contact.UserRelationDAO;
import com.bravavex.app.database.AppDatabaseHelper;

import java.util.List;

/**
 * 
 *
 * @Description: 我的关注好友、粉丝列表
 *
 */
public class ChooseFriendAttentionHelp1 extends AbstactXListViewUIHelp{
	
	private static final String TAG = "ChooseFriendAttentionHelp";
	
	/**
	 * Package-visible because LoadFriendInfoTask reads and fills it. It stays null until
	 * initXListView runs.
	 */
	ChooseFriendAdapter attentionAdapter;
	
	private ChooseFriendMainHelp1 chooseFriendMainHelp;
	
	private LoadFriendInfoTask loadTask;
	
	private UserRelationServer relationServer;
	private UserRelationDAO relationDAO;
	
	//我的用户编号
	String userId;
	
	/**
	 * 2 selects the followed list and 3 the fans list. With any other value the task fetches
	 * nothing.
	 */
	int friendType;
	
	/**
	 * 
	 * @param context
	 * @param activity
	 * @param baseApplication
	 * @param help
	 * @param asyncSmallImageLoader
	 * @param xList
	 * @param friendType 好友类型：2：关注的人、3：粉丝
	 */
	public ChooseFriendAttentionHelp1(Context context, Activity activity, BaseApplication baseApplication, ChooseFriendMainHelp1 help, 
												AsyncSmallImageLoader asyncSmallImageLoader, XListView xList, int friendType) {
		super(context, activity, baseApplication, asyncSmallImageLoader, xList);
		this.chooseFriendMainHelp = help;
		this.friendType = friendType;
		// The user id is read once at construction, so a later change of account is not picked up
		// by this instance.
		userId = baseApplication.getUserInfo().getUserId();
	}
	
	/***
	 * 获取UserRelationDAO
	 * @return
	 */
	private UserRelationDAO getUserRelationDAO(){
		// Built lazily on first call from the shared database helper.
		if(relationDAO == null){
			AppDatabaseHelper helper = AppDatabaseHelper.getInstance(context);
			relationDAO = new UserRelationDAO(helper);
		}
		return relationDAO;
	}
	
	/**
	 * 获取UserRelationServer
	 * @return
	 */
	final UserRelationServer getUserRelationServer(){
		if(relationServer == null){
			relationServer = new UserRelationServer(activity);
		}
		return relationServer;
	}
	
	/**
	 * 保存关注列表到数据库
	 * @param dataList
	 */
	private void saveFollowList2DB(List<UserMainInfoVO> dataList){
		// A null or empty list returns early, so nothing is written.
		if(CollectionUtils.isEmpty(dataList)){
			return;
		}
		
		relationDAO.saveRelations(userId, dataList);
	}
	
	@Override
	protected void addItemToContainer(LoadDirection loadDirect) {
		// While a load is still running, further requests are dropped instead of queued.
		if (isLoading(loadTask)) {
			return;
		}
		loadTask = new LoadFriendInfoTask(this, loadDirect);
		// The task runs on the shared executor and reads attentionAdapter, so initXListView must
		// have run first.
		loadTask.executeOnExecutor(TaskExecutors.EXECUTOR);
	}
	
	/** 选择用户 */
	public void chooseUserOnClick(UserMainInfoVO userMainInfo) {
		// Selection is handled by the main helper.
		chooseFriendMainHelp.chooseUserOnClick(userMainInfo);
	}

	@Override
	public void onBack() {
	}

	@Override
	public void initXListView() {
		// The last adapter argument is null.
		attentionAdapter = new ChooseFriendAdapter(context, activity, this, baseApplication, asyncSmallImageLoader, xListView, null);
		
		xListView.setXListViewListener(this);
		xListView.setPullLoadEnable(true);
		xListView.setPullRefreshEnable(true);
		xListView.setLayoutAnimation(CommonUtil.createListAnimation());
		xListView.setAdapter(attentionAdapter);
		xListView.startLoading();
	}
	
	public void resetAll(){
		// Does nothing until initXListView has created the adapter.
		if(attentionAdapter != null){
			xListView.startLoading();
			// The list is emptied first, so the OLD load computes its boundary from an empty
			// adapter, as on the first load.
			attentionAdapter.replaceALlItem(null);
			addItemToContainer(LoadDirection.OLD);
			noticeDataChanged();
		}
	}
}
