/*
 * Loads a post's public comments into a pull-to-refresh list for subclasses that supply postId,
 * commentsAdapter and notCommentTxt. addItemToContainer first makes sure the post detail is
 * loaded, fetching it and re-entering itself once it arrives, then starts a LoadCommentTask unless
 * one is already running. Older pages are read from the local database while isDBSearch holds and
 * no commentUserId is set, falling back to the server. Newer pages and other users' comments come
 * from the server. Server results for the user's own list are written back to the database.
 */
package com.bravavex.app.ui.comment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bravavex.app.R;
import com.bravavex.app.common.ConfigCons;
import com.bravavex.app.dao.post.CommentDAO;
import com.bravavex.app.dao.post.PostDAO;
import com.bravavex.app.adapter.publish.PostCommentAdapter;
import com.bravavex.app.database.AppDatabaseHelper;
import com.bravavex.app.domain.post.CommentVO;
import com.bravavex.app.domain.post.PostVO;
import com.bravavex.app.g.a.misc.PostServer;
import com.bravavex.app.task.progress.AsyncTaskManager;
import com.bravavex.app.task.progress.TaskCompleteListener;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.util.CollectionUtil;
import com.bravavex.app.util.DateUtil;
import com.bravavex.app.util.DensityUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.PreferenceUtil;
import com.bravavex.app.util.StringUtil;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.result.ContentType;
import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.task3.PostDetailTask;
import com.bravavex.app.ui.AbstactXListViewBaseActivity;

import java.util.List;

/**
 * 公开评论列表显示
 */
public abstract class AbstractPublicCommentsActivity extends AbstactXListViewBaseActivity implements TaskCompleteListener
{
	private final static String TAG = "AbstractPublicCommentsActivity";
	protected CommentDAO commentDAO;//评论表信息DAO对象
	protected PostDAO postDAO;//帖子DAO
	protected LoadCommentTask task;//加载评论异步对象
	protected TextView notCommentTxt;//没有评论文本
	protected String userId;//用户编号
	protected String commentUserId;//加载评论列表用户编号
	protected Long postId;//帖子编号
	protected AsyncTaskManager mAsyncTaskManager;//异步任务管理对象
	protected PostCommentAdapter commentsAdapter;//评论列表适配器对象
	protected int newCommentCount = 0; //新增评论个数
	/**
	 * Shared between the UI thread and the background task; a server fetch sets it false, so later
	 * older pages skip the database.
	 */
	protected boolean isDBSearch = true;//是否数据库搜索
	protected PostServer postServer;
	protected PostVO postVO;//帖子对象
	protected ContentType pageCode = ContentType.POST_COMMENT;//所属页面编号
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The activity is its own completion listener for this manager.
		mAsyncTaskManager = new AsyncTaskManager(this, this, getString(R.string.loading), false);
		mAsyncTaskManager.setLoadingText(getString(R.string.loading));
		mAsyncTaskManager.setFailText(getString(R.string.loading_failed));	
		
		commentDAO = new CommentDAO(AppDatabaseHelper.getInstance(this));
		postDAO = new PostDAO(AppDatabaseHelper.getInstance(this));
		postServer = new PostServer(this);
		userId = baseApplication.getCurrentUser().getUserId();
		isDBSearch = true;
	}
	
	@Override
	protected void addItemToContainer(LoadDirection loadType)
	{
		// A null or zero id means there is no post yet, so nothing is loaded.
		if(postId==null || postId.longValue()==0){
			return;
		}
		
		// The detail callback calls this method again with OLD once postVO is set, so comments
		// always follow the post detail.
		if(postVO==null){
			loadPostDetail();
			return;
		}
		
		// Only one load runs at a time, because each task reads its paging cursor from the
		// adapter.
		if (!isLoading(task))
		{
			task = new LoadCommentTask(loadType);
			task.executeOnExecutor(TaskExecutors.EXECUTOR);
		}
	}
	
	/**
	 * 加载帖子详情
	 */
	protected void loadPostDetail()
	{
		new PostDetailTask(AbstractPublicCommentsActivity.this, 
				this.baseApplication, this.postId, new ResultListener<PostVO>()
		{
			@Override
			public void onResult(int result, int resultDetail, PostVO obj)
			{
				// Stopping the refresh here keeps the header from spinning when the detail fetch
				// fails or the adapter is absent.
				if(obj==null||commentsAdapter==null){
					xListView.stopRefresh();
					return;
				}
				postVO = obj;
				commentsAdapter.setPost(postVO);
				commentsAdapter.notifyDataSetChanged();
				
				// Resetting the flag and the list makes the first page of comments come from the
				// database again.
				isDBSearch = true;
				xListView.reset();//复位
				addItemToContainer(LoadDirection.OLD);
				xListView.stopRefresh();
			}
		}).executeOnExecutor(TaskExecutors.EXECUTOR);
	}
	
	/**
	 * 加载评论异步线程类
	 */
	class LoadCommentTask extends AsyncTask<Void, Integer, List<CommentVO>>
	{
		private LoadDirection searchType;
		
		public LoadCommentTask(LoadDirection searchType)
		{
			super();
			this.searchType = searchType;
		}

		@Override
		protected List<CommentVO> doInBackground(Void... params)
		{
			List<CommentVO> commentLst = null;
			try
			{
				Long cursorId = null;
				// NEW pages from the first shown comment id and OLD pages from the last one.
				if(LoadDirection.NEW.equals(searchType)){//向后取
					cursorId = commentsAdapter.getFirstCommentId();
				} else {//向前取
					cursorId = commentsAdapter.getLastCommentId();
				}
				// For example, on the first OLD load an empty database result falls through to the
				// server, which sets isDBSearch false.
				if(isDBSearch && LoadDirection.OLD.equals(searchType) && 
						StringUtil.isBlank(commentUserId))//如果不是加载好友记录
				{//从本地数据库取
					commentLst = getCommentList4DB(cursorId);
					if(CollectionUtil.isEmpty(commentLst)){//从服务器搜索
						commentLst = getCommentList4Server(cursorId);
					}
				} else //从服务器搜索
				{
					commentLst = getCommentList4Server(cursorId);
				}
				// An empty list still records the refresh time; only a failure, returned as null,
				// skips it.
				if(commentLst!=null)//数量为0照样刷新刷新时间
				{
					PreferenceUtil.putString("_post_comment_refresh_time", DateUtil.nowDateTime());
				}
			}
			catch (Exception e)
			{
				// Returning null makes onPostExecute leave the list and placeholder untouched.
				commentLst = null;
				LogUtil.logError(TAG, "", e);
			}
			
			return commentLst;
		}
		
		/**
		 * 从本地数据库取评论列表
		 */
		private List<CommentVO> getCommentList4DB(Long cursorId)
		{
			// Marks this batch as database-sourced for stopLoading and the save check.
			isDBSearch = true;
			
			return commentDAO.queryComments(pageCode, userId, postId, searchType, cursorId);
		}
		
		/**
		 * 从服务器取评论列表
		 */
		private List<CommentVO> getCommentList4Server(Long cursorId)
		{
			isDBSearch = false;
			
			List<CommentVO> commentLst = null;
			
			commentLst = postServer.listComments(userId, commentUserId, postId, cursorId, 
					ConfigCons.COMMENT_LOAD_SIZE, searchType);
				
			return commentLst;
		}
		
		@Override
		protected void onPostExecute(List<CommentVO> result)
		{
			super.onPostExecute(result);
			
			// isDBSearch is read after the fetch, so it reflects where this batch came from.
			stopLoading(searchType, isDBSearch, result, 
					ConfigCons.COMMENT_LOAD_SIZE);//加载完成停止加载
			
			if(result!=null)
			{
				// The placeholder shows only when both the list and this result are empty.
				if(commentsAdapter.getCount()==0 && result.size()==0){
					showNotCommentTxt(true);
				} else {
					showNotCommentTxt(false);
					commentsAdapter.addOrReplaceData(result, searchType);
					//刷新评论列表
					commentsAdapter.notifyDataSetChanged();
					
					// Rows just read from the database are not saved again; other users' comments
					// are never cached.
					if(!isDBSearch && !CollectionUtil.isEmpty(result) && 
							StringUtil.isBlank(commentUserId)) //从服务器取且非空且为自己的评论
					{
						saveCommentList(result);
					}
				}
			}
		}
		
		/**
		 * 保存评论列表至数据库
		 */
		private void saveCommentList(List<CommentVO> result)
		{
			// Saving is skipped when there is nothing to store.
			if(CollectionUtil.isEmpty(result)){
				return;
			}
			try
			{
				// Save errors are only logged, so the comments already shown stay in the list.
				commentDAO.saveComments(pageCode, userId, postId, searchType, result);
			}
			catch (Exception e)
			{
				LogUtil.logError(TAG, "", e);
			}
		}
	}
	
	/**
	 * 设置没有评论时显示文本的状态
	 * @param isShow 是否显示
	 */
	protected void showNotCommentTxt(boolean isShow)
	{
		if(isShow)
		{//显示
			android.view.ViewGroup.LayoutParams params = notCommentTxt.getLayoutParams();
			// The 30dp height is converted to pixels for this screen.
			params.height = DensityUtil.dip2px(this, 30);//动态修改显示高度
			notCommentTxt.setLayoutParams(params);
			notCommentTxt.setVisibility(View.VISIBLE);
		} else {
			android.view.ViewGroup.LayoutParams params = notCommentTxt.getLayoutParams();
			// Zero height together with INVISIBLE makes the hidden text take no space in the
			// layout.
			params.height = 0;
			notCommentTxt.setLayoutParams(params);
			notCommentTxt.setVisibility(View.INVISIBLE);
		}
	}
}
