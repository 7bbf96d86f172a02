/*
 * Drives the claim-record list for one red packet: it builds the XListView and adapter, starts
 * LoadDataListTask on pulls, and fills the amount and status header. The task calls
 * getRedPackDetail4Server on its worker thread, then stopLoading, showNoData and resetTag on the
 * UI thread. redDetail and myShopRedDetailAdapter are the state the two classes share. The
 * constructor calls initXListView, so the adapter exists before any load.
 */
package com.bravavex.app.ui.shopred.help;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.adapter.redpack.RedPackDetailAdapter;
import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.domain.chat.RedPackDetail;
import com.bravavex.app.domain.shopred.ShopRedDetail;
import com.bravavex.app.redpacket.RedPacketApi;
import com.bravavex.app.ui.AbstactXListViewUIHelp;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.PreferenceManager;
import com.bravavex.app.util.SdCardUtils;
import com.bravavex.app.util.image.AsyncSmallImageLoader;
import com.bravavex.app.widget.waterfalllistview.XListView;

import java.text.DecimalFormat;

/**
 * 我发布给指定商家的口令红包,抢红包列表
 * 
 */
public class MyShopRedPackDetailListHelp extends AbstactXListViewUIHelp {

	private final static String TAG = "MyShopRedPackDetailListHelp";
	private LoadDataListTask task;
	/**
	 * Page size sent both to the server and to stopLoading; the task reads it directly.
	 */
	int pageSize = 20;
	private TextView moneyTxt, mCountTime;
	private View noData;
	private ShopRedDetail detail;
	private RedPacketApi shopServer;
	/**
	 * Package-private so LoadDataListTask can read sort values from it and add rows to it.
	 */
	RedPackDetailAdapter myShopRedDetailAdapter;
	/**
	 * Summary from the latest NEW load; set by LoadDataListTask and read by resetTag.
	 */
	RedPackDetail redDetail;

	public MyShopRedPackDetailListHelp(Context context, Activity activity, BaseApplication baseApplication,
			AsyncSmallImageLoader asyncSmallImageLoader, XListView view, TextView moneyTxt, TextView mCountTime,
			View noData, ShopRedDetail detail) {
		super(context, activity, baseApplication, asyncSmallImageLoader, view);
		this.noData = noData;
		this.moneyTxt = moneyTxt;
		this.mCountTime = mCountTime;
		this.detail = detail;
		initXListView();
	}

	/**
	 * Always two decimals, e.g. 3.5 becomes "3.50", rounded by DecimalFormat's default half-even
	 * mode.
	 */
	private String getMoney(double money) {
		DecimalFormat df = new DecimalFormat("0.00");
		return df.format(money);
	}

	/**
	 * 从服务器获取红包领取详情
	 */
	final RedPackDetail getRedPackDetail4Server(final Long sortVal, LoadDirection sortType, int loadStat) {
		// Stays null when no packet was given or the call throws, and the task then treats the
		// load as empty.
		RedPackDetail result = null;
		try {
			if (detail == null)
				return result;
			String userId = baseApplication.getUserInfo().getUserId();
			Long redId = detail.getRedId();
			Long cityCode = null;
			String address = null;
			double lng = 0, lat = 0;
			// The current city code wins; the location's city code is used only when no current
			// city is set. Without a location, the address stays null and the coordinates stay 0.
			if (baseApplication.currentCity != null) {
				cityCode = baseApplication.currentCity.getCode();
			}
			if (baseApplication.userLocation != null) {
				if (cityCode == null) {
					cityCode = baseApplication.userLocation.getCurrCityCode();
				}
				address = baseApplication.userLocation.getCurrAddress();
				lng = baseApplication.userLocation.getCurrLng();
				lat = baseApplication.userLocation.getCurrLat();
			}
			result = getShopServer().listRedReceiveRecords(userId, redId, sortVal, pageSize, sortType.getValue(),
					loadStat, cityCode, address, lat, lng);
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
		return result;
	}

	/**
	 * Creates the API client on first use and reuses it afterwards.
	 */
	private RedPacketApi getShopServer() {
		if (shopServer == null) {
			shopServer = new RedPacketApi(activity);
		}
		return shopServer;
	}

	final void resetTag() {
		if (redDetail != null) {
			moneyTxt.setText(getMoney(redDetail.getToAllMoney()));
			String tag = redDetail.getRedCount() + "个红包，";
			if (CollectionUtils.isEmpty(myShopRedDetailAdapter.getCount())) {
				tag += "等待对方领取";
			} else {
				// Status 2 appends how long the packets took to be fully claimed, 3 the claimed
				// count with an expiry note, and any other status only the claimed count.
				if (redDetail.getRedStatus() == 2) {// 已领完
					tag += getTime(redDetail.getRedTime()) + "被领完";
				} else if (redDetail.getRedStatus() == 3) {// 已过期
					tag += redDetail.getRobCount() + "个红包被领，已过期";
				} else {
					tag += redDetail.getRobCount() + "个红包被领";
				}
			}
			mCountTime.setText(tag);
		}
	}

	/**
	 * Splits seconds into hours, minutes and seconds and omits zero parts; 3725 gives 1小时2分钟5秒,
	 * and 0 gives an empty string.
	 */
	private String getTime(int time) {
		String t = "";
		int hour = time / 3600;
		int minute = (time % 3600) / 60;
		int sec = time % 60;
		if (hour > 0) {
			t += hour + "小时";
		}
		if (minute > 0) {
			t += minute + "分钟";
		}
		if (sec > 0) {
			t += sec + "秒";
		}
		return t;
	}

	@Override
	protected void addItemToContainer(LoadDirection sortType) {
		// While the base class reports the current task as loading, the pull is ignored and no
		// second request starts.
		if (super.isLoading(task)) {
			return;
		}
		task = new LoadDataListTask(this, sortType);
		task.executeOnExecutor(TaskExecutors.EXECUTOR, new Void[0]);
	}

	@Override
	public void initXListView() {
		xListView.setXListViewListener(this);
		xListView.setPullRefreshEnable(true);
		xListView.setPullLoadEnable(true);
		xListView.setLayoutAnimation(SdCardUtils.createListAnimation());
		xListView.setRefreshTime(PreferenceManager.getRawString("_red_pack_my_shop_pack_receiver_refresh_time"));// 设置刷新时间
		myShopRedDetailAdapter = new RedPackDetailAdapter(context, activity, baseApplication, asyncSmallImageLoader,
				xListView, null);
		xListView.setAdapter(myShopRedDetailAdapter);
	}

	@Override
	public void onBack() {
	}

	/**
	 * Shows the pull header and requests records newer than the adapter's first sort value.
	 */
	public void reloadData() {
		xListView.startRefresh();
		addItemToContainer(LoadDirection.NEW);
	}

	/**
	 * Shows the empty view when the adapter is missing or has no rows, and does nothing if no
	 * empty view was passed in.
	 */
	final void showNoData() {
		if (noData != null) {
			if (myShopRedDetailAdapter == null || myShopRedDetailAdapter.getCount() == 0) {
				noData.setVisibility(View.VISIBLE);
			} else {
				noData.setVisibility(View.GONE);
			}
		}
	}
}
