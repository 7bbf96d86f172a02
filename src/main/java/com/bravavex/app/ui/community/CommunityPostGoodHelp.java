/*
 * Drives a pull-to-refresh list of hot community posts shown inside CommunityPostActivity2.
 * initXListView wires the list and adapter, starts the refresh animation and asks for the newest
 * posts. addItemToContainer starts a LoadPostListTask only when no earlier task is still loading.
 * The task reads anchor values from the adapter, fetches a page from CommunityPostServer in the
 * background, then merges the result back into the adapter on the UI thread unless the helper has
 * been destroyed. Clicks and comment-count updates from the adapter are passed through to the
 * owning activity or adapter.
 */
package com.bravavex.app.ui.community;

import android.content.Context;
import android.os.AsyncTask;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.adapter.community.CommunityPostGoodAdapter;
import com.bravavex.app.common.ConfigCons;
import com.bravavex.app.result.ContentType;
import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.domain.ResultVO;
import com.bravavex.app.domain.community.CommunityTopicPost;
import com.bravavex.app.community.CommunityPostServer;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.ui.AbstactXListViewUIHelp;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.DataLoadMsgUtil;
import com.bravavex.app.util.DateUtils;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.PreferenceManager;
import com.bravavex.app.util.SdCardUtils;
import com.bravavex.app.util.image.AsyncBigImageLoader;
import com.bravavex.app.util.image.AsyncSmallImageLoader;
import com.bravavex.app.widget.waterfalllistview.XListView;

import java.util.List;

public class CommunityPostGoodHelp extends AbstactXListViewUIHelp {

	private static final String TAG = "CommunityPostReplyHelp1";
	private CommunityPostActivity2 postActivity;
	private AsyncSmallImageLoader asyncSmallImageLoader;
	private AsyncBigImageLoader asyncBigImageLoader;
	private CommunityPostServer postServer;
	/**
	 * Passed unchanged to the adapter and not used by this class in any other way.
	 */
	private Long topicId = 7L;
	/**
	 * Goes up by one on each load and is reset to zero in initXListView.
	 */
	private int currPage = 0;
	boolean isDBSearch = false; // 是否本地初始化数据
	CommunityPostGoodAdapter mTopicAdapter;
	private ContentType pageCode = ContentType.COMMUNITY_POST_LIST_NEWREPLY;
	private String userId; // 用户编码
	/**
	 * Stays 0 when the application has no current city.
	 */
	private Long cityCode = 0L; // 当前城市

	private DataLoadMsgUtil loadMsgUtil;

	private LoadPostListTask task;
	/**
	 * Set by onDestroy and checked by the task, so results that arrive after teardown are dropped.
	 */
	boolean isDestroy;

	public CommunityPostGoodHelp(Context activity, CommunityPostActivity2 postActivity,
			 BaseApplication baseApplication, AsyncSmallImageLoader asyncSmallImageLoader,
			 XListView xListView) {
		super(activity, postActivity, baseApplication, asyncSmallImageLoader, xListView);
		this.postActivity = postActivity;
		// The loader given to the constructor goes to the superclass, while this class builds
		// fresh small and big loaders for its own adapter.
		this.asyncSmallImageLoader = new AsyncSmallImageLoader(baseApplication);
		this.asyncBigImageLoader = new AsyncBigImageLoader(baseApplication);
        // Requires getUserInfo to return a user, otherwise the constructor throws.
        userId = baseApplication.getUserInfo().getUserId();
        if(baseApplication.currentCity != null){
        	cityCode = baseApplication.currentCity.getCode();
        }
	}

	/**
	 * 从网络获取数据
	 */
	final List<CommunityTopicPost> getPostList4Server(Long topicPostId, Long sortValue,
			LoadDirection direction) {
		// sortValue and topicPostId are the anchors taken from the adapter, and direction says
		// whether to fetch before or after them.
		final ResultVO<List<CommunityTopicPost>> resultVO = getPostServer().getHotPosts(userId,
				cityCode, topicPostId, sortValue, ConfigCons.POST_LOAD_SIZE, direction);
		List<CommunityTopicPost> posts = null;
		// A null or failed response leaves posts null, which the task treats as nothing loaded.
		if (resultVO == null || !resultVO.isSuccess()) {
			// 查询失败
		} else {
			posts = resultVO.getResult();
			LogUtil.logDebug(
					TAG,
					"=====getPostList4Server - newReply => "
							+ (posts == null ? 0 : posts.size()));
		}

		return posts;
	}

	/**
	 * @return the post server
	 */
	private CommunityPostServer getPostServer() {
		// Created on first use and then reused for every later request.
		if (postServer == null) {
			postServer = new CommunityPostServer(activity);
		}
		return postServer;
	}

	private void reloadContent(LoadDirection direction) {
		LogUtil.logDebug(TAG, "刷新 ...");
		currPage++; // 翻页
		task = new LoadPostListTask(this, direction);
		task.executeOnExecutor(TaskExecutors.EXECUTOR);

	}

	// 加载列表数据
	@Override
	protected void addItemToContainer(LoadDirection direction) {
		// Skips the request when a task is still running, which stops overlapping pull events from
		// loading the same page twice.
		if (!super.isLoading(task)) {
			reloadContent(direction);
		}
	}

	@Override
	public void initXListView() {
		// 开启FooterView、HeaderView
		xListView.setXListViewListener(this);
		xListView.setPullRefreshEnable(true);
		xListView.setPullLoadEnable(true);
		xListView.setLayoutAnimation(SdCardUtils.createListAnimation());

		// 设置最后刷新时间
		xListView.setRefreshTime(PreferenceManager.getRawString("_route_community_post_hot_refresh_time"));

		// 设置页面适配器
		mTopicAdapter = new CommunityPostGoodAdapter(postActivity, this, baseApplication, asyncBigImageLoader, asyncSmallImageLoader,
				xListView, null, topicId);

		xListView.setAdapter(mTopicAdapter);
		xListView.startRefresh();

		// Reset after startRefresh and before the first load, so that load raises currPage to 1.
		currPage = 0;

		// 直接刷新
		addItemToContainer(LoadDirection.NEW);

	}

	/**
	 * Static, so it holds the helper only through the helper field, and every result is checked
	 * against helper.isDestroy.
	 */
	static class LoadPostListTask extends AsyncTask<Void, Integer, List<CommunityTopicPost>> {

		private LoadDirection searchType;

		final CommunityPostGoodHelp helper;

		public LoadPostListTask(CommunityPostGoodHelp helper, LoadDirection searchType) {
			this.helper = helper;
			this.searchType = searchType;
		}

		@Override
		protected List<CommunityTopicPost> doInBackground(Void... params) {

			List<CommunityTopicPost> posts = null;

			try {
				Long postId = 0l;
				// NEW anchors on the adapter's first post and sort value, so only posts newer than
				// that head are requested. Any other direction anchors on the last post and pages
				// further back.
				if (LoadDirection.NEW.equals(searchType)) {
					postId = helper.mTopicAdapter.firstTopicPostId();
				} else {
					postId = helper.mTopicAdapter.lastTopicPostId();
				}

				Long sortValue = 0l;
				if (LoadDirection.NEW.equals(searchType)) {
					sortValue = helper.mTopicAdapter.firstSortValue();
				} else {
					sortValue = helper.mTopicAdapter.lastSortValue();
				}

				posts = helper.getPostList4Server(postId, sortValue, searchType);
				// The refresh time is stored only when the list is non-empty and its first entry
				// passes CollectionUtils' non-empty check. An empty reply keeps the previous time.
				if(!CollectionUtils.isEmpty(posts) && !CollectionUtils.isEmpty(posts.get(0))){
					// 记录刷新时间
					String refreshTime = DateUtils.nowDateTime();
					PreferenceManager.saveRawString("_route_community_post_hot_refresh_time",refreshTime);
				}

			} catch (Exception e) {
				// Any failure, including one in the adapter anchor calls, ends up as null.
				posts = null;
				LogUtil.logError(TAG, "", e);
			}

			return posts;
		}

		@Override
		protected void onPostExecute(final List<CommunityTopicPost> result) {
			super.onPostExecute(result);

			try {
				if (!helper.isDestroy) {
					// 数据显示处理
					helper.stopLoading(searchType, helper.isDBSearch, result, ConfigCons.POST_LOAD_SIZE);

					if (result != null) {
						if (LoadDirection.NEW.equals(searchType)) {
							// A NEW result of at least POST_LOAD_SIZE posts replaces the whole
							// list. A shorter one is merged into the existing posts.
							if(result.size() >= ConfigCons.POST_LOAD_SIZE){
								helper.mTopicAdapter.replacePosts(result);
							}else{
								helper.mTopicAdapter.mergeNewPosts(result);
							}
						} else {
							// Any other direction appends the older posts at the end.
							helper.mTopicAdapter.appendPosts(result);
						}

						helper.mTopicAdapter.notifyDataSetChanged();
					}
				}

			} catch (Exception e) {
				LogUtil.logError(TAG, "", e);
			}

		}
	}

	@Override
	public void onBack() {
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		isDestroy = true;
	}

	public void startDetailPage(CommunityTopicPost post) {
		postActivity.startDetailPage(post);
	}

	public void startUserMainPage() {
		postActivity.startUserMainPage();
	}

	public void startFriendMainPage(String friendId) {
		postActivity.startFriendMainPage(friendId);
	}

	/**
	 * 更新评论数量
	 * @param postId
	 * @param commentCount
	 * @param type
	 */
	public void updateCommontCount(Long postId,int commentCount,int type){
		// A null or zero post id is ignored and leaves the adapter untouched.
		if(postId == null ||postId.equals(0L)){
			return;
		}
		mTopicAdapter.updateCommentCount(postId, commentCount,type);
		mTopicAdapter.notifyDataSetChanged();
	}
	
}
