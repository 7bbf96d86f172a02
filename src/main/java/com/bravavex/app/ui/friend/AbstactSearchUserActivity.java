/*
 * Base for user-search screens. It holds the state that LoadUserTask reads (the adapter, the user
 * id, the searched nickname and a search counter) and it starts that task. searchFriendOnClick
 * clears the list, and for a non-blank nickname it shows a loading dialog and starts a
 * NEW-direction search in mode 1. Each search increments index, and the task compares that value
 * with its own copy so that results from an older search are dropped. addItemToContainer is
 * overridden as a no-op.
 */
package com.bravavex.app.ui.friend;

import android.widget.RelativeLayout;

import com.bravavex.app.R;
import com.bravavex.app.adapter.friend.UserListAdapter;
import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.server.user2.UserServer;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.dialog.LoadingDialog;
import com.bravavex.app.ui.AbstactXListViewBaseActivity;

/**
 * 
 *
 * @Description: 搜索用户activity抽象类
 *
 */
public abstract class AbstactSearchUserActivity extends AbstactXListViewBaseActivity{
	
	private static final String TAG = "AbstactSearchUserActivity";
	
	protected UserListAdapter userdAdapter;
	
	protected RelativeLayout noDateLayout;

	protected String userId;
	
	//搜索的个人昵称
	protected String nickName;
	
	private UserServer userServer;
	private LoadingDialog loadingDialog;
	
	private LoadUserTask task;
	/**
	 * Counts the searches started. It is package-visible so that LoadUserTask can check whether
	 * its result is still current.
	 */
	int index = 0;
	/**
	 * 获取UserServer
	 * @return
	 */
	final UserServer getUserServer(){
		// Created lazily on first use and then reused for every later search.
		if(userServer == null){
			userServer = new UserServer(this);
		}
		return userServer;
	}
	
	/**
	 * 关闭加载框
	 */
	final void hideLoadingDialog(){
		if(loadingDialog != null){
			// The dismissal message is empty, so the dialog closes without text.
			loadingDialog.dismissWithMessage("");
		}
	}
	
	@Override
	protected void addItemToContainer(LoadDirection loadDirect) {}
	
	private void loadContent(LoadDirection loadDirect, int searchModle){
		// Incremented before the task is built, so a new task's searchIndex equals index until the
		// next search starts.
		index++;
		task = new LoadUserTask(this, loadDirect, searchModle, index);
		task.executeOnExecutor(TaskExecutors.EXECUTOR);
	}
	
	private void showLoadingDialog(){
		if(loadingDialog == null){
			// Created once and reused, so repeated searches show the same dialog instance.
			loadingDialog = new LoadingDialog(this, true);
		}
		loadingDialog.showDialog(getString(R.string.searching));
	}
	
	/** 搜索好友 */
	protected void searchFriendOnClick(String nickName) {
		// The list is cleared before the input is checked, so a blank search also empties the
		// results.
		userdAdapter.clearData();
		userdAdapter.notifyDataSetInvalidated();
		
		// Ends any pull refresh or load-more still in progress before the new search replaces the
		// list.
		xListView.stopRefresh();
		xListView.stopLoadMore();
		
		if(StringUtils.isBlank(nickName)){
			this.nickName = "";
			showTopToast(getString(R.string.please_input_search_user_nickname));
		}else{
			this.nickName = nickName;
			
			showLoadingDialog();
			// Mode 1 makes LoadUserTask hide this dialog and replace the whole list with the
			// result.
			loadContent(LoadDirection.NEW, 1);
		}
	}
}
