/*
 * Lets the user pick one of three news display positions (1 to 3) and saves that choice for the
 * current user. Tapping a row sets currPosition and redraws the radio images. Saving writes the
 * position through DataCacheUtil, then rebuilds the user's home pager list through RouteShowWayDAO
 * on a background thread: position 2 adds a type-6 entry, and any other position removes it. The
 * result comes back through backListener; position 2 also runs MainRouteNewsLoadTask first. On
 * success the user is offered a restart, and leaving with an unsaved change asks whether to save.
 */
package com.bravavex.app.ui.setup;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravavex.app.R;
import com.bravavex.app.database.AppDatabaseHelper;
import com.bravavex.app.dao.main.RouteShowWayDAO;
import com.bravavex.app.domain.news.MainRouteNews;
import com.bravavex.app.domain.route.RoutePagerDetail;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.setup.task.MainRouteNewsLoadTask;
import com.bravavex.app.ui.StartUpActivity2;
import com.bravavex.app.ui.base.BaseActivity;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.dialog.LoadingDialog;
import com.bravavex.app.dialog.MessageDialog;
import com.bravavex.app.util.image.DataCacheUtil;

import java.util.List;

public class NewsShowWayActivity extends BaseActivity implements View.OnClickListener {

	/** 日志标识 */
	private final String TAG = "NewsShowWayActivity";
	private LinearLayout backLayout;
	private LinearLayout backLayout2;
	private TextView titleName;
	/**
	 * Created in findViewById(), so it exists before any save can run, since saves are only
	 * reachable through click listeners set afterwards.
	 */
	RouteShowWayDAO dao;
	private TextView okTxt;
	private TextView titleName2;
	private TextView okTxt2;

	private RelativeLayout hintLayout;
	private ImageView hintImg;

	private RelativeLayout showMainLayout;
	private ImageView showMainImg;

	private RelativeLayout showMsgLayout;
	private ImageView showMsgImg;

	private LoadingDialog dialogUtil;
	private String userId;
	/**
	 * Stored orientation read in init(); back() compares currPosition with it to tell whether the
	 * selection changed.
	 */
	private int type;
	/**
	 * Set when the save prompt opens from back(), so repeated back presses don't stack prompts;
	 * cleared when a save fails or the news load finishes.
	 */
	public boolean isSave;
	/**
	 * Selected row: 1 hint, 2 main, 3 message, matching the rows wired in onClick(); starts equal
	 * to type.
	 */
	int currPosition;
	MessageDialog mAlertDialog;
	MessageDialog mFinishAlertDialog;
	/**
	 * Receives the pager-list save result, which may arrive on the worker thread started by
	 * saveByType or deleteByType. For position 2 a successful save goes on to load news through
	 * tagBackListener; other positions go straight to the restart prompt.
	 */
	private ResultListener<Boolean> backListener = new ResultListener<Boolean>() {
		@Override
		public void onResult(int requestCode, int resultCode, Boolean result) {
			if (result) {
				if(currPosition==2){
					new MainRouteNewsLoadTask(NewsShowWayActivity.this,
							baseApplication,tagBackListener)
							.executeOnExecutor(TaskExecutors.EXECUTOR);
				}else{
					// Posting to mHandler moves the dialog onto the thread that built the handler,
					// rather than the worker thread that delivered the result.
					mHandler.sendEmptyMessage(1);
				}
			} else {
				isSave = false;
				showTopToast("保存设置失败");
			}
		}
	};
	/**
	 * Built with the no-argument constructor while the activity is being constructed, so it is
	 * bound to that thread's looper; it handles any message by showing the restart prompt.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			showExitDialog();
		}
	};
	/**
	 * Final step for position 2: an empty or null news list counts as a failed save, and a
	 * non-empty one leads to the restart prompt.
	 */
	ResultListener<List<MainRouteNews>> tagBackListener = new ResultListener<List<MainRouteNews>>() {
		@Override
		public void onResult(int requestCode, int resultCode, List<MainRouteNews> result) {
			showHideLoadingDialog(false);
			isSave=false;
			if(CollectionUtils.isEmpty(result)){
				showTopToast("保存设置失败");
			}else{
				showExitDialog();
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newsshow_set);
		// Order matters: setListener() and init() both use the views and fields found here.
		findViewById();
		setListener();
		init();
	}

	@Override
	protected void findViewById() {
		titleName = (TextView) findViewById(R.id.ui_lable);
		backLayout = (LinearLayout) findViewById(R.id.llayout_back);
		okTxt = (TextView) findViewById(R.id.tv_ok);

		titleName2 = (TextView) findViewById(R.id.ui_lable2);
		backLayout2 = (LinearLayout) findViewById(R.id.llayout_back2);
		okTxt2 = (TextView) findViewById(R.id.tv_ok2);

		okTxt.setVisibility(View.VISIBLE);
		okTxt2.setVisibility(View.VISIBLE);

		hintLayout = (RelativeLayout) findViewById(R.id.rl_hint);
		hintImg = (ImageView) findViewById(R.id.img_hint);

		showMainLayout = (RelativeLayout) findViewById(R.id.rl_showMain);
		showMainImg = (ImageView) findViewById(R.id.img_showMain);

		showMsgLayout = (RelativeLayout) findViewById(R.id.rl_showMsg);
		showMsgImg = (ImageView) findViewById(R.id.img_showMsg);

		/*** 状态栏 **/
		final View ui_barTop = findViewById(R.id.ui_barTop);
		final View ui_barTop2 = findViewById(R.id.ui_barTop2);
		// With a tint manager, the second top bar replaces the first and takes the cached
		// navigation colour and icon background.
		if (tintManager != null) {
			ui_barTop.setVisibility(View.GONE);
			ui_barTop2.setVisibility(View.VISIBLE);
			ui_barTop2.setBackgroundColor(DataCacheUtil.getNavColorA(this));
			backLayout2.setBackgroundResource(DataCacheUtil.getIconResA(this));
			okTxt2.setBackgroundResource(DataCacheUtil
					.getIconResA(this));
		}

		TextView txt_show_hint = (TextView) findViewById(R.id.txt_show_hint);
		TextView txt_show_main = (TextView) findViewById(R.id.txt_show_main);
		TextView txt_show_main_desc = (TextView) findViewById(R.id.txt_show_main_desc);
		TextView txt_show_msg = (TextView) findViewById(R.id.txt_show_msg);
		dao = new RouteShowWayDAO(AppDatabaseHelper.getInstance(this));
		// Display type 1 selects the large text sizes; any other value selects the medium ones,
		// with the OK buttons one step smaller.
		if (DataCacheUtil.getTxtShowType(this) == 1) {
			StringUtils.setTextSizeFromDimen(getResources(), titleName,
					R.dimen.txt_single_large);
			StringUtils.setTextSizeFromDimen(getResources(), titleName2,
					R.dimen.txt_single_large);
			StringUtils.setTextSizeFromDimen(getResources(), txt_show_hint,
					R.dimen.txt_mult_large);
			StringUtils.setTextSizeFromDimen(getResources(), txt_show_main,
					R.dimen.txt_mult_large);
			StringUtils.setTextSizeFromDimen(getResources(), txt_show_main_desc,
					R.dimen.txt_mult_large);
			StringUtils.setTextSizeFromDimen(getResources(), txt_show_msg,
					R.dimen.txt_mult_large);
			StringUtils.setTextSizeFromDimen(getResources(), okTxt,
					R.dimen.txt_mult_small);
			StringUtils.setTextSizeFromDimen(getResources(), okTxt2,
					R.dimen.txt_mult_small);
		} else {
			StringUtils.setTextSizeFromDimen(getResources(), titleName,
					R.dimen.txt_single_medium);
			StringUtils.setTextSizeFromDimen(getResources(), titleName2,
					R.dimen.txt_single_medium);
			StringUtils.setTextSizeFromDimen(getResources(), txt_show_hint,
					R.dimen.txt_mult_medium);
			StringUtils.setTextSizeFromDimen(getResources(), txt_show_main,
					R.dimen.txt_mult_medium);
			StringUtils.setTextSizeFromDimen(getResources(), txt_show_main_desc,
					R.dimen.txt_mult_medium);
			StringUtils.setTextSizeFromDimen(getResources(), txt_show_msg,
					R.dimen.txt_mult_medium);
			StringUtils.setTextSizeFromDimen(getResources(), okTxt,
					R.dimen.txt_mult_smaller);
			StringUtils.setTextSizeFromDimen(getResources(), okTxt2,
					R.dimen.txt_mult_smaller);
		}
	}

	@Override
	protected void init() {
		titleName.setText("新闻模块设置");
		titleName2.setText("新闻模块设置");

		// Saved orientation; it becomes the starting selection and the baseline for detecting
		// changes.
		type = DataCacheUtil.getNewsOrientation(this, baseApplication);
		// The default user is stored under the fixed id "0000000000", so its pager rows are kept
		// apart from those of real users.
		if (isDefaultUser()) {
			userId = "0000000000";
		} else {
			userId = baseApplication.getCurrentUser().getUserId();
		}
		currPosition = type;

		setShowStyle();
	}

	@Override
	protected void setListener() {
		backLayout.setOnClickListener(this);
		backLayout2.setOnClickListener(this);
		okTxt.setOnClickListener(this);
		okTxt2.setOnClickListener(this);
		hintLayout.setOnClickListener(this);
		showMainLayout.setOnClickListener(this);
		showMsgLayout.setOnClickListener(this);
	}

	/**
	 * Finishes straight away if the selection is unchanged; otherwise asks whether to save, at
	 * most once while isSave is true.
	 */
	private void back() {
		if (currPosition == type) {
			finish();
		} else {
			if(!isSave){
				showFinishDialog();
				isSave = true;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.llayout_back:
			back();
			break;
		case R.id.llayout_back2:
			back();
			break;
		case R.id.tv_ok:
			saveChange();
			break;
		case R.id.tv_ok2:
			saveChange();
			break;
		case R.id.rl_hint:
			currPosition = 1;
			setShowStyle();
			break;
		case R.id.rl_showMain:
			currPosition = 2;
			setShowStyle();
			break;
		case R.id.rl_showMsg:
			currPosition = 3;
			setShowStyle();
			break;
		default:
			break;
		}
	}

	/**
	 * The preference is written before the database update, so it stays changed even if the pager
	 * save later reports failure.
	 */
	final void saveChange() {
		DataCacheUtil.setNewsOrientation(this, currPosition, baseApplication);
		if (currPosition == 2) {
			saveByType(userId, 6, backListener);
		} else {
			deleteByType(userId, 6, backListener);
		}
	}

	/**
	 * "立即重启" restarts the process, and "暂不重启" only closes this screen, so the new setting waits
	 * for the next start.
	 */
	protected void showExitDialog() {
		mAlertDialog = new MessageDialog(this, "提示",
				"设置已经修改成功,\n该设置需要重启应用方可生效。", "立即重启",
				new View.OnClickListener() {
					public void onClick(View v) {
						if (mAlertDialog != null) {
							mAlertDialog.dismiss();
						}
						restartApp();
					}
				}, "暂不重启", new View.OnClickListener() {
					public void onClick(View v) {
						if (mAlertDialog != null) {
							mAlertDialog.dismiss();
						}
						finish();
					}
				});

		mAlertDialog.show();
	}

	/**
	 * "确定" runs the same save as the OK button, and "取消" leaves without saving.
	 */
	protected void showFinishDialog() {
		mFinishAlertDialog = new MessageDialog(this, "提示",
				"是否保存设置?", "确定",
				new View.OnClickListener() {
					public void onClick(View v) {
						if (mFinishAlertDialog != null) {
							mFinishAlertDialog.dismiss();
						}
						saveChange();
					}
				}, "取消", new View.OnClickListener() {
					public void onClick(View v) {
						if (mFinishAlertDialog != null) {
							mFinishAlertDialog.dismiss();
						}
						finish();
					}
				});

		mFinishAlertDialog.show();
	}
	@Override
	protected void restartApp() {
		// FLAG_CANCEL_CURRENT replaces any pending restart intent with request code 0 that is
		// still waiting, so only one launch stays scheduled.
		Intent i = new Intent(this, StartUpActivity2.class);
		PendingIntent restartIntent = PendingIntent.getActivity(
				getApplicationContext(), 0, i,
				PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		// 退出程序
		baseApplication.exitApp();
		// The alarm must be set before killProcess(), because nothing after that call runs;
		// AlarmManager fires the intent from outside this process 500 ms later.
		AlarmManager mgr = (AlarmManager) this
				.getSystemService(Context.ALARM_SERVICE);
		mgr.set(AlarmManager.RTC,
				System.currentTimeMillis() + 500, restartIntent); // 500毫秒后重启应用
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	/**
	 * Loads the user's pager rows, drops the first row whose type equals the argument, and saves
	 * the list back. The result flag, or false after any exception, goes to the listener from this
	 * worker thread.
	 */
	private void deleteByType(final String userId, final int type,
			final ResultListener<Boolean> backListener) {
		new Thread() {
			@Override
			public void run() {
				try {
					List<RoutePagerDetail> list = dao.getRoutePagers(userId);
					// Only the first match is removed; a duplicate row of the same type would
					// stay.
					if (!CollectionUtils.isEmpty(list)) {
						RoutePagerDetail delItem = null;
						for (RoutePagerDetail item : list) {
							if (item.getType() == type) {
								delItem = item;
								break;
							}
						}
						if (delItem != null) {
							list.remove(delItem);
						}
					} else {
						// 没有首页设置，所有的都要入库
						RoutePagerDetail itemRoute = new RoutePagerDetail(1, 0,
								1, userId, "线路");
						RoutePagerDetail itemDest = new RoutePagerDetail(2, 0,
								2, userId, "目的地");
						RoutePagerDetail itemAround = new RoutePagerDetail(3,
								0, 3, userId, "附近");
						RoutePagerDetail itemBus = new RoutePagerDetail(4, 0,
								4, userId, "站台");
						RoutePagerDetail itemSub = new RoutePagerDetail(5, 0,
								5, userId, "地铁");

						list.add(itemRoute);
						list.add(itemDest);
						list.add(itemAround);
						list.add(itemBus);
						list.add(itemSub);
					}
					// Save result reaches the listener before logging, so the UI reacts even if
					// logging is slow.
					boolean resultFlag = dao.saveRoutePagers(list, userId);
					if (backListener != null) {
						backListener.onResult(0, 0, resultFlag);
					}
					LogUtil.logErrorSimple(TAG, "newRecentChatMsg:" + resultFlag);
				} catch (Exception e) {
					LogUtil.logError(TAG,
							"newRecentChatMsg", e);
					if (backListener != null) {
						backListener.onResult(0, 0, false);
					}
				}
			}
		}.start();
	}

	/**
	 * Same flow as deleteByType, but it puts back one fresh type-6 row. Example: stored types
	 * 1,2,6 become 1,2 plus a new 6; stored 1,2 become 1,2,6; no rows gives types 1 to 6.
	 */
	private void saveByType(final String userId, final int type,
			final ResultListener<Boolean> backListener) {
		new Thread() {
			@Override
			public void run() {
				try {
					List<RoutePagerDetail> list = dao.getRoutePagers(userId);
					if (!CollectionUtils.isEmpty(list)) {
						RoutePagerDetail delItem = null;
						for (RoutePagerDetail item : list) {
							if (item.getType() == type) {
								delItem = item;
								break;
							}
						}
						if (delItem != null) {
							list.remove(delItem);
						}
						// Removing the old row first keeps a single type-6 entry however often
						// this is saved.
						RoutePagerDetail itemNews = new RoutePagerDetail(6, 0,
								6, userId, "头条");
						list.add(itemNews);
					} else {
						// 没有首页设置，所有的都要入库
						RoutePagerDetail itemRoute = new RoutePagerDetail(1, 0,
								1, userId, "线路");
						RoutePagerDetail itemDest = new RoutePagerDetail(2, 0,
								2, userId, "目的地");
						RoutePagerDetail itemAround = new RoutePagerDetail(3,
								0, 3, userId, "附近");
						RoutePagerDetail itemBus = new RoutePagerDetail(4, 0,
								4, userId, "站台");
						RoutePagerDetail itemSub = new RoutePagerDetail(5, 0,
								5, userId, "地铁");
						RoutePagerDetail itemNews = new RoutePagerDetail(6, 0,
								6, userId, "头条");

						list.add(itemRoute);
						list.add(itemDest);
						list.add(itemAround);
						list.add(itemBus);
						list.add(itemSub);
						list.add(itemNews);
					}
					boolean resultFlag = dao.saveRoutePagers(list, userId);
					if (backListener != null) {
						backListener.onResult(0, 0, resultFlag);
					}
					LogUtil.logErrorSimple(TAG, "newRecentChatMsg:" + resultFlag);
				} catch (Exception e) {
					LogUtil.logError(TAG,
							"newRecentChatMsg", e);
					if (backListener != null) {
						backListener.onResult(0, 0, false);
					}
				}
			}
		}.start();
	}

	/**
	 * Clears all three images before lighting one, so exactly one is on for positions 1 to 3 and
	 * none for any other value.
	 */
	private void setShowStyle() {
		hintImg.setBackgroundResource(R.drawable.common_btn_radio_off);
		showMainImg.setBackgroundResource(R.drawable.common_btn_radio_off);
		showMsgImg.setBackgroundResource(R.drawable.common_btn_radio_off);
		if (currPosition == 1) {
			hintImg.setBackgroundResource(R.drawable.common_btn_radio_on);
		} else if (currPosition == 2) {
			showMainImg.setBackgroundResource(R.drawable.common_btn_radio_on);
		} else if (currPosition == 3) {
			showMsgImg.setBackgroundResource(R.drawable.common_btn_radio_on);
		}
	}

	/**
	 * Back is always consumed and sent through back(), so the save prompt cannot be skipped; other
	 * keys return false and are not passed to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isConsumed = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			isConsumed = true;
		}
		return isConsumed;
	}

	/**
	 * 显示或隐藏等待dialog
	 */
	protected void showHideLoadingDialog(boolean isShow) {
		if (isShow) {
			// Created lazily on first show and then reused; hiding before any show does nothing.
			if (dialogUtil == null) {
				dialogUtil = new LoadingDialog(NewsShowWayActivity.this, true);
			}
			dialogUtil.showDialog("请稍候...");
		} else {
			if (dialogUtil != null) {
				dialogUtil.dismissWithMessage("");
			}
		}
	}
}
