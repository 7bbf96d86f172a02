/*
 * Drives the hot-shares list screen: it wires an XListView to a HotSharesAdapter, loads posts
 * through a background ContentTask, and handles the comment, share and praise actions of list
 * items. The first load reads posts cached in the local database and then chains one server load.
 * Later refreshes go straight to the server and store the result locally along with the refresh
 * time. Praise toggles are buffered per post in praiseOptMap and flushed in one PraiseTask after
 * each load and from onBack. When the default user asks to comment or share, login is started
 * first and the action resumes in loginBack.
 */
package com.bravavex.app.ui.more;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.database.AppDatabaseHelper;
import com.bravavex.app.dao.post.PostDAO;
import com.bravavex.app.adapter.post.list.HotSharesAdapter;
import com.bravavex.app.result.SizeType;
import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.result.ContentType;
import com.bravavex.app.api.ResourceType;
import com.bravavex.app.constant.post.PostCategory;
import com.bravavex.app.constant.post.Evaluation;
import com.bravavex.app.constant.post.PraiseAction;
import com.bravavex.app.domain.post.PostVO;
import com.bravavex.app.domain.post.ShareInfo;
import com.bravavex.app.common.ConfigCons;
import com.bravavex.app.g.a.misc.PostServer;
import com.bravavex.app.util.DateUtil;
import com.bravavex.app.util.ListUtil;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.task3.PraiseTask;
import com.bravavex.app.util.PhotoPathUtil;
import com.bravavex.app.util.PrefUtil;
import com.bravavex.app.util.StringUtil;
import com.bravavex.app.util.UserUtils;
import com.bravavex.app.util.Logger;
import com.bravavex.app.util.image.SmallImageLoader;
import com.bravavex.app.service.share.ShareCommonHelper;
import com.bravavex.app.ui.AbstactXListViewUIHelp;
import com.bravavex.app.ui.comment.PublicCommentsActivity;
import com.bravavex.app.widget.waterfalllistview.XListView;
import com.bravavex.app.widget.waterfalllistview.internal.OnScrollListener;
import com.bravavex.app.widget.waterfalllistview.internal.WF_AbsListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import android.app.Activity;

public class HotSharesHelp extends AbstactXListViewUIHelp {

	private static final String TAG = "HotSharesHelp";
	protected HotSharesActivity1 hotActivity;
	protected View mParentView;
	protected HotSharesAdapter mAdapter = null;
	
	/**
	 * Category sent with every server listing request; it is set to ALL here and not changed in
	 * this class.
	 */
	int postContentType = PostCategory.ALL.getValue();
	
	/** 页面ID */
	ContentType pageCodeEnum = ContentType.POST_HOT_SHARE; 

	/** 当前页码 */
	protected int currPage = 0;

	/** 是否数据库检索 */
	protected boolean isDBSearch = true;

	/**
	 * Scroll offsets of the list, captured only when scrolling settles to idle.
	 */
	protected int scrolledX = 0, scrolledY = 0;

	/** 赞操作事件map，记录赞从原子来的变化，给到后台进行更新 */
	protected Map<Long, Map<String, Integer>> praiseOptMap = new HashMap<Long, Map<String, Integer>>();
	
	protected List<PostVO> postCacheList = new ArrayList<PostVO>();
	protected int showIndex = 0;
	
	/**
	 * Most recent load task; addItemToContainer checks it so a second load cannot start while one
	 * is running.
	 */
	private ContentTask task;
	
	/**
	 * Post on which a comment or share was requested while the user was not logged in; loginBack
	 * reopens it after a successful login.
	 */
	private PostVO commentPostVO;
	private PostVO sharePostVO;
	
	protected PostDAO postDAO;
	
	/** 分享管理 */
	private ShareCommonHelper shareCommonHelp;

	String userId;
	Long cityCode;
	int trafficWay;
	Long routeCode;
	int goBackType;
	
	public HotSharesHelp(Context context, HotSharesActivity1 activity,
			BaseApplication baseApplication,SmallImageLoader smallImageLoader, 
			XListView xListView, View mParentView, View networkErrorLayout) {
		super(context, activity, baseApplication, smallImageLoader, xListView);
		this.hotActivity = activity;
		this.mParentView = mParentView;
		userId = baseApplication.getCurrentUser().getUserId();
		cityCode = baseApplication.currentCity.getCode();
		postDAO = new PostDAO(AppDatabaseHelper.getInstance(context));
	}
	
	/**
	 * Built on first use and then reused for every later share.
	 */
	private ShareCommonHelper getShareCommonHelp() {
		if(shareCommonHelp == null) {
			shareCommonHelp = new ShareCommonHelper(hotActivity, baseApplication);
		}
		return shareCommonHelp;
	}
	
	/**
	 * 刷新
	 */
	final void reloadContent(LoadDirection searchType) {
		Logger.log(TAG, "刷新 ...");
		task = new ContentTask(this, searchType);
		task.executeOnExecutor(TaskExecutors.EXECUTOR);
	}

	@Override
	protected void addItemToContainer(LoadDirection searchType) {
		// A request that arrives while the previous task is still running is dropped, not queued,
		// and currPage is left unchanged.
		if(task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
			Logger.log(TAG, "刷新太过频繁，刷新还未完成，稍后才能再次刷新！");
		} else {
			// Incrementing before the load makes the first load after initXListView run with
			// currPage 1, the only page on which ContentTask reads the database.
			currPage +=1;
			reloadContent(searchType);
		}
	}
	
	/**
	 * 添加点赞操作记录
	 * @param post_id 帖子ID
	 * @param oldType 帖子加载时点赞状态类型
	 * @param optType 帖子当前操作后的点赞状态类型
	 * @return 未登录时返回false
	 */
	public boolean addPraiseOperate2Cache(Long post_id, int oldType, int optType) {
		// Praise needs a real account: the default user is sent to login and nothing is recorded,
		// and the false return tells the caller that the toggle was not kept.
		if(hotActivity.isDefaultUser()) {
			hotActivity.startLoginForResult(HotSharesActivity1.REQ_CODE_LOGIN_PRAISE);
			return false;
		}
		// The first call for a post fixes oldType, the state when the post was loaded, and later
		// calls only overwrite optType, so only the net change from the loaded state reaches
		// savePraiseOperate.
		if(!praiseOptMap.containsKey(post_id)) {
			Map<String,Integer> optMap = new HashMap<String,Integer>();
			optMap.put("oldType", oldType);
			optMap.put("optType", optType);
			praiseOptMap.put(post_id, optMap);
		} else {
			praiseOptMap.get(post_id).put("optType", optType);
		}
		return true;
	}
	
	public void commentOnClick(PostVO post) {
		if(post != null) {
			if(hotActivity.isDefaultUser()) {
				commentPostVO = new PostVO();
				commentPostVO = post;
				hotActivity.startLoginForResult(HotSharesActivity1.REQ_CODE_LOGIN_COMMENT);
			} else {
				startCommentPage(post);
			}
		}
	}

	@Override
	public void initXListView() {
		xListView.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(WF_AbsListView view, int scrollState) {
				if(scrollState == SCROLL_STATE_IDLE) {
					scrolledX = xListView.getScrollX();
					scrolledY = xListView.getScrollY();
				}
			}
			@Override
			public void onScroll(WF_AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		xListView.setXListViewListener(this);
		// The list has pull-down refresh only; loading more at the bottom is disabled.
		xListView.setPullLoadEnable(false);
		xListView.setPullRefreshEnable(true);
		xListView.setLayoutAnimation(UserUtils.createLayoutAnimation());
		xListView.startRefresh();

		mAdapter = new HotSharesAdapter(context, activity, baseApplication,
				mParentView, this, xListView);
		xListView.setAdapter(mAdapter);
		xListView.setRefreshTime(PrefUtil.getString("_post_hot_share_refresh_time"));
		// With currPage 0 and isDBSearch true, the addItemToContainer call below runs with
		// currPage 1 and reads the local cache first.
		currPage = 0;
		isDBSearch = true; //只有刚进页面的时候，才从DB检索
		addItemToContainer(LoadDirection.OLD);
	}

	public void loginBack(int loginFor, int resultSatus) {
		// A cancelled or failed login does nothing. The user id is read again because the earlier
		// value belonged to the default user.
		if (resultSatus != Activity.RESULT_OK) return;
		userId = baseApplication.getCurrentUser().getUserId();
		// Only comment and share resume here; a failure while reopening them is logged and
		// swallowed.
		if(loginFor == HotSharesActivity1.REQ_CODE_LOGIN_COMMENT) {
			try {
				startCommentPage(commentPostVO);
			} catch(Exception e) {
				Logger.log(TAG, "", e);
			}
		} else if(loginFor == HotSharesActivity1.REQ_CODE_LOGIN_SHARE) {
			try {
				shareOnClick(sharePostVO);
			} catch(Exception e) {
				Logger.log(TAG, "", e);
			}
		}
	}

	@Override
	public void onBack() {
		savePraiseOperate();
	}
	
	/**
	 * 返回前保存点赞操作结果到服务器
	 */
	protected void savePraiseOperate() {
		if(praiseOptMap == null || praiseOptMap.size() == 0) {
			return;
		}
		// Collects only real changes: NO to PRAISE is sent as a praise and GOOD to 0 as a removal,
		// while any other pair is dropped.
		Map<Long,Integer> praiseOpts = new HashMap<Long,Integer>();
		for(Long postId : praiseOptMap.keySet()) {
			Map<String,Integer> optMap = praiseOptMap.get(postId);
			int oldType = optMap.get("oldType");
			int optType = optMap.get("optType");
			if(oldType == Evaluation.NO.getValue() && optType == PraiseAction.PRAISE.getValue()) { //未赞 -> 赞
				praiseOpts.put(postId, optType);
			} else if(oldType == Evaluation.GOOD.getValue() && optType == 0) { //赞 -> 不赞
				praiseOpts.put(postId, optType);
			}
		}
		if(praiseOpts.size() > 0) { //存在点赞操作，执行保存任务
			new PraiseTask(activity, baseApplication, userId, praiseOpts).executeOnExecutor(TaskExecutors.EXECUTOR);
		}
		// The buffer is cleared whether or not anything was sent, so each change goes out at most
		// once; the PraiseTask result is not awaited.
		praiseOptMap.clear();
	}
	
	public void shareOnClick(PostVO post) {
		if(post != null) {
			if(hotActivity.isDefaultUser()) {
				sharePostVO = new PostVO();
				sharePostVO = post;
				hotActivity.startLoginForResult(HotSharesActivity1.REQ_CODE_LOGIN_SHARE);
			} else {
				startSharePage(post);
			}
		}
	}

	public void startCommentPage(PostVO post) {
		Bundle bundle = new Bundle();
		bundle.putInt("FROM_CODE", PublicCommentsActivity.FROM_HOT_SHARE);
		bundle.putSerializable("post", post);
		Intent intent = new Intent(activity, PublicCommentsActivity.class);
		intent.putExtras(bundle);
		activity.startActivityForResult(intent, HotSharesActivity1.REQ_CODE_COMMENT);
	}
	
	/**
	 * 启动分享
	 * @param post 要分享的帖子
	 */
	public void startSharePage(PostVO post) {
		if(post == null) return;
		try {
			ShareInfo shareInfo = new ShareInfo();
			shareInfo.setShareItem(4);
			
			// The title is the travel-way text joined directly to the route name, and it is reused
			// inside the share text prefix.
			String title = post.getTravelWayView() + post.getRouteName();
			shareInfo.setTitle(title);
			shareInfo.setTextPrefix("#车到哪交通出行动态#【"+title+"】");
			//报警帖子不显示昵称前缀，分享文字为预警信息
			if(post.getContentType() == PostCategory.REPORT_POLICE.getValue()) {
				shareInfo.setNickName("");
			} else {
				shareInfo.setNickName(" 来自车友："+post.getNickName());
			}
			String content = post.getContent();
			if(post.getContentType() == PostCategory.REPORT_POLICE.getValue()) {
				content = "车友：" + post.getNickName() + " 在" + post.getRouteName() + "车厢内发起了车厢预警信息：车厢内有"
						+ content + ",请大家注意了!";
			}
			shareInfo.setText(content);

			// Image fields are set only when the post has an image path, and the URL requests the
			// BIG size.
			if(!StringUtil.isEmpty(post.getImagePath())){
				Map<String,String> parmMap = new HashMap<String,String>();
				parmMap.put("imageType", SizeType.BIG.getValue()+"");
				String imageURL = PhotoPathUtil.getImageUrl(ResourceType.IMAGE_POST, post.getImagePath(), parmMap);
				shareInfo.setImageURL(imageURL);
				shareInfo.setImageType(ResourceType.IMAGE_POST);
				shareInfo.setImageId(post.getImagePath());
			}
			
			shareInfo.setUserId(baseApplication.getCurrentUser().getUserId());
			if(post.getPostId() != null) {
				shareInfo.setSourceId(post.getPostId().toString());
			}
			getShareCommonHelp().show(shareInfo, false, null);
		} catch (Exception e) {
			// Any failure while building or showing the share is logged, and the share then does
			// not open.
			Logger.log(TAG, "", e);
		}
	}
	
	private PostServer postServer;

	/**
	 * Built lazily and reused for every server load.
	 */
	final PostServer getPostServer() {
		if(postServer == null) {
			postServer = new PostServer(context);
		}
		return postServer;
	}

	/**
	 * 加载热门分享：刚进页面先读本地，本地没有或之后的刷新读服务器（服务器结果存到本地）
	 */
	class ContentTask extends AsyncTask<Void, Integer, List<PostVO>> {
		/**
		 * Switched to NEW inside doInBackground when the server is used, and onPostExecute reports
		 * that updated value.
		 */
		private LoadDirection searchType;

		public ContentTask(HotSharesHelp help, LoadDirection searchType) {
			this.searchType = searchType;
		}

		@Override
		protected List<PostVO> doInBackground(Void... params) {
			List<PostVO> postList = null;
			try {
				// The cache is read only on the first page of a load with database search enabled,
				// starting from 0 in the OLD direction.
				if(isDBSearch && currPage == 1) {
					postList = postDAO.getPostList(pageCodeEnum.getValue(), userId, 0L, LoadDirection.OLD);
				}
				// An empty cache, or any later load, falls through to the server. Clearing
				// isDBSearch here keeps onPostExecute from chaining another load.
				if(ListUtil.isEmpty(postList)) {
					isDBSearch = false;
					searchType = LoadDirection.NEW;
					postList = getPostServer().listPosts(userId, cityCode, trafficWay, routeCode, goBackType,
							postContentType, 0L, ConfigCons.POST_LOAD_SIZE, searchType);
					// Only non-empty server results are stored, and they stamp the refresh time
					// that initXListView shows on the next visit.
					if(!ListUtil.isEmpty(postList)) {
						postDAO.savePosts(pageCodeEnum.getValue(), userId, searchType, postList);
						PrefUtil.putString("_post_hot_share_refresh_time", DateUtil.getCurrentTime());
					}
				}
			} catch(Exception e) {
				Logger.log(TAG, "", e);
				// A failure yields an empty list instead of null, so onPostExecute still stops the
				// loading state.
				postList = new ArrayList<PostVO>();
			}
			return postList;
		}

		@Override
		protected void onPostExecute(List<PostVO> postList) {
			super.onPostExecute(postList);
			stopLoading(searchType, isDBSearch, postList, ConfigCons.POST_LOAD_SIZE);
			hotActivity.showLoadSize(postList == null ? 0 : postList.size(), isDBSearch, searchType);
			// Flushes praise changes made against the current rows before those rows are replaced.
			savePraiseOperate();
			// An empty result keeps the current rows instead of clearing them.
			if(!ListUtil.isEmpty(postList)) {
				mAdapter.resetList(postList);
				mAdapter.notifyDataSetChanged();
			}
			// 首屏显示本地的之后，再取服务器最新的
			if(isDBSearch) {
				isDBSearch = false;
				currPage += 1;
				reloadContent(LoadDirection.NEW);
			}
		}
	}

	/**
	 * 更新评论数量
	 * @param postId
	 */
	public void updateCommontCount(Long postId, int cCount) {
		// mAdapter exists only after initXListView, so this must not be called before it.
		mAdapter.updateCommentCount(postId, cCount);
		mAdapter.notifyDataSetChanged();
	}

}
