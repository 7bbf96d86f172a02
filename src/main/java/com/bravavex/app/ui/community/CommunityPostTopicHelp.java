/*
 * Loads pages of community topic posts into a pull-to-refresh list in background tasks, reading
 * from the local database cache when possible and from the server otherwise. LoadPostListTask
 * returns a two-element list: index 0 holds regular posts for the adapter, and index 1 holds top
 * posts, which go to the activity. Server results are written back to the database: regular posts
 * through SavePost2DBTask, top posts through topTopicDAO. After a load, post stats are fetched,
 * and posts reported as invalid are removed through locdStatCallBackListener. The shared
 * isDBSearch flag is set by whichever fetch method ran last, and is read afterwards to decide
 * saving, auto-loading and stat fetching. Unread counts are cleared on the handler thread by
 * posting message 1 to msgHandler.
 */
package com.bravavex.app.ui.community;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.adapter.community.CommunityPostAdapter;
import com.bravavex.app.common.ConfigCons;
import com.bravavex.app.result.ContentType;
import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.model.user.MessageCode;
import com.bravavex.app.constant.post.Validity;
import com.bravavex.app.community.dao.CommunityTopicDAO;
import com.bravavex.app.community.dao.CommunityTopicDAO2;
import com.bravavex.app.database.AppDatabaseHelper;
import com.bravavex.app.domain.common.RouteCity;
import com.bravavex.app.domain.community.CommunityTopicPost;
import com.bravavex.app.domain.releasehelp.ReleaseOrder;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.community.CommunityPostServer;
import com.bravavex.app.community.publish.LoadCommunityTopicPostStatTask;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.ui.AbstactXListViewUIHelp;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.DateUtils;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.PreferenceManager;
import com.bravavex.app.util.SdCardUtils;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.image.AsyncBigImageLoader;
import com.bravavex.app.util.image.AsyncSmallImageLoader;
import com.bravavex.app.widget.waterfalllistview.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CommunityPostTopicHelp extends AbstactXListViewUIHelp {

	private static final String TAG = "CommunityPostTopicHelp";
	/**
	 * Default topic 7 maps to the COMMUNITY_POST_NEWS_TASK_CITY code in execClearNotReadCount.
	 */
	Long topicId = 7L;
	private CommunityPostServer postServer;
	private LoadPostListTask task;
	CommunityPostActivity2 postActivity;
	CommunityPostAdapter mTopicAdapter;
	boolean isDestroy;
	/**
	 * Counts reloadContent calls since initXListView reset it to 0; autoLoadNewList acts only when
	 * it equals 1, so the automatic follow-up load happens once.
	 */
	private int loadSize = 0;
	/**
	 * Set true by getPostList4DB and getTopPostList4DB and false by getPostList4Server on the
	 * background thread, then read by onPostExecute and autoLoadNewList.
	 */
	boolean isDBSearch = true;
	ContentType pageCode = ContentType.COMMUNITY_POST_LIST;
	// 2-按所选城市查询 1-城市编码为0
	private int searchFlag = 2;
	/**
	 * Supplies the city code when searchFlag is 2.
	 */
	RouteCity city;

	/**
	 * Copies the application's current city code and name into a fresh RouteCity; with no current
	 * city, the RouteCity keeps its defaults until setChooseCity replaces it.
	 */
	public CommunityPostTopicHelp(Context context,
			CommunityPostActivity2 postActivity,
			BaseApplication baseApplication,
			AsyncSmallImageLoader asyncSmallImageLoader, XListView xListView) {
		super(context, postActivity, baseApplication, asyncSmallImageLoader,
				xListView);

		this.postActivity = postActivity;
		this.asyncSmallImageLoader = new AsyncSmallImageLoader(baseApplication);
		this.asyncBigImageLoader = new AsyncBigImageLoader(baseApplication);
		this.topicDAO = new CommunityTopicDAO2(
				AppDatabaseHelper.getInstance(postActivity));
		this.topTopicDAO = new CommunityTopicDAO(
				AppDatabaseHelper.getInstance(postActivity));
		this.userId = baseApplication.getUserInfo().getUserId();
		this.city = new RouteCity();
		if (baseApplication.currentCity != null) {
			this.city.setCode(baseApplication.currentCity.getCode());
			this.city.setName(baseApplication.currentCity.getCityName());
		}
	}

	/**
	 * When the first load was served from the database, this starts a NEW load, which always goes
	 * to the server because doInBackground consults the database only for OLD loads. That call
	 * raises loadSize to 2, so it does not repeat.
	 */
	final void autoLoadNewList() {
		if (isDBSearch) {// 如果查询是从数据库，自动加载新帖子
			if (loadSize == 1) {
				LogUtil.logInfo(TAG, "自动加载新帖子...");
				reloadContent(LoadDirection.NEW);
			}
		}
	}

	/**
	 * Called from getPostList4Server on the background thread; sending message 1 moves
	 * execClearNotReadCount onto the handler's thread.
	 */
	private void clearNotReadCount() {
		msgHandler.sendEmptyMessage(1);
	}

	/**
	 * Topic ids 1 to 7 each remove one message code from statusCodeMap; any other id removes
	 * nothing, but the activity's unread count is still cleared.
	 */
	final void execClearNotReadCount() {
		if (this.topicId.longValue() == 1) {
			baseApplication.statusCodeMap.remove(MessageCode.COMMUNITY_POST_1
					.getCode());
		} else if (this.topicId.longValue() == 2) {
			baseApplication.statusCodeMap.remove(MessageCode.COMMUNITY_POST_2
					.getCode());
		} else if (this.topicId.longValue() == 3) {
			baseApplication.statusCodeMap.remove(MessageCode.COMMUNITY_POST_3
					.getCode());
		} else if (this.topicId.longValue() == 4) {
			baseApplication.statusCodeMap.remove(MessageCode.COMMUNITY_POST_4
					.getCode());
		} else if (this.topicId.longValue() == 5) {
			baseApplication.statusCodeMap.remove(MessageCode.COMMUNITY_POST_5
					.getCode());
		} else if (this.topicId.longValue() == 6) {
			baseApplication.statusCodeMap.remove(MessageCode.COMMUNITY_POST_6
					.getCode());
		} else if (this.topicId.longValue() == 7) {
			baseApplication.statusCodeMap
					.remove(MessageCode.COMMUNITY_POST_NEWS_TASK_CITY.getCode());
		}
		postActivity.clearUnreadCount(1);
	}

	/**
	 * maxPostId is the adapter's boundary post id, and the page size is ConfigCons.POST_LOAD_SIZE.
	 */
	final List<CommunityTopicPost> getPostList4DB(Long maxPostId,
			LoadDirection searchType, Long cityCode) {
		isDBSearch = true;
		return topicDAO.queryPosts(this.pageCode.getCode(), this.userId,
				cityCode, this.topicId, maxPostId, searchType,
				ConfigCons.POST_LOAD_SIZE);
	}

	/**
	 * isIncludeTop becomes 2 for a NEW load or for the first OLD page (maxPostId null or 0), and
	 * stays 0 when scrolling down from, say, post 350. Unread counts are cleared only when either
	 * returned list is non-empty and top posts were requested, or the topic is 6. Any exception
	 * yields null.
	 */
	final List<List<CommunityTopicPost>> getPostList4Server(Long maxPostId,
			LoadDirection searchType, Long cityCode, int searchFlag) {
		List<List<CommunityTopicPost>> allList = null;
		int isIncludeTop = 0;
		try {
			isDBSearch = false;
			if (LoadDirection.NEW.equals(searchType)
					|| (LoadDirection.OLD.equals(searchType) && (maxPostId == null || maxPostId
							.equals(0L)))) {
				isIncludeTop = 2;
			}
			allList = getPostServer().getTopicPostsWithTop(this.userId,
					this.topicId.longValue(), cityCode, maxPostId,
					ConfigCons.POST_LOAD_SIZE, searchType, isIncludeTop,
					searchFlag);
			if (!CollectionUtils.isEmpty(allList)
					&& (!CollectionUtils.isEmpty(allList.get(0)) || !CollectionUtils
							.isEmpty(allList.get(1)))) {
				if (isIncludeTop == 2 || this.topicId.longValue() == 6) {
					clearNotReadCount();
				}
			}
		} catch (Exception e) {
			LogUtil.logInfo(TAG, "", e);
			allList = null;
		}
		return allList;
	}

	/**
	 * Created lazily on first server request and reused afterwards.
	 */
	private CommunityPostServer getPostServer() {
		if (this.postServer == null) {
			this.postServer = new CommunityPostServer(activity);
		}
		return this.postServer;
	}

	/**
	 * Only the load size is passed, so the cached top posts are not narrowed by topic, city or
	 * user here.
	 */
	final List<CommunityTopicPost> getTopPostList4DB() {
		isDBSearch = true;
		return this.topTopicDAO.loadTopPosts(ConfigCons.POST_LOAD_SIZE);
	}

	/**
	 * For topic 2000 the post context holds an order as JSON; opt getters give 0 or an empty
	 * string for missing keys instead of failing. A blank context is skipped, and malformed JSON
	 * is printed and leaves the post without a ReleaseOrder.
	 */
	final void resetCommunityTopicPost(CommunityTopicPost p) {
		try {
			if (p.getTopicId().longValue() == 2000L) {// 帖子内容为订单JSON
				String postContext = p.getPostContext();
				if (!StringUtils.isBlank(postContext)) {
					JSONObject obj = new JSONObject(postContext);
					ReleaseOrder o = new ReleaseOrder();
					o.setOrderId(obj.optLong("orderId"));
					o.setSortVal(obj.optLong("sortVal"));// 排序号
					o.setOrderNo(obj.optString("orderNo"));// 抢单单号
					o.setOrderStatus(obj.optInt("orderStatus"));// 抢单状态

					o.setType(obj.optInt("type"));
					o.setTypeV(obj.optString("typeV"));
					o.setCoin(obj.optInt("coin"));// 交易价格
					o.setBail(obj.optInt("bail"));// 保证金
					o.setContent(obj.optString("content"));// 补充描述

					o.setImageId(obj.optString("imageId"));// 图片ID

					o.setUserId(obj.optString("userId"));// 用户ID
					o.setNickName(obj.optString("nickName"));// 用户昵称
					o.setSex(obj.optInt("sex"));

					o.setStationName(obj.optString("stationName"));// 发布站名称
					o.setAddress(obj.optString("address"));// 发布站位置
					o.setPhone(obj.optString("phone"));// 发布人电话

					o.setTime(obj.optLong("time"));// 发布时间
					o.setValidTime(obj.optInt("validTime"));// 有效时间
					o.setHeadImg(obj.optString("headImg"));// 用户头像
					o.setRouteCode(obj.optLong("routeCode"));// 线路编号
					o.setRouteName(obj.optString("routeName"));// 线路名称
					o.setGoBackType(obj.optInt("goBackType"));// 往返类型
					o.setReceiveUserId(obj.optString("receiveUserId"));// 接单用户ID
					o.setStationCode(obj.optLong("stationCode"));// 发布站编码
					p.setReleaseOrder(o);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 添加到相应的容器内
	 * 
	 * @param direction
	 *            加载方向
	 */
	@Override
	protected void addItemToContainer(LoadDirection direction) {
		// A new load starts only when the current task is not still loading, so repeated pulls do
		// not stack tasks.
		if (!super.isLoading(task)) {
			reloadContent(direction);
			// Runs right after the load task is started, so its stats cover the posts already
			// shown, not the page being loaded.
			updatePostStat(direction);
		}
	}

	@Override
	public void initXListView() {
		xListView.setXListViewListener(this);
		xListView.setPullRefreshEnable(true);
		xListView.setPullLoadEnable(true);
		xListView.setLayoutAnimation(SdCardUtils.createListAnimation());
		// 初始化最后刷新时间
		xListView.setRefreshTime(PreferenceManager
				.getRawString("_route_community_post_refresh_time"));
		// 添加Adapter
		mTopicAdapter = new CommunityPostAdapter(postActivity, this,
				baseApplication, asyncBigImageLoader, asyncSmallImageLoader,
				xListView, null, this.topicId);
		xListView.setAdapter(mTopicAdapter);
		// The first page is requested as OLD with loadSize 0 and isDBSearch true, so it comes from
		// the database cache when that holds any posts.
		xListView.startRefresh();
		loadSize = 0;
		isDBSearch = true;
		addItemToContainer(LoadDirection.OLD);
	}

	@Override
	public void noticeDataChanged() {
		if (mTopicAdapter != null) {
			mTopicAdapter.notifyDataSetChanged();
		}// 更新适配器
	}

	@Override
	public void onBack() {
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Checked by onPostExecute, the stat listener and the navigation methods so that late
		// callbacks do nothing after destruction.
		isDestroy = true;
	}

	/**
	 * Unlike addItemToContainer, this does not check isLoading, so autoLoadNewList can start a
	 * load from inside onPostExecute. The incremented loadSize is passed to the task as loadFlag.
	 */
	public void reloadContent(LoadDirection direction) {
		LogUtil.logInfo(TAG, "<<<<<<<<<<<<<<<<<<<<<<<  刷新 ...");
		loadSize++;
		task = new LoadPostListTask(this, direction, loadSize, searchFlag);
		task.executeOnExecutor(TaskExecutors.EXECUTOR);
	}

	public void setChooseCity(RouteCity city) {
		// A null city is ignored; the new city is read by the next task started.
		if (city != null) {
			this.city = city;
		}
	}

	public void setSearchFlag(int searchFlag) {
		this.searchFlag = searchFlag;
	}

	public void share(CommunityTopicPost p) {
		if (postActivity != null && !isDestroy) {
			postActivity.share(p);
		}
	}

	public void startDetailPage(CommunityTopicPost p) {
		if (postActivity != null && !isDestroy) {
			postActivity.startDetailPage(p);
		}
	}

	public void startFriendMainPage(String jid) {
		if (postActivity != null && !isDestroy) {
			postActivity.startFriendMainPage(jid);
		}
	}

	public void startUserMainPage() {
		if (postActivity != null && !isDestroy) {
			postActivity.startUserMainPage();
		}
	}

	public void updateCommontCount(Long p_id, int count, int opration) {
		// A null or 0 post id is ignored, as is any call after destruction.
		if (p_id != null && !p_id.equals(0L) && !isDestroy
				&& mTopicAdapter != null) {
			mTopicAdapter.updateCommentCount(p_id, count, opration);
			mTopicAdapter.notifyDataSetChanged();
		}
	}

	public void updatePostPraiseVal(Long p_id, int count) {

	}

	/**
	 * Only NEW loads fetch stats here. Each post is keyed as topicId:postId, for example topic 3,
	 * post 120 gives "3:120"; posts without an id are skipped.
	 */
	public void updatePostStat(LoadDirection direction) {
		try {
			if (!LoadDirection.NEW.equals(direction) || mTopicAdapter == null) {
				return;
			}
			List<CommunityTopicPost> currentList = mTopicAdapter.getPosts();
			if (CollectionUtils.isEmpty(currentList)) {
				return;
			}
			List<String> postKeyList = new ArrayList<String>();
			for (CommunityTopicPost post : currentList) {
				if (post == null || post.getTopicPostId() == null) {
					continue;
				}
				postKeyList.add(post.getTopicId() + ":" + post.getTopicPostId());
			}
			LoadCommunityTopicPostStatTask loadCommunityTopicPostStatTask = new LoadCommunityTopicPostStatTask(
					activity, baseApplication, postKeyList, locdStatCallBackListener);
			loadCommunityTopicPostStatTask.executeOnExecutor(TaskExecutors.EXECUTOR);
		} catch (Exception e) {
			LogUtil.logInfo(TAG, "", e);
		}
	}

	CommunityTopicDAO2 topicDAO;
	CommunityTopicDAO topTopicDAO;
	String userId;
	private AsyncSmallImageLoader asyncSmallImageLoader;
	private AsyncBigImageLoader asyncBigImageLoader;

	/**
	 * Fetches one page in the background and merges it into the adapter on the main thread; the
	 * two-element result separates regular posts from top posts.
	 */
	class LoadPostListTask extends
			AsyncTask<Void, Integer, List<List<CommunityTopicPost>>> {

		private Long cityCode;
		private int loadFlag;
		private LoadDirection searchType;
		private Long maxPostId = 0L;
		final CommunityPostTopicHelp helper;
		private int searchFlag;

		public LoadPostListTask(CommunityPostTopicHelp helper,
				LoadDirection searchType, int loadFlag, int searchFlag) {
			this.helper = helper;
			this.searchType = searchType;
			this.loadFlag = loadFlag;
			this.searchFlag = searchFlag;
		}

		@Override
		protected List<List<CommunityTopicPost>> doInBackground(Void... params) {
			List<List<CommunityTopicPost>> allList = null;
			try {
				// A NEW load uses the adapter's first post id as its boundary, and an OLD load
				// uses the last.
				if (LoadDirection.NEW.equals(this.searchType)) {// 新帖子
					this.maxPostId = this.helper.mTopicAdapter
							.getFirstPostId();
				} else {// 旧帖子
					this.maxPostId = this.helper.mTopicAdapter
							.getLastPostId();
				}
				// searchFlag 2 uses the chosen city's code and 1 uses 0; any other value leaves
				// cityCode null.
				if (searchFlag == 2
						&& this.helper.city != null) {
					this.cityCode = this.helper.city.getCode();
				} else if (searchFlag == 1) {
					cityCode = 0L;
				}
				if (this.helper.isDBSearch
						&& LoadDirection.OLD.equals(this.searchType)) {// 加载旧帖子且从本地查询时，先从本地获取
					List<CommunityTopicPost> list = getPostList4DB(maxPostId,
							searchType, cityCode);
					List<CommunityTopicPost> topPostList = getTopPostList4DB();
					// The server is asked only when both the cached page and the cached top posts
					// are empty; a non-empty cache result is returned in the same two-slot shape.
					if (CollectionUtils.isEmpty(list) && CollectionUtils.isEmpty(topPostList)) {
						// 服务端获取
						allList = getPostList4Server(maxPostId,
								searchType, cityCode, searchFlag);
					} else {
						// 本地获取
						allList = new ArrayList<List<CommunityTopicPost>>();
						allList.add(list);
						allList.add(topPostList);
					}
				} else {
					allList = getPostList4Server(maxPostId,
							searchType, cityCode,searchFlag);
				}

				// The refresh time is saved only when regular posts came back, so an empty page
				// keeps the previous time.
				if (!CollectionUtils.isEmpty(allList) && !CollectionUtils.isEmpty(allList.get(0))) {
					PreferenceManager.saveRawString(
							"_route_community_post_refresh_time",
							DateUtils.nowDateTime());
				}
				if (!CollectionUtils.isEmpty(allList) && !CollectionUtils.isEmpty(allList.get(0))) {
					// Topic 2000 posts get their ReleaseOrder parsed before reaching the adapter.
					for (CommunityTopicPost p : allList.get(0)) {
						if (p.getTopicId().longValue() == 2000L) {
							resetCommunityTopicPost(p);
						}
					}
				}

				LogUtil.logErrorSimple(TAG, "allList.size = "
						+ (allList == null ? 0 : allList.size())
						+ "topList.size = "
						+ (allList == null || allList.size() <= 1
								|| allList.get(1) == null ? 0 : allList
								.get(1).size()));
				// Top posts are cached only when they came from the server, keyed by page code,
				// user and city.
				if (!this.helper.isDBSearch && allList != null
						&& allList.size() >= 2
						&& !CollectionUtils.isEmpty(allList.get(1))
						&& this.helper.topTopicDAO != null) {
					this.helper.topTopicDAO.saveTopPosts(
							this.helper.pageCode.getCode(), this.helper.userId,
							cityCode, allList.get(1));
				}
			} catch (Exception e) {
				LogUtil.logInfo(TAG, "", e);
				allList = null;
			}
			return allList;
		}

		@Override
		protected void onPostExecute(List<List<CommunityTopicPost>> result) {
			super.onPostExecute(result);
			try {
				if (!this.helper.isDestroy) {
					// Only server pages are saved, so cached pages are not written back.
					if (!CollectionUtils.isEmpty(result)
							&& !CollectionUtils.isEmpty(result
									.get(0)) && !this.helper.isDBSearch) {
						// 保存到数据库
						new SavePost2DBTask(this.helper, result.get(0),
								this.searchType, cityCode).executeOnExecutor(TaskExecutors.EXECUTOR);
					}
					List<CommunityTopicPost> allList = null;
					List<CommunityTopicPost> topList = null;
					if (!CollectionUtils.isEmpty(result)) {
						allList = result.get(0);
						if (result.size() >= 2) {
							topList = result.get(1);
						}
					}
					// The activity receives the top list even when it is null.
					this.helper.postActivity.loadAdvertCallBack(topList);
					this.helper.stopLoading(this.searchType,
							this.helper.isDBSearch, allList,
							ConfigCons.POST_LOAD_SIZE);
					if (CollectionUtils.isEmpty(allList)) {
						this.helper.autoLoadNewList();
					} else {
						if (LoadDirection.NEW.equals(this.searchType)) {
							// A full NEW page replaces the adapter's posts and a shorter one is
							// put in front; OLD pages are appended. If the load size were 20, 20
							// new posts would replace the list while 5 would be prepended.
							if (allList.size() >= ConfigCons.POST_LOAD_SIZE) {
								this.helper.mTopicAdapter
										.setPosts(allList);
							} else {
								this.helper.mTopicAdapter
										.prependPosts(allList);
							}
						} else {
							this.helper.mTopicAdapter
									.appendPosts(allList);
						}
						this.helper.mTopicAdapter
								.notifyDataSetChanged();
						this.helper.autoLoadNewList();
						// Only pages read from the database have their stats fetched at this
						// point.
						if (this.helper.isDBSearch) {
							List<String> postKeyList = new ArrayList<String>();
							for (CommunityTopicPost post : allList) {
								postKeyList.add(post.getTopicId() + ":"
										+ post.getTopicPostId());
							}
							LoadCommunityTopicPostStatTask loadCommunityTopicPostStatTask = new LoadCommunityTopicPostStatTask(
									activity, baseApplication, postKeyList,
									this.helper.locdStatCallBackListener);
							loadCommunityTopicPostStatTask.executeOnExecutor(TaskExecutors.EXECUTOR);
						}
					}
				}
			} catch (Exception e) {
				LogUtil.logInfoWithThrowable(TAG, "", e);
			}
		}
	}

	/**
	 * Receives stats for posts already in the adapter: posts whose status equals Validity.INVALID
	 * are removed by id, then the statuses of the rest are updated and the list redrawn.
	 */
	ResultListener<List<CommunityTopicPost>> locdStatCallBackListener = new ResultListener<List<CommunityTopicPost>>() {

		@Override
		public void onResult(int resultCode, int extra,
				List<CommunityTopicPost> list) {
			try {
				if (isDestroy) {
					return;
				}
				// Returns when the adapter or the returned list is empty or null.
				if (CollectionUtils.isEmpty(mTopicAdapter, list)) {
					return;
				}
				List<Long> invalidPostIds = new ArrayList<Long>();
				for (CommunityTopicPost p : list) {
					if (Validity.INVALID.getValue() == p.getPostStatus()) {
						invalidPostIds.add(p.getTopicPostId());
					}
				}
				if (!CollectionUtils.isEmpty(invalidPostIds)) {
					mTopicAdapter.removePosts(invalidPostIds);
				}
				mTopicAdapter.updatePostStatus(list);
				mTopicAdapter.notifyDataSetChanged();
			} catch (Exception e) {
				LogUtil.logInfoWithThrowable(TAG, "", e);
			}
		}

	};

	/**
	 * Created without a Looper argument, so it binds to the looper of the thread that builds this
	 * helper; only what 1 is handled.
	 */
	public Handler msgHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				if (msg.what == 1) {
					execClearNotReadCount();
				}
			} catch (Exception e) {
				LogUtil.logInfo(TAG, "", e);
			}
		}
	};

	/**
	 * Writes a server page of regular posts to the database for the given direction and city code,
	 * passing both the load size and the cache size to the DAO; failures are only logged.
	 */
	class SavePost2DBTask extends AsyncTask<Void, Integer, Void> {

		final CommunityPostTopicHelp helper;
		private List<CommunityTopicPost> list;
		private LoadDirection searchType;
		private Long cityCode;

		public SavePost2DBTask(CommunityPostTopicHelp helper,
				List<CommunityTopicPost> list, LoadDirection searchType,
				Long cityCode) {
			this.helper = helper;
			this.list = list;
			this.searchType = searchType;
			this.cityCode = cityCode;
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				if (!CollectionUtils.isEmpty(list)) {
					this.helper.topicDAO.saveTopicPosts(
							this.helper.pageCode.getCode(), this.helper.userId,
							cityCode, this.helper.topicId, this.searchType,
							this.list, ConfigCons.POST_LOAD_SIZE,
							ConfigCons.POST_CACHE_SIZE);
					LogUtil.logInfo(TAG, "保存上报列表成功");
				}
			} catch (Exception e) {
				LogUtil.logInfo(TAG, "", e);
			}
			return null;
		}
	}

}
