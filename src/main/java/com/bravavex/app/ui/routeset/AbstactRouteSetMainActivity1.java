/*
 * Shared base for the route-setup screens. It holds the search type, city code and travel way that
 * subclasses set, and it creates its helpers, dialogs and input manager on first use, then reuses
 * them. isOnlineSearch combines cityCode and trafficWay to decide between online and offline
 * lookups. onDestroy releases the route map helper. showExitDialog performs a full exit of the
 * app: it stops notifications, location and track services and push, finishes every activity and
 * ends the process.
 */
package com.bravavex.app.ui.routeset;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;

import cn.jpush.android.api.JPushInterface;

import com.bravavex.app.R;
import com.bravavex.app.common.AppConfig;
import com.bravavex.app.route.option.TravelWay;
import com.bravavex.app.service.server.share.ShareLocationServer;
import com.bravavex.app.service.autolocation.DynamicLocationHelper;
import com.bravavex.app.service.autolocation.ShareTrackHelper;
import com.bravavex.app.service.notification.NotificationUtil;
import com.bravavex.app.service.offline.RouteService;
import com.bravavex.app.service.share.ShareLocationHelp;
import com.bravavex.app.ui.base.BaseActivity;
import com.bravavex.app.ui.routeset.help.RouteSetBusMapDBHelp;
import com.bravavex.app.ui.routeset.help.RouteSetBusMapHelp;
import com.bravavex.app.dialog.LoadingDialog;
import com.bravavex.app.dialog.MessageDialog;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.transit.MetroUtil;

/**
 * 选路设置主页面 
 */
public abstract class AbstactRouteSetMainActivity1 extends BaseActivity {
	public static final int REQ_CODE_PLAN = 2;
	public static final int REQ_CODE_SHARE_MYLOC_LOGIN = 2 << 1;
	public static final int REQ_CODE_LOGIN_DYNAMIC = 27;
	/**
	 * 2 << 1 is 4, and 2 << 2 | 3 is 8 | 3 = 11, so the four request codes are 2, 4, 27 and 11,
	 * all distinct.
	 */
	public static final int REQ_CODE_BUS_DETAIL = 2 << 2 | 3;
	
	protected static final int SEARCH_TYPE_LINE = 1;//线路查询
	protected static final int SEARCH_TYPE_ADDRESS = 2;// 地址查询
	/**
	 * Defaults to line search; trafficWay below defaults to bus.
	 */
	protected int searchType = SEARCH_TYPE_LINE;//默认线路查询
	protected Long cityCode;//城市CODE
	protected int trafficWay = TravelWay.BUS.getCode();// 交通方式
	
	protected RouteSetBusMapHelp routeSetMapHelp; // 路线选择帮助类

	protected RouteService routeService;

	MessageDialog mAlertDialog;// 警告对话框
	
	protected ShareLocationHelp shareLocationHelp1;// 位置分享帮助类
	
	protected ShareLocationServer shareLocationServer;// 线路播报帮助类
	
	protected RouteSetBusMapDBHelp routeSetBusMapDBHelp;// DB地图事件处理帮助类

	private InputMethodManager inputmanger;
	
	private LoadingDialog searchLineStationLoadingDialog;// 数据搜索---加载圈子对话框

	/**
	 * 获取线路设置地图的数据库帮助类
	 * @return
	 */
	protected RouteSetBusMapDBHelp getRouteSetBusMapDBHelp() {
		// Created on first call and reused afterwards; callers should go through this getter,
		// since the field stays null until then.
		if(this.routeSetBusMapDBHelp == null) {
			routeSetBusMapDBHelp = new RouteSetBusMapDBHelp(this, baseApplication);
		}
		
		return this.routeSetBusMapDBHelp;
	}
	
	/**
	 * 获取分享帮助类
	 * @return
	 */
	protected ShareLocationHelp getShareLocationHelp1() {
		if(this.shareLocationHelp1 == null) {
			shareLocationHelp1 = new ShareLocationHelp(this, baseApplication);
		}
		
		return this.shareLocationHelp1;
	}
	
	/**
	 * 获取线路播报后台接口类->分享地点
	 * @return
	 */
	protected ShareLocationServer getShareLocationServer() {
		if(this.shareLocationServer == null) {
			shareLocationServer = new ShareLocationServer(this);
		}
		
		return this.shareLocationServer;
	}
	
	/**
	 * The result depends on the current cityCode and trafficWay, so it can change whenever either
	 * is updated.
	 */
	protected boolean isOnlineSearch() {
		// 根据城市编码和交通方式获取查询模式
		return DataCacheUtil.getRouteMode(baseApplication, cityCode, trafficWay) == AppConfig.ROUTE_MODE_ONLINE;
	}

	/**
	 * 关闭软键盘
	 */
	public void hideSoftInputFromWindow(AutoCompleteTextView textView) {
		if(inputmanger == null) {
			// Looked up once and cached for later calls.
			inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		}
		
		//隐藏软键盘
		inputmanger.hideSoftInputFromWindow(textView.getWindowToken(), 0);
	}
	
	/**
	 * 判断当前城市下是否开通地铁
	 * @param cityCode
	 * @return
	 */
	protected boolean isOpenMetro4City(long cityCode) {
		return MetroUtil.containsCityCode(baseApplication, cityCode);
	}
	
	/**
	 * 显示/隐藏公交数据搜索加载进度条
	 * @param show true:显示 false:隐藏
	 */
	protected void showHideSerachLineStationLoadingDialog(boolean show) {
		if(show) {
			// The dialog is created on the first show and the same instance is reused on later
			// shows.
			if(null == searchLineStationLoadingDialog) {
				searchLineStationLoadingDialog = new LoadingDialog(this,true);
			}
			
			searchLineStationLoadingDialog.showDialog(getString(R.string.common_search_data_doing));
		} else {
			// Hiding before any show does nothing, because the dialog has not been created yet.
			if(null != searchLineStationLoadingDialog) {
				searchLineStationLoadingDialog.dismissWithMessage("");
			}
		}
	}
	
	/**
	 * 显示/隐藏视图
	 */
	protected void showHideView(View view, boolean show) {
		// Uses INVISIBLE rather than GONE, so a hidden view still keeps its layout space.
		if(show)
			view.setVisibility(View.VISIBLE);
		else 
			view.setVisibility(View.INVISIBLE);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// This helper is set only by subclasses, hence the null check.
		if(routeSetMapHelp != null)
			routeSetMapHelp.clean();
	}

	/**
	 * 显示退出确认对话框
	 */
	protected void showExitDialog() {
		// Builds a new dialog on each call and stores it in mAlertDialog so that both button
		// listeners can dismiss it.
		mAlertDialog = new MessageDialog(AbstactRouteSetMainActivity1.this,
				"提示", "退出后将不再接收任何提醒消息，是否确定要退出?",
				"确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 消失
						if (mAlertDialog != null) {
							mAlertDialog.dismiss();
						}
						
						// 清除所有通知
						NotificationUtil notificationUtil = new NotificationUtil(getApplicationContext());
						// Clean-up order: notifications, then the dynamic location service, the
						// track service and push, all before the activities are finished and the
						// process is ended.
						notificationUtil.cancelAll();
						
						// 关闭动态提醒服务
						DynamicLocationHelper dynamicLocationHelper = new DynamicLocationHelper(getApplicationContext(), baseApplication);
						dynamicLocationHelper.stopService();
						
						// 关闭轨迹追踪服务
						ShareTrackHelper shareTrackHelper = new ShareTrackHelper(getApplicationContext(), baseApplication);
						shareTrackHelper.stopTrackService();
						
						// 停止极光推送 
						JPushInterface.stopPush(getApplicationContext());
						
						// 结束所有缓存的Activity
						baseApplication.finishAllActivities();
						
						// 退出程序
						finish();
						// Ends this process after every activity is finished, so all clean-up has
						// to happen above this point.
						android.os.Process.killProcess(android.os.Process.myPid());
						System.exit(0);
					}
				}, "取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// mAlertDialog is assigned before show(), so it is set whenever the cancel
						// button can be tapped.
						mAlertDialog.dismiss();
					}
				});
		mAlertDialog.show();
	}
}
