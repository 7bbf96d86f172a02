/*
 * Drives a full-screen station-list dialog in which the user switches arrival alerts on or off for
 * the stations of one route, then saves those changes. openStationListPage stores the route, the
 * travel mode, the callback and the sync flag in fields, builds and animates the dialog, and calls
 * the subclass hook initListAdapter, which must assign sListAdapter before the rest of that method
 * uses it. A save goes through saveNoticeStationOnClick to updateUserUpNoticeStation. That method
 * compares the adapter's current and saved station indexes, builds OPEN records for the selected
 * stations and CLOSE records for the removed ones, and sends them all in one StationAlertSaveTask.
 * The save callback shows a toast, then either records the new selection as saved or flips the
 * clicked row back, and starts DynamicLocationHelper again.
 */
package com.bravavex.app.ui.alert;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.os.Build;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.adapter.station.BaseStationAdapter;
import com.bravavex.app.domain.route.BaseStation;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.domain.stationnotice.StationNoticeDetail;
import com.bravavex.app.domain.weather.City;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.setting.flag.OpenState;
import com.bravavex.app.route.option.TravelWay;
import com.bravavex.app.service.autolocation.DynamicLocationHelper;
import com.bravavex.app.service.offline.RouteService;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.route.task.LoadRouteBaseStationListTask;
import com.bravavex.app.stationalert.StationAlertLoadTask;
import com.bravavex.app.stationalert.StationAlertSaveTask;
import com.bravavex.app.ui.base.BaseActivity;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.CommonUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.dialog.LoadingDialog;
import com.bravavex.app.dialog.MessageDialog;
import com.bravavex.app.util.image.DataCacheUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 到站提醒站点设置助手类
 */
public abstract class AbstractStationNotifySetHelp {

	private static final String TAG = "AbstractStationNotifySetHelp";
	// 传入参数
	protected Context context;
	protected BaseActivity activity;
	protected BaseApplication baseApplication;
	protected String userId;
	protected RouteService routeService;
	/**
	 * Set only by openStationListPage; getCurrRouteNoticeStationList, getStationList and the save
	 * path dereference it, so they must run after that method.
	 */
	protected RouteDetail currRoute;
	protected BaseStation currStation;
	/**
	 * Copied from the route's traffic way; it picks which header rows setStationListRouteDetail
	 * shows and whether the fare row can appear.
	 */
	protected int trafficWay;

	/**
	 * Created on the first openStationListPage call and reused afterwards; its content view is set
	 * again on every open, so the view fields below are looked up again each time.
	 */
	protected Dialog sListDialog;
	protected ListView sListView;
	/**
	 * No code in this class assigns this field; the subclass's initListAdapter must set it.
	 */
	protected BaseStationAdapter sListAdapter;
	private RelativeLayout rootView;
	private RelativeLayout closeLayout, closeLayout2;
	private MessageDialog setDesConfirmDialog;
	private LoadingDialog sendDialog;
	
	/**
	 * Gets onResult(0, 0, true) when the list dialog is closed by either close button or dismissed
	 * in any other way.
	 */
	ResultListener<Object> callBackListener;
	/**
	 * When true, a save keeps the dialog open behind a progress dialog; when false, the list
	 * dialog is dismissed before the save starts.
	 */
	boolean isSyncSave;

	public AbstractStationNotifySetHelp(Context context,
			BaseActivity activity, BaseApplication baseApplication) {
		this.context = context;
		this.activity = activity;
		this.baseApplication = baseApplication;
		this.userId = baseApplication.getUserInfo().getUserId();
	}

	/**
	 * 获取当前路线已设置提醒站点
	 * 
	 * @param stationNoticeList
	 * @return
	 */
	final List<String> getCurrRouteNoticeStationList(
			List<StationNoticeDetail> stationNoticeList) {
		// Returns null rather than an empty list when the input is empty; the adapter receives
		// that null unchanged through loadNoticeStationListBackListener.
		List<String> currRouteNotices = null;

		if (!CollectionUtils.isEmpty(stationNoticeList)) {
			Long currRouteCode = currRoute.getCode();
			int currRouteGobackType = currRoute.getGoBackType();

			currRouteNotices = new ArrayList<String>();
			for (StationNoticeDetail bean : stationNoticeList) {
				// A record counts only if it matches route code, go/back direction and OPEN
				// status; for example a CLOSE record for the same route and direction is skipped.
				// equals is called on the record's route code, so that code must be non-null.
				if (bean.getRouteCode().equals(currRouteCode)
						&& bean.getGobackType() == currRouteGobackType
						&& bean.getStatus() == OpenState.OPEN.getCode()) {
					currRouteNotices.add(bean.getStationName());
				}
			}
		}

		return currRouteNotices;
	}

	/**
	 * Returns the saved indexes missing from the current selection, e.g. saved [2,5,7] with
	 * current [5] gives [2,7]; null when nothing is saved, and the saved list object itself when
	 * nothing is selected now.
	 */
	private List<Integer> getDelNoticeIndexList(
			List<Integer> currIndexList,
			List<Integer> currRouteSavedNoticeIndexList) {
		List<Integer> delNoticeIndexList = null;

		if (CollectionUtils.isEmpty(currRouteSavedNoticeIndexList)) {

		} else {
			if (CollectionUtils.isEmpty(currIndexList)) {
				delNoticeIndexList = currRouteSavedNoticeIndexList;
			} else {
				delNoticeIndexList = new ArrayList<Integer>();
				for (Integer saveIndexBean : currRouteSavedNoticeIndexList) {
					if (!currIndexList.contains(saveIndexBean)) {
						delNoticeIndexList.add(saveIndexBean);
					}
				}
			}

		}

		return delNoticeIndexList;
	}

	/**
	 * Turns removed row indexes into cached alert records for this route and direction by matching
	 * station names, sets each match to CLOSE and isSetLoc 1, and collects them; null if there are
	 * no indexes or no cached records.
	 */
	private List<StationNoticeDetail> getDelStationNoticeList(
			List<Integer> currRouteDelNoticeIndexList) {
		List<StationNoticeDetail> delContainers = null;

		List<StationNoticeDetail> stationNoticeList = DataCacheUtil
				.getStationNotices(baseApplication);

		if (CollectionUtils.isAnyEmpty(currRouteDelNoticeIndexList,
				stationNoticeList)) {

		} else {
			delContainers = new ArrayList<StationNoticeDetail>();

			for (StationNoticeDetail bean : stationNoticeList) {
				// Stops the inner scan at the first matching index, so each cached record is added
				// at most once.
				cancelLoop: for (Integer delIndex : currRouteDelNoticeIndexList) {

					// The name is read from the adapter row at that index, so the indexes must
					// refer to the adapter's current station order.
					String currRouteStationName = sListAdapter
							.getStationName(delIndex);
					if (bean.getRouteCode().equals(currRoute.getCode())
							&& bean.getGobackType() == currRoute.getGoBackType()
							&& bean.getStationName().equals(
									currRouteStationName)) {
						bean.setStatus(OpenState.CLOSE.getCode());
						bean.setIsSetLoc(1);

						delContainers.add(bean);
						break cancelLoop;
					}

				}
			}

		}

		return delContainers;
	}

	/**
	 * 隐藏提醒保存进度框
	 */
	final void hideSendDialog() {
		// sendDialog is created only by showSendDialog, so it stays null if no sync save has run.
		if (sendDialog != null) {
			sendDialog.dismissWithMessage("");
		}
	}

	private void initStationListListener() {
		sListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Passes the click to the overridable hook; the base version only logs.
				listItemOnClick(position);
			}

		});

		closeLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (sListDialog != null) {
					sListDialog.dismiss();

					if (callBackListener != null) {
						callBackListener.onResult(0, 0, true);
					}
					
				}
			}
		});

		closeLayout2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (sListDialog != null) {
					sListDialog.dismiss();

					if (callBackListener != null) {
						callBackListener.onResult(0, 0, true);
					}
				}
			}
		});

		// Runs on every dismissal, including the dismiss in updateUserUpNoticeStation for a
		// non-sync save and a back press.
		sListDialog.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				if (callBackListener != null) {
					callBackListener.onResult(0, 0, true);
				}
			}

		});

	}
	
	//判断当前设置list中是否包含当前地铁站，若包含修改sListAdapter中的currentIndex值为查找结果
    private void setAdapterCurrStation (BaseStation currStation) {
    	// Looks the station up by name; a negative index means this route doesn't list it, and the
    	// adapter is left unchanged.
    	if (currStation != null) {
    		String currName = currStation.getName();
            int index = sListAdapter.findStationIndex(currName);
            if (index >= 0) {
                //判断sListAdapter和sListView不为空
                if (sListAdapter != null && sListView != null) {
                    //设置索引值为定位位置
                    sListAdapter.setCurrentIndex(index);
                    //刷新数据
                    sListAdapter.notifyDataSetChanged();
                    //设置所在行
                    sListView.setSelection(index);
                    //刷新数据
                    sListAdapter.notifyDataSetInvalidated();
                }
            }
    	}
    }

	// 初始化设置当前线路
	private void setStationListRouteDetail(RouteDetail routeDetail) {
		// title显示
		LinearLayout stime_layout = (LinearLayout) sListDialog
				.findViewById(R.id.stime_layout);
		RelativeLayout etime_layout = (RelativeLayout) sListDialog
				.findViewById(R.id.eltime_layout);
		RelativeLayout price_layout = (RelativeLayout) sListDialog
				.findViewById(R.id.price_layout);
		TextView stime_edt = (TextView) sListDialog.findViewById(R.id.stime_edt);
		TextView etime_edt = (TextView) sListDialog.findViewById(R.id.etime_edt);
		ImageView stimeIv = (ImageView) sListDialog.findViewById(R.id.stimeIv);
		ImageView etimeIv = (ImageView) sListDialog.findViewById(R.id.etimeIv);
		TextView price_edt = (TextView) sListDialog.findViewById(R.id.price_edt);

		LogUtil.logErrorSimple(TAG, "运营时间："+routeDetail.getStartTime()+"  "+routeDetail.getEndTime());
		
		// Subway hides both time rows but still fills in their text. Bus prefers start/end times;
		// if those are missing it uses the combined time string, where each '|' becomes a line
		// break ("a|b" shows two lines); with neither, only the end-time row is hidden.
		if (trafficWay == TravelWay.SUBWAY.getCode()) {
			stime_layout.setVisibility(View.GONE);
			etime_layout.setVisibility(View.GONE);
			stime_edt.setText(routeDetail.getStartTime());
			etime_edt.setText(routeDetail.getEndTime());
		} else if (trafficWay == TravelWay.BUS.getCode()) {
			if(!StringUtils.isBlank(routeDetail.getStartTime())) {
				stime_layout.setVisibility(View.GONE);
				etime_layout.setVisibility(View.GONE);
				stime_edt.setText(routeDetail.getStartTime());
				etime_edt.setText(routeDetail.getEndTime() == null ? "" : routeDetail.getEndTime());
			} else if (!StringUtils.isBlank(routeDetail.getTime())) {
				stime_layout.setVisibility(View.GONE);
				etime_layout.setVisibility(View.GONE);
				etime_edt.setVisibility(View.GONE);
				stimeIv.setVisibility(View.GONE);
				etimeIv.setVisibility(View.GONE);
				stime_edt.setText(CommonUtil.identity(routeDetail.getTime()).replaceAll("\\|", "\n"));
			} else {
				etime_layout.setVisibility(View.GONE);
			}
		}
		
		// The fare shows for every mode except long distance, and only when it isn't blank and
		// isn't "0" after trimming; e.g. " 0 " stays hidden and "2" shows as "全程票价(元)：2". Showing
		// it also hides the start-time row.
		if(trafficWay != TravelWay.LONG_DISTANCE.getCode() && !StringUtils.isBlank(routeDetail.getFare()) && !"0".equals(routeDetail.getFare().trim())) {
			stime_layout.setVisibility(View.GONE);	
			price_layout.setVisibility(View.VISIBLE);
			price_edt.setText("全程票价(元)："
					+ CommonUtil.identity(routeDetail.getFare()));
		} 

	}

	/**
	 * FLAG_TRANSLUCENT_STATUS exists only from KITKAT (API 19), so older devices skip it.
	 */
	private void setTranslucentStatus(Dialog dialog) {
		// 设置透明通知栏
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			dialog.getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
	}
	
	/**
	 * Callback for the StationAlertLoadTask started by getNoticeStationList: once loading ends, it
	 * marks this route's open alert stations as selected; it does nothing if the adapter isn't set
	 * yet or the list is empty.
	 */
	ResultListener<List<StationNoticeDetail>> loadNoticeStationListBackListener = new ResultListener<List<StationNoticeDetail>>() {

		@Override
		public void onResult(int retCode, int failCode,
				List<StationNoticeDetail> stationNoticeList) {

			if (sListAdapter != null && !CollectionUtils.isEmpty(stationNoticeList)) {

				List<String> currRouteNoticeList = getCurrRouteNoticeStationList(stationNoticeList);

				sListAdapter.setSelectedStations(currRouteNoticeList);
				sListAdapter.notifyDataSetChanged();
			}
		}

	};

	/**
	 * 初始化界面
	 */
	protected abstract void initListAdapter();
	
	/**
	 * Stores the route, station, sync flag and callback in fields; returns early without changing
	 * any state if routeService or routeDetail is null.
	 */
	public void openStationListPage(RouteService routeService, final RouteDetail routeDetail, final BaseStation currStation, boolean isSyncSave, ResultListener<Object> callBackListener) {
		if (routeService == null || routeDetail == null) {
			return;
		}

		this.isSyncSave = isSyncSave;
		this.callBackListener = callBackListener;
		this.routeService = routeService;
		this.currRoute = routeDetail;
		this.currStation = currStation;
		this.trafficWay = routeDetail.getTrafficWay();

		if (sListDialog == null) {
			sListDialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
		}

		// A title style above 1 gives a translucent status bar; the same test plus the API check
		// below moves the border to the bottom and applies the themed nav colour and close icon.
		if (DataCacheUtil.getTitleStyle(activity) > 1) {
			setTranslucentStatus(sListDialog);
		}
		sListDialog.setContentView(R.layout.station_list_dialog_layout);

		RelativeLayout alpha = (RelativeLayout) sListDialog.findViewById(R.id.alpha);
		sListView = (ListView) sListDialog.findViewById(R.id.station_list);
		closeLayout = (RelativeLayout) sListDialog.findViewById(R.id.bottom_close);
		closeLayout2 = (RelativeLayout) sListDialog.findViewById(R.id.title_close);
		TextView sDialogTitle = (TextView) sListDialog.findViewById(R.id.s_dialog_title);
		final TextView sDialogTip = (TextView) sListDialog.findViewById(R.id.s_dialog_tip);
		View titleBorder = sListDialog.findViewById(R.id.title_border);
		View bottomBorder = sListDialog.findViewById(R.id.bottom_border);
		// Text-size type 1 uses the Large dimension for title and tip; every other value uses
		// mLarge.
		if (DataCacheUtil.getTxtShowType(activity) == 1) {
			StringUtils.setTextSizeFromDimen(activity.getResources(), sDialogTitle, R.dimen.text_size_Large);
			StringUtils.setTextSizeFromDimen(activity.getResources(), sDialogTip, R.dimen.text_size_Large);
		} else {
			StringUtils.setTextSizeFromDimen(activity.getResources(), sDialogTitle, R.dimen.text_size_mLarge);
			StringUtils.setTextSizeFromDimen(activity.getResources(), sDialogTip, R.dimen.text_size_mLarge);
		}
		if (DataCacheUtil.getTitleStyle(activity) > 1
				&& Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			titleBorder.setVisibility(View.GONE);
			bottomBorder.setVisibility(View.VISIBLE);
			bottomBorder.setBackgroundColor(DataCacheUtil.getNavColorA(activity));
			closeLayout2.setBackgroundResource(DataCacheUtil.getIconResA(activity));
		}

		setStationListRouteDetail(routeDetail);

		// Must run before setAdapterCurrStation and the getStations check below, which both use
		// sListAdapter.
		initListAdapter();
		// With no station passed in, the application's current station is highlighted instead.
		setAdapterCurrStation(currStation == null ? baseApplication.currentStation : currStation);
		initStationListListener();

		// The dialog is shown before the animation starts so the animated view is attached.
		sListDialog.show();

		// 动画设置
		ScaleAnimation scale = new ScaleAnimation(1f, 1f, 0.5f, 1f,
				ScaleAnimation.RELATIVE_TO_SELF, 1f,
				ScaleAnimation.RELATIVE_TO_SELF, 1f);
		// Together the scale and fade run for 300 ms: the view grows vertically from half to full
		// height, anchored at its bottom-right corner (pivot 1f relative to self), while alpha
		// goes from 0 to 1. AnimationSet(true) gives both one interpolator.
		scale.setDuration(300);
		AlphaAnimation alphaAnim = new AlphaAnimation(0, 1);
		alphaAnim.setDuration(300);
		AnimationSet set = new AnimationSet(true);
		set.addAnimation(scale);
		set.addAnimation(alphaAnim);
		alpha.startAnimation(set);

		// Stations load in the background only when the adapter has none; the result is applied
		// only if it isn't empty and the adapter still exists, and any exception while applying it
		// is logged.
		if (CollectionUtils.isEmpty(sListAdapter.getStations())) {
			LoadRouteBaseStationListTask loadRouteStationDetailTask = new LoadRouteBaseStationListTask(activity, baseApplication, routeService, routeDetail, new ResultListener<List<BaseStation>>() {

				@Override
				public void onResult(int retCode, int failCode, List<BaseStation> stations) {
					if (!CollectionUtils.isEmpty(stations)) {
						try {

							if (sListAdapter != null) {
								sListAdapter.setStations(stations);
								sListAdapter.notifyDataSetInvalidated();
							}

						} catch (Exception e) {
							LogUtil.logError(TAG, "", e);
						}
					}
				}
			});

			loadRouteStationDetailTask.executeOnExecutor(TaskExecutors.EXECUTOR);
		}

	}

	/**
	 * Returns names from the cache right away; if the cache is empty it starts a load and returns
	 * null, and the loaded names reach the adapter through loadNoticeStationListBackListener
	 * instead of being returned.
	 */
	public List<String> getNoticeStationList() {
		List<String> currRouteNoticeList = null;

		List<StationNoticeDetail> stationNoticeList = DataCacheUtil.getStationNotices(baseApplication);
		if (CollectionUtils.isEmpty(stationNoticeList)) {
			StationAlertLoadTask loadTask = new StationAlertLoadTask(activity, baseApplication, loadNoticeStationListBackListener);
			loadTask.executeOnExecutor(TaskExecutors.EXECUTOR);
		} else {
			currRouteNoticeList = getCurrRouteNoticeStationList(stationNoticeList);
		}

		return currRouteNoticeList;
	}

	/**
	 * 列表项点击事件处理
	 * @param position
	 */
	protected void listItemOnClick(int position) {
		LogUtil.logErrorSimple(TAG, "#### listItemOnClick 11111 ");
	}
	
	/**
	 * Uses the route's own station list, or the cached one if that is empty, and returns a new
	 * ArrayList holding it; null when neither has stations.
	 */
	protected List<BaseStation> getStationList() {
		List<BaseStation> stations = currRoute.getStationList();
		if(CollectionUtils.isEmpty(stations)) {
			stations = DataCacheUtil.getRouteStations(baseApplication, currRoute);
		}
		
		List<BaseStation> allStations = null;
		
		if (!CollectionUtils.isEmpty(stations)) {
			allStations = new ArrayList<BaseStation>();
			allStations.addAll(stations);
		}
		
		return allStations;
	}
	
	/**
	 * Holds the start time of the latest save; it is used only to log how long the save took.
	 */
	long saveStartTime = 0;

	/**
	 * position is the clicked row; if the save fails, that row's selection is flipped back.
	 */
	public void saveNoticeStationOnClick(final int position, final String stationName, final boolean isAddUserNotice) {
		LogUtil.logErrorSimple(TAG, "######## saveNoticeStationOnClick 1111 ");
		
		// 更新服务端以及本地用户收藏的关注的站点信息
		updateUserUpNoticeStation(position, stationName, isAddUserNotice);
	}

	/**
	 * 保存此次修改的提醒站点数据
	 */
	private void updateUserUpNoticeStation(final int clickIndex, final String stationName, final boolean isAddUserNotice) {
		// Compares the current selection with the indexes already saved for this route, to work
		// out additions and removals.
		List<Integer> currIndexList = sListAdapter.getSelectableIndexes();
		List<Integer> currRouteSavedNoticeIndexList = sListAdapter.getSavedIndexes();

		// With nothing selected and nothing saved, no task runs and the dialogs and the adapter's
		// clickable state stay as they are.
		if (CollectionUtils.isEmpty(currIndexList) && CollectionUtils.isEmpty(currRouteSavedNoticeIndexList)) {

		} else {

			/* 获取此次修改的新提醒站点 */
			List<BaseStation> newNoticeStationList = sListAdapter.getSelectedStations();
			/************** 修改服务器 **************/

			/* 获取用户已设置但此次未关注的 */
			List<Integer> delNoticeIndexList = getDelNoticeIndexList(currIndexList, currRouteSavedNoticeIndexList);
			/* 获取已设置但此次取消关注的 */
			List<StationNoticeDetail> delStationNoticeList = getDelStationNoticeList(delNoticeIndexList);
			/* 此次新提醒+修改过的提醒 */
			List<StationNoticeDetail> newStationNoticeList = new ArrayList<StationNoticeDetail>();

			// Every new record is stamped with the application's current city, so that city must
			// be set whenever new stations are selected.
			City city = baseApplication.currentCity;
			if (newNoticeStationList != null) {
				for (BaseStation bean : newNoticeStationList) {

					StationNoticeDetail stationNoticeBean = new StationNoticeDetail();

					stationNoticeBean.setCityCode(city.getCode());
					stationNoticeBean.setCityName(city.getCityName());
					stationNoticeBean.setCityPinyin(city.getPinyin());

					stationNoticeBean.setTrafficWay(currRoute.getTrafficWay());
					stationNoticeBean.setRouteCode(currRoute.getCode());
					stationNoticeBean.setRouteName(currRoute.getName());
					stationNoticeBean.setRouteStartName(currRoute.getStartStation());
					stationNoticeBean.setRouteEndName(currRoute.getEndStation());
					stationNoticeBean.setGobackType(currRoute.getGoBackType());

					stationNoticeBean.setStationSeq(bean.getSeq());
					stationNoticeBean.setStationName(bean.getName());
					stationNoticeBean.setLng(bean.getLongitude());
					stationNoticeBean.setLat(bean.getLatitude());

					stationNoticeBean.setIsSetLoc(1);
					stationNoticeBean.setStatus(OpenState.OPEN.getCode());

					newStationNoticeList.add(stationNoticeBean);
				}
			}

			// CLOSE records for removed stations are added to the new OPEN records, so one save
			// task sends both.
			if (!CollectionUtils.isEmpty(delStationNoticeList)) {
				newStationNoticeList.addAll(delStationNoticeList);
			}

			/* 把所以更新了的都设置为需要动态定位的 */
			if (!CollectionUtils.isEmpty(newStationNoticeList)) {
				for (StationNoticeDetail bean : newStationNoticeList) {
					bean.setIsSetLoc(1);
				}
			}

			// The non-sync branch dismisses the list, which also triggers the dismiss listener's
			// callback.
			if (isSyncSave) {
				showSendDialog(); // 提醒设置进度框
			} else {
				sListDialog.dismiss(); // 关闭页面
			}

			LogUtil.logErrorSimple(TAG, "####### 保存站点信息。。。");
			saveStartTime = System.currentTimeMillis();
			StationAlertSaveTask saveNoticeTask = new StationAlertSaveTask(context, baseApplication, newStationNoticeList, new ResultListener<Boolean>() {

				@Override
				public void onResult(int retCode, int failCode, Boolean isSuccess) {
					LogUtil.logErrorSimple(TAG, "######## 保存提醒信息返回：" + (System.currentTimeMillis() - saveStartTime));
					// The progress dialog was shown only for a sync save, so it is hidden only
					// then.
					if (isSyncSave) {
						hideSendDialog(); // 隐藏提醒进度
					}
					
					if (isSuccess) {
						// A sync save keeps the list open: the selection is now what is saved.
						sListAdapter.getSavedIndexes().clear();
						sListAdapter.getSavedIndexes().addAll(sListAdapter.selectedIndexes);
						if (isAddUserNotice) {
							activity.showCenterToast("[" + stationName + "]已开启到站提醒");
						} else {
							activity.showCenterToast("[" + stationName + "]已取消到站提醒");
						}
					} else {
						if (isAddUserNotice) {
							activity.showCenterToast("[" + stationName + "]开启到站提醒失败");
						} else {
							activity.showCenterToast("[" + stationName + "]取消到站提醒失败");
						}
						
						// On failure the clicked row is flipped back: if it was being added (now
						// selected) it is removed, and if it was being removed it is added again.
						// Integer.valueOf makes remove work by value rather than by position.
						if(!sListAdapter.selectedIndexes.contains(clickIndex)) {
							sListAdapter.selectedIndexes.add(clickIndex);
						} else {
							sListAdapter.selectedIndexes.remove(Integer.valueOf(clickIndex));
						}

					}
					
					sListAdapter.notifyDataSetChanged();

					// 执行更新
					new DynamicLocationHelper(context, baseApplication).startService();
					
					// Clicks are enabled again after every save result, whether it succeeded or
					// failed.
					sListAdapter.setClickable(true);
				}

			});
			saveNoticeTask.executeOnExecutor(TaskExecutors.EXECUTOR);
		}
	}
	
	/**
	 * One non-cancelable LoadingDialog is created on first use and reused for later saves.
	 */
	private void showSendDialog(){
		if(sendDialog == null) {
			sendDialog = new LoadingDialog(activity, false);
			sendDialog.setCancelable(false);
		}
		
		sendDialog.showDialog(activity.getString(R.string.comm_set_notice_ing));
	}
	
}
