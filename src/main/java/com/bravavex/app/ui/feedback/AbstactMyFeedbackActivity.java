/*
 * Base for the "my feedback" list screen, loading pages from FeedbackServer in an AsyncTask on the
 * shared TaskExecutors executor. The inherited load entry point addItemToContainer starts a
 * LoadFeedbackTask unless one is still running. The task picks a cursor from its load direction
 * and fetches the "data" list. Back on the UI thread it ends the loading state, then replaces or
 * appends the adapter's content, and finally asks the subclass to update its empty view.
 * Subclasses supply adapter, noDataLayout and showNoData.
 */
package com.bravavex.app.ui.feedback;

import android.os.AsyncTask;
import android.widget.RelativeLayout;

import com.bravavex.app.R;
import com.bravavex.app.adapter.chat2.FeedbackAdapter;
import com.bravavex.app.common.ConfigCons;
import com.bravavex.app.domain.ResultVO;
import com.bravavex.app.domain.setup.FeedbackVO;
import com.bravavex.app.feedback.FeedbackServer;
import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.ui.AbstactXListViewBaseActivity;
import com.bravavex.app.util.AndroidUtil;
import com.bravavex.app.util.LogUtil;

import java.util.List;
import java.util.Map;

/**
 * 我的反馈列表 基类：持有列表适配器，按加载方向从服务端分页加载反馈。
 */
public abstract class AbstactMyFeedbackActivity extends AbstactXListViewBaseActivity {

	private static final String TAG = "AbstactMyFeedbackActivity";

	/** 反馈列表适配器 */
	protected FeedbackAdapter adapter;

	/** 无数据提示 */
	protected RelativeLayout noDataLayout;

	private LoadFeedbackTask task;

	/** 判断空数据 */
	public abstract void showNoData();

	/**
	 * NEW 重新加载第一页并替换列表，OLD 从最后一条的排序值往后加载下一页并追加。
	 */
	@Override
	protected void addItemToContainer(LoadDirection loadDirection) {
		// Only one load runs at a time; a refresh or load-more request made meanwhile is dropped,
		// not queued.
		if (isLoading(task)) {
			return;
		}
		task = new LoadFeedbackTask(loadDirection);
		task.executeOnExecutor(TaskExecutors.EXECUTOR);
	}

	/** 加载反馈列表 */
	class LoadFeedbackTask extends AsyncTask<Void, Void, List<FeedbackVO>> {

		private final LoadDirection loadDirection;
		/**
		 * NEW keeps the cursor at 0; only OLD uses the adapter's last sort value, and that value
		 * is read in the constructor, on the UI thread.
		 */
		private Long maxValue = 0L;

		LoadFeedbackTask(LoadDirection loadDirection) {
			this.loadDirection = loadDirection;
			if (LoadDirection.OLD.equals(loadDirection) && adapter != null) {
				maxValue = adapter.getLastSortVal();
			}
		}

		@Override
		protected List<FeedbackVO> doInBackground(Void... params) {
			try {
				ResultVO<Map<String, List<FeedbackVO>>> result = new FeedbackServer(AbstactMyFeedbackActivity.this).getFeedbackList(
						baseApplication.getUserInfo().getUserId(), maxValue, ConfigCons.FEEDBACK_LIST_LOAD_SIZE,
						loadDirection.getValue(), AndroidUtil.getDeviceUniqueId(AbstactMyFeedbackActivity.this));
				if (result != null && result.isSuccess() && result.getResult() != null) {
					// The list sits under the "data" key; a missing key yields null, which
					// onPostExecute treats like a network error.
					return result.getResult().get("data");
				}
			} catch (Exception e) {
				LogUtil.logError(TAG, "", e);
			}
			// Exceptions are logged, and null is returned as the single failure signal.
			return null;
		}

		@Override
		protected void onPostExecute(List<FeedbackVO> feedbacks) {
			super.onPostExecute(feedbacks);
			// Loading is stopped before the result is checked, so the list's loading state ends
			// even on failure.
			stopLoading(loadDirection, false, feedbacks, ConfigCons.FEEDBACK_LIST_LOAD_SIZE);
			if (feedbacks == null) {
				showTopToast(getString(R.string.common_network_error));
			} else if (adapter != null) {
				if (LoadDirection.OLD.equals(loadDirection)) {
					adapter.appendFeedbacks(feedbacks);
				} else {
					adapter.setFeedbacks(feedbacks);
				}
				adapter.notifyDataSetChanged();
			}
			// showNoData runs after failures too, letting the subclass judge the empty view from
			// whatever the adapter holds.
			showNoData();
		}
	}
}
