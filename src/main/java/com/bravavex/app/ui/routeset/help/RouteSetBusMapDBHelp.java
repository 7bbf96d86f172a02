/*
 * Decides, after a bus database version check for the current city, whether route search for one
 * travel way runs offline or online, and reports the outcome through a listener.
 * checkCurrCityDBStatus asks a lazily created DbVersionChecker to check the database, and its
 * callback hands the status and result list to checkCurrCityDBStatusBack. That method compares the
 * result with the cached search mode, may start a download, stores a changed mode through
 * DataCacheUtil, and ends by calling backCheckDBStatusResult. backCheckDBStatusResult packs the
 * version status, old mode and new mode into a three-element list. Toasts near the top of the
 * screen tell the user about online mode, the network state or a missing SD card.
 */
package com.bravavex.app.ui.routeset.help;

import android.app.Activity;
import android.view.Gravity;
import android.widget.Toast;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.common.AppConfig;
import com.bravavex.app.domain.weather.City;
import com.bravavex.app.result.DownloadType;
import com.bravavex.app.result.VersionStatus;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.service.data.DbVersionChecker;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.NetworkUtil;
import com.bravavex.app.util.image.DataCacheUtil;

import java.util.ArrayList;
import java.util.List;

public class RouteSetBusMapDBHelp extends AbstractRouteSetMapDBHelp {

	private final static String TAG = "RouteSetBusMapDBHelp";

	BaseApplication baseApplication;
	private Activity activity;
	/**
	 * Created on first use by getCheckDownDBServcie, then shared by the version check and the
	 * download.
	 */
	private DbVersionChecker checkDownDBServcie;

	public RouteSetBusMapDBHelp(Activity activity, BaseApplication baseApplication) {
		super();
		this.activity = activity;
		this.baseApplication = baseApplication;
	}

	/**
	 * Result codes used in this class are 0 after an exception, 1 for a normal decision, 2 for the
	 * status-10 case and 3 when the city changed; a null listener makes the call a no-op.
	 */
	final void backCheckDBStatusResult(int callResutl, int ver, int oldMode, int newMode, ResultListener<List<Object>> resultListener) {
		if (resultListener != null) {
			List<Object> returnList = new ArrayList<Object>();
			returnList.add(ver);
			returnList.add(oldMode);
			returnList.add(newMode);
			resultListener.onResult(0, callResutl, returnList);
		}
	}

	/**
	 * 验证数据库版本返回
	 * @param trafficWay
	 * @param status
	 * @param dbResultList
	 * @param resultListener
	 */
	final void checkCurrCityDBStatusBack(final int trafficWay, int status, List<Object> dbResultList, final ResultListener<List<Object>> resultListener) {
		try {
			
			// Index 0 must hold the checked city code as a Long and index 2 the version status as
			// an Integer; a wrong type or a short list throws, and the outer catch reports code 0.
			final Long cityCode = (Long) dbResultList.get(0);
			int cnt = (Integer) dbResultList.get(2);
			
			LogUtil.logDebug(TAG, "==> checkCurrCityDBStatusBack   " + cnt + "   " + status);
			
			// If the user switched city while the check ran, nothing is saved and code 3 is
			// reported with zeros.
			if (!baseApplication.currentCity.getCode().equals(cityCode)) {
				//城市编码不一致
				backCheckDBStatusResult(3, 0, 0, 0, resultListener);
				return;
			}
			
			// Read before any save, so the listener always gets the mode that was in effect before
			// this decision.
			final int oldMode = DataCacheUtil.getRouteMode(baseApplication, cityCode, trafficWay);
			City cityBean = baseApplication.currentCity;
			if (status == 1) {
				// With the latest database the mode becomes offline; it is only written when it
				// was online before.
				if (cnt == VersionStatus.LATEST.getValue()) {
					// 若数据库最新
					if (oldMode == AppConfig.MODE_ONLINE) {
						//将在线模式改为离线模式
						DataCacheUtil.saveSearchMode(baseApplication, cityCode, trafficWay, AppConfig.MODE_OFFLINE);
					}
					backCheckDBStatusResult(1, cnt, oldMode, AppConfig.MODE_OFFLINE, resultListener);
				} else {
					// 若数据库不是最新
					int downType = 1; //下载类型
					// UPDATE maps to download type 3, FORCE_UPDATE to 2, and NOT_EXIST or any
					// other status keeps type 1.
					if (cnt == VersionStatus.UPDATE.getValue()) {
						downType = 3;
					} else if (cnt == VersionStatus.FORCE_UPDATE.getValue()) {
						downType = 2;
					} else if (cnt == VersionStatus.NOT_EXIST.getValue()) {
						downType = 1;
					}
					// Type 1 never starts a download: the mode is forced to online and saved only
					// if it was offline.
					if (downType == 1) {
						//downType 为1时，即数据库不存在时，不做下载处理
						if (oldMode == AppConfig.MODE_OFFLINE) {
							DataCacheUtil.saveSearchMode(baseApplication, cityCode, trafficWay, AppConfig.MODE_ONLINE);
						}
						backCheckDBStatusResult(1, cnt, oldMode, AppConfig.MODE_ONLINE, resultListener);
						return;
					}
					// For raw status values 2 or 3, a city with chooseType 1 or a stored route
					// flag of 1 reports offline at once, without downloading and without saving
					// the mode.
					if (cnt == 2 || cnt == 3) {
						if (baseApplication.currentCity.getChooseType() == 1) {
							backCheckDBStatusResult(1, cnt, oldMode, AppConfig.MODE_OFFLINE, resultListener);
							return;
						} else {
							if (DataCacheUtil.getRouteFlag(baseApplication, baseApplication.currentCity.getCode(), trafficWay) == 1) {
								backCheckDBStatusResult(1, cnt, oldMode, AppConfig.MODE_OFFLINE, resultListener);
								return;
							}
						}
					}
					int netType = NetworkUtil.getNetworkType(activity);
					// When getNetworkType returns 0 the user gets a toast and offline is reported,
					// but the saved mode is left as it was.
					if (netType == 0) {
						showTopToast(getString(R.string.current_network_dirty));
						//和离线保持一致
						backCheckDBStatusResult(1, cnt, oldMode, AppConfig.MODE_OFFLINE, resultListener);
					} else {
						// Final copy so the anonymous download listener can read the status the
						// check returned.
						final int verCf = cnt;
						//检测离线下载包
						getCheckDownDBServcie().downloadDb(cityCode, cityBean.getCityName(), cityBean.getPinyin(), DownloadType.BUS_DB.getValue(),
								downType, new ResultListener<Integer>() {
									@Override
									public void onResult(int rsultCode, int result, Integer resultData) {
										try {
											// Null, 2, 3 or any unlisted result keep online; 1
											// means offline with status LATEST; 4 means offline
											// unless the database did not exist, e.g. verCf
											// NOT_EXIST with result 4 gives online.
											int newMode = AppConfig.MODE_ONLINE;
											int newVerStatus = verCf;
											if (resultData == null) {
												newMode = AppConfig.MODE_ONLINE;
											} else {
												if (resultData.intValue() == 1) {
													newVerStatus = VersionStatus.LATEST.getValue();
													newMode = AppConfig.MODE_OFFLINE;
												} else if (resultData.intValue() == 2) {
													newMode = AppConfig.MODE_ONLINE;
												} else if (resultData.intValue() == 3) {
													newMode = AppConfig.MODE_ONLINE;
												} else if (resultData.intValue() == 4) {
													if (verCf == VersionStatus.NOT_EXIST.getValue()) {
														newMode = AppConfig.MODE_ONLINE;
													} else {
														newMode = AppConfig.MODE_OFFLINE;
													}
												}
											}
											// Saved under the city that was checked,
											// and only when the mode changed.
											if (oldMode != newMode) {
												DataCacheUtil.saveSearchMode(baseApplication, cityCode, trafficWay,
														newMode);
											}
											// Any outcome other than offline prompts the user to
											// download the offline package.
											if (newMode != AppConfig.MODE_OFFLINE) {
												showTopToast("当前为在线模式! 建议下载离线包到本地以节省你的流量!");
											}
											backCheckDBStatusResult(1, newVerStatus, oldMode, newMode, resultListener);
										} catch (Exception ex) {
											LogUtil.logError(TAG, "下载DB返回", ex);
											backCheckDBStatusResult(0, 0, 0, 0, resultListener);
										}
									}
								});
					}
				}
			} else if (status == 10) {
				// SD卡不存在
				showTopToast("SD卡不存在,默认使用在线模式!");
				// A missing SD card always saves online, whatever the old mode, and reports code
				// 2; statuses other than 1 and 10 end without calling the listener.
				DataCacheUtil.saveSearchMode(baseApplication, cityCode, trafficWay, AppConfig.MODE_ONLINE);
				backCheckDBStatusResult(2, 0, 0, 0, resultListener);
			}
		} catch (Exception ex) {
			// Catches cast and index errors from the result list as well as errors from the steps
			// above.
			LogUtil.logError(TAG, "验证DB版本返回", ex);
			backCheckDBStatusResult(0, 0, 0, 0, resultListener);
		}
	}

	private DbVersionChecker getCheckDownDBServcie() {
		if (checkDownDBServcie == null) {
			checkDownDBServcie = new DbVersionChecker(activity, baseApplication);
		}
		return checkDownDBServcie;
	}

	private String getString(int resId) {
		return activity.getString(resId);
	}

	/**
	 * The cityCode argument only feeds checkDb; the callback takes the city code back out of the
	 * result list.
	 */
	public void checkCurrCityDBStatus(final Long cityCode, String cityName, final int trafficWay, final ResultListener<List<Object>> resultListener) {
		try {
			LogUtil.logDebug(TAG, "==> 检查DB版本 线程。。。。。。。。。。。。。。" + cityCode + "  " + cityName + "  " + trafficWay);
			getCheckDownDBServcie().checkDb(cityCode, cityName, DownloadType.BUS_DB, new ResultListener<List<Object>>() {
				@Override
				public void onResult(int v, int status, List<Object> dbResultList) {
					checkCurrCityDBStatusBack(trafficWay, status, dbResultList, resultListener);
				}
			});
		} catch (Exception ex) {
			LogUtil.logError(TAG, "", ex);
			backCheckDBStatusResult(0, 0, 0, 0, resultListener);
		}
	}

	protected void showToast(String content, int duration, int gravity, int offsetX, int offsetY) {
		Toast toast = Toast.makeText(activity, content, Toast.LENGTH_SHORT);
		toast.setGravity(gravity, offsetX, offsetY);
		toast.show();
	}

	public void showTopToast(String content) {
		// Centred at the top of the screen and shifted down by 130 pixels of y offset.
		showToast(content, Toast.LENGTH_SHORT, Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, 130);
	}

}
