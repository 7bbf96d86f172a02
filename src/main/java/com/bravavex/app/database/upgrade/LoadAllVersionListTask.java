/*
 * Builds the list of data-package versions (bus, metro and coach databases plus the app itself) on
 * a background thread and hands it to a callback. Unless forceRefresh is set, doInBackground
 * returns the in-memory cached list when it is non-empty. Otherwise it reads versions from
 * database files on external storage and merges in stored versions, whose CurrCode is reset to 0
 * when the local file is missing. It then sends the list to the server, copies the server values
 * onto entries with the same type and item, computes each entry's status, and saves everything to
 * the store and the caches. Several helpers go through getRouteCities, whose city pinyin links
 * database file names to city codes.
 */
package com.bravavex.app.database.upgrade;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Environment;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.common.ConfigCons;
import com.bravavex.app.bus.dao.BusDataDao;
import com.bravavex.app.bus.dao.MetroDataDao;
import com.bravavex.app.bus.dao.TrainRecordDAO;
import com.bravavex.app.database.BusDBHelper;
import com.bravavex.app.database.CoachDBHelper;
import com.bravavex.app.database.MetroDBHelper;
import com.bravavex.app.dao.localdata.SystemDao;
import com.bravavex.app.domain.common.DeviceInfo;
import com.bravavex.app.domain.common.RouteCity;
import com.bravavex.app.domain.common.VersionInfo;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.result.DownloadType;
import com.bravavex.app.model.user.ThirdPartyPlatform;
import com.bravavex.app.server2.SystemServer;
import com.bravavex.app.service.update.CommonDataService;
import com.bravavex.app.util.AndroidUtil;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.CommonUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.image.DataCacheUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({ "unchecked", "rawtypes" })
public class LoadAllVersionListTask extends
		AsyncTask<Void, Void, List<VersionInfo>> {
	/** 根据数据库文件的大小来判断DB文件有效性 **/
	private long minDbFileLength = 15 * 1000;
	
	// Called on the UI thread from onPostExecute; may be null, in which case the result is
	// dropped.
	private ResultListener<List<VersionInfo>> resultCallback;
	/** 版本数据在本地数据库中的存储对象 **/
	private SystemDao versionStore;
	/** 版本信息所在的Activity上下文 **/
	private Activity activity;
	/** 系统服务对象 **/
	private SystemServer versionServer;
	/** BaseApplication对象 **/
	private BaseApplication application;
	/** 是否强制刷新 **/
	private boolean forceRefresh;

	/**
	 * 构造函数
	 * 
	 * @param activity
	 * @param application
	 * @param versionStore
	 * @param versionServer
	 * @param forceRefresh
	 * @param resultCallback
	 */
	public LoadAllVersionListTask(Activity activity,
			BaseApplication application, SystemDao versionStore,
			SystemServer versionServer, boolean forceRefresh,
			ResultListener<List<VersionInfo>> resultCallback) {
		this.activity = activity;
		this.application = application;
		this.versionStore = versionStore;
		this.versionServer = versionServer;
		this.forceRefresh = forceRefresh;
		this.resultCallback = resultCallback;
	}

	/**
	 * 根据CurrCode与Code的关系来计算版本状态码
	 * 
	 * @param VersionInfo
	 * @return
	 */
	private int computeVerStatus(VersionInfo VersionInfo) {
		// Only three values come out: 0, 1 or 2. Status is 0 when both codes are 0, and also when
		// the server Code is set but CurrCode is 0, since that case falls through both inner
		// branches. For example, Code 5 with CurrCode 0 gives 0.
		int vertStatus = 0;

		int code = VersionInfo.getCode();
		int currCode = VersionInfo.getCurrCode();

		// 两者均无版本编码时状态为0
		if (code != 0 || currCode != 0) {
			// 无服务器端编码, 本地版本为最新
			if (code == 0) {
				// No server code but a local one: the local data is treated as current.
				vertStatus = 1;
			} else if (currCode != 0) {
				// CurrCode与Code相同, 表示本地版本为最新
				if (code == currCode) {
					vertStatus = 1;
				} else if (code > currCode) {
					// Server is ahead, e.g. Code 12 with CurrCode 10 gives 2; a local code above
					// the server's falls to 1 below.
					vertStatus = 2;
				} else {
					vertStatus = 1;
				}
			}
		}

		return vertStatus;
	}

	/**
	 * 从已存储的版本信息中获取版本列表, 本地DB文件不存在时将CurrCode置0
	 * 
	 * @return
	 */
	private List<VersionInfo> loadBusAndMetroVersions() {
		try {
			// 获取已经存储的版本信息列表
			List<VersionInfo> versionList = versionStore.getVersions();
			if (!CollectionUtils.isEmpty(versionList)) {
				List<RouteCity> routeCityList = this.getRouteCities();
				if (!CollectionUtils.isEmpty(routeCityList)) {
					// pinyin keeps its value across iterations, so an entry whose item matches no
					// city is checked against the pinyin of the last matched entry, or this
					// initial value for the first one.
					String pinyin = "";
					for (VersionInfo VersionInfo : versionList) {
						for (RouteCity routeCity : routeCityList) {
							if (routeCity.getCode() != null
									&& routeCity.getCode().longValue() == VersionInfo
											.getItem()) {
								pinyin = routeCity.getPinyin();
								break;
							}
						}
	
						// 公交
						if (VersionInfo.getType() == DownloadType.BUS_DB
								.getValue()) {
							if (!BusDBHelper.exists(
									activity.getApplicationContext(), pinyin)) {
								// A CurrCode of 0 marks the data as not installed; saveVersions
								// later stores this 0 and computeVerStatus reads it.
								VersionInfo.setCurrCode(0);
							}
						}
						// 地铁
						else if (VersionInfo.getType() == DownloadType.METRO_DB
								.getValue()) {
							if (!MetroDBHelper.exists(
									activity.getApplicationContext(), pinyin)) {
								VersionInfo.setCurrCode(0);
							}
						}
						// 动车
						else if (VersionInfo.getType() == DownloadType.COACH_DB
								.getValue()) {
							if (!CoachDBHelper.exists(activity
									.getApplicationContext())) {
								VersionInfo.setCurrCode(0);
							}
						}
					}
				}
			} else {
				// An empty stored list is returned as null, so callers treat empty and null the
				// same way.
				versionList = null;
			}
			return versionList;
		} catch (Exception e) {
			LogUtil.logError("LoadAllVersionListTask",
					"", e);
		}
		return null;
	}

	/**
	 * 根据路径获取文件夹下所有文件的集合信息
	 * 
	 * @param dirPath
	 * @return
	 */
	private List<String> listDbNames(String dirPath) {
		try {
			// 获取城市列表
			List<RouteCity> routeCityList = this.getRouteCities();
			// Returns before touching the directory when no cities are known, so no files are
			// deleted in that case.
			if (CollectionUtils.isEmpty(routeCityList)) {
				return null;
			}
			File file = new File(dirPath);
			// 异常情况
			if (!file.exists() || file.isFile()) {
				return null;
			}

			File[] fileArray = file.listFiles();
			if (fileArray != null && fileArray.length != 0) {
				List<String> fileNames = new ArrayList<String>();
				for (File vf : fileArray) {
					if (vf.isDirectory()) {
						continue;
					}

					String fileName = vf.getName().trim();

					// Keeps only names longer than 3 characters whose last 3 characters equal
					// ConfigCons.DB_SUFFIX; dbName is the name with those 3 characters removed.
					if (fileName.length() > 3
							&& ConfigCons.DB_SUFFIX.equals(fileName.substring(fileName.length() - 3, fileName.length()))) {
						String dbName = vf.getName().substring(0,
								fileName.length() - 3);

						boolean flag = false;
						for (RouteCity routeCity : routeCityList) {
							if (routeCity.getPinyin().equals(dbName)) {
								flag = true;
								break;
							}
						}
						if (flag) {
							// A city file of 15,000 bytes or less is deleted and not listed; files
							// whose name matches no city are neither listed nor deleted.
							if (vf.length() > minDbFileLength) {
								fileNames.add(dbName); // 不包含扩展名
							} else {
								// 此文件为无效文件,直接删除
								try {
									vf.delete();
								} catch (Exception e) {
									LogUtil            
											.logError(
													"LoadAllVersionListTask",
													"", e);
								}
							}
						}
					}
				}
				// Can be an empty list when every entry is a subdirectory or unmatched; null when
				// the directory is missing, is a file, or has no entries.
				return fileNames;
			}
		} catch (Exception e) {
			LogUtil.logError("LoadAllVersionListTask", "",
					e);
		}

		return null;
	}

	/**
	 * 向本地缓存数据库和内存中保存版本列表信息
	 * 
	 * @param version
	 * @return void
	 */
	private void saveVersions(List<VersionInfo> version,
			List<VersionInfo> versionInfoList) {
		// Writes each entry's CurrCode keyed by item and type; server versions are written only
		// when the server list is non-empty.
		if (!CollectionUtils.isEmpty(version)) {
			for (VersionInfo VersionInfo : version) {
				DataCacheUtil.saveCurrCode(application,
						activity.getApplicationContext(), VersionInfo.getItem(),
						VersionInfo.getType(), VersionInfo.getCurrCode());
			}
		}

		if (!CollectionUtils.isEmpty(versionInfoList)) {
			DataCacheUtil.saveServerVersions(application,
					activity.getApplicationContext(), versionInfoList);
		}
	}

	/**
	 * 获取已存在的DB文件中的版本号
	 * 
	 * @return
	 */
	private List<VersionInfo> loadExistingDbVersions() {
		List<VersionInfo> result;
		try {
			// Gives an empty list, not null, when no database file yields a version; null only
			// when an exception escapes.
			result = new ArrayList<VersionInfo>();

			// 从DB文件中获取公交数据的版本信息
			List<VersionInfo> busVersions = this.loadBusVersions();
			if (!CollectionUtils.isEmpty(busVersions)) {
				result.addAll(busVersions);
			}

			// 从DB文件中获取地铁数据的版本信息
			List<VersionInfo> metroVersions = this.loadMetroVersions();
			if (!CollectionUtils.isEmpty(metroVersions)) {
				result.addAll(metroVersions);
			}

			// 从DB文件中获取动车数据的版本信息
			VersionInfo coachVersion = this.loadCoachVersions();
			if (coachVersion != null) {
				result.add(coachVersion);
			}
		} catch (Exception e) {
			LogUtil
					.logError(
							"LoadAllVersionListTask", "获取已存在的DB文件中的版本号",
							e);
			result = null;
		}

		return result;
	}

	/**
	 * 查询服务器版本信息
	 * 
	 * @return
	 */
	private List<VersionInfo> queryServerVersions(List<VersionInfo> versionInfoList) {
		try {
			List<VersionInfo> sentList = null;
			if (!CollectionUtils.isEmpty(versionInfoList)) {
				sentList = new ArrayList<VersionInfo>();
	
				// Only the first APP-type entry gets the installed app's code; without one, an APP
				// entry with item 0 is appended to the caller's list itself, so doInBackground's
				// result also gains it.
				boolean hasAppItem = false;
				VersionInfo vInfo = CommonUtil.getAppVersionInfo(activity
						.getApplicationContext());
				// 0 when the installed app's version info is unavailable.
				int currAppCode = vInfo != null ? vInfo.getCode() : 0;
				for (VersionInfo VersionInfo : versionInfoList) {
					// APP
					if (VersionInfo.getType() == DownloadType.APP.getValue()) {
						hasAppItem = true;
						VersionInfo.setCurrCode(currAppCode);
						break;
					}
				}
	
				if (!hasAppItem) {
					VersionInfo appVersion = new VersionInfo();
					appVersion.setType(DownloadType.APP.getValue());
					appVersion.setItem(0);
					appVersion.setCurrCode(currAppCode);
					versionInfoList.add(appVersion);
				}
	
				sentList.addAll(versionInfoList);
	
				// 确定userId与userType
				String userId = "";
				// The default user type and an empty userId are sent when no user is logged in.
				int userType = ThirdPartyPlatform.DEFAULT_USER.getCode();
	
				// 用户信息已存在
				if (application.getUserInfo() != null) {
					userId = application.getUserInfo().getUserId();
					userType = application.getUserInfo().getUserType();
				}
	
				DeviceInfo deviceInfo = null;
				// A device-info failure is logged and the request still goes out with a null
				// DeviceInfo.
				try {
					deviceInfo = AndroidUtil
							.getDeviceInfo(activity.getApplicationContext());
				} catch (Exception e) {
					LogUtil.logError(
							"LoadAllVersionListTask", "",
							e);
				}
	
				// Returns null for an empty input list or when any exception is thrown, including
				// from the server call.
				return versionServer.getNewVersionList(2, userId, userType,
						sentList, deviceInfo, application.userLocation);
			}
			return null;
		} catch (Exception e) {
			LogUtil.logError("LoadAllVersionListTask", "",
					e);
		}
		return null;
	}

	/**
	 * 加载公交车版本信息
	 * 
	 * @return
	 */
	private List<VersionInfo> loadBusVersions() {
		try {
			List<VersionInfo> result = null;

			// 从DB文件中获取公交数据的版本信息
			List<String> names = this
					.listDbNames(Environment.getExternalStorageDirectory()
							+ ConfigCons.APP_ROOT_FOLDER
							+ ConfigCons.DB_FOLDER + "bus/");
			// Logs -1 when listDbNames returned null, to tell it apart from an empty list.
			LogUtil.logErrorSimple(
					"LoadAllVersionListTask",
					"公交文件名称返回："
							+ (names == null ? -1 : names.size()));
			if (!CollectionUtils.isEmpty(names)) {
				List<VersionInfo> busVersions = new ArrayList<VersionInfo>();
				BusDataDao busDataDao = null;
				VersionInfo busVersion = null;
				for (String name : names) {
					try {
						busDataDao = new BusDataDao(
								BusDBHelper.getInstance(
										activity.getApplicationContext(), name));
						busVersion = busDataDao.getVersionInfo();
						// Files whose version row is missing or has CurrCode 0 are skipped; a file
						// that throws is logged and the loop goes on.
						if (busVersion != null
								&& busVersion.getCurrCode() != 0) {
							busVersion
									.setType(DownloadType.BUS_DB.getValue());
							busVersion.setName(name);
							busVersions.add(busVersion);
						}
					} catch (Exception e) {
						LogUtil.logError(
								"LoadAllVersionListTask", "", e);
					}
				}

				// matchCityCodes is false for an empty list or when no cities are known, and then
				// the method returns null.
				if (this.matchCityCodes(busVersions)) {
					result = busVersions;
				}
			}
			return result;
		} catch (Exception e) {
			LogUtil.logError("LoadAllVersionListTask",
					"获取公交DB文件版本", e);
		}
		return null;
	}

	/**
	 * 根据城市拼音获取城市编码
	 * 
	 * @param versionList
	 * @return
	 */
	private boolean matchCityCodes(List<VersionInfo> versionList) {
		// Each version whose name equals a city pinyin gets that city's code as its item;
		// unmatched versions keep their item. Returns true whenever both lists are non-empty, even
		// if nothing matched.
		boolean result = false;
		if (!CollectionUtils.isEmpty(versionList)) {
			List<RouteCity> routeCityList = this.getRouteCities();
			LogUtil.logErrorSimple(
					"LoadAllVersionListTask", "");
			if (!CollectionUtils.isEmpty(routeCityList)) {
				for (VersionInfo version : versionList) {
					for (RouteCity city : routeCityList) {
						if (version.getName().equals(city.getPinyin())) {
							// The city code is narrowed to int with intValue.
							version.setItem(city.getCode().intValue());
							break;
						}
					}
				}
				result = true;
			}
		}
		return result;
	}

	/**
	 * 加载地铁版本信息
	 * 
	 * @return
	 */
	private List<VersionInfo> loadMetroVersions() {
		try {
			List<VersionInfo> result = null;

			// 从DB文件中获取地铁数据的版本信息
			List<String> names = this
					.listDbNames(Environment.getExternalStorageDirectory()
							+ ConfigCons.APP_ROOT_FOLDER
							+ ConfigCons.DB_FOLDER
							+ "metro/");
			// Same steps as loadBusVersions, over the metro folder with METRO_DB as the type.
			if (!CollectionUtils.isEmpty(names)) {
				List<VersionInfo> metroVersions = new ArrayList<VersionInfo>();
				MetroDataDao metroDataDao = null;
				VersionInfo metroVersion = null;
				for (String name : names) {
					try {
						metroDataDao = new MetroDataDao(
								MetroDBHelper.getInstance(
										activity.getApplicationContext(), name));
						metroVersion = metroDataDao.getVersionInfo();
						if (metroVersion != null
								&& metroVersion.getCurrCode() != 0) {
							metroVersion.setType(DownloadType.METRO_DB
									.getValue());
							metroVersion.setName(name);
							metroVersions.add(metroVersion);
						}
					} catch (Exception e) {
						LogUtil.logError(
								"LoadAllVersionListTask", "", e);
					}
				}

				if (this.matchCityCodes(metroVersions)) {
					result = metroVersions;
				}
			}
			return result;
		} catch (Exception e) {
			LogUtil.logError("LoadAllVersionListTask",
					"获取地铁DB文件版本", e);
		}
		return null;
	}

	/**
	 * 加载动车版本信息
	 * 
	 * @return
	 */
	private VersionInfo loadCoachVersions() {
		try {
			VersionInfo result = null;

			// 从DB文件中获取动车数据的版本信息
			if (CoachDBHelper.exists(activity.getApplicationContext())) {
				VersionInfo coachVersion = new TrainRecordDAO(
						CoachDBHelper.getInstance(activity
								.getApplicationContext())).getVersionInfo();
				// A CurrCode of 0 is treated the same as a missing file, and null is returned.
				if (coachVersion != null && coachVersion.getCurrCode() != 0) {
					coachVersion.setType(DownloadType.COACH_DB.getValue());
					result = coachVersion;
				}
			}

			return result;
		} catch (Exception e) {
			LogUtil.logError("LoadAllVersionListTask", "", e);
		}
		return null;
	}

	/**
	 * 获取已启用的城市列表
	 * 
	 * @return
	 */
	private List<RouteCity> getRouteCities() {
		// Loads the cities into the application only when its list is empty; later calls reuse the
		// loaded list.
		if (CollectionUtils.isEmpty(application.getAllRouteCities())) {
			// 加载所有已经有的城市信息
			CommonDataService commonDataService = new CommonDataService(
					activity.getApplicationContext());
			commonDataService.loadAll(application);
		}

		return application.getAllRouteCities();
	}

	@Override
	protected List<VersionInfo> doInBackground(Void... params) {
		try {
			List<VersionInfo> result = null, mergedVersionList = null;

			// A non-empty cached list is returned as is, without reading files or asking the
			// server.
			if (!this.forceRefresh) {
				mergedVersionList = DataCacheUtil.getVersionList(application);
				if (!CollectionUtils.isEmpty(mergedVersionList)) {
					LogUtil
							.logErrorSimple(
									"LoadAllVersionListTask",
									"获取的是缓存中的版本信息");
					return mergedVersionList;
				}
			}

			// 获取已存在的DB文件中的版本号
			List<VersionInfo> existingDbVersions = this
					.loadExistingDbVersions();
			// With no database versions, result falls back to mergedVersionList, which is null
			// under forceRefresh and otherwise the empty cache list.
			if (!CollectionUtils
					.isEmpty(existingDbVersions)) {
				result = existingDbVersions;
			} else {
				result = mergedVersionList;
			}

			// 从已存储的版本信息基础上获取版本信息
			List<VersionInfo> busAndMetroVersions = this
					.loadBusAndMetroVersions();

			if (!CollectionUtils.isEmpty(busAndMetroVersions)) {
				if (!CollectionUtils.isEmpty(result)) {
					// 将已存储的版本与DB文件中的版本进行合并
					for (VersionInfo busAndMetroVersion : busAndMetroVersions) {
						boolean merged = false;
						for (VersionInfo existingVersion : result) {
							if (busAndMetroVersion.getType() == existingVersion
									.getType()
									&& busAndMetroVersion.getItem() == existingVersion
											.getItem()) {
								existingVersion.setCode(busAndMetroVersion
										.getCode());
								existingVersion.setName(busAndMetroVersion
										.getName());
								existingVersion.setSize(busAndMetroVersion
										.getSize());
								existingVersion.setDetail(busAndMetroVersion
										.getDetail());
								merged = true;
								break;
							}
						}
						if (!merged) {
							result.add(busAndMetroVersion);
						}
					}
				} else {
					// No database files were found, so the stored list, with CurrCodes already
					// adjusted, is used as the result.
					result = busAndMetroVersions;
				}
			}

			if (!CollectionUtils.isEmpty(result)) {
				List<VersionInfo> serverVersionInfoList = this
						.queryServerVersions(result);
				// With no server answer, statuses come from the codes already known locally, and
				// saveVersions writes only the CurrCodes.
				if (CollectionUtils.isEmpty(serverVersionInfoList)) {
					for (VersionInfo vInfo : result) {
						vInfo.setVerStatus(this.computeVerStatus(vInfo));
					}

					// 缓存 + 数据库
					versionStore.saveVersions(result);
					DataCacheUtil.setVersionList(application, result);

					// 数据库+共用缓存保存
					this.saveVersions(result, serverVersionInfoList);
				} else {
					// Server entries with no local match on type and item are ignored; UpdateTime
					// is copied only in this branch.
					for (VersionInfo serverVersionInfo : serverVersionInfoList) {
						for (VersionInfo dbVersion : result) {
							if (serverVersionInfo.getType() == dbVersion
									.getType()
									&& serverVersionInfo.getItem() == dbVersion
											.getItem()) {
								dbVersion.setCode(serverVersionInfo.getCode());
								dbVersion.setName(serverVersionInfo.getName());
								dbVersion.setSize(serverVersionInfo.getSize());
								dbVersion.setDetail(serverVersionInfo
										.getDetail());
								dbVersion.setUpdateTime(serverVersionInfo
										.getUpdateTime());
								break;
							}
						}
					}

					// Statuses must be computed after the server Code is copied, or they would
					// compare against stale codes.
					for (VersionInfo vInfo : result) {
						vInfo.setVerStatus(this.computeVerStatus(vInfo));
					}

					// 缓存 + 数据库
					versionStore.saveVersions(result);
					DataCacheUtil.setVersionList(application, result);

					// 数据库+共用缓存保存
					this.saveVersions(result, serverVersionInfoList);
				}
			}

			// null when neither files nor stored versions produced anything, and also when any
			// exception escapes.
			return result;
		} catch (Exception e) {
			LogUtil.logError("LoadAllVersionListTask",
					"", e);
		}
		return null;
	}

	@Override
	protected void onPostExecute(List<VersionInfo> result) {
		super.onPostExecute(result);
		// Passes two zero codes with the list, which may be null.
		if (resultCallback != null) {
			resultCallback.onResult(0, 0, result);
		}
		// Dropping the Activity reference keeps the finished task from holding on to it.
		activity = null;
	}
}
