/*
 * Sends the locally known versions to the server, caches and stores the answer, and acts on it
 * through the activity by caching advert codes and starting dictionary reloads or database
 * downloads. doInBackground builds the request from stored versions plus the installed app version
 * and three advert entries, then tries the server up to twice. On an empty answer or any exception
 * it returns null. onPostExecute then falls back to a download from the spare site while the
 * network is up.
 */
package com.bravavex.app.ui;

import android.app.Activity;
import android.os.AsyncTask;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.common.AppConfig;
import com.bravavex.app.result.DownloadType;
import com.bravavex.app.model.user.ThirdPartyPlatform;
import com.bravavex.app.domain.common.DeviceInfo;
import com.bravavex.app.domain.common.VersionInfo;
import com.bravavex.app.task.file.DownloadCommonDbTask;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.util.AndroidUtil;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.CommonUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.NetworkUtil;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.image.DataCacheUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：验证开始动画后的版本信息
 */
class ValidateVersionTask extends AsyncTask<Void, Integer, List<VersionInfo>> {
	final StartUpActivity2 activity;

	/**
	 * Request list built in doInBackground; getCurrVersion searches it afterwards, including the
	 * entries appended there.
	 */
	private List<VersionInfo> currList = null;
	
	private BaseApplication baseApplication;

	public ValidateVersionTask(StartUpActivity2 activity, Activity _activity, BaseApplication baseApplication) {
		super();
		this.activity = activity;
		this.baseApplication = baseApplication;
	}

	/**
	 * 功能：获取当前的版本信息
	 * 
	 * @param type
	 * @param item
	 * @return
	 */
	private VersionInfo getCurrVersion(int type, int item) {
		// Returns the first entry matching both type and item, or null when none matches or the
		// list is empty.
		if (!CollectionUtils.isEmpty(currList)) {
			for (VersionInfo vi : currList) {
				if (vi.getType() == type && vi.getItem() == item) {
					return vi;
				}
			}
		}
		return null;
	}

	@Override
	protected List<VersionInfo> doInBackground(Void... params) {
		List<VersionInfo> newList = null;

		try {
			VersionInfo versionInfo = CommonUtil.getVersionInfo(activity.getApplicationContext());
			// Stays 0 when the installed version cannot be read.
			int currVersionCode = 0;
			if (versionInfo != null) {
				currVersionCode = versionInfo.getCode();
			}
			String userid = null;
			
			// Without a user, the request goes out with a null id and the guest type.
			int userType = ThirdPartyPlatform.DEFAULT_USER.getCode();
			if (baseApplication.getUserInfo() != null) {
				userid = baseApplication.getUserInfo().getUserId();
				userType = baseApplication.getUserInfo().getUserType();
			}
			currList = activity.getSystemDAO().getVersions();
			if (CollectionUtils.isEmpty(currList)) {
				currList = new ArrayList<VersionInfo>();
			}
			boolean v1 = false;
			// Updates the first stored APP entry with the installed version code, or appends a new
			// one with item 0 when there is none.
			for (VersionInfo vi : currList) {
				if (vi.getType() == DownloadType.APP.getValue()) {
					vi.setCurrCode(currVersionCode);
					v1 = true;
					break;
				}
			}
			if (!v1) {
				VersionInfo m = new VersionInfo();
				m.setType(DownloadType.APP.getValue());
				m.setItem(0);
				m.setCurrCode(currVersionCode);
				currList.add(m);
			}
			
			// The three advert entries are appended on every run, whatever the stored list holds.
			// The Android advert entry reports current code 1, and the mall and route entries
			// report 0.
			VersionInfo m = new VersionInfo();
			m.setType(DownloadType.LOAD_ADVERT_ANDROID.getValue());
			m.setItem(0);
			m.setCurrCode(1);
			currList.add(m);
			
			
			m = new VersionInfo();
			m.setType(DownloadType.LOAD_ADVERT_MALL.getValue());
			m.setItem(0);
			m.setCurrCode(0);
			currList.add(m);
			
			
			m = new VersionInfo();
			m.setType(DownloadType.LOAD_ADVERT_ROUTE.getValue());
			m.setItem(0);
			m.setCurrCode(0);
			currList.add(m);

			DeviceInfo deviceInfo = null;
			// A failure reading device info is tolerated, and the request is then sent with null.
			try {
				deviceInfo = AndroidUtil.getDeviceInfo(activity.getApplicationContext());
			} catch (Exception e) {
				LogUtil.logError(activity.TAG, "", e);
			}

			/**加载服务端版本信息 */
			for (int i = 0; i < 2; i++) {
				// At most two attempts; the loop stops as soon as a non-empty list comes back.
				newList = activity.getSystemServer().getNewVersionList(1, userid, userType, currList, deviceInfo, baseApplication.userLocation);
				if (!CollectionUtils.isEmpty(newList)) {
					break;
				}
			}
			if (CollectionUtils.isEmpty(newList)) {
				return null;
			}
			if (baseApplication != null) {
				DataCacheUtil.saveVersionList(baseApplication, activity.getApplicationContext(), newList);
			}
			LogUtil.logErrorSimple(activity.TAG, "新版本信息：" + newList.toString());
			
			// dictionary and commonDb stay null when the server list has no such entry, and they
			// are later compared with the local entries found by getCurrVersion.
			VersionInfo dictionary = null;
			VersionInfo commonDb = null;

			// APP entries are skipped. If several entries share a type, the last dictionary or
			// database entry wins, while each advert entry is written to its cache.
			for (VersionInfo vi : newList) {
				if (DownloadType.APP.getValue() == vi.getType()) {
				} else if (DownloadType.DICTIONARY.getValue() == vi.getType()) {
					dictionary = vi;
				} else if (DownloadType.COMMON_DB.getValue() == vi.getType()) {
					commonDb = vi;
				} else if (DownloadType.LOAD_ADVERT_ANDROID.getValue() == vi.getType()) {
					activity.addNewAdvert2Cache(vi);
				} else if (DownloadType.LOAD_ADVERT_MALL.getValue() == vi.getType()) {
					activity.addAdvertMall2Cache(vi);
				} else if (DownloadType.LOAD_ADVERT_ROUTE.getValue() == vi.getType()) {
					activity.addAdvertRoute2Cache(vi);
				}
			}
			/** 保存更新 */
			activity.saveNewVersionInfo(newList);
			/** 验证字典更新 */
			activity.validateDicVersion(dictionary, getCurrVersion(DownloadType.DICTIONARY.getValue(), 0));
			/** 下载公交数据库 */
			activity.validateCommonDBVersion(commonDb, getCurrVersion(DownloadType.COMMON_DB.getValue(), 0));
			return newList;
		} catch (Exception e) {
			// Any exception, including one from the version checks, yields null and so triggers
			// the fallback download in onPostExecute.
			LogUtil.logError(activity.TAG, "", e);
		}

		return null;
	}

	@Override
	protected void onPostExecute(List<VersionInfo> newList) {
		super.onPostExecute(newList);

		try {
			LogUtil.logErrorSimple(activity.TAG, "######## ValidateVersionTask onPostExecute  newList is null : " + (newList == null));

			/** 未获取到版本信息且网络可用时，使用本地下载地址下载 */
			if (newList == null) {
				// newList is null after an empty server answer or any exception. If the network is
				// up and AppConfig.spareCommonDownSite is not blank, the database is then downloaded
				// from that URL.
				boolean networkAvailable = NetworkUtil.isNetworkAvailable(activity.getApplicationContext());
				if (networkAvailable) {
					String downloadUrl = AppConfig.spareCommonDownSite;
					LogUtil.logErrorSimple(activity.TAG, "######## ValidateVersionTask onPostExecute DOWN: " + downloadUrl);
					if (!StringUtils.isBlank(downloadUrl)) {
						new DownloadCommonDbTask(activity.getApplicationContext(), baseApplication, downloadUrl).executeOnExecutor(TaskExecutors.EXECUTOR);
					}
				}
			}
		} catch (Exception e) {
			LogUtil.logError(activity.TAG, "", e);
		}
	}

}
