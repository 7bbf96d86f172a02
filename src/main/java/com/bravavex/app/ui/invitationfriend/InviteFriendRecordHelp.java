/*
 * Drives loading of the invitation record list. It binds itself to the XListView, starts an
 * InviteFriendRecordTask for each pull, and supplies that task with cache and server fetches.
 * Server results are written to the local cache through InviteFriendListDao before they are
 * returned. isDBSearch records whether the last fetch came from the cache, and the task reads it
 * together with currPage to choose between cache and server and to decide on a follow-up refresh.
 */
package com.bravavex.app.ui.invitationfriend;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.RelativeLayout;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.adapter.invitefriend.InviteFriendAdapter;
import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.database.AppDatabaseHelper;
import com.bravavex.app.domain.ResultVO;
import com.bravavex.app.domain.invitefriend.InviteFriendRecord;
import com.bravavex.app.server.invitefriend.InviteFriendServer;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.PreferenceManager;
import com.bravavex.app.util.image.AsyncSmallImageLoader;
import com.bravavex.app.widget.waterfalllistview.XListView;
import com.bravavex.app.widget.waterfalllistview.XListViewListener;

import java.util.List;

public class InviteFriendRecordHelp implements XListViewListener {

	private final String TAG = "InviteFriendRecordHelp";

	/**
	 * Counts the automatic NEW loads requested after cache reads; init resets it to 0.
	 */
	public int currPage = 0;
	/**
	 * The page size sent to the server, which the task also uses to decide whether more OLD pages
	 * exist.
	 */
	int pageSize = 20;

	/**
	 * Stays true until a server fetch runs, and each cache read sets it to true again.
	 */
	boolean isDBSearch = true;

	BaseApplication baseApplication;
	private Activity activity;
	
	/** x-list view */
	XListView xListView;
	
	/** no data layout */
	RelativeLayout noDataLayout;

	InviteFriendAdapter mAdapter;

	private AsyncSmallImageLoader asyncSmallImageLoader;

	/**
	 * Holds the last task started, so that a new pull is not started while this one is RUNNING.
	 */
	private InviteFriendRecordTask task;

	private InviteFriendServer server;
	
	private InviteFriendListDao inviteDAO;

	/**
	 * 
	 * @param context
	 * @param activity
	 * @param baseApplication
	 * @param asyncSmallImageLoader
	 * @param xListView
	 * @param noDataLayout
	 */
	public InviteFriendRecordHelp(Context context, Activity activity,
			BaseApplication baseApplication, AsyncSmallImageLoader asyncSmallImageLoader, XListView xListView,
			RelativeLayout noDataLayout) {
		this.activity = activity;
		this.baseApplication = baseApplication;
		this.xListView = xListView;
		this.noDataLayout = noDataLayout;
		this.asyncSmallImageLoader = asyncSmallImageLoader;
		inviteDAO = new InviteFriendListDao(AppDatabaseHelper.getInstance(activity));
		// init uses xListView, so the list must be non-null when the helper is constructed.
		init();
	}
	
	/**
	 * @Title: getInviteList4DB
	 * @Description: 从数据库中获取缓存的邀请记录
	 * @param userId
	 * @param sortVal
	 * @param direction
	 * @return
	 * @return ResultVO<List<InviteFriendRecord>>
	 */
	final ResultVO<List<InviteFriendRecord>> getInviteList4DB(String userId,
			Long sortVal, LoadDirection direction) {
		ResultVO<List<InviteFriendRecord>> mResultVO = null;
		try {
			isDBSearch = true;
			LogUtil.logDebug(TAG, "从缓存中获取数据...");
			List<InviteFriendRecord> mInviteFriendRecordList = inviteDAO
					.getInviteList(userId, sortVal, direction);
			// If the DAO returns null after a query failure, this size call throws, the catch logs
			// it and the method returns null.
			LogUtil.logDebug(TAG, "从缓存中获取数据的大小: " + mInviteFriendRecordList.size());
			mResultVO = new ResultVO<List<InviteFriendRecord>>();
			mResultVO.setResult(mInviteFriendRecordList);
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
			mResultVO = null;
		}
		return mResultVO;
	}
	
	/**
	 * @Title: getInviteList4Server
	 * @Description: 从服务端获取邀请记录
	 * @param userId
	 * @param cityCode
	 * @param maxSortVal
	 * @param pageSize
	 * @param direction
	 */
	final ResultVO<List<InviteFriendRecord>> getInviteList4Server(String userId,
			Long cityCode, Long maxSortVal, int pageSize,
			LoadDirection direction) {
		ResultVO<List<InviteFriendRecord>> mResultVO = null;
		try {
			// This is set before the call, so it stays false even if the server request fails.
			isDBSearch = false;
			mResultVO = getServer().getInviteFriendList(userId, cityCode,
					maxSortVal, pageSize, direction);
			List<InviteFriendRecord> mInviteFriendRecordList = null; 
			if(mResultVO != null){
				mInviteFriendRecordList = mResultVO.getResult();
			}
			LogUtil.logErrorSimple(TAG, ">>>>>>>>>>>>>>>>> 加载列表 - server "
					+ (mInviteFriendRecordList == null ? 0 : mInviteFriendRecordList.size()));
			// Only a non-empty server page touches the cache. An empty or failed fetch leaves the
			// cached rows as they are.
			if (!CollectionUtils.isEmpty(mInviteFriendRecordList))
				saveInviteList2DB(userId, cityCode, direction,
						mInviteFriendRecordList);
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
			mResultVO = null;
		}
		return mResultVO;
	}
	
	private InviteFriendServer getServer() {
		if (server == null)
			server = new InviteFriendServer(activity);
		return server;
	}

	final void loadNewsNoticeInfo(LoadDirection direction) {
		// A pull that arrives while a task is RUNNING is dropped, not queued.
		if (task == null || task.getStatus() != AsyncTask.Status.RUNNING) {
			reloadNoticeList(direction);
		}
	}

	/**
	 * 保存列表数据
	 * @param userId
	 * @param cityCode
	 * @param direction
	 * @param mInviteFriendRecordList
	 */
	private void saveInviteList2DB(String userId, Long cityCode,
			LoadDirection direction,
			List<InviteFriendRecord> mInviteFriendRecordList) {
		try {
			if (!CollectionUtils.isEmpty(mInviteFriendRecordList))
				inviteDAO.saveInviteList(userId, cityCode, direction,
						mInviteFriendRecordList);
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}

	public void init() {
		xListView.setXListViewListener(this);
		// Both pull directions start enabled. The task later turns load-more off when a page comes
		// back empty or short.
		xListView.setPullLoadEnable(true);
		xListView.setPullRefreshEnable(true);

		mAdapter = new InviteFriendAdapter(activity, asyncSmallImageLoader, xListView, null);
		xListView.setAdapter(mAdapter);

		xListView.initFooter();

		// 初始化当前页码
		currPage = 0;

		// Restores the label saved under the same key that the task writes after a successful
		// refresh.
		xListView.setRefreshTime(PreferenceManager.getRawString("_invite_friend_record_refresh_time"));
	}

	@Override
	public void onRefresh() {
		loadNewsNoticeInfo(LoadDirection.NEW);
	}

	@Override
	public void onLoadMore() {
		loadNewsNoticeInfo(LoadDirection.OLD);
	}

	public void onResume() {
		// Only redraws the rows already in the adapter; nothing is reloaded.
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	public void reloadNoticeList(LoadDirection direction) {
		// Starts a task unconditionally and replaces the task reference; loadNewsNoticeInfo is the
		// guarded entry point.
		task = new InviteFriendRecordTask(this, direction);
		task.executeOnExecutor(TaskExecutors.EXECUTOR, new Void[0]);
	}

}
