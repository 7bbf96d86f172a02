/*
 * Loads the route pager entries with MainRouteDetailLoadTask, shows them in the given ListView,
 * and saves their order to the database on a worker thread. showList() opens a loading dialog that
 * the load result closes; saveChange() writes whatever setList holds at that moment.
 */
package com.bravavex.app.ui.routeset.help;

import android.widget.ListView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.adapter.setup.RoutePagerAdapter;
import com.bravavex.app.database.AppDatabaseHelper;
import com.bravavex.app.dao.main.RouteShowWayDAO;
import com.bravavex.app.domain.route.RoutePagerDetail;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.model.user.ThirdPartyPlatform;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.setup.task.MainRouteDetailLoadTask;
import com.bravavex.app.ui.setup.MainRouteShowWayActivity;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.dialog.LoadingDialog;
import com.bravavex.app.util.image.DataCacheUtil;

import java.util.ArrayList;
import java.util.List;

public class MainRouteShowWayHelp {

	private final String TAG = "MainRouteShowWayHelp";

	MainRouteShowWayActivity activity;
	BaseApplication baseApplication;
	ListView listView;
	public final List<RoutePagerDetail> setList = new ArrayList<RoutePagerDetail>();
	RoutePagerAdapter adapter;
	RouteShowWayDAO dao;
	private String userId;
	/**
	 * Refills setList in place and binds a new adapter over that same list object, so saveChange
	 * later works on the list the adapter was given.
	 */
	private ResultListener<List<RoutePagerDetail>> backListener = new ResultListener<List<RoutePagerDetail>>() {

		@Override
		public void onResult(int reqCode, int resultCode, List<RoutePagerDetail> data) {
			showHideLoadingDialog(false);
			setList.clear();
			setList.addAll(data);
			adapter = new RoutePagerAdapter(activity, baseApplication, listView, setList);
			listView.setAdapter(adapter);
		}
	};

	public MainRouteShowWayHelp(MainRouteShowWayActivity activity, BaseApplication baseApplication, ListView listView) {
		this.activity = activity;
		this.baseApplication = baseApplication;
		this.listView = listView;
		// Default users are saved under a fixed ID instead of their own user ID.
		userId = baseApplication.getUserInfo().getUserId();
		if (baseApplication.getUserInfo().getUserType() == ThirdPartyPlatform.DEFAULT_USER.getCode()) {
			userId = "0000000000";
		}
		dao = new RouteShowWayDAO(AppDatabaseHelper.getInstance(activity));
	}

	public void onDestroy() {

	}

	private LoadingDialog dialogUtil;

	public void saveChange(ResultListener<Boolean> listener) {
		if (!CollectionUtils.isEmpty(setList)) {
			// Indexes are renumbered from 1 in list order, e.g. three entries get 1, 2, 3. ngView
			// stays 1 unless an entry has type 6 with val 0. In that case an orientation value of
			// 2 is left as it is; otherwise it is changed to 1.
			int ngView = 1;
			int i = 1;
			for (RoutePagerDetail r : setList) {
				// 类型 6 的项被关闭
				if (r.getType() == 6 && r.getVal() == 0) {
					ngView = 0;
				}
				r.setIndex(i++);
			}
			if (ngView != 0 && DataCacheUtil.getNewsOrientation(activity, baseApplication) == 2) {
				DataCacheUtil.setNewsOrientation(activity, 1, baseApplication);
			}
		}
		saveChatRoomMsg2DB(setList, userId, listener);
	}

	private void saveChatRoomMsg2DB(final List<RoutePagerDetail> newList, final String userId, final ResultListener<Boolean> listener) {
		// The listener is called on this worker thread with result code 0 and the DAO's boolean;
		// if the save throws, it is only logged and the listener is not called.
		new Thread() {
			@Override
			public void run() {
				try {
					final boolean re = dao.saveRoutePagers(newList, userId);
					if (listener != null) {
						listener.onResult(0, 0, re);
					}
					LogUtil.logErrorSimple(TAG, "newRecentChatMsg:" + re);
				} catch (Exception e) {
					LogUtil.logError(TAG, "newRecentChatMsg", e);
				}
			}
		}.start();
	}

	/**
	 * The dialog is created on the first show; hiding before any show does nothing.
	 */
	protected void showHideLoadingDialog(boolean show) {
		if (show) {
			if (dialogUtil == null) {
				dialogUtil = new LoadingDialog(activity, true);
			}
			dialogUtil.showDialog("请稍候...");
		} else {
			if (dialogUtil != null) {
				dialogUtil.dismissWithMessage("");
			}
		}
	}

	public void showList() {
		showHideLoadingDialog(true);
		MainRouteDetailLoadTask task = new MainRouteDetailLoadTask(activity, baseApplication, backListener);
		task.executeOnExecutor(TaskExecutors.EXECUTOR);
	}
}
