package com.bravavex.app.ui.routeset;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.tauth.Tencent;
import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.adapter.route.bus.LineInputAdapter;
import com.bravavex.app.adapter.routesetbus.RouteSetMapAddressInputAdapter;
import com.bravavex.app.adapter.route.BusLineAdapter;
import com.bravavex.app.result.UiEvent;
import com.bravavex.app.result.ResultCode;
import com.bravavex.app.route.option.TravelWay;
import com.bravavex.app.route.option.TransferCount;
import com.bravavex.app.common.AppConfig;
import com.bravavex.app.common.CommonConstants;
import com.bravavex.app.domain.common.RouteCity;
import com.bravavex.app.domain.notify.NotifyInfo;
import com.bravavex.app.domain.route.his.LineSearchHis;
import com.bravavex.app.domain.route.his.TransferSearchHis;
import com.bravavex.app.domain.share.ShareLocation;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.domain.weather.City;
import com.bravavex.app.callback.ResultCallback;
import com.bravavex.app.server3.NotifyServer;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.route.task.GetNotifyInfoTask;
import com.bravavex.app.route.task.SearchRouteListTask;
import com.bravavex.app.task.share.ShareDynamicTask;
import com.bravavex.app.util.ListUtil;
import com.bravavex.app.util.NetworkUtil;
import com.bravavex.app.util.StringUtil;
import com.bravavex.app.util.DateUtil;
import com.bravavex.app.util.DensityUtil;
import com.bravavex.app.util.Logger;
import com.bravavex.app.util.PrefUtil;
import com.bravavex.app.util.UserUtils;
import com.bravavex.app.util.route.UpCarMapChecker;
import com.bravavex.app.util.cache.LineSearchHisStore;
import com.bravavex.app.dialog.LoadingDialog;
import com.bravavex.app.service.data.RouteCityLookup;
import com.bravavex.app.service.data.CityService;
import com.bravavex.app.service.update.VersionUpdateManager;
import com.bravavex.app.service.offline.RouteService;
import com.bravavex.app.service.offline.RouteServiceFactory;
import com.bravavex.app.ui.IndexMoreActivity2;
import com.bravavex.app.ui.MainActivity;
import com.bravavex.app.ui.community.CommunityTopicPostDetailActivity;
import com.bravavex.app.ui.routeset.bus.RouteSetBusActivity;
import com.bravavex.app.ui.routeset.bus.RouteSetBusDetailActivity1;
import com.bravavex.app.ui.routeset.bus.RouteSetBusUpCarMapActivity;
import com.bravavex.app.ui.routeset.help.LocationHelp;
import com.bravavex.app.ui.routeset.help.RouteSetBusMapHelp;
import com.bravavex.app.ui.routeset.help.RouteSetMainLineSearchHisHelp;
import com.bravavex.app.ui.routeset.help.RouteSetMainLocationHelp;
import com.bravavex.app.ui.routeset.help.RouteSetMainTransferHelp;
import com.bravavex.app.ui.routeset.help.RouteSetMainTransferSearchHisHelp;
import com.bravavex.app.ui.routeset.help.UserUpDownHelp;
import com.bravavex.app.ui.routeset.metro.RouteSetMetroActivity;
import com.bravavex.app.ui.setup.AnnouncementDetailActivity;
import com.bravavex.app.widget.AllAutoCompleteTextView;
import com.bravavex.app.widget.swipelistview.DelSlideListView;

import java.util.List;
import java.util.Map;

/**
 * 添加路线首页
 * 
 */
public class RouteSetMainActivity extends AbstactRouteSetMainActivity1 implements
		View.OnClickListener {

	private final String TAG = "RouteSetMainActivity";

	protected NetworkChangeReceiver networkChangeReceiver;
	private UserDownReceiver userDownReceiver;
	private ShareLocReceiver shareLocReceiver;
	private TalkMsgReceiver talkMsgReceiver;
	private String bfLoadUnreadUserId = null;
	private int unreadTalkCount = 0;
	private int unreadOtherCount = 0;
	private int bfPageSearchType = 0;

	private RelativeLayout titleNameLayout;
	public RelativeLayout rootView;
	private RelativeLayout backLayout;
	private TextView titleNameTxt;
	private RelativeLayout upInfoLayout;
	private TextView upInfoTxt;
	private RelativeLayout notifyInfoLayout;
	private TextView notifyInfoTxt;
	private ImageView imgClose;// 图片关闭按钮
	public RelativeLayout lineSearchHisLayout;
	public RelativeLayout transferSearchHisLayout;
	RelativeLayout.LayoutParams searchEditTextParams;
	private RelativeLayout searchLineMainLayout;
	private RelativeLayout searchTransferMainLayout;
	private RelativeLayout changeLineDirLayout;
	RelativeLayout searchLineBtnLayout;
	RelativeLayout searchLineLoadingLayout;
	RelativeLayout delLineInputValLayout;
	private DelSlideListView lineSearchHisLView;
	private ListView transferSearchHisLView;
	private LinearLayout mLayoutLineSearch;
	private LinearLayout mLayoutLineTransfer;
	private LinearLayout mLayoutLineNearby;
	private LinearLayout moreLayout;
	private TextView searchLineTxt;
	private TextView searchTransferTxt;
	private TextView searchLineCKTxt;
	private TextView searchTransferCKTxt;
	private ImageView searchLineLoadingImage;
	AnimationDrawable searchLineAnimation;
	private ImageView searchLineImageBtn;
	private ImageView searchTransferImageBtn;
	private BusLineAdapter lineInputAdapter;
	private TextView unreadCountTxt;
	private ImageView notHisDataImg;
	private TextView tv_nolis;
	private ImageView mBgImage;
	AllAutoCompleteTextView searchLineAutoTxt;
	TextView tvNoContentOne;
	TextView tvNoContentTwo;
	private AllAutoCompleteTextView searchDepAutoTxt;// 换乘-始发地
	private AllAutoCompleteTextView searchDesAutoTxt;// 换乘-目的地
	RelativeLayout rlSearchBackgroundLine;
	private RouteSetMainLineSearchHisHelp lineSearchHisHelp;
	private RouteSetMainTransferSearchHisHelp transferSearchHisHelp;
	LinearLayout rlSearchLayout;

	private LoadingDialog initCityDialog;
	private RelativeLayout guideLayout;
	private ImageView guideToMetroImg;
	private ImageView guideSearchTypeImg;
	private ImageView guideKnowBtnImg;
	private ImageView guideLeftSlide;
	private UiEvent currGuideCode;

	private VersionUpdateManager downNewVersionService;
	RouteSetMainLocationHelp routeSetMainLocationHelp;
	private RouteSetMainTransferHelp transferHelp;
	private NotifyServer notifyServer;
	private LocationHelp locationHelp;



	public RouteSetMainActivity() {
	}

	/**
	 * 返回操作
	 */
	private void back() {
		try {
			showExitDialog();
		} catch (Exception e) {
			Logger.error(TAG, "", e);
		}
	}

	/**
	 * 检查app version
	 */
	private boolean checkAPPNewVersion() {
		return LineSearchHisStore.getVersionType(baseApplication, getApplicationContext()) != 2;
	}

	/**
	 * 检查数据库版本
	 */
	private void checkCurrCityDBStatus() {

		try {
			Logger.debug(TAG, "检查DB版本 。。。。。。。。。。。。。。");
			getRouteSetBusMapDBHelp().checkCurrCityDBStatus(
					baseApplication.currentCity.getCode(),
					baseApplication.currentCity.getPinyin(), trafficWay,
					new ResultCallback<List<Object>>() {
						public void onResult(int resultType, int resultCode,
								List<Object> result) {
							try {
								int currDBVersion = (Integer) result.get(1);
								int systemDBVersion = (Integer) result.get(2);

								if (resultCode == 1) {
									if (currDBVersion != systemDBVersion)
										initVal(false);
								} else if (resultCode == 3) {
									initVal(false);
								}
							} catch (Exception e) {
								Logger.error(TAG, "", e);
							}
						}
					});
		} catch (Exception e) {
			Logger.error(TAG, "", e);
		}
	}

	private void clearSearchValues() {
		searchLineAutoTxt.setText("");
		showHideLineOptStyle(false);

		if (transferSearchHisHelp != null)
			transferSearchHisHelp.closeHis();

		if (transferHelp != null)
			transferHelp.clearSearchValues();
	}

	/**
	 * 关闭引导
	 */
	private void closeGuideHintLayout() {
		try {
			guideLayout.setVisibility(View.GONE);
			guideKnowBtnImg.setVisibility(View.GONE);

			if (currGuideCode != null) {
				if (UiEvent.MAIN_MAIN_METRO.equals(currGuideCode)) {
					guideToMetroImg.setVisibility(View.GONE);
					LineSearchHisStore.saveGuideShown(baseApplication, UiEvent.MAIN_MAIN_METRO);
					showGuideHintLayout(UiEvent.MAIN_MAIN_SEARCHTYPE);
				} else if (UiEvent.MAIN_MAIN_SEARCHTYPE.equals(currGuideCode)) {
					guideSearchTypeImg.setVisibility(View.GONE);
					LineSearchHisStore
							.saveGuideShown(baseApplication, UiEvent.MAIN_MAIN_SEARCHTYPE);
				} else if (UiEvent.MAIN_MAIN_LEFT_SLIDE.equals(currGuideCode)) {
					guideLeftSlide.setVisibility(View.GONE);
					LineSearchHisStore.saveGuideShown(baseApplication, UiEvent.MAIN_MAIN_LEFT_SLIDE);
				}
			}
		} catch (Exception e) {
			Logger.error(TAG, "", e);
		}
	}

	/**
	 * 关闭公告
	 */
	private void closeNotify() {
		// 关闭公告
		if (!NetworkUtil.isNetworkAvailable(RouteSetMainActivity.this)) {
			showTopToast(getString(R.color.holo_red_light));
			return;
		}
		new CloseNotifity().executeOnExecutor(TaskExecutors.EXECUTOR);
	}

	// 点击-删除线路输入值
	private void delLineInfoOnClick() {
		searchLineAutoTxt.setText("");
		stopSearchLine();
		if (baseApplication.currentCity != null) {
			LineSearchHisStore.resetRouteSearch(baseApplication);
			clearSearchValues();
		}
	}

	/**
	 * 下载新版本
	 */
	private void downNewVersion() {
		getDownNewVersionService().checkUpdate(downNewVersionCallBackListener);
	}

	/**
	 * @return the downNewVersionService
	 */
	private VersionUpdateManager getDownNewVersionService() {
		if (downNewVersionService == null)
			downNewVersionService = new VersionUpdateManager(this,
					baseApplication);
		return downNewVersionService;
	}

	/**
	 * 获取公告信息
	 */
	private void getNotifyInfo() {
		Logger.debug(TAG, "<<<<<<<<< getCurrNotifyInfo");
		ResultCallback<NotifyInfo> notifyInfoCallBack = new ResultCallback<NotifyInfo>() {
			public void onResult(int resultType, int resultCode,
					NotifyInfo result) {
				BaseApplication.pendingNotify = result;
				setNotifyInfo();
			}
		};
		GetNotifyInfoTask task = new GetNotifyInfoTask(this, baseApplication,
				notifyInfoCallBack);
		task.executeOnExecutor(TaskExecutors.EXECUTOR);
	}

	/**
	 * @return the notifyServer
	 */
	final NotifyServer getNotifyServer() {
		if (notifyServer == null)
			notifyServer = new NotifyServer();
		return notifyServer;
	}

	/**
	 * 自动获取城市
	 */
	private void initCityInfo() {
		showHideInitCityDialog(true);

		routeSetMainLocationHelp.getCityInfo(new ResultCallback<City>() {
			public void onResult(int resultType, int resultCode, City result) {
				try {
					showHideInitCityDialog(false);
					Logger.debug(TAG,
							"自动获取城市返回：" + resultCode + "  "
									+ result);
					if (result != null)
						setCityInfo(result);
					else {
						routeSetMainLocationHelp.openChooseCityDialog(
								"定位失败",
								"请选择当前城市!",
								chooseCityBackListener);
					}
				} catch (Exception e) {
					Logger.error(TAG, "", e);
				}
			}
		});

	}

	/**
	 * 初始化引导
	 */
	private void initGuideHintLayout() {
		showGuideHintLayout(UiEvent.MAIN_MAIN_METRO);
	}

	/**
	 * 初始化值
	 */
	final void initVal(boolean initDBFlag) {
		Logger.debug(TAG, "### initVal ... ");

		routeSetMapHelp = null;
		routeService = null;
		lineSearchHisHelp = null;
		transferSearchHisHelp = null;
		transferHelp = null;

		// 设置当前路线值
		setCurrRouteVal();
		// 城市编码
		cityCode = baseApplication.currentCity.getCode();
		// 交通方式
		trafficWay = baseApplication.currentRouteDetail.getTrafficWay();

		routeSetMapHelp = new RouteSetBusMapHelp(this, baseApplication);
		routeService = RouteServiceFactory.createService(getApplicationContext(), baseApplication,
				cityCode, trafficWay);

		Logger.debug(TAG, "################## " + routeService.getClass().getName());
		// 历史查询
		lineSearchHisHelp = new RouteSetMainLineSearchHisHelp(this,
				baseApplication, lineSearchHisLView);
		transferSearchHisHelp = new RouteSetMainTransferSearchHisHelp(this,
				baseApplication, transferSearchHisLView);

		transferHelp = new RouteSetMainTransferHelp(this, baseApplication,
				searchDepAutoTxt, searchDesAutoTxt, locationHelp,
				transferSearchHisHelp);

		lineInputAdapter = new LineInputAdapter(this, routeService);
		searchLineAutoTxt.setAdapter(lineInputAdapter);// 查看器

		// 设置城市信息
		setCityName();

		// 加载查询模式
		setLineInputSearchType();
		// -切换地铁按钮样式
		setMetroBtnStyle(cityCode);
		// 清除
		clearSearchValues();

		// 设置切换按钮样式
		setSearchTypeItemStyle(1);

		searchTransferMainLayout.setVisibility(View.GONE);
		searchLineMainLayout.setVisibility(View.VISIBLE);
		transferSearchHisLayout.setVisibility(View.GONE);
		lineSearchHisLayout.setVisibility(View.VISIBLE);
		if (bfPageSearchType != 2)
			lineSearchHisHelp.loadLineSearchHisList();

		// 消息
		loadAllUnReadCount();

		// 设置上车提醒
		setUpInfoVal();

		if (BaseApplication.unreadMessageCount <= 0) {
			UserUpDownHelp userUpDownHelp = new UserUpDownHelp(
					getApplicationContext(), baseApplication);
			userUpDownHelp.sendUserUpNotification();
			BaseApplication.unreadMessageCount = 1;
		}

		// 刷新分享
		baseApplication.isRouteSearching = false;
		loadShareDynamic();

		if (initDBFlag)
			checkCurrCityDBStatus();

		// 打开历史记录
		if (bfPageSearchType == 2) {
			bfPageSearchType = 0;
			searchItemOnClick(2);
		} else
			bfPageSearchType = 0;

		// 引导
		initGuideHintLayout();

		// 默认值--显示一个热门路线
		int demoLineNo_hotLine = 309;// 默认
		if (baseApplication.lineIconResMap.containsKey(baseApplication.currentCity.getCode()))
			demoLineNo_hotLine = baseApplication.lineIconResMap.get(baseApplication.currentCity.getCode());
		searchLineAutoTxt.setHint("请输入线路名称(如:" + demoLineNo_hotLine + ")");
	}

	/**
	 * -线路-自动提示事件
	 * 
	 * @param parent
	 * @param position
	 */
	final void lineAutoTxtItemOnClick(AdapterView<?> parent, int position) {
		try {
			BusLineAdapter lineInputAdapter = (BusLineAdapter) parent
					.getAdapter();
			LineSearchHisStore.resetRouteSearch(baseApplication);// 恢复默认值
			baseApplication.routeDetailList = lineInputAdapter
					.getRouteList(position);

			if (!ListUtil.isEmpty(baseApplication.routeDetailList)) {
				RouteDetail route = baseApplication.routeDetailList.get(0);
				route.setCityCode(cityCode);
				route.setTrafficWay(trafficWay);
				baseApplication.currentRouteDetail = route;
				LineSearchHisStore.saveRouteDetailList(baseApplication, cityCode,
						trafficWay, route.getCode(), baseApplication.routeDetailList);

				startBusDetailPage();

				searchLineAutoTxt.setText("");
				// 添加历史记录
				lineSearchHisHelp.saveLineSearchHis(route);
			}
		} catch (Exception e) {
			Logger.error(TAG, "", e);
		}
	}

	/**
	 * -线路历史记录查询线路返回事件
	 * 
	 * @param lineSearchHis
	 * @param routeList
	 */
	final void lineSearchHis_routeDetailListBack(LineSearchHis lineSearchHis,
			List<RouteDetail> routeList) {
		try {
			showHideSerachLineStationLoadingDialog(false);

			if (isOnlineSearch()) {
				if (routeList == null)
					showTopToast(getString(R.color.holo_red_light));
				else if (routeList.size() == 0)
					showTopToast(getString(R.color.show_top_toast_0243));
			}

			if (!ListUtil.isEmpty(routeList)) {

				RouteDetail routeDetail_one = null;
				RouteDetail routeDetail_other = null;

				for (RouteDetail obj : routeList) {
					obj.setCityCode(cityCode);
					obj.setTrafficWay(trafficWay);
					// 查询
					obj.setSearchType(4);
					obj.setTransferFlag(TransferCount.NONSTOP.getValue());
					if (lineSearchHis.getStationCode() != null)
						obj.setStationCode(lineSearchHis.getStationCode());

					if (obj.getGoBackType() == lineSearchHis.getGoBackType()) {
						routeDetail_one = obj;
					} else {
						routeDetail_other = obj;
					}
				}

				if (routeDetail_one != null) {
					routeList.clear();
					routeList.add(routeDetail_one);
					if (routeDetail_other != null)
						routeList.add(routeDetail_other);

					LineSearchHisStore.resetRouteSearch(baseApplication);// 恢复默认值
					baseApplication.routeDetailList = routeList;
					showHideLineOptStyle(true);

					lineSearchHisHelp.saveLineSearchHis(routeDetail_one);
					baseApplication.currentRouteDetail = routeDetail_one;
					startBusDetailPage();

				}
			}

		} catch (Exception e) {
			Logger.error(TAG, "", e);
		}
	}

	/**
	 * 加载所有未读消息数
	 */
	private void loadAllUnReadCount() {
		if (isDefaultUser())
			unregisterTalkReceiver();
		else
			registerTalkReceiver();

		initTalkUnreadCount();
		initOtherUnreadCount();
	}

	final void loadShareDynamic() {
		try {
			if (isDefaultUser())
				LineSearchHisStore.clearShareDynamic(baseApplication);
			else {
				if (!baseApplication.isRouteSearching) {
					String userId = baseApplication.getCurrUser().getUserId();
					ShareDynamicTask shareDynamicTask = new ShareDynamicTask(
							userId, getShareLocationServer(), searchShareDynamicBack);
					shareDynamicTask.executeOnExecutor(TaskExecutors.EXECUTOR);
				}
			}
		} catch (Exception e) {
			Logger.error(TAG, "", e);
		}
	}

	// 公告信息
	private void notifyInfoOnClick()
	{
		Intent intent = null;
		int type = BaseApplication.pendingNotify.getType();

		if (type == 1)
		{
			intent = new Intent(RouteSetMainActivity.this, AnnouncementDetailActivity.class);
			intent.putExtra("fromCode", 1);
			intent.putExtra("annId",
					Long.parseLong(BaseApplication.pendingNotify.getSourceId()));
		}
		else if (type == 2)
		{
			intent = new Intent(getApplicationContext(),
					CommunityTopicPostDetailActivity.class);
			intent.putExtra("postId",
					Long.parseLong(BaseApplication.pendingNotify.getSourceId()));
			intent.putExtra("FROM_CODE", 3);
		}
		startActivity(intent);
		setNotifyInfoStyle();
	}

	/**
	 * 搜索项
	 * 
	 * @param searchType
	 */
	private void searchItemOnClick(int searchType) {
		try {
			if (baseApplication.currentCity == null)
				chooseCityOnClick();
			else {
				this.searchType = searchType;
				if (this.searchType == 1)// -线路开始
					searchItemOnClick_Line();
				else if (this.searchType == 2)
					searchItemOnClick_Address();
			}
		} catch (Exception e) {
			Logger.error(TAG, "", e);
		}
	}

	/**
	 * -换乘-搜索
	 */
	private void searchItemOnClick_Address() {

		setSearchTypeItemStyle(2);
		searchTransferMainLayout.setVisibility(View.VISIBLE);
		searchLineMainLayout.setVisibility(View.GONE);
		transferSearchHisLayout.setVisibility(View.VISIBLE);
		lineSearchHisLayout.setVisibility(View.GONE);

		transferSearchHisHelp.loadTransferSearchHisList();

		// 加载搜索模式
		transferHelp.show();
	}

	/**
	 * -线路-搜索
	 */
	private void searchItemOnClick_Line() {

		setSearchTypeItemStyle(1);
		searchLineMainLayout.setVisibility(View.VISIBLE);
		searchTransferMainLayout.setVisibility(View.GONE);
		searchLineAutoTxt.setText("");
		showHideLineOptStyle(false);
		transferSearchHisLayout.setVisibility(View.GONE);
		lineSearchHisLayout.setVisibility(View.VISIBLE);
		lineSearchHisHelp.loadLineSearchHisList();
		LineSearchHisStore.resetRouteSearch(baseApplication);
	}

	/**
	 * 查询上车线路详细返回
	 * 
	 * @param routeDetailTemp
	 * @param routeList
	 */
	final void searchUpRoute_routeDetailListBack(RouteDetail routeDetailTemp,
			List<RouteDetail> routeList) {
		try {
			showHideSerachLineStationLoadingDialog(false);

			if (isOnlineSearch()) {
				if (routeList == null)
					showTopToast(getString(R.color.holo_red_light));
				else if (routeList.size() == 0)
					showTopToast(getString(R.color.show_top_toast_0243));
			}

			if (!ListUtil.isEmpty(routeList)) {

				RouteDetail routeDetail_one = null;
				RouteDetail routeDetail_other = null;

				for (RouteDetail obj : routeList) {
					obj.setCityCode(cityCode);
					obj.setTrafficWay(routeDetailTemp.getTrafficWay());
					obj.setSearchType(4);
					obj.setTransferFlag(TransferCount.NONSTOP.getValue());

					if (obj.getGoBackType() == routeDetailTemp.getGoBackType())
						routeDetail_one = obj;
					else
						routeDetail_other = obj;
				}

				if (routeDetail_one != null) {

					routeList.clear();
					routeList.add(routeDetail_one);
					if (routeDetail_other != null)
						routeList.add(routeDetail_other);

					LineSearchHisStore.resetRouteSearch(baseApplication);// 恢复默认值
					baseApplication.routeDetailList = routeList;

					if (routeDetailTemp.getTrafficWay() == TravelWay.BUS.getValue())
						startBusUpCarPage();
					else {
						baseApplication.currentRouteDetail = routeDetail_one;
						baseApplication.currentRouteDetail.setCityCode(cityCode);
						Intent intent = new Intent(getApplicationContext(),
								MainActivity.class);
						startActivity(intent);
						finish();
					}
				}
			}
		} catch (Exception e) {
			Logger.error(TAG, "", e);
		}
	}

	/**
	 * 发送公交卡余额通知
	 */
	private void sendBusCardBalanceNotice() {
		try {
			routeSetMapHelp.sendBusCardBalanceNotice();
		} catch (Exception e) {
			Logger.error(TAG, "", e);
		}
	}

	/**
	 * 设置升级
	 */
	private void setAppNewVersionFlag() {
	}

	/**
	 * --设置城市数据
	 * 
	 * @param chooseCity
	 */
	final void setCityInfo(City chooseCity) {
		if (chooseCity != null) {
			try {
				Logger.debug(TAG, "################# " + chooseCity.getCityName()
						+ "   " + chooseCity.getCode() + " | " + cityCode);
				if (cityCode == null || !chooseCity.getCode().equals(cityCode)
						|| chooseCity.isDownDB()) {
					PrefUtil.saveCityName(chooseCity.getCityName());
					PrefUtil.saveCityTime(System.currentTimeMillis());
					baseApplication.currentCity = chooseCity;
					initVal(true);
				}

			} catch (Exception e) {
				Logger.error(TAG, "", e);
			}
		}
	}

	private void setCityName() {
		String cityName = baseApplication.currentCity.getCityName();
		if (cityName.length() > 4)
			cityName = cityName.substring(0, 4) + ".";
		titleNameTxt.setText(cityName);
	}

	/**
	 * 设置公交当前值
	 */
	private void setCurrRouteVal() {
		City currCity = baseApplication.currentCity;
		RouteDetail currRouteDetail = baseApplication.currentRouteDetail;

		if (currRouteDetail == null
				|| !currCity.getCode().equals(currRouteDetail.getCityCode())
				|| currRouteDetail.getTrafficWay() != TravelWay.BUS.getValue()) {
			RouteDetail currRouteDetailTemp = new RouteDetail();
			currRouteDetailTemp.setCityCode(currCity.getCode());
			currRouteDetailTemp.setTrafficWay(TravelWay.BUS.getValue());
			baseApplication.currentRouteDetail = currRouteDetailTemp;

			if (baseApplication.routeDetailList != null)
				baseApplication.routeDetailList.clear();

		}
	}

	/**
	 * 加载查询模式
	 */
	private void setLineInputSearchType() {
		int queryType = LineSearchHisStore
				.getQueryType(baseApplication, cityCode, trafficWay);
		if (queryType == CommonConstants.SEARCH_QUERY_TYPE)
			lineInputAdapter.setSearchType(1);
		else
			lineInputAdapter.setSearchType(0);
	}

	/**
	 * -切换地铁按钮样式
	 */
	private void setMetroBtnStyle(Long cityCode) {
		if (isOpenMetro4City(cityCode))
			backLayout.setVisibility(View.VISIBLE);
		else
			backLayout.setVisibility(View.GONE);
	}

	/**
	 * 设置公告信息
	 */
	final void setNotifyInfo() {
		try {
			if (BaseApplication.isNightMode)
				notifyInfoLayout.setVisibility(View.GONE);
			else
			{
				NotifyInfo notifyInfo = BaseApplication.pendingNotify;
				if (ListUtil.isEmpty(notifyInfo))
					notifyInfoLayout.setVisibility(View.GONE);
				else
				{
					notifyInfoLayout.setVisibility(View.VISIBLE);
					notifyInfoTxt.setText(notifyInfo.getTitle());
				}
			}
		} catch (Exception e) {
			Logger.error(TAG, "", e);
		}
	}

	/**
	 * 设置公告
	 */
	private void setNotifyInfoStyle() {
		BaseApplication.isNightMode = true;
		notifyInfoLayout.setVisibility(View.GONE);
	}

	/**
	 * 设置搜索项样式
	 * 
	 * @param searchType
	 */
	private void setSearchTypeItemStyle(int searchType) {

		if (searchType == 1) {
			searchLineImageBtn.setBackgroundResource(R.drawable.search_line_image_btn_0311);
			searchLineTxt.setVisibility(View.GONE);
			searchLineCKTxt.setVisibility(View.VISIBLE);

			searchTransferImageBtn
					.setBackgroundResource(R.drawable.set_background_resource_058a);
			searchTransferCKTxt.setVisibility(View.GONE);
			searchTransferTxt.setVisibility(View.VISIBLE);

		} else if (searchType == 2) {
			searchTransferImageBtn
					.setBackgroundResource(R.drawable.set_background_resource_0304);
			searchTransferCKTxt.setVisibility(View.VISIBLE);
			searchTransferTxt.setVisibility(View.GONE);

			searchLineImageBtn.setBackgroundResource(R.drawable.search_line_image_btn_0589);
			searchLineTxt.setVisibility(View.VISIBLE);
			searchLineCKTxt.setVisibility(View.GONE);

		}
	}

	/**
	 * 查询上车信息
	 */
	final void setUpInfoVal() {
		try {
			if (routeSetMapHelp == null) {
				upInfoLayout.setVisibility(View.GONE);
				getNotifyInfo();
			} else {

				if (!routeSetMapHelp.isUpStatus()) {
					upInfoLayout.setVisibility(View.GONE);
					getNotifyInfo();
				} else {
					String currUpInfo = routeSetMapHelp.getUpInfo();

					if (StringUtil.isBlank(currUpInfo)) {
						upInfoLayout.setVisibility(View.GONE);
						getNotifyInfo();
					} else {
						upInfoLayout.setVisibility(View.VISIBLE);
						notifyInfoLayout.setVisibility(View.GONE);
						upInfoTxt.setText(currUpInfo);
					}
				}
			}
		} catch (Exception e) {
			Logger.error(TAG, "", e);
		}
	}

	/**
	 * 初始化城市对话框显示/隐藏
	 */
	final void showHideInitCityDialog(boolean show) {

		if (show) {
			if (initCityDialog == null)
				initCityDialog = new LoadingDialog(this, true);

			initCityDialog.showLoading(getString(R.color.show_loading_0256));
		} else {
			if (initCityDialog != null)
				initCityDialog.closeLoading(null);
		}
	}

	// 刷新线路-显示/隐藏
	final void showHideLineOptStyle(boolean isShow) {
		try {
			if (baseApplication.currentCity != null) {
				if (!isShow) {
					changeLineDirLayout.setVisibility(View.GONE);
					searchLineBtnLayout.setVisibility(View.GONE);
				} else {

					String lineInput = searchLineAutoTxt.getText().toString()
							.trim();

					if (lineInput.length() == 0) {
						changeLineDirLayout.setVisibility(View.GONE);
						searchLineBtnLayout.setVisibility(View.GONE);
					} else {
						searchLineLoadingLayout.setVisibility(View.GONE);
						changeLineDirLayout.setVisibility(View.GONE);

						int queryType = LineSearchHisStore.getQueryType(baseApplication, cityCode,
								trafficWay);

						Logger.debug(TAG, "==> 当前查询模式： " + queryType + " | "
								+ cityCode + "   " + trafficWay);
						if (queryType == CommonConstants.SEARCH_QUERY_TYPE)
							searchLineBtnLayout.setVisibility(View.VISIBLE);
						else
							searchLineBtnLayout.setVisibility(View.VISIBLE);
					}
				}

			}
		} catch (Exception e) {
			Logger.error(TAG, "", e);
		}
	}

	/**
	 * 显示线路加载
	 */
	private void showLineLoading() {
		searchLineMsgHandler.sendEmptyMessage(1);
	}

	/**
	 * 跳转到公交详情页
	 */
	private void startBusDetailPage() {
		// 跳转到公交详情页
		hideSoftInputFromWindow(searchLineAutoTxt);
		Intent intent = new Intent(getApplicationContext(),
				RouteSetBusDetailActivity1.class);
		intent.putExtra("fromType", 1);
		startActivityForResult(intent, 11);
	}

	/**
	 * 跳到上车提醒
	 */
	private void startBusUpCarPage() {
		hideSoftInputFromWindow(searchLineAutoTxt);
		Intent intent;
		if(UpCarMapChecker.isMapEnabled(baseApplication))
			intent = new Intent(getApplicationContext(),
					RouteSetBusUpCarMapActivity.class);
		else
			intent = new Intent(getApplicationContext(),
					RouteSetBusDetailActivity1.class);
		intent.putExtra("fromType", 1);
		startActivity(intent);
	}

	/**
	 * 去IndexMoreActivity页面
	 */
	private void startMorePage() {
		if (baseApplication.currentCity == null)
			chooseCityOnClick();
		else {
			startActivity(new Intent(getApplicationContext(),// 更多
					IndexMoreActivity2.class));
			finish();
		}
	}

	/**
	 * 去公交查询页面
	 * 
	 * @param searchType
	 */
	private void startRouteSetBusActivity(int searchType) {
		if (baseApplication.currentCity == null)
			chooseCityOnClick();
		else {
			Intent intent = new Intent(getApplicationContext(),// 公交
					RouteSetBusActivity.class);
			intent.putExtra("fromType", 2);
			intent.putExtra("searchType", searchType);
			startActivity(intent);
			finish();
		}
	}

	/**
	 * 去地铁查询页面
	 */
	private void startRouteSetMetroActivity() {
		if (baseApplication.currentCity == null)
			chooseCityOnClick();
		else if (cityCode != null) {
			if (!isOpenMetro4City(cityCode)) {
				showTopToast("当前城市暂未开通地铁");
			} else {
				startActivity(new Intent(getApplicationContext(),// 地铁
						RouteSetMetroActivity.class));
				finish();
			}
		}
	}

	/**
	 * 停止查询
	 */
	final void stopSearchLine() {
		if (searchLineAnimation != null && searchLineAnimation.isRunning())
			searchLineAnimation.stop();

		if (StringUtil.isBlank(searchLineAutoTxt.getText().toString().trim()))
			searchLineBtnLayout.setVisibility(View.GONE);
		else
			searchLineBtnLayout.setVisibility(View.VISIBLE);

		searchLineLoadingLayout.setVisibility(View.GONE);
	}

	// 点击查询上车信息，打开上车提醒
	private void upInfoOnClick()
	{
		try {
			Logger.debug(TAG, "点击了顶部上车信息.......");
			if (routeSetMapHelp != null) {
				RouteDetail currUpRoute = routeSetMapHelp.getCurrUpRoute();
				if(currUpRoute == null)
				{
					upInfoLayout.setVisibility(View.GONE);
				}
				else
				{
					searchUpRoute(currUpRoute);
				}
			}
				
		} catch (Exception e) {
			Logger.error(TAG, "", e);
		}
	}
	
	/**
	 * 版本提示初始化
	 */
	final void versionHintInit() {
		downNewVersion();
		
		if (isDefaultUser() && !checkAPPNewVersion()) {
			unreadCountTxt.setVisibility(View.VISIBLE);
			unreadCountTxt.setText("");
			unreadCountTxt.setBackgroundResource(R.drawable.head_layout_0146);
		}
	}
	
	/**
	 * 选择城市点击事件
	 */
	protected void chooseCityOnClick() {
		routeSetMainLocationHelp.chooseCityOnClick(chooseCityBackListener);
	}
	
	@Override
	protected void findViewById() {

		rootView = (RelativeLayout) findViewById(R.id.rootView);

		backLayout = (RelativeLayout) findViewById(R.id.backLayout);
		titleNameLayout = (RelativeLayout) findViewById(R.id.titleNameLayout);
		titleNameTxt = (TextView) findViewById(R.id.titleNameTxt);
		upInfoLayout = (RelativeLayout) findViewById(R.id.upInfoLayout);
		upInfoTxt = (TextView) findViewById(R.id.upInfoTxt);
		notifyInfoLayout = (RelativeLayout) findViewById(R.id.notifyInfoLayout);
		notifyInfoTxt = (TextView) findViewById(R.id.notifyInfoTxt);
		imgClose = (ImageView) findViewById(R.id.img_close);
		searchLineMainLayout = (RelativeLayout) findViewById(R.id.searchLineMainLayout);
		searchTransferMainLayout = (RelativeLayout) findViewById(R.id.searchTransferMainLayout);
		searchLineAutoTxt = (AllAutoCompleteTextView) findViewById(R.id.searchLineAutoTxt);// 线路-搜索框
		searchDepAutoTxt = (AllAutoCompleteTextView) findViewById(R.id.searchDepAutoTxt);
		searchDesAutoTxt = (AllAutoCompleteTextView) findViewById(R.id.searchDesAutoTxt);
		delLineInputValLayout = (RelativeLayout) findViewById(R.id.delLineInputValLayout);
		changeLineDirLayout = (RelativeLayout) findViewById(R.id.changeLineDirLayout);
		searchLineBtnLayout = (RelativeLayout) findViewById(R.id.searchLineBtnLayout);
		searchLineLoadingLayout = (RelativeLayout) findViewById(R.id.searchLineLoadingLayout);
		searchLineLoadingImage = (ImageView) findViewById(R.id.searchLineLoadingImage);
		searchLineAnimation = (AnimationDrawable) searchLineLoadingImage
				.getBackground();

		lineSearchHisLayout = (RelativeLayout) findViewById(R.id.lineSearchHisLayout);
		transferSearchHisLayout = (RelativeLayout) findViewById(R.id.transferSearchHisLayout);
		lineSearchHisLView = (DelSlideListView) findViewById(R.id.lineSearchHisLView);
		transferSearchHisLView = (ListView) findViewById(R.id.transferSearchHisLView);
		mLayoutLineSearch = (LinearLayout) findViewById(R.id.layout_line_search);
		mLayoutLineTransfer = (LinearLayout) findViewById(R.id.layout_line_transfer);
		mLayoutLineNearby = (LinearLayout) findViewById(R.id.layout_line_nearby);
		moreLayout = (LinearLayout) findViewById(R.id.layout_more);
		searchLineTxt = (TextView) findViewById(R.id.searchLineTxt);
		searchTransferTxt = (TextView) findViewById(R.id.searchTransferTxt);
		searchLineCKTxt = (TextView) findViewById(R.id.searchLineCKTxt);
		searchTransferCKTxt = (TextView) findViewById(R.id.searchTransferCKTxt);
		searchLineImageBtn = (ImageView) findViewById(R.id.searchLineImageBtn);
		searchTransferImageBtn = (ImageView) findViewById(R.id.searchTransferImageBtn);
		unreadCountTxt = (TextView) findViewById(R.id.unreadCountTxt);
		guideLayout = (RelativeLayout) findViewById(R.id.guideBgLayout);
		guideToMetroImg = (ImageView) findViewById(R.id.guideToMetroImg);
		guideSearchTypeImg = (ImageView) findViewById(R.id.guideSearchTypeImg);
		guideKnowBtnImg = (ImageView) findViewById(R.id.guideKnowBtnImg);
		guideLeftSlide = (ImageView) findViewById(R.id.ivLeftSlide);

		tvNoContentOne = (TextView) findViewById(R.id.tv_card_no_content_one);
		tvNoContentTwo = (TextView) findViewById(R.id.tv_card_no_content_two);
		rlSearchBackgroundLine = (RelativeLayout) findViewById(R.id.rl_search_background_line);
		rlSearchLayout = (LinearLayout) findViewById(R.id.rl_search_layout);
		notHisDataImg = (ImageView) findViewById(R.id.notHisDataImg);
		tv_nolis = (TextView) findViewById(R.id.tv_nolis);
		mBgImage = (ImageView) findViewById(R.id.rootView1);

	}

	@Override
	protected void init() {
		if (DateUtil.isNight()) {
			notHisDataImg.setImageResource(R.drawable.not_his_data_img_0352);
			tv_nolis.setTextColor(Color.parseColor("#C1C1C1"));
			mBgImage.setImageResource(R.drawable.head_layout_0148);
		} else {
			notHisDataImg.setImageResource(R.drawable.not_his_data_img_0351);
			tv_nolis.setTextColor(Color.parseColor("#666666"));
			mBgImage.setImageResource(R.drawable.m_bg_image_0147);
		}
		bfPageSearchType = getIntent().getIntExtra("searchType", 0);
		saveRouteSearchType(1);
		searchLineAutoTxt.setAdapter(new LineInputAdapter(this, null));// 查看器
		searchDepAutoTxt.setAdapter(new RouteSetMapAddressInputAdapter(this, baseApplication,
				1));
		searchDesAutoTxt.setAdapter(new RouteSetMapAddressInputAdapter(this, baseApplication,
				2));

		// 注册广播
		registerMyReceiver();
		// 初始化保存值
		PrefUtil.init(this);
		// 设置地址初始化
		this.locationHelp = new LocationHelp(this.getApplicationContext(),
				baseApplication);

		this.routeSetMainLocationHelp = new RouteSetMainLocationHelp(this,
				baseApplication, trafficWay);

		int fromType = getIntent().getIntExtra("fromType", 0);

		City chooseCity = null;
		if (fromType == 9) {
			RouteDetail chooseRoute = (RouteDetail) getIntent()
					.getSerializableExtra("route");
			if (chooseRoute != null && chooseRoute.getCityCode() != null) {
				Long cityCode = chooseRoute.getCityCode();
				RouteCityLookup routeCityDao = new RouteCityLookup(this,
						baseApplication);
				RouteCity routeCity = routeCityDao.findCityByCode(cityCode);
				if (routeCity != null) {
					String cityName = routeCity.getName().trim();
					CityService cityDao = new CityService(baseApplication);
					chooseCity = cityDao.findCity(cityName);
					if (chooseCity != null) {
						chooseCity.setCode(routeCity.getCode());
						chooseCity.setPinyin(routeCity.getPinyin());
						chooseCity.setChooseType(1);
					}
				}
			}
		}

		if (fromType == 9
				&& chooseCity != null) {// 提供城市

			baseApplication.currentRouteDetail = null;
			setCityInfo(chooseCity);
		} else
			initCityInfo();

		if (DateUtil.isNight()) {
			notHisDataImg.setImageResource(R.drawable.not_his_data_img_0352);
		} else {
			notHisDataImg.setImageResource(R.drawable.not_his_data_img_0351);

		}

		String lineName = searchLineAutoTxt.getText().toString().trim();
		if (ListUtil.isEmpty(new Object[] { lineName })) {
			searchLineAutoTxt.clearFocus();
		}

		setAppNewVersionFlag();
	}

	/**
	 * 查询线路Handler
	 * */
	@SuppressLint("HandlerLeak")
	public Handler searchLineMsgHandler = new Handler() {
		public void handleMessage(Message msg) {

			try {
				int what = msg.what;

				if (what == 1) {// 开始查询
					if (searchLineAnimation != null) {
						if (searchLineAnimation.isRunning())
							searchLineAnimation.stop();
						searchLineAnimation.start();
						searchLineBtnLayout.setVisibility(View.GONE);
						searchLineLoadingLayout.setVisibility(View.VISIBLE);
					}
				} else if (what == 2) {
					stopSearchLine();

					int resultCount = msg.arg1;
					if (resultCount == -1)
						showTopToast(getString(R.color.holo_red_light));
					else if (resultCount == 0)
						showTopToast(getString(R.color.show_top_toast_0243));
				}
			} catch (Exception e) {
				Logger.error(TAG, "", e);
			}
		};
	};

	protected void initOtherUnreadCount() {
		try {
			if (baseApplication.currentCity != null && routeSetMapHelp != null) {
				bfLoadUnreadUserId = baseApplication.getCurrUser().getUserId();

				ResultCallback<Integer> unreadCountCallback = new ResultCallback<Integer>() {
					public void onResult(int resultType, int resultCode,
							Integer result) {
						if (result != null) {
							resetOtherUnreadCount();
						}
					}
				};
				routeSetMapHelp.loadUserUnreadCount(unreadCountCallback);
			}
		} catch (Exception e) {
			Logger.error(TAG, "", e);
		}
	}

	protected void initTalkUnreadCount() {
		try {
			if (routeSetMapHelp != null && !isDefaultUser()) {
				int unreadCount = routeSetMapHelp.getTalkUnreadCount();
				setTalkUnreadCount(unreadCount);
			}
		} catch (Exception e) {
			Logger.error(TAG, "", e);
		}
	}

	/**
	 * 点击-历史记录
	 * 
	 * @param lineSearchHis
	 */
	public void lineSearchHisItemOnClick(final LineSearchHis lineSearchHis) {

		delLineInfoOnClick();

		if (routeSetMapHelp != null) {
			showHideSerachLineStationLoadingDialog(true);
			List<RouteDetail> RouteDetailList = LineSearchHisStore.getRouteDetailList(
					baseApplication, cityCode, trafficWay,
					lineSearchHis.getRouteCode());

			if (!ListUtil.isEmpty(RouteDetailList))
				lineSearchHis_routeDetailListBack(lineSearchHis, RouteDetailList);
			else {
				Logger.debug(TAG,
						"<<<<<<<<<<<<<<<<<<  ItemOnClick = "
								+ lineSearchHis.getStationCode());
				ResultCallback<List<RouteDetail>> resultCallback = new ResultCallback<List<RouteDetail>>() {
					public void onResult(int resultType, int resultCode,
							List<RouteDetail> result) {
						lineSearchHis_routeDetailListBack(lineSearchHis, result);
					}
				};

				routeSetMapHelp.searchRouteListByCode(
						lineSearchHis.getRouteCode(), resultCallback);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		Tencent.onActivityResultData(requestCode, resultCode,data,null);
		if (resultCode != -1)
			return;
		if (requestCode == 4 && resultCode == -1) {
		}

		else if (requestCode == 11 && resultCode == -1) {
			try {
				Logger.debug(TAG, "公交详细页返回...");
			} catch (Exception e) {
				Logger.error(TAG, "", e);
			}
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.titleNameLayout:// 选择城市
			chooseCityOnClick();
			break;
		case R.id.img_close:// 关闭公告
			setNotifyInfoStyle();
			closeNotify();
			break;
		case R.id.notifyInfoTxt:// 查看公告
			notifyInfoOnClick();
			break;
		case R.id.upInfoTxt:// 查看上车信息
			upInfoOnClick();
			break;
		case R.id.layout_line_search:// 线路查询
			searchItemOnClick(1);
			break;
		case R.id.layout_line_transfer:// -换乘搜索
			searchItemOnClick(2);
			break;
		case R.id.layout_line_nearby: // 附近公交查询
			startRouteSetBusActivity(1);
			break;
		case R.id.guideKnowBtnImg:// 关闭引导
			closeGuideHintLayout();
			break;
		case R.id.backLayout:// 跳到地铁页面
			startRouteSetMetroActivity();
			break;
		case R.id.layout_more:// 跳到更多页面
			startMorePage();
			break;
		case R.id.searchLineBtnLayout:// -查询输入值
			searchLineOnClick();
			break;
		case R.id.delLineInputValLayout:// -清除输入事件
			delLineInfoOnClick();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.debug(TAG, "==> onCreate ... ");

		if (StringUtil.isBlank(AppConfig.secureKey)) {

			restartApp();
		} else {
			setContentView(R.mipmap.set_content_view_016e);

			findViewById();

			Thread t = new Thread(new Runnable() {
				@Override
				public void run() {
					Message msg = new Message();
					msg.what = 0;
					setInitValHandler.sendMessage(msg);
				}
			});

			t.run();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		try {
			unregisterMyReceiver();
			unregisterTalkReceiver();
			clearViewBackground(rootView);
			clearImageViewDrawable(guideToMetroImg);
			clearImageViewDrawable(guideSearchTypeImg);
			clearImageViewDrawable(guideKnowBtnImg);
			clearImageViewDrawable(notHisDataImg);
			clearImageViewDrawable(guideLeftSlide);
			mBgImage = null;
			lineInputAdapter = null;
			locationHelp = null;
			transferHelp = null;
			routeSetMainLocationHelp = null;
			lineSearchHisHelp = null;
			transferSearchHisHelp = null;
		} catch (Exception e) {
			Logger.error(TAG, "", e);
		}
	}

	/* 监听返回应用关闭事件 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			flag = true;
		}
		return flag;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if (DateUtil.isNight()) {
			notHisDataImg.setImageResource(R.drawable.not_his_data_img_0352);
			mBgImage.setImageResource(R.drawable.head_layout_0148);
		} else {
			notHisDataImg.setImageResource(R.drawable.not_his_data_img_0351);
			mBgImage.setImageResource(R.drawable.m_bg_image_0147);
		}
	}

	@Override
	protected void onResume() {
		Logger.debug(TAG, "########## > onResume ...");
		super.onResume();

		try {

			initTalkUnreadCount();
			resetOtherUnreadCount();
			loadShareDynamic();
			setUpInfoVal();

			initOtherUnreadCount();
			// 刷新

			if (searchType == 1
					&& lineSearchHisHelp != null) {
				Logger.debug(TAG, "########## > onResume  刷新了收藏列表");
				lineSearchHisHelp.loadLineSearchHisList();
			}

		} catch (Exception e) {
			Logger.error(TAG, "", e);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Logger.debug(TAG, "==> onSaveInstanceState ...");
	}

	@Override
	protected void onStart() {
		super.onStart();
		String trim = searchLineAutoTxt.getText().toString().trim();
		if (ListUtil.isEmpty(new Object[] { trim })) {
			searchLineAutoTxt.clearFocus();
		}
	}

	/**
	 * 注册广播
	 */
	protected void registerMyReceiver() {

		try {

			if (networkChangeReceiver == null) {
				networkChangeReceiver = new NetworkChangeReceiver();
				IntentFilter filter = new IntentFilter(
						"android.net.conn.CONNECTIVITY_CHANGE");
				registerReceiver(networkChangeReceiver, filter);
			}

			if (userDownReceiver == null) {
				userDownReceiver = new UserDownReceiver();
				IntentFilter filter = new IntentFilter(
						"com.bravavex.app.broadcast.ACTION_AUTO_DOWN");
				registerReceiver(userDownReceiver, filter);
			}

			if (shareLocReceiver == null) {
				shareLocReceiver = new ShareLocReceiver();
				IntentFilter filter = new IntentFilter(
						"com.bravavex.app.broadcast.ACTION_SHARE_LOC");
				registerReceiver(shareLocReceiver, filter);
			}

		} catch (Exception e) {
			Logger.error(TAG, "", e);
		}

	}

	/**
	 * 注册我的社区广播
	 */
	public void registerTalkReceiver() {
		try {
			if (talkMsgReceiver == null) {
				talkMsgReceiver = new TalkMsgReceiver();
				IntentFilter filter = new IntentFilter(
						"com.bravavex.app.broadcast.ACTION_TALK_MSG_ALL");
				registerReceiver(talkMsgReceiver, filter);
			}
		} catch (Exception e) {
			Logger.error(TAG, "", e);
		}
	}

	protected void resetOtherUnreadCount() {
		try {
			Logger.debug(TAG, "==> resetOtherUnreadCount "
					+ (routeSetMapHelp == null));
			if (routeSetMapHelp != null) {
				if (StringUtil.isBlank(bfLoadUnreadUserId)
						|| !bfLoadUnreadUserId.equals(baseApplication.getCurrUser()
								.getUserId()))
					initOtherUnreadCount();
				else {
					// 公交卡余额通知
					sendBusCardBalanceNotice();
					setOtherUnreadCount(routeSetMapHelp.getUserUnreadCount());
				}
			}
		} catch (Exception e) {
			Logger.error(TAG, "", e);
		}
	}

	/**
	 * 查询返回
	 * 
	 * @param resultCount
	 */
	public void searchLineBack(int resultCount) {
		Logger.debug(TAG,
				"查询数据返回：" + resultCount + "  " + isOnlineSearch());

		Message msg = new Message();
		msg.what = 2;
		msg.arg1 = resultCount;
		searchLineMsgHandler.sendMessage(msg);
	}

	/**
	 * --提交-查询
	 */
	public void searchLineOnClick()
	{
		if (baseApplication.currentCity == null)
			chooseCityOnClick();
		else
		{
			if (!NetworkUtil.isNetworkAvailable(getApplicationContext()))
				showTopToast(getString(R.color.holo_red_light));
			else
			{
				if(lineInputAdapter != null)
				{
					showLineLoading();
					String lineInuput_tmp =searchLineAutoTxt.getText().toString();
					searchLineAutoTxt.setText(lineInuput_tmp+" ");// 加个空格，更正提交值
					int queryModel = LineSearchHisStore.getQueryType(baseApplication,cityCode, trafficWay);
					if(queryModel == CommonConstants.SEARCH_QUERY_TYPE)
						lineInputAdapter.setSearchType(2);
					else
						lineInputAdapter.setSearchType(0);
					searchLineAutoTxt.setText(lineInuput_tmp);
					searchLineAutoTxt.setSelection(lineInuput_tmp.length());
				}
			}
		}
	}

	public void searchUpRoute(final RouteDetail routeDetailTemp) {
		showHideSerachLineStationLoadingDialog(true);

		List<RouteDetail> routeDetailList = LineSearchHisStore.getRouteDetailList(baseApplication, cityCode,
				trafficWay, routeDetailTemp.getCode());

		if (!ListUtil.isEmpty(routeDetailList))
			searchUpRoute_routeDetailListBack(routeDetailTemp, routeDetailList);
		else {
			ResultCallback<List<RouteDetail>> resultCallback = new ResultCallback<List<RouteDetail>>() {
				public void onResult(int resultType, int resultCode, List<RouteDetail> result) {
					searchUpRoute_routeDetailListBack(routeDetailTemp, result);
				}
			};

			RouteService routeService = RouteServiceFactory.createService(
					getApplicationContext(), baseApplication,
					cityCode, routeDetailTemp.getTrafficWay());
			// 远程查询
			SearchRouteListTask searchLineTask = new SearchRouteListTask(baseApplication, routeDetailTemp.getCode(),
					resultCallback, cityCode, routeDetailTemp.getTrafficWay(), routeService);
			searchLineTask.executeOnExecutor(TaskExecutors.EXECUTOR);
		}
	}

	protected void setAllUnreadCount() {
		downNewVersion();
		int allUnreadCount = unreadTalkCount + unreadOtherCount;

		String allUnreadCountStr = UserUtils.formatUnreadCount(allUnreadCount);

		if (allUnreadCount > 0)
		{
			unreadCountTxt.setVisibility(View.VISIBLE);
			unreadCountTxt.setText(allUnreadCountStr);
			unreadCountTxt
					.setBackgroundResource(R.drawable.set_background_resource_0164);

		}
		else
		{
			unreadCountTxt.setVisibility(View.GONE);
			if (!checkAPPNewVersion())
			{
			unreadCountTxt.setVisibility(View.VISIBLE);
			unreadCountTxt.setText("");
			unreadCountTxt.setBackgroundResource(R.drawable.head_layout_0146);
			}
		}
	}

	/**
	 * 设置监听器
	 */
	@Override
	protected void setListener() {
		imgClose.setOnClickListener(this);
		notifyInfoTxt.setOnClickListener(this);
		titleNameLayout.setOnClickListener(this);
		mLayoutLineSearch.setOnClickListener(this);
		mLayoutLineTransfer.setOnClickListener(this);
		mLayoutLineNearby.setOnClickListener(this);
		moreLayout.setOnClickListener(this);
		delLineInputValLayout.setOnClickListener(this);
		searchLineBtnLayout.setOnClickListener(this);
		backLayout.setOnClickListener(this);
		upInfoTxt.setOnClickListener(this);
		guideKnowBtnImg.setOnClickListener(this);

		searchLineAutoTxt.addTextChangedListener(new MyTextWatcher(1));
		// 自动提示事件
		searchLineAutoTxt.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				lineAutoTxtItemOnClick(parent, position);
			}
		});
		// 编辑框
		searchLineAutoTxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				try {
					if (hasFocus) {
						tvNoContentOne.setVisibility(View.GONE);
						tvNoContentTwo.setVisibility(View.GONE);
						rlSearchBackgroundLine
								.setBackgroundResource(R.drawable.set_background_resource_02a1);
						RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rlSearchBackgroundLine
								.getLayoutParams();
						lp.setMargins(20, 0, 20, 0);
						rlSearchBackgroundLine.setLayoutParams(lp);
						ViewGroup.LayoutParams param = rlSearchLayout.getLayoutParams();
						param.width = ViewGroup.LayoutParams.MATCH_PARENT;
						rlSearchLayout.setLayoutParams(param);
						int lineSearchTxtWidth_tmp = rlSearchBackgroundLine
								.getWidth();
						int startConstantWidth_tmp = DensityUtil
								.dip2px(RouteSetMainActivity.this, 42.0F);// 起点常量宽度
						searchLineAutoTxt.setDropDownWidth(lineSearchTxtWidth_tmp
								+ startConstantWidth_tmp);

					} else {
						tvNoContentOne.setVisibility(View.VISIBLE);
						tvNoContentTwo.setVisibility(View.VISIBLE);
						rlSearchBackgroundLine
								.setBackgroundResource(R.drawable.set_background_resource_02a0);
						searchLineAutoTxt.setText("");
						ViewGroup.LayoutParams param = rlSearchLayout.getLayoutParams();
						param.width = ViewGroup.LayoutParams.WRAP_CONTENT;
						rlSearchLayout.setLayoutParams(param);

					}
				} catch (Exception e) {
					Logger.error(TAG, "", e);
				}
			}
		});
		// 引导兜底
		guideLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			}
		});
		// 软键盘处理
		searchLineAutoTxt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean ret = false;
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(
							searchLineAutoTxt.getWindowToken(), 0);
					if (isOnlineSearch())
						searchLineOnClick();
					ret = true;
				}
				return ret;
			}
		});
	}

	protected void setOtherUnreadCount(int otherUnreadCount) {
		this.unreadOtherCount = otherUnreadCount;
		setAllUnreadCount();
	}

	protected void setTalkUnreadCount(int talkUnreadCount) {
		this.unreadTalkCount = talkUnreadCount;
		setAllUnreadCount();
	}

	public void showGuideHintLayout(UiEvent guideCode) {
		try {
			if (guideCode == null || guideLayout.getVisibility() == View.VISIBLE)
				return;

			if (guideCode != null
					&& UiEvent.MAIN_MAIN_METRO.equals(guideCode)) {
				if (isOpenMetro4City(cityCode)
						&& LineSearchHisStore.getGuideShown(baseApplication,
								UiEvent.MAIN_MAIN_METRO) == 0) {
					currGuideCode = guideCode;
					guideLayout.setVisibility(View.VISIBLE);
					guideKnowBtnImg.setVisibility(View.VISIBLE);
					guideKnowBtnImg
							.setImageResource(R.drawable.set_image_resource_00b3);
					guideToMetroImg.setVisibility(View.VISIBLE);
					guideToMetroImg
							.setImageResource(R.drawable.set_image_resource_0276);
					return;
				}
			} else if (guideCode != null
					&& UiEvent.MAIN_MAIN_SEARCHTYPE.equals(guideCode)) {

				if (LineSearchHisStore.getGuideShown(baseApplication,
						UiEvent.MAIN_MAIN_SEARCHTYPE) == 0) {
					currGuideCode = guideCode;
					guideLayout.setVisibility(View.VISIBLE);
					guideKnowBtnImg.setVisibility(View.VISIBLE);
					guideKnowBtnImg
							.setImageResource(R.drawable.set_image_resource_00b3);
					guideSearchTypeImg.setVisibility(View.VISIBLE);
					guideSearchTypeImg
							.setImageResource(R.drawable.set_image_resource_0277);
					return;
				}
			} else if (guideCode != null
					&& UiEvent.MAIN_MAIN_LEFT_SLIDE.equals(guideCode)) {

				if (isOpenMetro4City(cityCode)
						&& LineSearchHisStore.getGuideShown(baseApplication,
								UiEvent.MAIN_MAIN_LEFT_SLIDE) == 0) {
					currGuideCode = guideCode;
					guideLayout.setVisibility(View.VISIBLE);
					guideKnowBtnImg.setVisibility(View.VISIBLE);
					guideKnowBtnImg
							.setImageResource(R.drawable.set_image_resource_00b3);
					guideLeftSlide.setVisibility(View.VISIBLE);
					guideLeftSlide
							.setImageResource(R.drawable.set_image_resource_0273);
					return;
				}
			}
		} catch (Exception e) {
			Logger.error(TAG, "", e);
		}

		currGuideCode = null;
	}

	/**
	 * 点击-换乘-历史
	 * 
	 * @param transferSearchHis
	 */
	public void transferSearchHisOnClick(TransferSearchHis transferSearchHis) {
		if (transferSearchHis != null)
			transferHelp.transferSearch(transferSearchHis.getDepPoi(),
					transferSearchHis.getDesPoi());
	}

	/**
	 * 解除注册广播
	 */
	protected void unregisterMyReceiver() {
		try {
			unregisterReceiver(networkChangeReceiver);
			networkChangeReceiver = null;

			unregisterReceiver(userDownReceiver);
			userDownReceiver = null;

			unregisterReceiver(shareLocReceiver);
			shareLocReceiver = null;

		} catch (Exception e) {
			Logger.error(TAG, "", e);
		}
	}

	/**
	 * 解除互动社区的广播
	 */
	protected void unregisterTalkReceiver() {
		try {
			if (talkMsgReceiver != null) {
				unregisterReceiver(talkMsgReceiver);
				talkMsgReceiver = null;
			}
		} catch (Exception e) {
			Logger.error(TAG, "", e);
		}
	}




	/**
	 * 查询城市数据返回
	 */
	ResultCallback<City> chooseCityBackListener = new ResultCallback<City>() {
		public void onResult(int resultType, int resultCode, City result) {
			try {
				Logger.debug(TAG,
						"选择城市返回：" + resultCode + "  " + result);
				if (result != null)
					setCityInfo(result);

			} catch (Exception e) {
				Logger.error(TAG, "", e);
			}
		}
	};

	class CloseNotifity extends AsyncTask<Void, Integer, Integer> {
		CloseNotifity() {
		}

		@Override
		protected Integer doInBackground(Void... params) {
			int resultCode = getNotifyServer()
					.closeNotify(baseApplication.getCurrUser().getUserId(),
							BaseApplication.pendingNotify.getId(), cityCode);
			if (resultCode != ResultCode.SUCCESS.getValue()) {
				resultCode = getNotifyServer().closeNotify(baseApplication.getCurrUser().getUserId(),
						BaseApplication.pendingNotify.getId(), cityCode);
			}
			return resultCode;
		}

		protected void onPostExecute(Integer result)
		{

		}

	}

	class MyTextWatcher implements TextWatcher {

		int type = 0;

		public MyTextWatcher(int type) {
			this.type = type;
		}

		public void afterTextChanged(Editable s) {
			try {

				if (type == 1) {
					String lineStr = searchLineAutoTxt.getText().toString()
							.trim();

					showHideView(delLineInputValLayout, lineStr.length() > 0);
					showHideLineOptStyle(lineStr.length() > 0);
				}
			} catch (Exception e) {
				Logger.error(TAG, "", e);
			}
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
	}

	/**
	 * 网络变化广播接收器
	 */
	public class NetworkChangeReceiver extends BroadcastReceiver {

		public void onReceive(Context context, Intent intent) {
			try {

				// APP网络
				BaseApplication.isNetworkAvailable = NetworkUtil.isNetworkAvailable(context);
				if (!BaseApplication.isNetworkAvailable)
					showTopToast(getString(R.color.holo_red_light));

			} catch (Exception e) {
				Logger.error(TAG, "", e);
			}
		}
	}

	/**
	 * 自动下车广播接收
	 */
	public class UserDownReceiver extends BroadcastReceiver {
		public void onReceive(Context context, Intent intent) {

			Logger.error(TAG, "收到自动下车广播...");
			try {

				setUpInfoVal();
			} catch (Exception e) {
				Logger.error(TAG, "", e);
			}
		}
	}

	public class ShareLocReceiver extends BroadcastReceiver {
		public void onReceive(Context context, Intent intent) {
			Logger.error(TAG, "收到分享轨迹广播...");

			try {
				loadShareDynamic();
			} catch (Exception e) {
				Logger.error(TAG, "", e);
			}
		}
	}

	public class TalkMsgReceiver extends BroadcastReceiver {

		public void onReceive(Context context, Intent intent) {
		}
	}


	public Handler setInitValHandler = new Handler() {
		public void handleMessage(Message msg) {
			// 加载设置属性
			setListener();
			// 初始化值
			init();
			// 加载版本提示
			versionHintInit();
			baseApplication.keepSingleActivity(RouteSetMainActivity.class);
		};
	};

	private ResultCallback<Map<String, List<ShareLocation>>> searchShareDynamicBack = new ResultCallback<Map<String, List<ShareLocation>>>() {
		public void onResult(int resultType, int resultCode, Map<String, List<ShareLocation>> result) {

			try {

				if (resultCode == ResultCode.SUCCESS.getValue()) {
					if (!ListUtil.isEmpty(result)) {
						LineSearchHisStore.saveShareDynamic(baseApplication, result);
						baseApplication.isRouteSearching = true;
					}
				}
			} catch (Exception e) {
				Logger.error(TAG, "", e);
			}
		}
	};

	private ResultCallback<Integer> downNewVersionCallBackListener = new ResultCallback<Integer>() {
		public void onResult(int resultType, int resultCode, Integer result) {

		}
	};

}
