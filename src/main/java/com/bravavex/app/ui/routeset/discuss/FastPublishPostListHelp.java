/*
 * Drives a pull-to-refresh list of posts filtered by city, user and the current route. showList
 * starts the first OLD load, and later pulls go through addItemToContainer, which refuses to start
 * while a load task is running. The route fields set by setCurrRoute are the keys for both the
 * database query and the save. Like and dislike taps are cached per post in praiseOptMap and
 * flushed as one PraiseTask after each load, in onPause and in onDestroy. Click handlers send the
 * default user to login, each with its own request code.
 */
package com.bravavex.app.ui.routeset.discuss;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.adapter.post.FastPublishPostAdapter;
import com.bravavex.app.result.ContentType;
import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.constant.post.PostCategory;
import com.bravavex.app.constant.post.Validity;
import com.bravavex.app.constant.post.PraiseAction;
import com.bravavex.app.constant.post.Evaluation;
import com.bravavex.app.database.AppDatabaseHelper;
import com.bravavex.app.dao.post.PostDAO;
import com.bravavex.app.domain.post.PostVO;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.server.api.post.PostApiServer;
import com.bravavex.app.g.a.misc.PostServer;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.task3.LoadPostStatTask;
import com.bravavex.app.task3.PraiseTask;
import com.bravavex.app.util.AnimationUtil;
import com.bravavex.app.util.EmptyUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.image.AsyncBigImageLoader;
import com.bravavex.app.util.image.AsyncSmallImageLoader;
import com.bravavex.app.ui.AbstactXListViewUIHelp;
import com.bravavex.app.ui.MainActivity;
import com.bravavex.app.ui.base.BaseActivity;
import com.bravavex.app.ui.comment.PublicCommentsActivity;
import com.bravavex.app.ui.usermain.FriendInfoActivity1;
import com.bravavex.app.ui.usermain.UserMainActivity1;
import com.bravavex.app.widget.waterfalllistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 讨论
 */
public class FastPublishPostListHelp extends AbstactXListViewUIHelp{
	private static final String TAG = "PostFastPublishShowListHelp";
	
	/**
	 * Page size handed to the list's stopLoading when a load finishes.
	 */
	public static int POST_LOAD_SIZE = 10;
	
	FastPublishPostAdapter adapter;
	
	private PostDAO postDAO;
	private PostServer postServer;
	private PostApiServer postApi;
	
	private Long cityCode;
	
	// 数据加载类型 
	private int contentType = PostCategory.ALL.getValue();
	
	private int pageCode = ContentType.POST_NEW_PUBLISH.getValue();
	
	private FastPublishPostListHelp$ContentTask task;
	
	private Long routeCode;
	
	// 路线出行方式
	private int trafficWay;
	
	private RouteDetail currRoute;
	
	private BaseActivity baseActivity;
	
	private RelativeLayout notDataLayout;
	
	// 异步加载图片工具
	private AsyncBigImageLoader asyncBigImageLoader;
	
	// 异步加载图片工具
	private AsyncSmallImageLoader asyncSmallImageLoader;
	
	// 是否从数据库中读取
	boolean isDBSearch = true;
	
	private String userId;
	
	private View rootView;
	
	private int goBackType;
	
	// 当前第N页的帖子数据
	int currPage = 0;
	
	/**
	 * Keyed by post id. The inner map holds "oldType", the evaluation when the post was first
	 * cached, and "optType", the latest action.
	 */
	protected Map<Long, Map<String, Integer>> praiseOptMap = new HashMap<Long, Map<String, Integer>>();
	
	// 刷新获取帖子统计数据回调监听器 
	ResultListener<List<PostVO>> locdStatCallBackListener = new ResultListener<List<PostVO>>() {
		@Override
		public void onResult(int rstCode, int rstSize, List<PostVO> postList) {
			try {
				if(EmptyUtil.isEmpty(adapter, postList)) {
					return;
				}
				
				List<Long> deletedPostIds = new ArrayList<Long>();
				
				for(PostVO item : postList) {
					if(Validity.INVALID.getValue() == item.getStatus()) {
						deletedPostIds.add(item.getPostId());
					}
				}
				
				if(!EmptyUtil.isEmpty(deletedPostIds)) {
					adapter.removePosts(deletedPostIds);
				}
				adapter.updatePostStat(postList);
				
				adapter.notifyDataSetChanged();
				
			} catch(Exception e) {
				LogUtil.error(TAG, "", e);
			}
		}
	};
	
	private PostDAO getPostDAO() {
		// Created on first use, so no database helper is opened until a query or save needs it.
		if(postDAO == null) {
			postDAO = new PostDAO(AppDatabaseHelper.getInstance(activity));
		}
		return postDAO;
	}
	
	private ResultListener<Object> backListener;
	
	/**
	 * Needs a current user and a current city at construction, and rootView must contain the
	 * xListView and notData views. Until setCurrRoute runs, routeCode is null and trafficWay and
	 * goBackType are 0.
	 */
	public FastPublishPostListHelp(BaseActivity activity, BaseApplication baseApplication, View rootView, ResultListener<Object> backListener) {
		super(activity, activity, baseApplication, null);
		this.baseActivity = activity;
		asyncBigImageLoader = new AsyncBigImageLoader(baseApplication);
		asyncSmallImageLoader = new AsyncSmallImageLoader(baseApplication);
		userId = baseApplication.getCurrentUser().getUserId();
		cityCode = baseApplication.currentCity.getCode();
		this.backListener = backListener;
		this.rootView = rootView;
		xListView = (XListView) rootView.findViewById(R.id.xListView);
		notDataLayout = (RelativeLayout) rootView.findViewById(R.id.notData);
		initXListView();
	}

	@Override
	public void initXListView() {
		adapter = new FastPublishPostAdapter(activity, baseApplication, this, xListView, asyncSmallImageLoader, asyncBigImageLoader);
		xListView.setXListViewListener(this);
		xListView.setPullLoadEnable(true);
		xListView.setPullRefreshEnable(true);
		
		xListView.setLayoutAnimation(AnimationUtil.getListAnimation());
		
		xListView.setListAdapter(adapter);
	}
	
	/**
	 * 提交暂存的点赞、点差操作
	 *
	 */
	protected void savePraiseOperate(){
		// Each entry has both keys because addPraiseOperate2Cache always writes both, so the
		// unboxing below finds values. Only two changes are sent: from NO with PRAISE, or from
		// GOOD with 0. For example, oldType=GOOD with optType=0 is sent as 0, while oldType=NO
		// with optType=0 is dropped.
		if(praiseOptMap != null && praiseOptMap.size() != 0){
			Map<Long, Integer> opts = new HashMap<Long, Integer>();
			
			int optType = 0;
			int oldType = 0;
			for(Long postId : praiseOptMap.keySet()){
				Map<String, Integer> optMap = praiseOptMap.get(postId);
				oldType = optMap.get("oldType");
				optType = optMap.get("optType");
				if((oldType == Evaluation.NO.getValue() && optType == PraiseAction.PRAISE.getValue()) 
						|| (oldType == Evaluation.GOOD.getValue() && optType == 0)){
					opts.put(postId, optType);
				}
			}
			if(opts.size() > 0){
				new PraiseTask(baseActivity, baseApplication, userId, opts).executeOnExecutor(TaskExecutors.EXECUTOR);
			}
			
			// The cache is cleared even when nothing qualified, so a dropped action is not
			// retried.
			praiseOptMap.clear();
		}
	}
	
	/**
	 * 重置列表
	 *
	 */
	public void resetList(){
		if(adapter != null){
			adapter.clearList();
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 评论返回后更新帖子的评论数
	 * 
	 */
	public void postCommentBack(int position, long postId, int count) {
		LogUtil.debug(TAG, "============postCommentBack "+postId + "  " + count);
		// Updates only for a real post id and a positive count. The position argument is not used.
		if(postId != 0 && count > 0 && adapter != null){
			adapter.updateCommentCount(postId, count);
			adapter.notifyDataSetChanged();
		}
	}
	
	final List<PostVO> getPostList4DB(Long maxPostId, LoadDirection searchMode) {
		try {
			// The flag is set before querying, so it stays true even if the query throws. The
			// method then returns null, which makes the task fall back to the server.
			isDBSearch = true;
			List<PostVO> lstPosts = getPostDAO().queryPostList(pageCode, userId, cityCode, trafficWay, routeCode, goBackType, maxPostId, searchMode);
			LogUtil.debug(TAG, "====> 加载帖子列表 - DB " + (lstPosts == null ? 0 : lstPosts.size()));
			return lstPosts;
		} catch(Exception e) {
			LogUtil.error(TAG, "", e);
		}
		return null;
	}
	
	final List<PostVO> getPostList4Server(Long maxPostId, LoadDirection searchMode) {
		try {
			isDBSearch = false;
			
		} catch(Exception e) {
			LogUtil.error(TAG, "", e);
		}
		
		return null;
	}
	
	private PostServer getPostServer() {
		if(postServer == null) {
			postServer = new PostServer();
		}
		return postServer;
	}
	
	private PostApiServer getPostApi() {
		if(postApi == null) {
			postApi = new PostApiServer();
		}
		return postApi;
	}
	
	final void reloadContent(LoadDirection loadMode) {
		LogUtil.error(TAG, "刷新 ...");
		// Replaces the stored task, which is the one addItemToContainer checks for a running load.
		task = new FastPublishPostListHelp$ContentTask(this, loadMode);
		task.executeOnExecutor(TaskExecutors.EXECUTOR);
	}
	
	final void savePostList2DB(LoadDirection loadMode, List<PostVO> lstPosts) {
		try {
			if(EmptyUtil.isEmpty(lstPosts)) {
                return;
            }
			
			// Saved with the same route, user and city keys that getPostList4DB queries with, so a
			// later database load finds these rows.
			getPostDAO().savePostsByRoute(pageCode, userId, cityCode, trafficWay, routeCode, goBackType, loadMode, lstPosts);
		} catch(Exception e) {
			LogUtil.error(TAG, "", e);
		}
	}
	
	/**
	 * 显示/隐藏 XListView 
	 * 
	 */
	final void showHideXListView(boolean result) {
		if(!result) {
			notDataLayout.setVisibility(View.VISIBLE);
			// INVISIBLE keeps the list's layout space, while the empty view is removed with GONE
			// in the other branch.
			xListView.setVisibility(View.INVISIBLE);
		} else {
			xListView.setVisibility(View.VISIBLE);
			notDataLayout.setVisibility(View.GONE);
		}
	}
	
	private void startMainActivity() {
		baseApplication.currentRouteDetail = currRoute;
		baseApplication.currentRouteDetail.setCityCode(cityCode);
		currRoute.setStationList(null);
		
		Intent intent = new Intent(baseActivity, MainActivity.class);
		intent.putExtra("fromType", 1);
		baseActivity.startActivity(intent);
		
		baseActivity.finish();
	}
	
	/**
	 * 更新贴子的统计数据
	 * 
	 * @param loadMode
	 */
	private void updatePostStat(LoadDirection loadMode) {
		try {
			if(!LoadDirection.NEW.equals(loadMode) || adapter == null) {
                return;
            }
			
			// Runs right after a NEW load is started, so it covers the posts already shown. Posts
			// arriving from that load are not included.
			List<PostVO> postList = adapter.getPostList();
			
			if(EmptyUtil.isEmpty(postList)) {
                return;
            }
			
			List<Long> postIds = new ArrayList<Long>();
			for (PostVO item : postList) {
				if(item == null || item.getPostId() == null) {
                    continue;
                }
				postIds.add(item.getPostId());
			}
			
			new LoadPostStatTask(baseActivity, baseApplication, postIds, locdStatCallBackListener).executeOnExecutor(TaskExecutors.EXECUTOR);
			
		} catch(Exception e) {
			LogUtil.error(TAG, "", e);
		}
	}

	@Override
	protected void addItemToContainer(LoadDirection loadMode) {
		//加载 新帖子时，刷新最新贴子的状态
		if(task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
			LogUtil.error(TAG, "正在加载中，请稍后 ...");
			return;
		}
		reloadContent(loadMode);
		updatePostStat(loadMode);
	}

	@Override
	public void onBack() {
		
	}
	
	/**
	 * 添加新帖子到当前列表 
	 * 
	 * @param commPost
	 */
	public void addNewPost2List(PostVO commPost) {
		try {
			if(commPost == null) {
                return;
            }
			// Switches away from the empty view, since the list now has at least this post.
			showHideXListView(true);
			if(adapter != null) {
				adapter.addNewPost(commPost);
				adapter.notifyDataSetInvalidated();
			}
		} catch(Exception e) {
			LogUtil.error(TAG, "", e);
		}
	}
	public void setCurrRoute(RouteDetail currRoute) {
		this.currRoute = currRoute;
		this.trafficWay = currRoute.getTrafficWay();
		this.routeCode = currRoute.getCode();
		this.goBackType = currRoute.getGoBackType();
	}
	
	@Override
	public void onDestroy() {
		savePraiseOperate();
	}

	/**
	 * 页面显示. <br>
	 * 
	 */
	public void showList() {
		// The first load is OLD. Because isDBSearch starts true, it tries the local database
		// first. currPage is set to 1 so the single automatic NEW load after that page can fire.
		xListView.startLoading();
		currPage = 1;
		task = new FastPublishPostListHelp$ContentTask(this, LoadDirection.OLD);
		task.executeOnExecutor(TaskExecutors.EXECUTOR);
	}
	
	/**
	 * 暂存点赞、踩的操作，未登录时先登录. <br>
	 * 
	 */
	public boolean addPraiseOperate2Cache(final Long postId, int oldType, int optType) {
		// Returns false when it sends the user to login instead, so the caller can keep the old
		// state.
		if(baseActivity.isDefaultUser()) {
			baseActivity.startLoginForResult(2003);
			return false;
		}
		
		// The first oldType is kept and only optType is overwritten. So NO then PRAISE then 0 ends
		// as NO and 0, which savePraiseOperate does not send.
		if(!praiseOptMap.containsKey(postId)) {
			Map<String, Integer> optMap = new HashMap<String, Integer>();
			optMap.put("oldType", oldType);
			optMap.put("optType", optType);
			praiseOptMap.put(postId, optMap);
		} else {
			praiseOptMap.get(postId).put("optType", optType);
		}
		
		return true;
	}

	/**
	 * 点击评论. <br>
	 * 
	 * @param post
	 */
	public void commentOnClick(PostVO post) {
		if(post == null) {
            return;
        }
		
		// The login request code 2001 differs from the comments request code 2002, so the activity
		// can tell the results apart.
		if(baseActivity.isDefaultUser()) {
			baseActivity.startLoginForResult(2001);
		} else {
			Bundle bundle = new Bundle();
			bundle.putInt("FROM_CODE", 9);
			bundle.putSerializable("post", post);
			
			Intent intent = new Intent(baseActivity, PublicCommentsActivity.class);
			intent.putExtras(bundle);
			
			baseActivity.startActivityForResult(intent, 2002);
		}    
	}
	public void itemOnClick(PostVO post) {
		// A tap on the item body opens comments only for posts that already have comments.
		if((post != null) && (post.getCommentCount() > 0)) {
			commentOnClick(post);
		}
	}
	public void headImageOnClick(final String userId) {
		if(baseActivity.isDefaultUser()) {
			baseActivity.startLoginForResult(2004);
		} else {
			// The user's own avatar opens their main page with code 2005, and any other avatar
			// opens that user's info page with code 2006.
			if(baseApplication.getCurrentUser().getUserId().equals(userId)) {
				Intent intent = new Intent(baseActivity, UserMainActivity1.class);
				baseActivity.startActivityForResult(intent, 2005);
			} else {
				Intent intent = new Intent(baseActivity, FriendInfoActivity1.class);
				intent.putExtra("userId", userId);
				baseActivity.startActivityForResult(intent, 2006);
			}
		}
	}
	public void onPause(){
		// Flushes cached likes whenever the screen leaves the foreground, so they are sent even if
		// onDestroy is never reached.
		savePraiseOperate();
	}
}
