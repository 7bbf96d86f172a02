/*
 * Base for a feedback detail screen. It holds the feedback, the reply adapter and the emoji-panel
 * views that subclasses fill in, and it loads replies page by page. onCreate records the logged-in
 * user's id. addItemToContainer starts a LoadReplyTask once the subclass has set feedback and no
 * task is running. The task chooses an id cursor from its direction and calls
 * FeedbackServer.getReplyList, then hands the list to adapter.addOrReplaceData, which merges it
 * according to that direction.
 */
package com.bravavex.app.ui.feedback;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bravavex.app.R;
import com.bravavex.app.adapter.feedback.FeedbackDetailAdapter;
import com.bravavex.app.common.ConfigCons;
import com.bravavex.app.domain.setup.FeedbackReplyVO;
import com.bravavex.app.domain.setup.FeedbackVO;
import com.bravavex.app.feedback.FeedbackServer;
import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.ui.AbstactXListViewBaseActivity;
import com.bravavex.app.util.AndroidUtil;
import com.bravavex.app.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 意见反馈详情 基类：持有反馈、回复列表适配器和表情面板的控件，按加载方向从服务端分页加载回复。
 */
public abstract class AbstactMyFeedbackDetailActivity extends AbstactXListViewBaseActivity {

	private static final String TAG = "AbstactMyFeedbackDetailActivity";

	/** 当前反馈 */
	protected FeedbackVO feedback;
	/** 回复列表适配器 */
	protected FeedbackDetailAdapter adapter;
	/** 当前用户 */
	protected String userId;

	protected ViewPager pressionViewPager;// 表情选项
	protected ArrayList<GridView> grids;
	protected LinearLayout mViewPageLinearlayout;// 表情层
	protected LinearLayout mChooseExpressionImageLayout;
	protected ImageView mChooseExpressionImage;
	protected ImageView d1_image;// 表情tab
	protected ImageView d2_image;
	protected ImageView d3_image;
	protected ImageView d4_image;
	protected ImageView d5_image;
	protected ImageView d6_image;
	protected ImageView d7_image;
	protected ImageView d8_image;
	protected ImageView d9_image;
	protected ImageView d10_image;
	protected GridView gView1;
	protected GridView gView2;
	protected GridView gView3;
	protected GridView gView4;
	protected GridView gView5;
	protected GridView gView6;
	protected GridView gView7;
	protected GridView gView8;
	protected GridView gView9;
	protected GridView gView10;

	private LoadReplyTask task;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// userId stays null when no user info is available.
		if (baseApplication.getUserInfo() != null) {
			userId = baseApplication.getUserInfo().getUserId();
		}
	}

	/**
	 * NEW 加载第一条之前的新回复，OLD 加载最后一条之后的回复；结果交给适配器合并。
	 */
	@Override
	protected void addItemToContainer(LoadDirection loadDirection) {
		// Loads are ignored until a subclass has set feedback, and while an earlier load is still
		// running.
		if (feedback == null || isLoading(task)) {
			return;
		}
		task = new LoadReplyTask(loadDirection);
		task.executeOnExecutor(TaskExecutors.EXECUTOR);
	}

	/** 加载回复列表 */
	class LoadReplyTask extends AsyncTask<Void, Void, List<FeedbackReplyVO>> {

		private final LoadDirection loadDirection;
		private final Long maxValue;

		LoadReplyTask(LoadDirection loadDirection) {
			this.loadDirection = loadDirection;
			// With no adapter the cursor is 0. Otherwise NEW uses the first shown id and OLD the
			// last: with shown ids 40 down to 31, NEW sends 40 and OLD sends 31.
			if (adapter == null) {
				maxValue = 0L;
			} else if (LoadDirection.NEW.equals(loadDirection)) {
				maxValue = adapter.getFirstId();
			} else {
				maxValue = adapter.getLastId();
			}
		}

		@Override
		protected List<FeedbackReplyVO> doInBackground(Void... params) {
			try {
				// Any exception is logged and turned into a null result.
				return new FeedbackServer(AbstactMyFeedbackDetailActivity.this).getReplyList(userId, feedback.getId(), maxValue,
						ConfigCons.FEEDBACK_REPLY_LIST_LOAD_SIZE, loadDirection.getValue(),
						AndroidUtil.getDeviceUniqueId(AbstactMyFeedbackDetailActivity.this));
			} catch (Exception e) {
				LogUtil.logError(TAG, "", e);
			}
			return null;
		}

		@Override
		protected void onPostExecute(List<FeedbackReplyVO> replies) {
			super.onPostExecute(replies);
			// Loading is stopped first, so a failed request still ends the list's loading state.
			stopLoading(loadDirection, false, replies, ConfigCons.FEEDBACK_REPLY_LIST_LOAD_SIZE);
			if (replies == null) {
				showTopToast(getString(R.string.common_network_error));
			} else if (adapter != null) {
				// The adapter receives the direction too, so it can put NEW results before the
				// existing rows and OLD results after them, or replace the rows.
				adapter.addOrReplaceData(replies, loadDirection);
				adapter.notifyDataSetChanged();
			}
		}
	}
}
