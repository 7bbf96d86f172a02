/*
 * Runs a pull-to-refresh list of the signed-in user's post comments, with delete on long press and
 * open-post on tap. loadData and list gestures call addItemToContainer, which starts one
 * LoadCommentTask at a time. The task pages from a time cursor held by the adapter, fetches from
 * the server, and merges the results into the adapter on the UI thread. A long press asks for
 * confirmation and then runs DeleteMyCommentTask, whose result code picks a toast and, on success,
 * removes the row. initXListView must run before any load or delete, because it creates the
 * adapter that the other methods use.
 */
package com.bravavex.app.ui.community;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.adapter.community.PostMyCommentAdapter;
import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.result.ResultCode;
import com.bravavex.app.common.ConfigCons;
import com.bravavex.app.common.SmileyParser;
import com.bravavex.app.domain.ResultVO;
import com.bravavex.app.domain.community.CommunityTopicPostComment;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.community.CommunityPostServer;
import com.bravavex.app.community.publish.DeleteMyCommentTask;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.ui.AbstactXListViewUIHelp;
import com.bravavex.app.ui.base.BaseActivity;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.DateUtils;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.PreferenceManager;
import com.bravavex.app.util.SdCardUtils;
import com.bravavex.app.dialog.LoadingDialog;
import com.bravavex.app.dialog.MessageDialog;
import com.bravavex.app.widget.waterfalllistview.XListView;

import java.util.List;

/**
 * 我的评论界面
 */
public class CommunityPostMyCommentHelp extends AbstactXListViewUIHelp {

	private static final String TAG = "CommunityPostMyCommentHelp";
	
	private CommunityPostServer communityPostServer;
	
	private BaseActivity baseActivity;

	private LoadCommentTask loadTask;
	
	private String userId;
		
	/**
	 * Starts true, so the first OLD load tries the local path. That path returns null and falls
	 * through to the server, where getCommentList_Server sets this to false. From then on every
	 * load goes straight to the server.
	 */
	boolean isDBSearch = true;
	
	private int currentPage = 0;
	
	private LoadingDialog dialog;
	
	MessageDialog delDialogUtil;
	
	/**
	 * 我的评论界面适配器
	 */
	PostMyCommentAdapter myCommentAdapter;
	
	public CommunityPostMyCommentHelp (final Context context, final BaseActivity activity, final BaseApplication baseApplication, final XListView xListView){
		super(context, activity, baseApplication, xListView);
		this.baseActivity = activity;
		// The user id is read once here and used for every comment query made by this helper.
		this.userId = baseApplication.getUserInfo().getUserId();
		//init smiley parser
		SmileyParser.init(activity,baseApplication);
	}
		
	/**
	 * 本地查询评论（暂无本地数据，返回null）
	 * @param searchTime
	 * @param searchType
	 * @return List<CommunityTopicPostComment>
	 */
	final List<CommunityTopicPostComment> getCommentList_DB(Long searchTime, LoadDirection searchType){
		//本地查询
		isDBSearch = true;
		// Always null, so a caller treats the local lookup as empty and queries the server
		// instead.
		return null;		
	}
	
	final List<CommunityTopicPostComment> getCommentList_Server(Long searchTime, LoadDirection searchType){
		isDBSearch = false;
		
		// Asks for at most POST_LOAD_SIZE comments on the far side of searchTime in the given
		// direction. A null result or a failed result yields null, which the task treats as no
		// data.
		ResultVO<List<CommunityTopicPostComment>> vo = this.getCommunityPostServer().getMyComments(userId, searchTime, ConfigCons.POST_LOAD_SIZE, searchType);
		if(vo != null && vo.isSuccess()){
			return vo.getResult();//返回服务器查询结果
		}
		return null;
	}
	

	/**
	 * 获取帖子服务（延迟创建）
	 * @return
	 */
	private CommunityPostServer getCommunityPostServer(){
		// Created on first use and then reused for all later queries.
		if(communityPostServer == null){
			communityPostServer = new CommunityPostServer(activity);
		}
		return communityPostServer;
	}
	
	public void loadData() {
		// Shows the list's loading footer, then requests older items. The request is dropped if a
		// load is already running.
		xListView.startLoadMore();
		addItemToContainer(LoadDirection.OLD);	
	}
	
	/**
	 * 评论列表加载任务
	 */
	class LoadCommentTask extends AsyncTask<Void, Integer, List<CommunityTopicPostComment>> {
		
		private LoadDirection searchType;
		
		LoadCommentTask(LoadDirection searchType){
			this.searchType = searchType;
		}
		
		@Override
		protected List<CommunityTopicPostComment> doInBackground(Void... params) {
			try{
				// OLD pages past the adapter's last time to fetch older comments; any other
				// direction uses the first time to fetch newer ones. For example, if the list
				// spans times T1 (first) to T9 (last), OLD queries beyond T9.
				Long searchTime = 0L;
				if(searchType.equals(LoadDirection.OLD)){
					searchTime = myCommentAdapter.getLastTime();
				}else{
					searchTime = myCommentAdapter.getFirstTime();
				}
				
				List<CommunityTopicPostComment> commentList = null;
				
				//如果在本地查询(本地无数据时直接到服务端查询)
				if(isDBSearch && LoadDirection.OLD.equals(searchType)){
					commentList = getCommentList_DB(searchTime, searchType);
					//如果数据库查询为空，则查询服务器
					if(CollectionUtils.isEmpty(commentList)){
						commentList = getCommentList_Server(searchTime, searchType);//查询服务器
					}
				}else{
					commentList = getCommentList_Server(searchTime, searchType);//查询服务器
				}
				
				//保存最后一次提示时间为：“最后刷新时间”
				if(!CollectionUtils.isEmpty(commentList)){
					// Saved only when comments came back, so the stored refresh time marks the
					// last load that returned data.
					PreferenceManager.saveRawString("_community_post_mycomment_refresh_time", DateUtils.nowDateTime());
				}
				
				return commentList;
			}catch(Exception e){
				// Any failure, including a null adapter before initXListView, is logged and
				// returns null. The UI step still runs and ends the loading state.
				LogUtil.logError(TAG, "", e);
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(List<CommunityTopicPostComment> commentList) {
			// stopLoading gets the result and the page size even when the list is null or empty,
			// so the list leaves its loading state after failures too. The adapter is changed only
			// when there are items.
			super.onPostExecute(commentList);
			//加载完毕或重新加载或加载更多
			stopLoading(searchType, false, commentList, ConfigCons.POST_LOAD_SIZE);		
			//加载数据至列表
			if(!CollectionUtils.isEmpty(commentList)){
				//添加或替换数据
				myCommentAdapter.addOrReplaceData(commentList, searchType);		
				//页面通知
				myCommentAdapter.notifyDataSetChanged();
			}
		}
	}
	
	@Override
	protected void addItemToContainer(LoadDirection searchType) {
		// Skips the request while the previous task is still loading, so overlapping pulls cannot
		// start two tasks.
		if(!this.isLoading(this.loadTask)){
			this.reloadContent(searchType);
		}
	}
	
	/**
	 * 刷新：加载评论列表
	 */
	private void reloadContent(LoadDirection searchType){
		LogUtil.logInfo(TAG, "刷新 ...");
		//页码+1
		currentPage ++;
		//启动加载评论任务
		loadTask =  new LoadCommentTask(searchType);
		// Runs on the shared TaskExecutors executor rather than AsyncTask's default one.
		loadTask.executeOnExecutor(TaskExecutors.EXECUTOR);	
	}
	
	@Override
	public void initXListView() {
		xListView.setXListViewListener(this);
		xListView.setPullLoadEnable(true);
		xListView.setPullRefreshEnable(true);
		xListView.setLayoutAnimation(SdCardUtils.createListAnimation());
		// The adapter is created here. The load task, the delete callback and item handling all
		// dereference it, which is why this must come first.
		myCommentAdapter = new PostMyCommentAdapter(context,activity,baseApplication,this,xListView,null);
		xListView.setAdapter(myCommentAdapter);
	}
	
	/**
	 * 删除：评论
	 * @param tpostcomment
	 */
	final void delete(final CommunityTopicPostComment tpostcomment) {
		try {
			// One loading dialog is created lazily and reused for every delete.
			if(dialog == null){
				dialog = new LoadingDialog(activity,true,null);
			}
			String userId = baseApplication.getUserInfo().getUserId();
			dialog.showDialog(activity.getString(R.string.community_topic_deleting));
			//删除任务
			DeleteMyCommentTask deleteTask = new DeleteMyCommentTask(activity,userId,tpostcomment.getPostCommentId(),new ResultListener<Long>() {
				@Override
				public void onResult(int requestCode, int resultCode,Long data) {
					try {
						// data is the deleted comment's id. It is handed on so the matching row
						// can be removed.
						sendDeleteBack(data, resultCode);
					} catch (Exception e) {
						LogUtil.logError(TAG, "", e);
					}
				}
			});
			//execute task
			deleteTask.executeOnExecutor(TaskExecutors.EXECUTOR);
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}
	
	/**
	 * 删除评论回调显示
	 * @param postCommentId
	 * @param resultCode
	 */
	final void sendDeleteBack(Long postCommentId,int resultCode){
		try {
			if(dialog != null){
				dialog.dismissWithMessage("");
			}
			String text;
			// A comment the server reports as already deleted is shown and removed just like a
			// successful delete. Network and timeout errors get their own messages, and every
			// other code falls back to one generic error text.
			if (ResultCode.SUCCESS.getValue() == resultCode || ResultCode.COMMUNITY_COMMENT_DELETED.getValue() == resultCode) {
				text = activity.getString(R.string.community_post_deletes_success);
			} else if (ResultCode.NETWORK_ERROR.getValue() == resultCode) {
				text = activity.getString(R.string.unknown_error);
			} else if (ResultCode.SERVER_CONNECT_TIMOUT.getValue() == resultCode) {
				text = activity.getString(R.string.request_timeout);
			} else {
				text =activity.getString(R.string.tliplineres_token_error);
			}
			
			//显示消息
			baseActivity.showTopToast(text);
			//删除后去除该条记录
			if (ResultCode.SUCCESS.getValue() == resultCode || ResultCode.COMMUNITY_COMMENT_DELETED.getValue() == resultCode) {
				// Rows are removed only for the two success codes, so the list is left unchanged
				// when the delete fails.
				myCommentAdapter.removeComment(postCommentId);
				//页面通知
				myCommentAdapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			LogUtil.logError(TAG,"",e);
		}
	}
	
	/**
	 * 删除评论
	 * @param comment
	 */
	public void deleteCommentOnClick(final CommunityTopicPostComment comment){
		// Kept in a field so both button handlers can dismiss it; each long press replaces it with
		// a new dialog.
		delDialogUtil = new MessageDialog(activity, "删除确认", "你确定要删除此条评论吗?", null, null, "取消",
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (delDialogUtil != null) {
							delDialogUtil.dismiss();
						}
					}
				}, "确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (delDialogUtil != null) {
							delDialogUtil.dismiss();
						}
						// The delete starts only from the confirm button, after the dialog has
						// closed.
						CommunityPostMyCommentHelp.this.delete(comment);
					}
				}, null);
			delDialogUtil.show();
	}
	
	/**
	 * 列表项点击事件
	 * @param comment
	 */
	public void itemOnClick(CommunityTopicPostComment comment){
		// Comments without a post id are ignored, since there is no post to open.
		if(comment != null && comment.getTopicPostId() != null){
			Intent intent = new Intent(activity, CommunityTopicPostDetailActivity.class);
			intent.putExtra("FROM_CODE", AbstractCommunityTopicPostDetailActivity.FROM_MYCOMMENT_LIST);
			intent.putExtra("postId", comment.getTopicPostId());//帖子ID
			// Opened for a result with request code 10, tagged as coming from the my-comments
			// list.
			activity.startActivityForResult(intent, 10);
		}
	}
	
	
	/**
	 * 长按事件
	 * @param comment
	 */
	public void itemOnLongClick(CommunityTopicPostComment comment){
		// Null items are ignored, so no confirmation dialog is shown for them.
		if(comment != null){
			deleteCommentOnClick(comment);
		}
	}
	
	@Override
	public void onBack() {
		
	}
}
