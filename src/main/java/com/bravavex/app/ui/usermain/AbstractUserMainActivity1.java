/*
 * Base activity for a screen listing the current user's own posts. ContentTask loads a page in the
 * background from the local database or the server, and its onPostExecute merges it into the
 * adapter, saves server pages to the database, and asks for fresh statistics for database pages.
 * Praise toggles collect in praiseOptMap and go out as one batch on pause or before each merge.
 * Deletion runs through a confirm dialog, PostDeleteTask and onTaskComplete. Subclasses must set
 * postListView and mUserMainInfoAdapter before any load, since ContentTask uses both without null
 * checks.
 */
package com.bravavex.app.ui.usermain;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.common.ConfigCons;
import com.bravavex.app.dao.post.PostDAO;
import com.bravavex.app.database.AppDatabaseHelper;
import com.bravavex.app.adapter.feed.UserMainPostAdapter;
import com.bravavex.app.constant.post.Evaluation;
import com.bravavex.app.constant.post.PostCategory;
import com.bravavex.app.constant.post.PraiseAction;
import com.bravavex.app.constant.post.Validity;
import com.bravavex.app.domain.post.PostVO;
import com.bravavex.app.g.a.misc.PostServer;
import com.bravavex.app.task.progress.AsyncTaskManager;
import com.bravavex.app.task.progress.TaskCompleteListener;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.result.ContentType;
import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.dialog.MessageDialog;
import com.bravavex.app.task3.LoadPostStatTask;
import com.bravavex.app.task3.PostDeleteTask;
import com.bravavex.app.task3.PraiseTask;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.DateUtils;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.NetworkUtil;
import com.bravavex.app.util.PreferenceManager;
import com.bravavex.app.util.image.AsyncBigImageLoader;
import com.bravavex.app.util.image.AsyncSmallImageLoader;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.ui.base.BaseActivity;
import com.bravavex.app.widget.waterfalllistview.XListView;
import com.bravavex.app.widget.waterfalllistview.XListViewListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class AbstractUserMainActivity1 extends BaseActivity implements
		View.OnClickListener, TaskCompleteListener, XListViewListener {

	private static final String TAG = "AbstractUserMainActivity";

	protected LinearLayout backLayout;

	protected XListView postListView;

	protected RelativeLayout networkErrorLayout;

	protected TextView loadSizeMsgTxt;

	protected View mParentView;

	private ContentTask contentTask;

	private AsyncTaskManager mAsyncTaskManager;

	protected UserMainPostAdapter mUserMainInfoAdapter;

	protected PostServer postServer;
	
	protected PostDAO postDAO;
	
	/**
	 * Starts true so the first older-posts load reads the local database; only getPostList4Server
	 * sets it false, and getPostList4DB, the only thing that sets it true, runs only while it is
	 * already true, so once a server load happens later loads stay on the server.
	 */
	protected boolean isDBSearch = true;

	protected String userId;

	protected AsyncSmallImageLoader asyncSmallImageLoader;

	protected AsyncBigImageLoader asyncBigImageLoader;

	/**
	 * autoLoadNewList acts only while this equals 1 and bumps it to 2, so the automatic fetch of
	 * newer posts fires once until something resets it.
	 */
	protected int currentPage = 0;

	protected String delPostIds = "";

	/**
	 * Keyed by post id; each inner map holds "oldType", the praise state when the post was first
	 * toggled, and "optType", the latest action, so savePraiseOperate can send only net changes.
	 */
	protected Map<Long, Map<String, Integer>> praiseOptMap = new HashMap<Long, Map<String, Integer>>();

	protected NetworkChangeReceiver networkChangeReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The same id is later passed for both user arguments of the DAO and server calls, so the
		// list is always the current user's own posts.
		userId = baseApplication.getUserInfo().getUserId();
		postServer = new PostServer(this);
		postDAO = new PostDAO(AppDatabaseHelper.getInstance(this));
		asyncSmallImageLoader = new AsyncSmallImageLoader(baseApplication);
		asyncBigImageLoader = new AsyncBigImageLoader(baseApplication);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Sends pending praise changes before the screen can be left, since praiseOptMap lives
		// only in memory.
		savePraiseOperate();
	}

	protected void AddItemToContainer(int pageIndex, LoadDirection foreDirect) {

		// Ignores the request while a load is still running so two ContentTasks never merge into
		// the adapter at once; autoLoadNewList calls reloadContent directly and does not pass this
		// guard.
		if (contentTask != null && contentTask.getStatus() == AsyncTask.Status.RUNNING) {
			LogUtil.logInfo(TAG, "刷新太过频繁，刷新还未完成，稍后才能再次刷新！");
		} else {
			reloadContent(foreDirect);
			updatePostStat(foreDirect);
		}

	}

	final void reloadContent(LoadDirection searchType) {
		LogUtil.logInfo(TAG, "刷新 ...");
		showHideNetErrorStyle();
		contentTask = new ContentTask(searchType);
		contentTask.executeOnExecutor(TaskExecutors.EXECUTOR);
	}

	class ContentTask extends AsyncTask<Void, Integer, List<PostVO>> {

		private LoadDirection searchType;

		private Long maxPostId;

		public ContentTask(LoadDirection searchType) {
			this.searchType = searchType;
		}

		@Override
		protected List<PostVO> doInBackground(Void... params) {
			List<PostVO> list = null;

			try {

				if (LoadDirection.NEW.equals(searchType)) {
					// For NEW the boundary is the newest post shown and for OLD the oldest, so
					// each query fetches only posts beyond what the adapter holds.
					maxPostId = mUserMainInfoAdapter.getFirstPostId();
				} else {
					maxPostId = mUserMainInfoAdapter.getLastPostId();
				}

				// Only older-posts loads try the database; if it has nothing past maxPostId the
				// same load falls through to the server, which also flips isDBSearch to false.
				if (isDBSearch && LoadDirection.OLD.equals(searchType)) {
					list = getPostList4DB(maxPostId);
					if (list.size() == 0) {
						list = getPostList4Server(maxPostId);
					}
				} else {
					list = getPostList4Server(maxPostId);
				}

				// The refresh time is recorded only when posts actually arrived.
				if (list != null && list.size() > 0) {
					PreferenceManager.saveRawString(
							"_feed_message_refresh_time",
							DateUtils.nowDateTime());
				}
				return list;
			} catch (Exception e) {
				LogUtil.logError(TAG, "", e);
			}

			// Any exception yields null; setLoadOldStyle then leaves the pull state alone.
			return null;

		}

		@Override
		protected void onPostExecute(List<PostVO> list) {
			super.onPostExecute(list);
			stopLoading();

			setLoadOldStyle(list);

			if (CollectionUtils.isEmpty(list)) {
				autoLoadNewList();
			} else {

				// Flushes praise changes before the adapter is rebuilt from new data.
				savePraiseOperate();

				if (LoadDirection.NEW.equals(searchType)) {
					// 超出第一页
					if (list.size() >= ConfigCons.POST_LOAD_SIZE) {
						mUserMainInfoAdapter.replacePosts(list);
					} else {
						mUserMainInfoAdapter.prependPosts(list);
					}
				} else {
					mUserMainInfoAdapter.appendPosts(list);
				}
				mUserMainInfoAdapter.notifyDataSetChanged();

				// isDBSearch was set in doInBackground, so here it tells where this batch came
				// from: server batches are cached locally, database batches get their counts
				// refreshed instead.
				if (!isDBSearch) {
					new SaveUserPost2DBTask(searchType, list)
							.executeOnExecutor(TaskExecutors.EXECUTOR);
				}
				autoLoadNewList();

				if (isDBSearch) {
					List<Long> postIds = new ArrayList<Long>();
					for (PostVO vo : list) {
						postIds.add(vo.getPostId());
					}
					new LoadPostStatTask(AbstractUserMainActivity1.this,
							baseApplication, postIds, locdStatCallBackListener)
							.executeOnExecutor(TaskExecutors.EXECUTOR);
				}

			}

		}

		/**
		 * Runs on both empty and non-empty results, so after the first page shows, newer posts are
		 * fetched once even if the database had none.
		 */
		private void autoLoadNewList() {
			if (isDBSearch && currentPage == 1) {
				LogUtil.logInfo(TAG, "自动加载新帖子...");
				currentPage++;
				reloadContent(LoadDirection.NEW);
			}
		}

		private List<PostVO> getPostList4DB(Long maxPostId) {
			isDBSearch = true;
			List<PostVO> list = postDAO.getUserPostList(ContentType.POST_USER_MAIN, userId,
					userId, maxPostId, searchType);
			if (list == null) {
				list = new ArrayList<PostVO>();
			}
			// Logs the user id and the current user's id and nickname at error level.
			LogUtil.logErrorSimple(TAG, "###########  " + "获取用户帖子列表 - DB： " + userId
					+ "   " + baseApplication.getUserInfo().getUserId() + "  "
					+ baseApplication.getUserInfo().getNickName());
			
			return list;
		}

		private List<PostVO> getPostList4Server(Long maxPostId) {
			isDBSearch = false;
			List<PostVO> list = postServer.listUserPosts(userId, userId, PostCategory.ALL.getValue(),
					maxPostId, ConfigCons.POST_LOAD_SIZE, searchType);
			LogUtil.logErrorSimple(TAG, "###########  " + "获取用户帖子列表 - Server： " + userId
					+ "   " + baseApplication.getUserInfo().getUserId() + "  "
					+ baseApplication.getUserInfo().getNickName());
			return list;
		}
		private void setLoadOldStyle(List<PostVO> list) {
			if (list != null) {
				// Pull-up loading is switched off only when the server returns fewer than
				// POST_LOAD_SIZE older posts, meaning no more remain; any non-empty NEW result
				// switches it back on.
				if (LoadDirection.OLD.equals(searchType) && !isDBSearch
						&& list.size() < ConfigCons.POST_LOAD_SIZE) {
					postListView.setPullLoadEnable(false);
				} else if (LoadDirection.NEW.equals(searchType)
						&& list.size() > 0) {
					postListView.setPullLoadEnable(true);
				}
			}
		}

		private void stopLoading() {
			if (LoadDirection.NEW.equals(searchType)) {
				postListView.stopRefresh();
			} else {
				postListView.stopRefresh();
				postListView.stopLoadMore();
			}
		}
	}

	@Override
	public void onTaskComplete(TaskExecutors task) {
		try {
			if (task instanceof PostDeleteTask) {
				// PostDeleteTask yields a list whose first item is the success flag and second the
				// post id; a wrong shape throws and is only logged below.
				List<Object> rs = (List<Object>) task.get();
				boolean success = (Boolean) rs.get(0);
				Long postId = (Long) rs.get(1);
				if (success) {
					mUserMainInfoAdapter.removePostById(postId);
					mUserMainInfoAdapter.notifyDataSetChanged();
					showTopToast(getString(R.string.message_imessage_del_success));
					
					//当删除帖子时，删除缓存中对应帖子的线路详情状态
					DataCacheUtil.removeRouteStatByPost(baseApplication, postId);
				} else {
					showTopToast(getString(R.string.message_imessage_del_fail));
				}
			} 
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}

	}

	final void delete(Long postId) {
		this.delPostIds = postId + ",";
		if (mAsyncTaskManager == null) {
			// The task manager is built once and reused for later deletions.
			mAsyncTaskManager = new AsyncTaskManager(this, this, this
					.getString(R.string.message_progressdailog_wait), false);
			mAsyncTaskManager
					.setMessage(getString(R.string.message_progressdailog_wait));
		}

		// State is restored from any retained instance before the delete task starts.
		mAsyncTaskManager.restoreState(getLastNonConfigurationInstance());
		mAsyncTaskManager.execute(new PostDeleteTask(getResources(), this,
				userId, postId));
	}

	/**
	 * Kept as a field so the button listeners can dismiss it; each deletePost call replaces it.
	 */
	MessageDialog delConfirmDialog;

	public void deletePost(final Long postId) {
		// No dialog is shown offline, since the delete needs the server.
		if (!NetworkUtil.isNetworkAvailable(this)) {
			showTopToast(getString(R.string.modify_error_nonetwork));
		} else {
			String title = getString(R.string.common_notice);
			String info = getString(R.string.imessage_delete_confirm_info);
			String buttonLeft = getString(R.string.common_yes);
			String buttonRight = getString(R.string.common_no);
			View.OnClickListener onConfirmClick = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					delConfirmDialog.dismiss();
					delete(postId);
				}
			};
			View.OnClickListener onCancelClick = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					delConfirmDialog.dismiss();
				}
			};
			// The "no" text is paired with the cancel listener and the "yes" text with the confirm
			// listener that calls delete.
			delConfirmDialog = new MessageDialog(this, title, info, null, null,
					buttonRight, onCancelClick, buttonLeft, onConfirmClick,
					null);
			delConfirmDialog.show();
		}
	}

	class SaveUserPost2DBTask extends AsyncTask<List<PostVO>, Integer, Void> {

		private LoadDirection searchType;

		private List<PostVO> list;

		/**
		 * Posts come from this constructor, not from the execute arguments, which is why it is
		 * started with none.
		 */
		public SaveUserPost2DBTask(LoadDirection searchType, List list) {
			this.searchType = searchType;
			this.list = list;
		}

		@Override
		protected Void doInBackground(List<PostVO>... ps) {
			// An empty batch writes nothing; save failures are only logged, so the screen keeps
			// the server data anyway.
			if (!CollectionUtils.isEmpty(list)) {
				try {
					postDAO.saveUserPosts(ContentType.POST_USER_MAIN, userId, userId,
							searchType, list);
				} catch (Exception e) {
					LogUtil.logError(TAG, "", e);
				}
			}
			return null;
		}
	}

	public class NetworkChangeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Registered by registerMyReceiver for connectivity changes, so the error banner
			// follows network state without a reload.
			showHideNetErrorStyle();
		}
	}

	public void addPraiseOperate2Cache(Long postId, int oldType, int optType) {
		// The first toggle fixes oldType; later toggles only overwrite optType. Example: a post
		// first seen unpraised is praised, unpraised and praised again, and it ends with oldType
		// NO and optType PRAISE.
		if (!praiseOptMap.containsKey(postId)) {
			Map<String, Integer> map = new HashMap<String, Integer>();
			map.put("oldType", oldType);
			map.put("optType", optType);
			praiseOptMap.put(postId, map);
		} else {
			praiseOptMap.get(postId).put("optType", optType);
		}
	}

	protected void savePraiseOperate() {
		if (praiseOptMap != null && praiseOptMap.size() != 0) {
			Map<Long, Integer> cacheMap = new HashMap<Long, Integer>();
			Iterator<Long> it = praiseOptMap.keySet().iterator();
			while (it.hasNext()) {
				Long postId = it.next();
				Map<String, Integer> map = praiseOptMap.get(postId);
				int oldType = map.get("oldType");
				int optType = map.get("optType");
				// Only two net changes are sent: from NO to PRAISE, or from GOOD to an optType of
				// 0. A toggle that ends at its starting state is dropped, so the example above
				// sends one praise for that post.
				if (oldType == Evaluation.NO.getValue()
						&& optType == PraiseAction.PRAISE.getValue()) {
					cacheMap.put(postId, optType);
				} else if (oldType == Evaluation.GOOD.getValue()
						&& optType == 0) {
					cacheMap.put(postId, optType);
				}
			}
			if (cacheMap.size() > 0) {
				new PraiseTask(this, baseApplication, userId, cacheMap)
						.executeOnExecutor(TaskExecutors.EXECUTOR);
			}
			// Cleared even when nothing was sent, so each toggle is sent at most once.
			praiseOptMap.clear();
		}
	}

	protected void showHideNetErrorStyle() {
		// Writes the application-wide flag, so other screens read the state found here.
		BaseApplication.isNetworkAvailable = NetworkUtil
				.isNetworkAvailable(this);
		// The banner may not be set yet, so only the flag is updated then.
		if (networkErrorLayout != null) {
			if (BaseApplication.isNetworkAvailable) {
				networkErrorLayout.setVisibility(View.GONE);
			} else {
				networkErrorLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	protected void registerMyReceiver() {
		// The null check keeps the receiver from being registered twice; unregisterMyReceiver
		// nulls it so a later register works again.
		if (this.networkChangeReceiver == null) {
			networkChangeReceiver = new NetworkChangeReceiver();
			IntentFilter mFilter = new IntentFilter(
					ConnectivityManager.CONNECTIVITY_ACTION);
			registerReceiver(networkChangeReceiver, mFilter);
		}
	}

	protected void unregisterMyReceiver() {
		if (networkChangeReceiver != null) {
			this.unregisterReceiver(networkChangeReceiver);
		}
		networkChangeReceiver = null;
	}

	private void updatePostStat(LoadDirection searchType) {
		try {
			// Counts are refreshed only on pull-down refreshes, and only for posts the adapter
			// reports from loadVisibleImages; null posts or ids are skipped.
			if (LoadDirection.NEW.equals(searchType)
					&& mUserMainInfoAdapter != null) {

				List<PostVO> list = mUserMainInfoAdapter.loadVisibleImages();
				if (!CollectionUtils.isEmpty(list)) {
					List<Long> postIds = new ArrayList<Long>();
					for (PostVO vo : list) {
						if (vo != null && vo.getPostId() != null) {
							postIds.add(vo.getPostId());
						}
					}
					new LoadPostStatTask(this, baseApplication, postIds,
							locdStatCallBackListener).executeOnExecutor(TaskExecutors.EXECUTOR);
				}

			}

		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}

	ResultListener<List<PostVO>> locdStatCallBackListener = new ResultListener<List<PostVO>>() {
		@Override
		public void onResult(int requestCode, int resultCode, List<PostVO> list) {

			// Proceeds only when CollectionUtils reports neither the adapter nor the result as
			// empty.
			if (!CollectionUtils.isEmpty(mUserMainInfoAdapter, list)) {
				// 把待删帖从内存中删除
				List<Long> ids = new ArrayList<Long>();
				for (PostVO vo : list) {
					// Posts whose status matches Validity.INVALID are removed before counts are
					// applied, so the remaining rows get fresh counts.
					if (Validity.INVALID.getValue() == vo.getStatus()) {
						ids.add(vo.getPostId());
					}
				}
				if (!CollectionUtils.isEmpty(ids)) {
					mUserMainInfoAdapter.removePostsById(ids);
				}

				mUserMainInfoAdapter.updateCounts(list);
				mUserMainInfoAdapter.notifyDataSetChanged();
			}
		}
	};
}
