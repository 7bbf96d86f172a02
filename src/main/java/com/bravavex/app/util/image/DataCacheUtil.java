/*
 * Keeps the app's shared state on a BaseApplication instance in step with SharedPreferences, which
 * it reaches through PreferenceManager. That state covers version records, guide hints, real-time
 * bus and metro results, route data, search history, display settings, bus cards, share locations
 * and sign-in dates. Most getters read an in-memory field or map first and fall back to a
 * preference key only on a miss, or when a zero field stands for "not yet loaded"; they then copy
 * what they read back into memory. Setters usually write both places, and most methods call
 * PreferenceManager.init with a context before touching preferences. Route caches use keys joined
 * with underscores from city code, traffic way, route code, direction and sometimes station
 * sequence, and the last part of the class forwards other method names to the methods above.
 */
package com.bravavex.app.util.image;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;

import com.google.gson.Gson;
import com.bravavex.app.BaseApplication;
import com.bravavex.app.common.AppConfig;
import com.bravavex.app.common.ConfigCons;
import com.bravavex.app.constant.post.TimeSlot;
import com.bravavex.app.constant.post.MediaType;
import com.bravavex.app.result.DownloadType;
import com.bravavex.app.result.UiEvent;
import com.bravavex.app.route.option.TravelWay;
import com.bravavex.app.model.user.ThirdPartyPlatform;
import com.bravavex.app.domain.advert.Advert;
import com.bravavex.app.domain.card.BusCard;
import com.bravavex.app.domain.common.RouteCity;
import com.bravavex.app.domain.common.VersionInfo;
import com.bravavex.app.domain.news.MainRouteNews;
import com.bravavex.app.domain.phototag.PhotoTagInfo;
import com.bravavex.app.domain.post.FastPublishItem;
import com.bravavex.app.domain.post.PostVO;
import com.bravavex.app.domain.route.BaseStation;
import com.bravavex.app.domain.route.bus.BusStation;
import com.bravavex.app.domain.route.his.LineSearchHis;
import com.bravavex.app.domain.route.his.TransferSearchHis;
import com.bravavex.app.domain.rtbus.RTBusBaseInfo;
import com.bravavex.app.domain.rtbus.RTMetroInfo;
import com.bravavex.app.domain.setup.SetUpItem;
import com.bravavex.app.domain.setup.TrafficTypeItem;
import com.bravavex.app.domain.share.ShareLocation;
import com.bravavex.app.domain.stat.PublishHis;
import com.bravavex.app.domain.stat.RouteDetail;
import com.bravavex.app.domain.stat.RouteStat;
import com.bravavex.app.domain.stationnotice.StationNoticeDetail;
import com.bravavex.app.domain.updown.UserUpDownVO;
import com.bravavex.app.domain.user.UserMainInfoVO;
import com.bravavex.app.domain.weather.City;
import com.bravavex.app.service.autolocation.DynamicLocationHelper;
import com.bravavex.app.service.autolocation.DynamicLoationService;
import com.bravavex.app.service.notification.NotificationUtil;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.DateUtils;
import com.bravavex.app.util.GsonUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.PreferenceManager;
import com.bravavex.app.util.SdCardUtils;
import com.bravavex.app.util.StringUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.bravavex.app.R;
import android.view.WindowManager;

/**
 * 数据内存缓存操作辅助类
 */
public class DataCacheUtil {

	/**
	 * 获取应用更新状态（1-无需更新；2-有新版本）
	 * @param baseApplication
	 * @param context
	 * @return
	 */
	public static int getAppUpdateState(BaseApplication baseApplication, Context context) {
		// A non-zero sortMode is returned as the update state without any lookup. Only a zero
		// value leads to the version comparison below, so a caller that sets sortMode fixes the
		// answer until it is reset to 0.
		if (baseApplication.sortMode != 0) {
			return baseApplication.sortMode;
		}

		// The app's own record is the known new version with type DownloadType.APP and item 0.
		// When none is known, the state is 1.
		VersionInfo clientVersionInfo = DataCacheUtil.getVersionInfo(baseApplication, context, DownloadType.APP.getValue(), 0);
		if (null == clientVersionInfo) {
			return 1;
		}

		// Returns 2 only when the installed version from SdCardUtils can be read and its code is
		// lower than the known new code, e.g. a known code of 12 against an installed 11. Equal
		// codes, a lower known code or an unreadable installed version all give 1.
		VersionInfo clientInfo = SdCardUtils.getVersionInfo(context);
		if (null != clientInfo && clientVersionInfo.getCode() > clientInfo.getCode()) {
			return 2;
		}

		return 1;
	}

	/**
	 * 添加当前版本数据
	 * @param baseApplication
	 * @param item
	 * @param verType
	 * @param currCode
	 */
	public static void addCurrentVersion(BaseApplication baseApplication,Context context, long item, int verType, int currCode) {
		// -1 marks an unknown type or code and item 0 an unset item, so nothing is recorded for
		// them. item is a long but is stored cast to int in VersionInfo, and the same cast is used
		// when matching.
		if (verType == -1 || currCode == -1 || item == 0) {
			return;
		}

		// pendingVersionInfos is changed in place, so it must already be a non-null list. The
		// entry with the same type and item gets the new current code; otherwise a new entry is
		// appended, so each type and item pair appears at most once when added through here.
		List<VersionInfo> currentVersionList = baseApplication.pendingVersionInfos;
		if (CollectionUtils.isEmpty(currentVersionList)) {
			VersionInfo dbVersionInfo = new VersionInfo();
			dbVersionInfo.setType(verType);
			dbVersionInfo.setItem((int) item);
			dbVersionInfo.setCurrCode(currCode);
			currentVersionList.add(dbVersionInfo);
		} else {
			boolean modi = false;
			for (VersionInfo versionInfo : currentVersionList) {

				if (verType != versionInfo.getType() || (int) item != versionInfo.getItem()) {
					continue;
				}

				versionInfo.setType(verType);
				versionInfo.setItem((int) item);
				versionInfo.setCurrCode(currCode);
				modi = true;
				break;
			}

			if (!modi) {
				VersionInfo dbVersionInfo = new VersionInfo();
				dbVersionInfo.setType(verType);
				dbVersionInfo.setItem((int) item);
				dbVersionInfo.setCurrCode(currCode);
				currentVersionList.add(dbVersionInfo);
			}
		}

		LogUtil.logInfo("DataCacheUtil", "添加当前版本到Cache  " + item + "   " + verType + "   " + currCode);

		// The current code is kept twice under related keys: in memory as item_type, e.g. item 3
		// and type 1 give "3_1", and in preferences as "3_dbCurrVersion_1". getDbCurrVersion reads
		// the preference back when memory misses.
		baseApplication.versionCodes.remove(item + "_" + verType);
		baseApplication.versionCodes.put(item + "_" + verType, currCode);

		PreferenceManager.init(context);
		PreferenceManager.remove(item + "_dbCurrVersion_" + verType);
		PreferenceManager.saveInt(item + "_dbCurrVersion_" + verType, currCode);

	}

	/**
	 * 获取当前版本号
	 * @param baseApplication
	 * @param context
	 * @param item
	 * @param verType
	 * @return
	 */
	public static int getDbCurrVersion(BaseApplication baseApplication, Context context, long item, int verType) {
		// Item 0 never has a recorded code, so -1, the same value as for an unknown item, is
		// returned without any lookup.
		if (item == 0) {
			return -1;
		}

		int currCode = -1;
		// Memory is checked first. On a miss the preference written by addCurrentVersion is read,
		// and only a found code is put into memory, so an unknown item is looked up in preferences
		// again on each call.
		if (baseApplication.versionCodes.size() > 0 && baseApplication.versionCodes.containsKey(item + "_" + verType)) {
			currCode = baseApplication.versionCodes.get(item + "_" + verType);
		} else {
			PreferenceManager.init(context);
			currCode = PreferenceManager.getInt(item + "_dbCurrVersion_" + verType, -1);

			if (currCode != -1) {
				baseApplication.versionCodes.put(item + "_" + verType, currCode);
			}
		}

		return currCode;
	}

	/**
	 * 保存可升级的版本数据
	 * @param baseApplication
	 * @param context
	 * @param newClientVersionInfo
	 */
	public static void saveNewVersion(BaseApplication baseApplication, Context context, VersionInfo newClientVersionInfo) {
		// Merges one new version into the pending list, matched by type and item. It then adds the
		// version to the stored list of new versions and writes that list back to both preferences
		// and memory.
		if (!CollectionUtils.isEmpty(newClientVersionInfo)) {
			LogUtil.logErrorSimple("DataCacheUtil", "最新的：" + newClientVersionInfo.toString());

			List<VersionInfo> currentVersionList = baseApplication.pendingVersionInfos;
			if (CollectionUtils.isEmpty(currentVersionList)) {
				currentVersionList.add(newClientVersionInfo);
			} else {
				boolean modi = false;
				for (VersionInfo oldVersionInfo : currentVersionList) {
					if (newClientVersionInfo.getType() == oldVersionInfo.getType() && newClientVersionInfo.getItem() == oldVersionInfo.getItem()) {
						LogUtil.logErrorSimple("DataCacheUtil", "更新的：" + newClientVersionInfo.toString());
						LogUtil.logErrorSimple("DataCacheUtil", "缓存的：" + oldVersionInfo.toString());

						// Only code, name, size, detail and status are copied, so the cached
						// object keeps its identity and any other fields it holds.
						oldVersionInfo.setCode(newClientVersionInfo.getCode());
						oldVersionInfo.setName(newClientVersionInfo.getName());
						oldVersionInfo.setSize(newClientVersionInfo.getSize());
						oldVersionInfo.setDetail(newClientVersionInfo.getDetail());
						oldVersionInfo.setVerStatus(newClientVersionInfo.getVerStatus());

						modi = true;
						break;
					}
				}

				if (!modi) {
					LogUtil.logErrorSimple("DataCacheUtil", "直接添加到缓存：" + newClientVersionInfo.toString());

					currentVersionList.add(newClientVersionInfo);
				}
			}

			// The stored list is built from memory when memory holds anything, otherwise from the
			// "_dbNewVersion" JSON. A process that has not yet loaded memory still keeps the
			// versions saved earlier.
			List<VersionInfo> newVersionList = new ArrayList<VersionInfo>();
			if (baseApplication.versionInfos != null && baseApplication.versionInfos.size() > 0) {
				newVersionList.addAll(baseApplication.versionInfos);
			} else {
				PreferenceManager.init(context);

				Type type = new VersionListToken().getType();
				String newClientVersionStr = PreferenceManager.getString("_dbNewVersion", "");
				if (!StringUtils.isBlank(newClientVersionStr)) {
					newVersionList = (List<VersionInfo>) GsonUtil.fromJson2(newClientVersionStr, type);
				}
			}

			// An entry equal to the new one under VersionInfo equality is removed before
			// appending, so the new version ends up once and at the end of the list.
			if (null != newVersionList && newVersionList.contains(newClientVersionInfo)) {
				newVersionList.remove(newClientVersionInfo);
			}

			newVersionList.add(newClientVersionInfo);
			PreferenceManager.remove("_dbNewVersion");
			PreferenceManager.saveString("_dbNewVersion", GsonUtil.toJsonWithType(newVersionList, new VersionListTokenCopy().getType()));

			// Memory is refilled from the same list that was just written, so getNewVersions sees
			// it without parsing JSON again.
			baseApplication.versionInfos.clear();
			baseApplication.versionInfos.addAll(newVersionList);
		}
	}

	/**
	 * 获取最新的版本数据
	 * @param baseApplication
	 * @param context
	 * @return
	 */
	public static List<VersionInfo> getNewVersions(BaseApplication baseApplication, Context context) {
		// Returns the memory list itself when it is non-empty, so callers that change it change
		// the cache. Otherwise it parses "_dbNewVersion" and copies a non-empty result into
		// memory. Null comes back when neither place has data.
		List<VersionInfo> versionInfos = null;

		if (baseApplication.versionInfos != null && baseApplication.versionInfos.size() > 0) {
			versionInfos = baseApplication.versionInfos;
		} else {
			PreferenceManager.init(context);

			Type type = new VersionListTokenAlt().getType();

			String newVersionListStr = PreferenceManager.getString("_dbNewVersion", "");

			LogUtil.logErrorSimple("DataCacheUtil", "##### " + newVersionListStr);

			if (!StringUtils.isBlank(newVersionListStr)) {
				versionInfos = (List<VersionInfo>) GsonUtil.fromJson2(newVersionListStr, type);
				if (null != versionInfos && versionInfos.size() > 0) {
					baseApplication.versionInfos.clear();
					baseApplication.versionInfos.addAll(versionInfos);
				}
			}

		}

		return versionInfos;
	}

	/**
	 * 批量保存可升级的版本数据
	 * @param baseApplication
	 * @param context
	 * @param newVersionInfoList
	 */
	public static void saveNewVersions(BaseApplication baseApplication, Context context, List<VersionInfo> newVersionInfoList) {
		// Unlike saveNewVersion, this merges each record into the pending list but then replaces
		// both the memory list and the stored JSON with exactly the given list. Versions not in
		// the argument are dropped from those two places.
		if (!CollectionUtils.isEmpty(newVersionInfoList)) {
			List<VersionInfo> oldVersionInfos = baseApplication.pendingVersionInfos;
			if (CollectionUtils.isEmpty(oldVersionInfos)) {
				oldVersionInfos.addAll(newVersionInfoList);
			} else {
				for (VersionInfo newVersionInfo : newVersionInfoList) {

					boolean modi = false;
					for (VersionInfo oldVerInfo : oldVersionInfos) {
						if (newVersionInfo.getType() != oldVerInfo.getType() || newVersionInfo.getItem() != oldVerInfo.getItem()) {
							continue;
						}

						// Matched entries take code, name, size and detail from the new record;
						// the status field is not copied here.
						oldVerInfo.setCode(newVersionInfo.getCode());
						oldVerInfo.setName(newVersionInfo.getName());
						oldVerInfo.setSize(newVersionInfo.getSize());
						oldVerInfo.setDetail(newVersionInfo.getDetail());

						modi = true;
						break;
					}

					if (!modi) {
						oldVersionInfos.add(newVersionInfo);
					}
				}
			}

			if (baseApplication.versionInfos != null && baseApplication.versionInfos.size() > 0) {
				baseApplication.versionInfos.clear();
			}

			baseApplication.versionInfos.addAll(newVersionInfoList);

			PreferenceManager.init(context);
			PreferenceManager.remove("_dbNewVersion");
			PreferenceManager.saveString("_dbNewVersion", GsonUtil.toJson2(newVersionInfoList));
		}
	}

	/**
	 * 获取版本信息
	 * @param verType
	 * @param item
	 * @return
	 */
	public static VersionInfo getVersionInfo(BaseApplication baseApplication, Context context, int verType, int item) {
		// Any failure while loading or scanning is logged and turned into null, the same answer as
		// for no match. The first record with the given type and item wins.
		try {
			List<VersionInfo> versionList = getNewVersions(baseApplication, context);
			if (!CollectionUtils.isEmpty(versionList)) {
				for (VersionInfo version : versionList) {
					if (version.getType() == verType && version.getItem() == item) {
						return version;
					}
				}
			}
		} catch (Exception e) {
			LogUtil.logError("DataCacheUtil", "", e);
		}
		return null;
	}

	/**
	 * 保存操作指引值
	 * @param baseApplication
	 * @param param
	 * @param key
	 */
	public static void saveGuideHint(BaseApplication baseApplication, UiEvent param, int key) {
		try {
			// Guide hints load lazily: the map is filled from preferences only when it is empty.
			// Because of that, the put below adds to the stored hints instead of replacing them.
			if (CollectionUtils.isEmpty(baseApplication.dayStatusMap)) {
				loadGuideHints(baseApplication);
			}
			baseApplication.dayStatusMap.put(param.getValue(), key);

			// All hints are written back as one string of key:value pairs joined by commas, e.g.
			// {3=1, 5=0} gives "3:1,5:0". The map is never empty here because of the put above, so
			// key_val is set before toString.
			Iterator<Integer> ita = baseApplication.dayStatusMap.keySet().iterator();

			StringBuffer key_val = null;
			while (ita.hasNext()) {
				Integer eventKey = ita.next();
				if (null == key_val) {
					key_val = new StringBuffer();
				} else {
					key_val.append(",");
				}

				key_val.append(eventKey + ":" + String.valueOf(baseApplication.dayStatusMap.get(eventKey)));
			}

			PreferenceManager.init(baseApplication);
			PreferenceManager.saveString("guide_hint_val", key_val.toString());
		} catch (Exception e) {
			LogUtil.logError("DataCacheUtil", "保存操作指引值到文件", e);
		}
	}

	/**
	 * 从文件中同步操作指引值
	 * @param baseApplication
	 */
	@SuppressLint("UseSparseArrays")
	private static void loadGuideHints(BaseApplication baseApplication) {
		try {
			PreferenceManager.init(baseApplication);
			String key_val = PreferenceManager.getString("guide_hint_val", "");

			LogUtil.logErrorSimple("DataCacheUtil", "########## 同步文件中的操作指引值： " + key_val);

			// Blank or missing text leaves the memory map as it is, so it stays empty and the next
			// access tries preferences again.
			if (StringUtils.isBlank(key_val)) {
				return;
			}

			String[] key_vals = key_val.split(",");
			if (key_vals.length == 0) {
				return;
			}

			Map<Integer, Integer> dayStatusMap = new HashMap<Integer, Integer>();
			// Blank pieces and pieces without a colon are skipped. A non-numeric key or value
			// throws, and the outer catch logs it, which leaves the memory map unchanged for the
			// whole load.
			for (String kv : key_vals) {
				if (StringUtils.isBlank(kv)) {
					continue;
				}

				String[] kvs = kv.split(":");
				if (kvs.length < 2) {
					continue;
				}

				dayStatusMap.put(Integer.valueOf(kvs[0]), Integer.valueOf(kvs[1]));
			}

			// The parsed pairs replace the memory contents only after the whole string has parsed,
			// e.g. "3:1,,5" yields just {3=1}.
			baseApplication.dayStatusMap.clear();
			baseApplication.dayStatusMap.putAll(dayStatusMap);
		} catch (Exception e) {
			LogUtil.logError("DataCacheUtil", "同步文件中的操作指引值", e);
		}
	}

	/**
	 * 获取操作指引值
	 * @param baseApplication
	 * @param param
	 * @return
	 */
	@SuppressLint("UseSparseArrays")
	public static int getGuideHint(BaseApplication baseApplication, UiEvent param) {
		try {
			if (CollectionUtils.isEmpty(baseApplication.dayStatusMap)) {
				loadGuideHints(baseApplication);
			}

			// An event with no stored hint counts as 0; a failure anywhere returns 1 instead.
			Integer val = baseApplication.dayStatusMap.get(param.getValue());
			if (null == val) {
				val = 0;
			}

			return val;
		} catch (Exception e) {
			LogUtil.logError("DataCacheUtil", "获取操作指引值", e);
			return 1;
		}
	}

	/**
	 * 保存RTBUS数据信息
	 * @param baseApplication
	 * @param routeDetail
	 * @param rtBusInfo
	 */
	public static void saveRtBusInfo(BaseApplication baseApplication, RouteDetail routeDetail, RTBusBaseInfo rtBusInfo) {
		// A null rtBusInfo removes the entry for this route and station, so callers can clear
		// stale data through the same call.
		if (null == baseApplication || null == routeDetail) {
			return;
		}

		try {
			// The key needs the current station. If it is missing, the resulting exception is
			// caught and logged, and nothing is stored or removed.
			String routeStationSeqKey = buildRouteStationSeqKey(routeDetail);
			if (StringUtils.isBlank(routeStationSeqKey)) {
				return;
			}

			if (rtBusInfo == null) {
				baseApplication.rtBusInfoCache.remove(routeStationSeqKey);
				return;
			}

			// The save time is stamped on the object itself; getRtBusInfo later compares it
			// against its timeout.
			rtBusInfo.setCacheTime(System.currentTimeMillis());
			baseApplication.rtBusInfoCache.put(routeStationSeqKey, rtBusInfo);
		} catch (Exception e) {
			LogUtil.logError("DataCacheUtil", "", e);
		}
	}

	/**
	 * 生成rtbus数据信息的缓存Key
	 * @param routeDetail
	 * @return
	 */
	private static String buildRouteStationSeqKey(RouteDetail routeDetail) {
		// Joins city, traffic way, route code, direction and current station sequence, e.g.
		// "10_1_25_0_7". The current station must be non-null.
		return routeDetail.getCityCode() + "_" + routeDetail.getTrafficWay() + "_" + routeDetail.getCode() + "_" + routeDetail.getGoBackType() + "_"
				+ routeDetail.getCurrStation().getSeq();
	}

	/**
	 * 获取当前RtBus数据信息
	 * @param baseApplication
	 * @param routeDetail
	 * @param seconds 数据超时时长（秒）
	 * @return
	 */
	public static RTBusBaseInfo getRtBusInfo(BaseApplication baseApplication, RouteDetail routeDetail, int seconds) {
		// A non-positive timeout, or a missing application, route or current station, means no
		// cached value can be used, so null is returned without touching the cache.
		if (seconds <= 0 || null == baseApplication || null == routeDetail || null == routeDetail.getCurrStation()) {
			return null;
		}

		try {
			String rtbusKey = buildRouteStationSeqKey(routeDetail);
			RTBusBaseInfo rtBusInfo = baseApplication.rtBusInfoCache.get(rtbusKey);
			if (null == rtBusInfo) {
				return null;
			}
			// Entries older than the timeout count as missing, e.g. an entry saved 40 s ago with
			// seconds 30 gives 40000 > 30000 and therefore null.
			long cacheTime = rtBusInfo.getCacheTime();
			if (System.currentTimeMillis() - cacheTime > seconds * 1000) {
				baseApplication.rtBusInfoByLine.remove(rtbusKey);
				return null;
			}
			return rtBusInfo;
		} catch (Exception e) {
			LogUtil.logError("DataCacheUtil", "", e);
		}

		return null;
	}

	/**
	 * 保存RTMetro数据信息
	 * @param baseApplication
	 * @param routeDetail
	 * @param rtMetroInfo
	 */
	public static void saveRtMetroInfo(BaseApplication baseApplication, RouteDetail routeDetail, RTMetroInfo rtMetroInfo) {
		// Same flow as saveRtBusInfo, but for metro data in rtMetroInfoCache: null removes the
		// entry, otherwise the info is time-stamped and stored.
		if (null == baseApplication || null == routeDetail) {
			return;
		}

		try {
			String routeStationSeqKey = buildRouteStationSeqKeyCopy(routeDetail);
			if (StringUtils.isBlank(routeStationSeqKey)) {
				return;
			}

			if (rtMetroInfo == null) {
				baseApplication.rtMetroInfoCache.remove(routeStationSeqKey);
				return;
			}

			rtMetroInfo.setCacheTime(System.currentTimeMillis());
			baseApplication.rtMetroInfoCache.put(routeStationSeqKey, rtMetroInfo);
		} catch (Exception e) {
			LogUtil.logError("DataCacheUtil", "", e);
		}
	}

	/**
	 * 生成RTMetro数据信息的缓存Key
	 * @param routeDetail
	 * @return
	 */
	private static String buildRouteStationSeqKeyCopy(RouteDetail routeDetail) {
		// Builds the same string as buildRouteStationSeqKey. The metro values live in a separate
		// map, so equal keys do not collide with bus entries.
		return routeDetail.getCityCode() + "_" + routeDetail.getTrafficWay() + "_" + routeDetail.getCode() + "_" + routeDetail.getGoBackType() + "_"
				+ routeDetail.getCurrStation().getSeq();
	}

	/**
	 * 获取当前RTMetro数据信息
	 * @param baseApplication
	 * @param routeDetail
	 * @param seconds 数据超时时长（秒）
	 * @return
	 */
	public static RTMetroInfo getRtMetroInfo(BaseApplication baseApplication, RouteDetail routeDetail, int seconds) {
		if (seconds <= 0 || null == baseApplication || null == routeDetail || null == routeDetail.getCurrStation()) {
			return null;
		}

		try {
			String rtbusKey = buildRouteStationSeqKeyCopy(routeDetail);
			RTMetroInfo rtMetroInfo = baseApplication.rtMetroInfoCache.get(rtbusKey);
			if (null == rtMetroInfo) {
				return null;
			}
			long cacheTime = rtMetroInfo.getCacheTime();
			// An expired metro entry is removed from rtMetroInfoCache before null is returned, so
			// the cache does not keep returning to it.
			if (System.currentTimeMillis() - cacheTime > seconds * 1000) {
				baseApplication.rtMetroInfoCache.remove(rtbusKey);
				return null;
			}
			return rtMetroInfo;
		} catch (Exception e) {
			LogUtil.logError("DataCacheUtil", "", e);
		}

		return null;
	}

	/**
	 * 获取指定线路对应的站点信息列表
	 * @param baseApplication
	 * @param routeDetail
	 * @return
	 */
	public static List<BaseStation> getRouteStations(BaseApplication baseApplication, RouteDetail routeDetail) {
		if (null == routeDetail) {
			return null;
		}

		// Stations are keyed per city, traffic way, route and direction. The list is copied on the
		// way out, and saveRouteStations copies on the way in, so callers never hold the cached
		// list.
		List<BaseStation> stationList = baseApplication.stationsByKey.get(buildRouteBaseKey(routeDetail));
		if (null == stationList) {
			return null;
		}

		List<BaseStation> routeStations = new ArrayList<BaseStation>();
		routeStations.addAll(stationList);

		return routeStations;
	}

	/**
	 * 保存某条线路的对应的站点列表信息
	 * @param baseApplication
	 * @param routeDetail
	 * @param stations
	 */
	public static void saveRouteStations(BaseApplication baseApplication, RouteDetail routeDetail, List<BaseStation> stations) {
		// An empty or null list is ignored rather than stored, so it never replaces stations
		// already cached.
		if (CollectionUtils.isEmpty(stations) || null == routeDetail) {
			return;
		}

		List<BaseStation> routeStations = new ArrayList<BaseStation>();
		routeStations.addAll(stations);

		baseApplication.stationsByKey.put(buildRouteBaseKey(routeDetail), routeStations);
	}

	/**
	 * 获取指定条件对应的线路详情对象列表信息
	 * @param baseApplication
	 * @param startCode
	 * @param startSeq
	 * @param routeCode
	 * @return
	 */
	public static List<RouteDetail> getRouteDetails(BaseApplication baseApplication, Long startCode, int startSeq, Long routeCode) {
		try {
			if (baseApplication == null || startCode == null || routeCode == null) {
				return null;
			}

			// The key joins start code, start sequence and route code, e.g. 10, 3 and 25 give
			// "10_3_25". An empty cached list is treated like a miss, and a hit is returned as a
			// copy.
			List<RouteDetail> routeDetailList = baseApplication.routeDetailsByKey.get(buildLineKey(startCode, startSeq, routeCode));
			if (CollectionUtils.isEmpty(routeDetailList)) {
				return null;
			}

			List<RouteDetail> routeDetails = new ArrayList<RouteDetail>();
			routeDetails.addAll(routeDetailList);

			return routeDetails;
		} catch (Exception e) {
			LogUtil.logError("DataCacheUtil", "", e);
		}

		return null;
	}

	/**
	 * 保存指定条件对应的线路详情对象列表信息
	 * @param baseApplication
	 * @param startCode
	 * @param startSeq
	 * @param routeCode
	 * @param routeDetailList
	 */
	public static void saveRouteDetails(BaseApplication baseApplication, Long startCode, int startSeq, Long routeCode, List<RouteDetail> routeDetailList) {
		try {
			// Null keys or an empty list store nothing, so an existing entry is only ever replaced
			// by a non-empty copy.
			if (baseApplication == null || startCode == null || routeCode == null || CollectionUtils.isEmpty(routeDetailList)) {
				return;
			}

			List<RouteDetail> routeDetails = new ArrayList<RouteDetail>();
			routeDetails.addAll(routeDetailList);

			baseApplication.routeDetailsByKey.put(buildLineKey(startCode, startSeq, routeCode), routeDetails);
		} catch (Exception e) {
			LogUtil.logError("DataCacheUtil", "", e);
		}
	}

	/**
	 * 获取切换城市的历史记录列表
	 * @return
	 */
	public static List<Long> getChooseCityHistory(BaseApplication baseApplication, String userId) {
		try {
			PreferenceManager.init(baseApplication);
			// History is kept per user as city codes joined by colons, e.g. "7:5:9". Pieces that
			// fail CollectionUtils.isNumeric are skipped, and blank history gives null rather than
			// an empty list.
			String cityHis = PreferenceManager.getString("choose_city_his_" + userId, "");
			if (StringUtils.isBlank(cityHis)) {
				return null;
			}

			String[] citieStrs = cityHis.split(":");
			if (null == citieStrs || citieStrs.length == 0) {
				return null;
			}

			List<Long> cityHisArr = new ArrayList<Long>();
			for (String code : citieStrs) {
				if (!CollectionUtils.isNumeric(code)) {
					continue;
				}

				cityHisArr.add(Long.valueOf(code));
			}

			return cityHisArr;
		} catch (Exception e) {
			LogUtil.logError("DataCacheUtil", "", e);
		}
		return null;
	}

	/**
	 * 保存切换城市的历史记录
	 * @param baseApplication
	 * @param userId
	 * @param cityCode
	 */
	public static void saveChooseCityHistory(BaseApplication baseApplication, String userId, Long cityCode) {
		if (CollectionUtils.isEmpty(userId, cityCode)) {
			return;
		}

		try {
			// getChooseCityHistory also initialises PreferenceManager; the saveString call below
			// relies on that.
			List<Long> cityHisArr = getChooseCityHistory(baseApplication, userId);
			if (null == cityHisArr) {
				cityHisArr = new ArrayList<Long>();
			}
			// 判断对象是否在集合中。如果存在，则先移除
			if (cityHisArr.contains(cityCode)) {
				// cityCode is a Long, so remove(Object) is chosen and the value, not an index, is
				// removed.
				cityHisArr.remove(cityCode);
			}
			// The chosen city goes first and the oldest entries are cut from the end. E.g. history
			// 5:7:9 with city 7 gives 7:5:9, and with a limit of 2 the last code is dropped to
			// leave 7:5.
			cityHisArr.add(0, cityCode);
			// 限制存储记录的个数
			if (cityHisArr.size() > ConfigCons.CHOOSE_CITY_HIS_SIZE) {
				int maxSize = cityHisArr.size() - ConfigCons.CHOOSE_CITY_HIS_SIZE;
				for (int i = 0; i < maxSize; i++) {
					cityHisArr.remove(cityHisArr.size() - 1);
				}
			}

			// A colon follows every code and the final one is cut off. The list is never empty
			// here because the city was just added, so the substring is safe to take.
			StringBuffer buffer = new StringBuffer();

			for (Long code : cityHisArr) {
				buffer.append(code + ":");
			}

			String cityHisStr = buffer.toString();
			cityHisStr = cityHisStr.substring(0, cityHisStr.length() - 1);
			PreferenceManager.saveString("choose_city_his_" + userId, cityHisStr);

		} catch (Exception e) {
			LogUtil.logError("DataCacheUtil", "", e);
		}
	}

	/**
	 * 设置路线搜索类型
	 * @param baseApplication
	 * @param type
	 * @param save 是否强制保存
	 */
	public static void setRouteSearchType(BaseApplication baseApplication, int type, boolean save) {
		try {
			// unreadTotal holds the route search type in memory. Preferences are written only when
			// save is set or the type differs from memory.
			if (save || baseApplication.unreadTotal != type) {
				PreferenceManager.init(baseApplication);
				PreferenceManager.saveInt("route_search_type", type);
				baseApplication.unreadTotal = type;
			}
		} catch (Exception e) {
			LogUtil.logError("DataCacheUtil", "", e);
		}
	}

	/**
	 * 获取路线搜索类型
	 * @param baseApplication
	 * @return
	 */
	public static int getRouteSearchType(BaseApplication baseApplication) {
		try {
			// 0 in memory means not loaded. A stored 0 is turned into 1 and saved with save set,
			// so later calls get 1 straight from memory.
			int type = baseApplication.unreadTotal;
			if (type != 0) {
				return type;
			}

			PreferenceManager.init(baseApplication);
			type = PreferenceManager.getInt("route_search_type", 0);

			if (type == 0) {
				setRouteSearchType(baseApplication, 1, true);
				type = 1;
			}

			baseApplication.unreadTotal = type;

			return type;
		} catch (Exception e) {
			LogUtil.logError("DataCacheUtil", "", e);
		}
		return 1;
	}

	/**
	 * 获取当前登录用户的上车信息
	 * @param baseApplication
	 * @return
	 */
	public static UserUpDownVO getUserUpDown(BaseApplication baseApplication) {
		// Returns the boarding record for the logged-in user. The record is dropped whenever it
		// belongs to another user or its boarding time is no longer valid; with no logged-in user
		// the memory value is returned unchecked.
		UserUpDownVO upDownInfo = baseApplication.currentUpDownInfo;
		try {
			if (baseApplication.getUserInfo() == null) {
				return upDownInfo;
			}
			String userId = baseApplication.getUserInfo().getUserId();
			// A cached record from a different user clears the stored records of both users, which
			// also stops the dynamic location service each time, and null is returned.
			if (upDownInfo != null) {
				if (!upDownInfo.getUserId().equals(userId)) {
					clearUserData(baseApplication, userId);
					clearUserData(baseApplication, upDownInfo.getUserId());
					upDownInfo = null;
					return upDownInfo;
				}
				boolean isUpCarTimeValid = isOnBusTimeValid(upDownInfo.getUpTime());
				if (!isUpCarTimeValid) {
					clearUserData(baseApplication, userId);
					upDownInfo = null;
					return upDownInfo;
				}
				return upDownInfo;
			}

			// With nothing in memory the record is read from preferences and cached only if still
			// valid; an expired one is cleared along with the service.
			PreferenceManager.init(baseApplication);
			upDownInfo = PreferenceManager.getUserUpDown(userId);
			if (null == upDownInfo) {
				return null;
			}

			boolean isUpCarTimeValid = isOnBusTimeValid(upDownInfo.getUpTime());
			if (isUpCarTimeValid) {
				baseApplication.currentUpDownInfo = upDownInfo;
				return upDownInfo;
			}

			clearUserData(baseApplication, userId);
			upDownInfo = null;
		} catch (Exception e) {
			LogUtil.logError("DataCacheUtil", "", e);
		}
		return upDownInfo;
	}

	/**
	 * 判断上车时间是否有效
	 * @param upTime
	 * @return
	 */
	private static boolean isOnBusTimeValid(long upTime) {
		// Zero means no boarding time was set. The limit is 1000*60*60*4 = 14,400,000 ms, four
		// hours: a boarding 3 h ago is valid, one 5 h ago is not.
		if (upTime == 0) {
			return false;
		}

		long currTime = System.currentTimeMillis();
		long time = currTime - upTime;
		if (time > 1000 * 60 * 60 * 4) {
			LogUtil.logErrorSimple("DataCacheUtil", "### 上车时间超过最长时间限制，无效");
			return false;
		}

		return true;
	}

	/**
	 * 保存默认地图设置
	 * @param context
	 * @param isDefaultMap
	 */
	public static void setDefaultMap(Context context, int isDefaultMap) {
		PreferenceManager.init(context);
		PreferenceManager.remove("_isDefaultMap");
		PreferenceManager.saveInt("_isDefaultMap", isDefaultMap);
	}

	/**
	 * Read from preferences on every call with no memory copy; -1 means never set.
	 */
	public static int getDefaultMap(Context context) {
		PreferenceManager.init(context);
		return PreferenceManager.getInt("_isDefaultMap", -1);
	}

	/**
	 * 保存首页线路详细页面切换模式
	 * @param context
	 * @param orientation
	 */
	public static void setDefaultOrientation(Context context, int orientation, BaseApplication baseApplication) {
		PreferenceManager.init(context);
		PreferenceManager.saveInt("_isDefaultOrientation", orientation);
		baseApplication.routeSearchCount = orientation;
	}

	/**
	 * 获取首页线路详细页面切换模式
	 * @param context
	 */
	public static int getDefaultOrientation(Context context, BaseApplication baseApplication) {
		// routeSearchCount holds the orientation in memory. 0 means not loaded, after which the
		// stored value or the default 1 is cached.
		if (baseApplication.routeSearchCount == 0) {
			PreferenceManager.init(context);
			int type = PreferenceManager.getInt("_isDefaultOrientation", 1);
			baseApplication.routeSearchCount = type;
		}
		return baseApplication.routeSearchCount;
	}

	/**
	 * 保存互动页面的切换模式
	 * @param context
	 * @param orientation
	 */
	public static void setHuDongOrientation(Context context, int orientation, BaseApplication baseApplication) {

		PreferenceManager.init(context);
		PreferenceManager.saveInt("_isDefaultHuDongOrientation", orientation);
		baseApplication.stationSearchCount = orientation;
	}

	/**
	 * 获取互动页面切换模式
	 * @param context
	 */
	public static int getHuDongOrientation(Context context, BaseApplication baseApplication) {
		// stationSearchCount plays the same role for this page: a value of 0 triggers a load with
		// default 1.
		if (baseApplication.stationSearchCount == 0) {
			PreferenceManager.init(context);
			int type = PreferenceManager.getInt("_isDefaultHuDongOrientation", 1);
			baseApplication.stationSearchCount = type;
		}
		return baseApplication.stationSearchCount;
	}

	/**
	 * 获取商城广告展示方式
	 * @param context
	 */
	public static int getAdvertMallShowWay(Context context) {
		// Read straight from preferences on each call; 0 when never saved.
		PreferenceManager.init(context);
		return PreferenceManager.getInt("_isAdvertMallShowWayCode", 0);
	}

	/**
	 * 保存商城广告展示方式
	 * @param context
	 * @param code
	 */
	public static void setAdvertMallShowWay(Context context, int code) {
		PreferenceManager.init(context);
		PreferenceManager.saveInt("_isAdvertMallShowWayCode", code);
	}

	/**
	 * 设置站点查询记录
	 */
	public static void setRouteFlag(BaseApplication baseApplication, Long cityCode, int travelWay, int flag) {
		// Flags live in the static cityCodeIdMap under city_travelWay, so they are shared by every
		// caller in the process and are not persisted.
		BaseApplication.cityCodeIdMap.put(cityCode + "_" + travelWay, flag);
	}

	/**
	 * 获取站点查询记录是否存在
	 */
	public static int getRouteFlag(BaseApplication baseApplication, Long cityCode, int travelWay) {
		String key = cityCode + "_" + travelWay;
		Integer idd = BaseApplication.cityCodeIdMap.get(key);

		// Any stored value other than 1, or no value at all, reads as 0.
		if (null == idd || idd != 1) {
			return 0;
		}

		return 1;
	}

	/**
	 * 清空当前DB更新大小值
	 */
	public static void clearCurrentSearch(BaseApplication baseApplication) {
		// The key depends on the current route detail's traffic way and, for bus and subway, the
		// current city. Only the size saved for that combination is cleared.
		String dbSizeKey = buildDbSizeKey(baseApplication);
		PreferenceManager.remove(dbSizeKey);
	}

	/**
	 * 保存查询模式
	 * @param baseApplication
	 * @param cityCode
	 * @param travelWay
	 * @param mode
	 */
	public static void saveSearchMode(BaseApplication baseApplication, Long cityCode, int travelWay, int mode) {
		if (null == cityCode) {
			return;
		}

		LogUtil.logInfo("DataCacheUtil", "===>保存查询模式：" + cityCode + "  " + travelWay + "  m:" + mode);
		PreferenceManager.init(baseApplication);
		// The preference key includes the user id, while the memory map key below is only
		// city_travelWay.
		String searchModeKey = buildSearchModeKey(baseApplication, cityCode, travelWay);
		PreferenceManager.saveInt(searchModeKey, mode);
		baseApplication.unreadMapByUser.put(buildKey(cityCode, travelWay), mode);
	}

	/**
	 * 获取查询模式
	 * @param baseApplication
	 * @param cityCode
	 * @param travelWay
	 * @return
	 */
	public static int getRouteMode(BaseApplication baseApplication, Long cityCode, int travelWay) {
		if (null == cityCode) {
			return AppConfig.defaultSearchMode;
		}

		// Memory wins. On a miss the stored mode, or AppConfig.defaultSearchMode when none is
		// stored, is read and cached, so the default is also kept for later calls.
		Integer searchModel = baseApplication.unreadMapByUser.get(buildKey(cityCode, travelWay));
		if (null != searchModel) {
			LogUtil.logInfo("DataCacheUtil", "===>查询模式为：" + cityCode + "  " + travelWay + "  " + searchModel);
			return searchModel;
		}

		PreferenceManager.init(baseApplication);
		String searchModeKey = buildSearchModeKey(baseApplication, cityCode, travelWay);
		searchModel = PreferenceManager.getInt(searchModeKey, AppConfig.defaultSearchMode);
		baseApplication.unreadMapByUser.put(buildKey(cityCode, travelWay), searchModel);
		LogUtil.logInfo("DataCacheUtil", "===>查询模式为：" + cityCode + "  " + travelWay + "  " + searchModel);
		return searchModel;
	}

	/**
	 * 保存指定城市和出行类型下的历史记录数据
	 * @param baseApplication
	 * @param startCode
	 * @param startType
	 * @param newlineSearchHis
	 */
	public static void saveOrRemoveLineSearchHis(BaseApplication baseApplication, Long startCode, int startType, List<LineSearchHis> newlineSearchHis) {
		LogUtil.logErrorSimple("DataCacheUtil", "############  saveLineSearchHis " + startCode + "  " + startType + "  " + newlineSearchHis);
		if (null == baseApplication || null == startCode) {
			return;
		}

		// An empty or null list removes the entry instead of storing it. Entries go into
		// lineSearchHistoryMap, which is separate from the lineSearchHistoryCache used by
		// saveLineSearchHis and getLineSearchHis.
		if (CollectionUtils.isEmpty(newlineSearchHis)) {
			removeLineSearchHis(baseApplication, startCode, startType);
		} else {
			if (baseApplication.lineSearchHistoryMap == null) {
				baseApplication.lineSearchHistoryMap = new HashMap<String, List<LineSearchHis>>();
			}

			// The given list itself is stored, so later changes by the caller show through
			// getLineSearchHisCache.
			baseApplication.lineSearchHistoryMap.put(startCode + "_" + startType, newlineSearchHis);
		}
	}

	/**
	 * 移除指定城市和出行类型下的历史记录数据
	 * @param baseApplication
	 * @param startCode
	 * @param startType
	 */
	public static void removeLineSearchHis(BaseApplication baseApplication, Long startCode, int startType) {
		if (null == baseApplication || null == startCode) {
			return;
		}

		if (null != baseApplication.lineSearchHistoryMap) {
			baseApplication.lineSearchHistoryMap.remove(startCode + "_" + startType);
		}
	}

	/**
	 * 保存指定城市历史记录信息
	 * @param baseApplication
	 * @param lineSearchHis
	 */
	public static void saveLineSearchHis(BaseApplication baseApplication, LineSearchHis lineSearchHis) {
		if (null == baseApplication || CollectionUtils.isEmpty(lineSearchHis) || lineSearchHis.getCityCode() == null) {
			return;
		}

		// getLineSearchHis returns a copy, so the list can be edited freely here and only takes
		// effect when it is put back at the end.
		List<LineSearchHis> searchHisList = getLineSearchHis(baseApplication, lineSearchHis.getCityCode(), lineSearchHis.getTravelWay());

		if (searchHisList == null) {
			searchHisList = new ArrayList<LineSearchHis>();
		}

		// When a record for the same route, direction and station exists, List.remove drops the
		// entry equal to the new record under LineSearchHis equality.
		if (!CollectionUtils.isEmpty(searchHisList) && containsSameSearch(lineSearchHis, searchHisList)) {
			LogUtil.logErrorSimple("DataCacheUtil", "<<<<<<<<<<<<<<<<<< remove 重复的  size = " + searchHisList.size());
			searchHisList.remove(lineSearchHis);
		}

		LogUtil.logErrorSimple("DataCacheUtil", "<<<<<<<<<<<<<<<<<<  remove after size " + searchHisList.size());

		if (CollectionUtils.isEmpty(searchHisList)) {
			searchHisList.add(0, lineSearchHis);
		} else {
			// index counts the leading entries with a smaller travelType, keeping the list ordered
			// by travelType. The new record goes before existing ones of the same type, e.g. types
			// [1,1,2,3] and new type 2 give index 1 and insertion at position 2.
			int index = -1;
			for (LineSearchHis lhis : searchHisList) {
				if (lhis.getTravelType() < lineSearchHis.getTravelType()) {
					index++;
				} else {
					break;
				}
			}

			searchHisList.add(index == -1 ? 0 : index + 1, lineSearchHis);
		}

		LogUtil.logErrorSimple("DataCacheUtil", "<<<<<<<<<<<<<<<<<<  add after size " + searchHisList.size());

		if (baseApplication.lineSearchHistoryCache == null) {
			baseApplication.lineSearchHistoryCache = new HashMap<String, List<LineSearchHis>>();
		}

		// The cache key is city_travelWay, the same key getLineSearchHis reads.
		baseApplication.lineSearchHistoryCache.put(lineSearchHis.getCityCode() + "_" + lineSearchHis.getTravelWay(), searchHisList);
	}

	/**
	 * 判断列表中是否已有相同线路、方向和站点的历史记录
	 */
	public static boolean containsSameSearch(LineSearchHis lineSearchHis, List<LineSearchHis> searchHisList) {
		if (!CollectionUtils.isEmpty(searchHisList)) {
			for (LineSearchHis lhis : searchHisList) {
				// Route codes are compared by long value, so two Long objects holding equal values
				// match; station codes use equals.
				if (lhis.getRouteCode().longValue() == lineSearchHis.getRouteCode().longValue() && lhis.getGoBackType() == lineSearchHis.getGoBackType()
						&& lhis.getStationCode().equals(lineSearchHis.getStationCode())) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * 移除当前城市的历史记录信息项
	 * @param baseApplication
	 * @param startRouteCode
	 * @param startGoBackType
	 * @param travelWay
	 * @param endStationCode
	 */
	public static void removeLineSearchHisItem(BaseApplication baseApplication, Long startRouteCode, int startGoBackType, int travelWay, long endStationCode) {
		if (null == baseApplication) {
			return;
		}

		// Works on the current city only. The scan keeps the last match, and without any match
		// nothing is removed.
		List<LineSearchHis> lineSearchHisList = DataCacheUtil.getLineSearchHis(baseApplication, baseApplication.currentCity.getCode(), travelWay);

		if (CollectionUtils.isEmpty(lineSearchHisList)) {
			return;
		}

		LineSearchHis historyItem = null;

		for (LineSearchHis lineSearchHis : lineSearchHisList) {
			if (lineSearchHis.getRouteCode().equals(startRouteCode) && lineSearchHis.getGoBackType() == startGoBackType && lineSearchHis.getStationCode().equals(endStationCode)) {
				historyItem = lineSearchHis;
			}
		}

		lineSearchHisList.remove(historyItem);

		// The edited copy is stored back. lineSearchHistoryCache is non-null here because a
		// non-empty list was just read from it.
		baseApplication.lineSearchHistoryCache.put(baseApplication.currentCity.getCode() + "_" + travelWay, lineSearchHisList);
	}

	/**
	 * 获取指定城市的历史记录信息
	 * @param baseApplication
	 * @param cityCode
	 * @param travelWay
	 * @return
	 */
	public static List<LineSearchHis> getLineSearchHis(BaseApplication baseApplication, Long cityCode, int travelWay) {
		if (null == baseApplication || null == cityCode) {
			return null;
		}

		if (baseApplication.lineSearchHistoryCache == null) {
			return null;
		}

		// An empty cached list reads as null, and a non-empty one is copied so callers cannot
		// change the cache directly.
		List<LineSearchHis> cacheList = baseApplication.lineSearchHistoryCache.get(cityCode + "_" + travelWay);
		if (CollectionUtils.isEmpty(cacheList)) {
			return null;
		}

		List<LineSearchHis> searchHisList = new ArrayList<LineSearchHis>();
		searchHisList.addAll(cacheList);

		return searchHisList;
	}

	/**
	 * 获取指定城市和出行类型下的历史记录数据
	 * @param baseApplication
	 * @param startCode
	 * @param startType
	 */
	public static List<LineSearchHis> getLineSearchHisCache(BaseApplication baseApplication, Long startCode, int startType) {
		if (null == baseApplication || null == startCode) {
			return null;
		}

		if (null == baseApplication.lineSearchHistoryMap) {
			return null;
		}

		// Unlike getLineSearchHis, the stored list itself is returned, not a copy.
		return baseApplication.lineSearchHistoryMap.get(startCode + "_" + startType);
	}

	/**
	 * 保存指定城市换乘历史记录信息
	 * @param baseApplication
	 * @param cityCode
	 * @param transferSearchHisList
	 */
	public static void saveTransferSearchHis(BaseApplication baseApplication, Long cityCode, List<TransferSearchHis> transferSearchHisList) {
		// Empty lists are ignored. A stored list is the caller's own object, and
		// getTransferSearchHis hands back that same object.
		if (null == baseApplication || null == cityCode || CollectionUtils.isEmpty(transferSearchHisList)) {
			return;
		}

		if (baseApplication.transferSearchHistoryMap == null) {
			baseApplication.transferSearchHistoryMap = new HashMap<Long, List<TransferSearchHis>>();
		}

		baseApplication.transferSearchHistoryMap.put(cityCode, transferSearchHisList);
	}

	/**
	 * 获取指定城市的换乘历史记录信息
	 * @param baseApplication
	 * @param cityCode
	 * @return
	 */
	public static List<TransferSearchHis> getTransferSearchHis(BaseApplication baseApplication, Long cityCode) {
		if (null == baseApplication || null == cityCode) {
			return null;
		}

		if (baseApplication.transferSearchHistoryMap == null) {
			return null;
		}

		return baseApplication.transferSearchHistoryMap.get(cityCode);
	}

	/**
	 * 移除指定城市的换乘历史记录信息
	 * @param baseApplication
	 * @param cityCode
	 */
	public static void removeTransferSearchHis(BaseApplication baseApplication, Long cityCode) {
		if (null == baseApplication || null == cityCode) {
			return;
		}

		if (null != baseApplication.transferSearchHistoryMap) {
			baseApplication.transferSearchHistoryMap.remove(cityCode);
		}
	}

	/**
	 * 获取图文混排默认方式
	 * @param context
	 * @return
	 */
	public static int getTxtShowType(Context context) {
		// The static searchTimeout holds the show type. 0 means not loaded, and the stored value
		// or default 1 is then cached.
		if (BaseApplication.searchTimeout == 0) {
			PreferenceManager.init(context);
			BaseApplication.searchTimeout = PreferenceManager.getInt("_isDefaultTxtShowTypeOrientation", 1);
		}
		return BaseApplication.searchTimeout;
	}

	/**
	 * 保存默认图文混排显示模式
	 * @param context
	 * @param defaultshowType
	 */
	public static void setTxtShowType(Context context, int defaultshowType) {
		BaseApplication.searchTimeout = defaultshowType;
		PreferenceManager.init(context);
		PreferenceManager.saveInt("_isDefaultTxtShowTypeOrientation", defaultshowType);
	}

	public static int getVoiceType(Context context) {
		// busStopRadius holds the voice type in the same way, with default 1.
		if (BaseApplication.busStopRadius == 0) {
			PreferenceManager.init(context);
			BaseApplication.busStopRadius = PreferenceManager.getInt("_isDefaultVoiceTypeOrientation", 1);
		}
		return BaseApplication.busStopRadius;
	}

	/**
	 * Memory is set before preferences, so the new type applies at once for getVoiceType.
	 */
	public static void setVoiceType(Context context, int defaultshowType) {
		BaseApplication.busStopRadius = defaultshowType;
		PreferenceManager.init(context);
		PreferenceManager.saveInt("_isDefaultVoiceTypeOrientation", defaultshowType);
	}

	/**
	 * 获取启动打开次数
	 * @param context
	 * @return
	 */
	public static int getStartOpenCount(Context context) {
		// Read from preferences on each call; 1 when never saved.
		PreferenceManager.init(context);
		return PreferenceManager.getInt("_isStartOpenCount", 1);
	}

	public static void setStartOpenCount(Context context, int count) {
		PreferenceManager.init(context);
		PreferenceManager.saveInt("_isStartOpenCount", count);
	}

	/**
	 * 获取未读聊天消息数量
	 * @param baseApplication
	 * @return
	 */
	public static int getUnreadChatCount(BaseApplication baseApplication) {
		int total = 0;

		// The default user always gets 0. Otherwise all per-key counts are summed with null counts
		// as 0, e.g. {a=2, b=null, c=3} gives 5.
		if (!SdCardUtils.isDefaultUser(baseApplication.getUserInfo())) {
			Integer itemCount = 0;
			for (String key : baseApplication.unreadCountByUser.keySet()) {
				itemCount = baseApplication.unreadCountByUser.get(key);
				if (null == itemCount) {
					itemCount = 0;
				}

				total += itemCount;
			}

			LogUtil.logErrorSimple("DataCacheUtil", "==++== 获取用户聊天信息未读数量    " + total);
		}

		return total;
	}

	/**
	 * 获取标题栏样式
	 * @param context
	 * @return
	 */
	public static int getTitleStyle(Context context) {
		if (BaseApplication.clientVersionCode == 0) {
			PreferenceManager.init(context);
			BaseApplication.clientVersionCode = PreferenceManager.getInt("_isDefaultTitleStyleShowTypeOrientation", 2);
		}
		return BaseApplication.clientVersionCode;
	}

	/**
	 * 保存标题栏样式
	 * @param context
	 * @param defaultTitleStyle
	 */
	public static void setTitleStyle(Context context, int defaultTitleStyle) {
		BaseApplication.clientVersionCode = defaultTitleStyle;
		PreferenceManager.init(context);
		PreferenceManager.saveInt("_isDefaultTitleStyleShowTypeOrientation", defaultTitleStyle);
	}

	/**
	 * 获取锁定城市
	 * @param baseApplication
	 * @return
	 */
	public static Long getLockCity(BaseApplication baseApplication) {
		try {
			// currentCityId caches the locked city. A stored 0 means none, so null is returned and
			// nothing is cached.
			if (baseApplication.currentCityId != null) {
				return baseApplication.currentCityId;
			}
			PreferenceManager.init(baseApplication);
			long locked_city = PreferenceManager.getLong("_lock_city", 0L);

			if (locked_city != 0L) {
				baseApplication.currentCityId = locked_city;
				return baseApplication.currentCityId;
			}
		} catch (Exception e) {
			LogUtil.logError("DataCacheUtil", "", e);
		}
		return null;

	}

	/**
	 * 自定义锁定城市
	 * @param baseApplication
	 * @param city_code
	 */
	public static void setLockCity(BaseApplication baseApplication, Long city_code) {
		PreferenceManager.init(baseApplication);
		// Null unlocks by clearing both the memory field and the stored key.
		if (null == city_code) {
			baseApplication.currentCityId = null;
			PreferenceManager.remove("_lock_city");
		} else {
			baseApplication.currentCityId = city_code;
			PreferenceManager.saveLong("_lock_city", city_code);
		}
	}

	/**
	 * 获取GPS开启设置
	 * @param baseApplication
	 * @return
	 */
	public static Integer getOpenGps(BaseApplication baseApplication) {
		try {
			PreferenceManager.init(baseApplication);
			// Exceptions lead to 0, the same answer as never set.
			return PreferenceManager.getInt("_OPEN_GPS", 0);
		} catch (Exception e) {
			LogUtil.logError("DataCacheUtil", "", e);
		}

		return 0;

	}

	/**
	 * 保存GPS开启设置
	 * @param baseApplication
	 * @param config
	 */
	public static void saveOpenGps(BaseApplication baseApplication, Integer config) {
		PreferenceManager.init(baseApplication);
		if (null == config) {
			PreferenceManager.remove("_OPEN_GPS");
		} else {
			PreferenceManager.saveInt("_OPEN_GPS", config);
		}
	}

	/**
	 * 获取站点通知信息
	 * @param baseApplication
	 * @return
	 */
	public static List<StationNoticeDetail> getStationNotices(BaseApplication baseApplication) {
		// The live list is handed out and stored by reference, so removeStationNotice and its
		// callers share one list.
		return baseApplication.stationNotices;
	}

	/**
	 * 保存站点通知信息
	 * @param notice
	 */
	public static void setStationNotices(BaseApplication baseApplication, List<StationNoticeDetail> notice) {
		baseApplication.stationNotices = notice;
	}

	/**
	 * 移除指定ID的站点通知数据信息
	 * @param baseApplication
	 * @param detailId
	 */
	public static void removeStationNotice(BaseApplication baseApplication, String detailId) {
		int index = -1;
		List<StationNoticeDetail> stationNoticeList = baseApplication.stationNotices;

		if (CollectionUtils.isEmpty(stationNoticeList)) {
			return;
		}

		// i counts positions in the loop so the first notice with a matching id is removed by
		// index. No match leaves the list unchanged.
		int i = -1;
		for (StationNoticeDetail stationNotice : stationNoticeList) {
			i += 1;
			if (stationNotice.getDetailId().equals(detailId)) {
				index = i;
				break;
			}
		}

		if (index >= 0) {
			stationNoticeList.remove(index);
		}
	}

	/**
	 * 从本地存储获取城市信息
	 * @return
	 */
	public static City getCurrentCityFromDb() {
		City city = null;
		try {
			city = PreferenceManager.getCity();

		} catch (Exception e) {
			LogUtil.logError("DataCacheUtil", "", e);
		}
		return city;
	}

	/**
	 * 获取锁定城市信息
	 * @param baseApplication
	 * @return
	 */
	public static City getCurrentCity(BaseApplication baseApplication) {
		// With no locked city, getCity receives null and returns null.
		return getCity(baseApplication, getLockCity(baseApplication));
	}

	/**
	 * 保存切换城市信息
	 * @param baseApplication
	 * @param city
	 */
	public static void saveCurrentCity(BaseApplication baseApplication, City city) {
		if (null == city) {
			return;
		}

		// Only logs when a current city is already cached. The city is written to preferences, and
		// baseApplication.currentCity is not changed.
		if (null != baseApplication.currentCity) {
			LogUtil.logErrorSimple("DataCacheUtil", "<<<<<<<<<<<  缓存中的当前城市不为空 baseApplication.currCity");
		}

		try {
			PreferenceManager.saveCity(city);
		} catch (Exception e) {
			LogUtil.logError("DataCacheUtil", "", e);
		}
	}

	/**
	 * 获取城市信息
	 * @param baseApplication
	 * @param cityCode
	 * @return
	 */
	public static City getCity(BaseApplication baseApplication, Long cityCode) {
		if (null == baseApplication || null == cityCode) {
			return null;
		}

		List<RouteCity> cityCacheList = baseApplication.getAllRouteCities();
		if (CollectionUtils.isEmpty(cityCacheList)) {
			return null;
		}

		// The matching route city is copied into a new City with only pinyin, code and name set;
		// no match gives null.
		for (RouteCity routeCity : cityCacheList) {
			if (!routeCity.getCode().equals(cityCode)) {
				continue;
			}
			City city = new City();
			city.setPinyin(routeCity.getPinyin());
			city.setCode(routeCity.getCode());
			city.setCityName(routeCity.getName());
			return city;
		}

		return null;
	}

	/**
	 * 获取指定广告的聊天室信息
	 * @param context
	 * @param advertId
	 * @return
	 */
	public static String getAdvertChatRoomInfo(Context context, Long advertId) {
		if (advertId == null) {
			return "";
		}

		PreferenceManager.init(context);
		// Each advert has its own key, e.g. id 42 gives "_isAdvertChatRoomInfo42". A null id reads
		// as "" and saves nothing.
		String key = "_isAdvertChatRoomInfo" + advertId;
		return PreferenceManager.getString(key, "");
	}

	/**
	 * 保存指定广告的聊天室信息
	 * @param context
	 * @param info
	 * @param advertId
	 */
	public static void saveAdvertChatRoomInfo(Context context, String info, Long advertId) {
		if (advertId == null) {
			return;
		}

		PreferenceManager.init(context);
		String key = "_isAdvertChatRoomInfo" + advertId;
		PreferenceManager.saveString(key, info);
	}

	/**
	 * Read from preferences on each call; 1 when never saved.
	 */
	public static int getSearchPlan(Context context) {
		PreferenceManager.init(context);
		return PreferenceManager.getInt("_SEARCH_PLAN", 1);
	}

	/**
	 * 设置查询方式
	 * @param context
	 * @param plan
	 */
	public static void setSearchPlan(Context context, int plan) {
		PreferenceManager.init(context);
		PreferenceManager.remove("_SEARCH_PLAN");
		PreferenceManager.saveInt("_SEARCH_PLAN", plan);
	}

	/**
	 * 获取DB更新大小值，未保存时按出行方式生成并保存
	 * @param baseApplication
	 * @param size
	 * @return
	 */
	public static int getDbUpdateSize(BaseApplication baseApplication, int size) {
		// Needs currentRouteDetail and, for bus and subway, currentCity. A saved non-zero size
		// always wins over the argument, so only the first call with nothing saved stores one.
		int trafficWay = baseApplication.currentRouteDetail.getTrafficWay();
		String dbSizeKey = buildDbSizeKey(baseApplication);
		int cacheSize = PreferenceManager.getInt(dbSizeKey, 0);
		LogUtil.logInfo("DataCacheUtil", "已存在 DB更新大小值：" + cacheSize + "  " + trafficWay);
		if (cacheSize == 0) {
			// For subway a non-positive size becomes a random value from getRandomNum(100, 900)
			// and a size of 1000 or more is capped at 980. Other ways replace only a non-positive
			// size, using getRandomNum(10, 30). E.g. subway 1200 saves 980, and a later call with
			// 50 still returns 980.
			if (trafficWay == TravelWay.SUBWAY.getValue()) {
				if (size <= 0) {
					size = StringUtils.getRandomNum(100, 900);
				} else if (size >= 1000) {
					size = 980;
				}
			} else if (size <= 0) {
				size = StringUtils.getRandomNum(10, 30);
			}
			PreferenceManager.saveInt(dbSizeKey, size);
		} else {
			size = cacheSize;
		}
		LogUtil.logInfo("DataCacheUtil", "最终的DB更新大小值：" + size + "  " + trafficWay);
		return size;
	}

	/**
	 * 生成线路详情缓存Key
	 */
	private static String buildRouteDetailKey(RouteDetail routeDetail) {
		// Joins city, traffic way, route code and direction, e.g. "10_1_25_0"; this is the key of
		// routeDetailCache.
		return routeDetail.getCityCode() + "_" + routeDetail.getTrafficWay() + "_" + routeDetail.getCode() + "_"
				+ routeDetail.getGoBackType();
	}

	/**
	 * 生成线路计数缓存Key
	 */
	private static String buildRouteCountKey(RouteDetail routeDetail, int type) {
		// Adds type to the route key, e.g. type 2 gives "10_1_25_0_2", so each count type is kept
		// apart in stationCodeMap.
		return routeDetail.getCityCode() + "_" + routeDetail.getTrafficWay() + "_" + routeDetail.getCode() + "_"
				+ routeDetail.getGoBackType() + "_" + type;
	}

	private static String buildKey(Long cityCode, int travelWay) {
		return cityCode + "_" + travelWay;
	}

	private static String buildLineKey(Long startCode, int startSeq, Long routeCode) {
		return startCode + "_" + startSeq + "_" + routeCode;
	}

	/**
	 * 将标签名称用冒号拼接
	 */
	private static String joinPhotoTagNames(List<PhotoTagInfo> tags) {
		// Each non-blank name is followed by a colon and the last colon is cut, e.g. [a, blank, b]
		// gives "a:b"; no names give "". A name containing a colon splits into several tags when
		// parsed back.
		String names = "";
		if (!CollectionUtils.isEmpty(tags)) {
			for (PhotoTagInfo info : tags) {
				names = !StringUtils.isBlank(info.getName()) ? names + info.getName() + ":" : names;
			}
		}
		return !StringUtils.isBlank(names) ? names.substring(0, names.length() - 1) : names;
	}

	public static List<Integer> getCodeList() {
		return BaseApplication.getRouteColors();
	}

	/**
	 * 获取设置项列表副本
	 */
	public static List<SetUpItem> getSetUpItems(BaseApplication baseApplication) {
		List<SetUpItem> items = null;
		if (baseApplication != null) {
			try {
				// A non-empty list is copied. An empty list, a null application or any failure
				// gives null.
				List<SetUpItem> cachedItems = baseApplication.setUpItems;
				if (!CollectionUtils.isEmpty(cachedItems)) {
					List<SetUpItem> copy = new ArrayList<SetUpItem>();
					copy.addAll(cachedItems);
					items = copy;
				}
			} catch (Exception e) {
				LogUtil.logError("DataCacheUtil", "", e);
			}
		}
		return items;
	}

	public static List<FastPublishItem> getFastPublishItems(BaseApplication baseApplication, TimeSlot type) {
		// Returns the stored list itself, or null when the type has none.
		return baseApplication.fastPublishItemsByType.get(type.getValue());
	}

	/**
	 * 获取指定线路的缓存数据副本
	 */
	public static List<?> getRouteData(BaseApplication baseApplication, RouteDetail routeDetail) {
		if (routeDetail == null) {
			return null;
		}

		// Keyed like the station lists but held in cachedLists; copied out so callers cannot
		// change the cache.
		List cached = baseApplication.cachedLists.get(buildRouteBaseKey(routeDetail));
		if (cached == null) {
			return null;
		}

		List data = new ArrayList();
		data.addAll(cached);
		return data;
	}

	/**
	 * 将冒号分隔的标签名称解析为标签列表
	 */
	private static List<PhotoTagInfo> parsePhotoTags(String names) {
		// Reverses joinPhotoTagNames: blank pieces are skipped and each tag gets only a name, e.g.
		// "a::b" gives two tags.
		List<PhotoTagInfo> tags = new ArrayList<PhotoTagInfo>();
		if (!StringUtils.isBlank(names)) {
			for (String name : names.split(":")) {
				if (!StringUtils.isBlank(name)) {
					PhotoTagInfo info = new PhotoTagInfo();
					info.setName(name);
					tags.add(info);
				}
			}
		}
		return tags;
	}

	/**
	 * API 19 及以上为对话框设置透明状态栏
	 */
	public static void setTranslucentStatus(Dialog dialog) {
		if (dialog != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
	}

	/**
	 * 保存广告展示方式
	 */
	public static void saveAdvertShowWay(Context context, int code, String json) {
		PreferenceManager.init(context);
		PreferenceManager.saveInt("_isAdvertShowWayCode", code);
		// Blank JSON is stored as an empty string, which getAdvertShowWay skips without parsing.
		if (StringUtils.isBlank(json)) {
			PreferenceManager.saveString("_isAdvertShowWayJson", "");
		} else {
			PreferenceManager.saveString("_isAdvertShowWayJson", json);
		}
	}

	/**
	 * 保存当前用户的图片标签
	 */
	public static void savePhotoTags(Context context, BaseApplication baseApplication, List<PhotoTagInfo> tags) {
		// Nothing is written when no tag has a name, so tags stored earlier stay. The key is per
		// user id, so a logged-in user is needed.
		String names = joinPhotoTagNames(tags);
		if (!StringUtils.isBlank(names)) {
			String key = baseApplication.getUserInfo().getUserId() + "_photoTagsInfo";
			PreferenceManager.init(context);
			PreferenceManager.saveString(key, names);
		}
	}

	public static void saveNewsTypes(Context context, String json, BaseApplication baseApplication) {
		PreferenceManager.init(context);
		PreferenceManager.saveString("_isNewsTypesInfo", json);
	}

	/**
	 * 保存快捷发布项
	 * @param clear 是否先清空原有数据
	 */
	public static void saveFastPublishItems(BaseApplication baseApplication, int type, List<FastPublishItem> items, boolean clear) {
		if (CollectionUtils.isEmpty(items)) {
			return;
		}

		// With clear set, a missing list for the type is created and then emptied before the items
		// are appended.
		if (clear) {
			if (baseApplication.fastPublishItemsByType.get(type) == null) {
				baseApplication.fastPublishItemsByType.put(type, new ArrayList<FastPublishItem>());
			}
			baseApplication.fastPublishItemsByType.get(type).clear();
		}
		baseApplication.fastPublishItemsByType.get(type).addAll(items);
	}

	public static void setDisplayInfo(BaseApplication baseApplication, Context context, int width, int height, int density) {
		if (baseApplication != null) {
			baseApplication.setScreenWidth(width);
			baseApplication.setScreenHeight(height);
			baseApplication.setDeviceDpi(density);
		}
	}

	/**
	 * 保存公交卡信息，保留已缓存的次数
	 */
	public static void saveBusCard(BaseApplication baseApplication, BusCard card) {
		if (card == null) {
			return;
		}

		try {
			// The count kept on an already cached card for the same city is carried over, so
			// refreshing the card data does not reset it.
			BusCard cachedCard = getBusCard(baseApplication, card.getCityCode());
			if (cachedCard != null) {
				card.setNum(cachedCard.getNum());
			}
			if (baseApplication.busCardMap == null) {
				baseApplication.busCardMap = new HashMap<>();
			}
			baseApplication.busCardMap.put(card.getCityCode(), card);
		} catch (Exception e) {
			LogUtil.logError("DataCacheUtil", "", e);
		}
	}

	public static void removeFastPublishItem(BaseApplication baseApplication, FastPublishItem item) {
		if (baseApplication.fastPublishItemsByType.get(item.getItemType()) != null) {
			List<FastPublishItem> typeItems = baseApplication.fastPublishItemsByType.get(item.getItemType());
			for (int i = 0; i < typeItems.size(); i++) {
				// Only the first item with the same id is removed.
				if (typeItems.get(i).getId() == item.getId()) {
					typeItems.remove(i);
					break;
				}
			}
		}
	}

	/**
	 * 发布帖子后更新对应线路详情的统计信息
	 */
	public static void updateRouteStatByPost(BaseApplication baseApplication, PostVO post) {
		if (baseApplication == null || post == null) {
			return;
		}

		try {
			// A bare RouteDetail with only the key fields is built so buildRouteDetailKey yields
			// the same key as for the cached route.
			RouteDetail routeKey = new RouteDetail();
			routeKey.setCityCode(post.getCityCode());
			routeKey.setTrafficWay(post.getTravelWay());
			routeKey.setCode(post.getRouteCode());
			routeKey.setGoBackType(post.getGoBackType());
			RouteDetail routeDetail = baseApplication.routeDetailCache.get(buildRouteDetailKey(routeKey));
			if (routeDetail != null) {
				RouteStat routeStat = routeDetail.getRouteStat();
				// A route without a stat gets one with its key fields set, starting from its
				// default counts.
				if (routeStat == null) {
					routeStat = new RouteStat();
					routeStat.setCityCode(routeDetail.getCityCode());
					routeStat.setRouteCode(routeDetail.getCode());
					routeStat.setTravelWay(routeDetail.getTrafficWay());
					routeStat.setGoBackType(routeDetail.getGoBackType());
				}
				// Each post adds one to the post count; image posts also add one photo and become
				// the newest image, e.g. 4 posts and 2 photos become 5 and 3.
				routeStat.setPostCount(routeStat.getPostCount() + 1);
				if (post.getPostType() == MediaType.IMAGE.getValue()) {
					routeStat.setPhotoCount(routeStat.getPhotoCount() + 1);
					routeStat.setNewPostImage(post.getImagePath());
				}
				routeStat.setNewPosterHeadImg(post.getHeadImg());
				routeStat.setNewPosterId(post.getUserId());
				routeStat.setNewPosterNickName(post.getNickName());
				routeStat.setNewPostType(post.getPostType());
				routeStat.setNewPostId(post.getPostId());
				routeDetail.setRouteStat(routeStat);

				List<PublishHis> onlineUsers = routeDetail.getRouteStat().getOnlineUsers();
				if (onlineUsers == null) {
					onlineUsers = new ArrayList<PublishHis>();
				}
				PublishHis his = new PublishHis();
				his.setUserId(post.getUserId());
				his.setHeadImg(post.getHeadImg());
				// The poster moves to the front: an earlier entry with the same user id is removed
				// first, e.g. [B, A, C] with poster A gives [A, B, C].
				for (int i = 0; i < onlineUsers.size(); i++) {
					if (onlineUsers.get(i).getUserId().equals(his.getUserId())) {
						onlineUsers.remove(i);
						break;
					}
				}
				onlineUsers.add(0, his);
				routeDetail.getRouteStat().setOnlineUsers(onlineUsers);
				baseApplication.routeDetailCache.put(buildRouteDetailKey(routeKey), routeDetail);
			}
		} catch (Exception e) {
			LogUtil.logError("DataCacheUtil", "", e);
		}
	}

	public static void addRecentBusStation(BaseApplication baseApplication, BusStation station) {
		if (station == null) {
			return;
		}

		// BusStation equality decides what counts as the same station. The station ends up first
		// and only once.
		if (baseApplication.favoriteBusStations.contains(station) && baseApplication.favoriteBusStations.size() > 0) {
			baseApplication.favoriteBusStations.remove(station);
		}
		baseApplication.favoriteBusStations.add(0, station);
	}

	public static void removeTrafficTypeItem(BaseApplication baseApplication, TrafficTypeItem item) {
		if (item == null) {
			return;
		}

		int index = -1;
		int i = -1;
		for (TrafficTypeItem typeItem : baseApplication.trafficTypeItems) {
			i++;
			// Objects.equals also matches two null ids; only the first match is removed.
			if (java.util.Objects.equals(typeItem.getId(), item.getId())) {
				index = i;
				break;
			}
		}
		if (index >= 0) {
			baseApplication.trafficTypeItems.remove(index);
		}
	}

	public static void saveNewShareDynamic(BaseApplication baseApplication, ShareLocation location) {
		LogUtil.logErrorSimple("DataCacheUtil", "分享动态Cache: saveNewShareDynamic ......");
		saveShareDynamic(baseApplication, location, 1);
	}

	/**
	 * 保存分享动态（type 为 2 时存入好友分享，否则存入用户分享）
	 */
	private static void saveShareDynamic(BaseApplication baseApplication, ShareLocation location, int type) {
		LogUtil.logErrorSimple("DataCacheUtil", "分享动态Cache: saveShareDynamic ......");
		if (baseApplication == null || location == null) {
			return;
		}

		if (baseApplication.shareLocations == null) {
			baseApplication.shareLocations = new HashMap<>();
		}

		try {
			// type 2 selects the friend list and any other value the user list.
			String key = type == 2 ? "shareFriend" : "shareUser";
			List<ShareLocation> shareList = baseApplication.shareLocations.get(key);
			// The first location creates the list. Later ones with a shareId already present are
			// ignored, and new ones go to the front.
			if (shareList == null) {
				shareList = new ArrayList<ShareLocation>();
				shareList.add(location);
				baseApplication.shareLocations.put(key, shareList);
				return;
			}

			for (ShareLocation share : shareList) {
				if (share.getShareId() == location.getShareId()) {
					return;
				}
			}
			shareList.add(0, location);
		} catch (Exception e) {
			LogUtil.logError("DataCacheUtil", "", e);
		}
	}

	public static void addRouteCount(BaseApplication baseApplication, RouteDetail routeDetail, int type, int count) {
		// Read-modify-write: the stored count, 0 when missing, plus count, e.g. 3 plus 2 stores 5.
		baseApplication.stationCodeMap.put(buildRouteCountKey(routeDetail, type), getRouteCount(baseApplication, routeDetail, type) + count);
	}

	/**
	 * 保存指定线路的缓存数据副本
	 */
	public static void saveRouteData(BaseApplication baseApplication, RouteDetail routeDetail, List<?> list) {
		if (CollectionUtils.isEmpty(list) || routeDetail == null) {
			return;
		}

		// Empty or null lists are ignored, and a copy is stored so later changes by the caller do
		// not reach the cache.
		List data = new ArrayList();
		data.addAll(list);
		baseApplication.cachedLists.put(buildRouteBaseKey(routeDetail), data);
	}

	public static void saveUserUpDown(BaseApplication baseApplication, UserUpDownVO upDownInfo) {
		if (upDownInfo == null) {
			return;
		}

		// Memory is set first, so the record is current even if writing to preferences fails.
		baseApplication.currentUpDownInfo = upDownInfo;
		try {
			PreferenceManager.saveUserUpDown(upDownInfo);
		} catch (Exception e) {
			LogUtil.logError("DataCacheUtil", "", e);
		}
	}

	public static void setLineSearchHis(BaseApplication baseApplication, Long cityCode, int travelWay, List<LineSearchHis> list) {
		if (baseApplication == null || cityCode == null || CollectionUtils.isEmpty(list)) {
			return;
		}

		if (baseApplication.lineSearchHistoryCache == null) {
			baseApplication.lineSearchHistoryCache = new HashMap<>();
		}
		// Replaces the whole history for city_travelWay with the given list itself, not a copy.
		baseApplication.lineSearchHistoryCache.put(cityCode + "_" + travelWay, list);
	}

	public static void setRtBusRefreshTime(BaseApplication baseApplication, String key, int time) {
		PreferenceManager.init(baseApplication);
		// The memory value is one number for all keys, while preferences keep one value per key.
		baseApplication.rtBusRefreshTime = time;
		PreferenceManager.saveInt("rtbus_refresh_time_" + key, time);
	}

	public static void saveSetUpItems(BaseApplication baseApplication, List<SetUpItem> items) {
		try {
			if (baseApplication != null && !CollectionUtils.isEmpty(items)) {
				// Non-empty input replaces the list contents in place; empty input leaves the list
				// as it is.
				baseApplication.setUpItems.clear();
				baseApplication.setUpItems.addAll(items);
			}
		} catch (Exception e) {
			LogUtil.logError("DataCacheUtil", "", e);
		}
	}

	/**
	 * 批量删除分享动态（type 为 2 时为好友分享，否则为用户分享）
	 */
	private static void deleteShareDynamics(BaseApplication baseApplication, List<Long> shareIds, int type) {
		LogUtil.logErrorSimple("DataCacheUtil", "分享动态Cache: deleteShareDynamic ...... " + type);
		if (baseApplication == null || CollectionUtils.isEmpty(shareIds) || baseApplication.shareLocations == null) {
			return;
		}

		try {
			String key;
			if (type == 2) {
				key = "shareFriend";
			} else {
				key = "shareUser";
			}
			List<ShareLocation> shareList = baseApplication.shareLocations.get(key);
			if (!CollectionUtils.isEmpty(shareList)) {
				// Survivors are copied into a new list that replaces the old one, e.g. ids [1,2,3]
				// with [2] deleted give [1,3].
				List<ShareLocation> remainList = new ArrayList<ShareLocation>();
				for (ShareLocation location : shareList) {
					boolean deleted = false;
					for (Long shareId : shareIds) {
						if (location.getShareId() == shareId.longValue()) {
							deleted = true;
							break;
						}
					}
					if (!deleted) {
						remainList.add(location);
					}
				}
				baseApplication.shareLocations.put(key, remainList);
			}
		} catch (Exception e) {
			LogUtil.logError("DataCacheUtil", "", e);
		}
	}

	/**
	 * 保存出行方式项
	 * @param clear 是否先清空原有数据
	 */
	public static void saveTrafficTypeItems(BaseApplication baseApplication, List<TrafficTypeItem> items, boolean clear) {
		if (CollectionUtils.isEmpty(items)) {
			return;
		}

		// clear replaces the items; without it the new items are appended after the old ones.
		if (clear) {
			baseApplication.trafficTypeItems.clear();
		}
		baseApplication.trafficTypeItems.addAll(items);
	}

	public static void saveAllUserShareDynamic(BaseApplication baseApplication, Map<String, List<ShareLocation>> shareMap) {
		LogUtil.logErrorSimple("DataCacheUtil", "分享动态Cache: saveAllUserShareDynamic ......");
		if (baseApplication == null) {
			return;
		}

		if (baseApplication.shareLocations == null) {
			baseApplication.shareLocations = new HashMap<>();
		}

		try {
			// A null or empty map clears both share lists. Otherwise putAll replaces the lists for
			// the keys given and keeps the rest.
			if (CollectionUtils.isEmpty(shareMap)) {
				baseApplication.shareLocations.clear();
			} else {
				baseApplication.shareLocations.putAll(shareMap);
			}
		} catch (Exception e) {
			LogUtil.logError("DataCacheUtil", "", e);
		}
	}

	public static int getRtBusRefreshTime(BaseApplication baseApplication, String key) {
		// A non-zero memory value is returned for any key. Otherwise the stored value for the key
		// is read but not cached, and 0 falls back to ConfigCons.REFRESH_RTBUS_TIME.
		int time = baseApplication.rtBusRefreshTime;
		if (time == 0) {
			PreferenceManager.init(baseApplication);
			time = PreferenceManager.getInt("rtbus_refresh_time_" + key, 0);
		}
		return time == 0 ? ConfigCons.REFRESH_RTBUS_TIME : time;
	}

	/**
	 * 生成线路基础数据缓存Key
	 */
	private static String buildRouteBaseKey(RouteDetail routeDetail) {
		// Same format as buildRouteDetailKey; used for stationsByKey and cachedLists.
		return routeDetail.getCityCode() + "_" + routeDetail.getTrafficWay() + "_" + routeDetail.getCode() + "_"
				+ routeDetail.getGoBackType();
	}

	/**
	 * 保存公交卡信息到内存并写入本地存储
	 */
	public static void saveBusCardCache(BaseApplication baseApplication, BusCard card) {
		if (CollectionUtils.isEmpty(baseApplication) || CollectionUtils.isEmpty(card)) {
			return;
		}

		try {
			// busCardsByName is keyed by the city code as a string, and the whole map is written
			// as one JSON object under "_BUS_CARD_CACHE", which getCurrentBusCard reads back.
			baseApplication.busCardsByName.put("" + card.getCityCode(), card);
			String json = GsonUtil.toJson2(baseApplication.busCardsByName);
			PreferenceManager.init(baseApplication);
			PreferenceManager.saveString("_BUS_CARD_CACHE", json);
		} catch (Exception e) {
			LogUtil.logError("DataCacheUtil", "", e);
		}
	}

	/**
	 * 添加查询站点，移除同名站点后置于首位
	 */
	public static void addSearchedBusStation(BaseApplication baseApplication, BusStation station) {
		if (station == null) {
			return;
		}

		// Stations are matched by name, not by equality. The first one with the same name is
		// removed and the new station goes to the front.
		if (!CollectionUtils.isEmpty(baseApplication.nearbyBusStations)) {
			for (int i = 0; i < baseApplication.nearbyBusStations.size(); i++) {
				if (station.getName().equals(baseApplication.nearbyBusStations.get(i).getName())) {
					baseApplication.nearbyBusStations.remove(i);
					break;
				}
			}
		}
		baseApplication.nearbyBusStations.add(0, station);
	}

	public static void saveNewUnreadShareDynamic(BaseApplication baseApplication, ShareLocation location) {
		LogUtil.logErrorSimple("DataCacheUtil", "分享动态Cache: saveNewUnreadShareDynamic ......");
		saveShareDynamic(baseApplication, location, 2);
	}

	public static void deleteNewShareDynamics(BaseApplication baseApplication, List<Long> shareIds) {
		LogUtil.logErrorSimple("DataCacheUtil", "分享动态Cache: 批量 deleteNewShareDynamic ...... ");
		deleteShareDynamics(baseApplication, shareIds, 1);
	}

	public static int getChatRoomOrientation(Context context, BaseApplication baseApplication) {
		// A chatRoomOrientation of 0 means not loaded; the stored value or default 1 is then
		// cached.
		if (baseApplication.chatRoomOrientation == 0) {
			PreferenceManager.init(context);
			baseApplication.chatRoomOrientation = PreferenceManager.getInt("_isDefaultChatRoomOrientation", 1);
		}
		return baseApplication.chatRoomOrientation;
	}

	public static int getRouteCount(BaseApplication baseApplication, RouteDetail routeDetail, int type) {
		// Missing counts read as 0, which addRouteCount relies on for the first increment.
		Integer count = baseApplication.stationCodeMap.get(buildRouteCountKey(routeDetail, type));
		return count == null ? 0 : count.intValue();
	}

	/**
	 * 读取保存的广告展示方式
	 */
	public static Advert getAdvertShowWay(Context context) {
		// Always returns an Advert. The type is set before parsing, so malformed JSON still yields
		// the stored type with the other fields unset. Missing JSON fields get the opt defaults of
		// empty strings and 0.
		PreferenceManager.init(context);
		Advert advert = new Advert();
		try {
			advert.setType(PreferenceManager.getInt("_isAdvertShowWayCode", 0));
			String json = PreferenceManager.getString("_isAdvertShowWayJson", "");
			if (!StringUtils.isBlank(json)) {
				JSONObject object = new JSONObject(json);
				String url = object.optString("url");
				String web = object.optString("web");
				String webTitle = object.optString("webTitle");
				Long id = object.optLong("id");
				int dataType = object.optInt("dataType");
				int num = object.optInt("num");
				advert.setId(id);
				advert.setUrl(url);
				advert.setWeb(web);
				advert.setWebTitle(webTitle);
				advert.setNum(num);
				advert.setDataType(dataType);
			}
		} catch (JSONException e) {
			LogUtil.logError("DataCacheUtil", "", e);
		}
		return advert;
	}

	public static RouteDetail getRouteDetail(BaseApplication baseApplication, RouteDetail routeDetail) {
		// Returns the cached detail without checking its age; getValidRouteDetail applies the
		// timeout.
		return baseApplication != null && routeDetail != null ? baseApplication.routeDetailCache.get(buildRouteDetailKey(routeDetail)) : null;
	}

	/**
	 * 生成实时公交列表的缓存Key
	 */
	private static String buildRtBusListKey(RouteDetail routeDetail) {
		// Same format as buildRouteStationSeqKey, used for the lists in rtBusInfoByLine.
		return routeDetail.getCityCode() + "_" + routeDetail.getTrafficWay() + "_" + routeDetail.getCode() + "_"
				+ routeDetail.getGoBackType() + "_" + routeDetail.getCurrStation().getSeq();
	}

	public static void setChatRoomOrientation(Context context, int orientation, BaseApplication baseApplication) {
		PreferenceManager.init(context);
		PreferenceManager.saveInt("_isDefaultChatRoomOrientation", orientation);
		baseApplication.chatRoomOrientation = orientation;
	}

	/**
	 * 保存实时公交列表，空列表时移除缓存
	 */
	public static void saveRtBusInfos(BaseApplication baseApplication, RouteDetail routeDetail, List<RTBusBaseInfo> rtBusInfos) {
		if (baseApplication == null || routeDetail == null) {
			return;
		}

		try {
			String key = buildRtBusListKey(routeDetail);
			if (StringUtils.isBlank(key)) {
				return;
			}

			// An empty or null list removes the entry. The list is copied, but the objects are
			// shared and each one gets the same save time.
			if (CollectionUtils.isEmpty(rtBusInfos)) {
				baseApplication.rtBusInfoByLine.remove(key);
				return;
			}

			List<RTBusBaseInfo> infos = new ArrayList<RTBusBaseInfo>();
			infos.addAll(rtBusInfos);
			long currentTimeMillis = System.currentTimeMillis();
			for (RTBusBaseInfo info : infos) {
				info.setCacheTime(currentTimeMillis);
			}
			baseApplication.rtBusInfoByLine.put(key, infos);
		} catch (Exception e) {
			LogUtil.logError("DataCacheUtil", "", e);
		}
	}

	public static void increaseBusCardNum(BaseApplication baseApplication, Long cityCode) {
		try {
			BusCard card = getBusCard(baseApplication, cityCode);
			// Only a card already in busCardMap is counted, one per call.
			if (card != null && baseApplication.busCardMap != null) {
				card.setNum(card.getNum() + 1);
				baseApplication.busCardMap.put(cityCode, card);
			}
		} catch (Exception e) {
			LogUtil.logError("DataCacheUtil", "", e);
		}
	}

	public static void deleteUnreadShareDynamics(BaseApplication baseApplication, List<Long> shareIds) {
		LogUtil.logErrorSimple("DataCacheUtil", "分享动态Cache: 批量 deleteUnreadShareDynamic ...... ");
		deleteShareDynamics(baseApplication, shareIds, 2);
	}

	/**
	 * 获取资讯页面切换模式（默认用户使用统一的Key）
	 */
	public static int getNewsOrientation(Context context, BaseApplication baseApplication) {
		String userId = baseApplication.getUserInfo().getUserId();
		// The default user gets one fixed key suffix instead of a user id, so all default sessions
		// share the setting. The default value is 3.
		String keyUser = baseApplication.getUserInfo().getUserType() == ThirdPartyPlatform.DEFAULT_USER.getValue() ? "0000000000" : userId;
		PreferenceManager.init(context);
		return PreferenceManager.getInt("_isDefaultNewsOrientation" + keyUser, 3);
	}

	public static BusCard getBusCard(BaseApplication baseApplication, Long cityCode) {
		BusCard card;
		try {
			// An empty map gives null; any failure is logged and also gives null.
			card = CollectionUtils.isEmpty(baseApplication.busCardMap) ? null : baseApplication.busCardMap.get(cityCode);
		} catch (Exception e) {
			LogUtil.logError("DataCacheUtil", "", e);
			card = null;
		}
		return card;
	}

	/**
	 * 获取未过期的线路详情缓存，过期时清除
	 */
	public static RouteDetail getValidRouteDetail(BaseApplication baseApplication, RouteDetail routeDetail) {
		if (baseApplication == null || routeDetail == null) {
			return null;
		}

		String key = buildRouteDetailKey(routeDetail);
		RouteDetail cachedDetail = baseApplication.routeDetailCache.get(key);
		// A cache time of 0 is treated as not cached.
		if (cachedDetail == null || cachedDetail.getCacheTime() == 0L) {
			return null;
		}

		// Age is counted in whole minutes against ConfigCons.CACHE_ROUTE_DEATIL_TIME; e.g. with a
		// limit of 30, a detail saved 45 minutes ago is dropped. Its key is kept with a null
		// value.
		if ((int) ((System.currentTimeMillis() - cachedDetail.getCacheTime()) / 1000L / 60L) > ConfigCons.CACHE_ROUTE_DEATIL_TIME) {
			baseApplication.routeDetailCache.put(key, null);
			return null;
		}
		return cachedDetail;
	}

	public static void setNewsOrientation(Context context, int orientation, BaseApplication baseApplication) {
		String userId = baseApplication.getUserInfo().getUserId();
		String keyUser = baseApplication.getUserInfo().getUserType() == ThirdPartyPlatform.DEFAULT_USER.getValue() ? "0000000000" : userId;
		PreferenceManager.init(context);
		PreferenceManager.saveInt("_isDefaultNewsOrientation" + keyUser, orientation);
	}

	/**
	 * 清空指定用户的上车数据并停止动态定位
	 */
	public static void clearUserData(BaseApplication baseApplication, String userId) {
		try {
			// The two steps have their own try blocks, so a failure while clearing the record
			// still lets the dynamic location service be stopped.
			baseApplication.currentUpDownInfo = null;
			PreferenceManager.clearUserUpDown(userId);
		} catch (Exception e) {
			LogUtil.logError("DataCacheUtil", "", e);
		}
		try {
			new DynamicLocationHelper(baseApplication, baseApplication).stopService();
		} catch (Exception e) {
			LogUtil.logError("DataCacheUtil", "", e);
		}
	}

	public static void saveRouteDetailCache(BaseApplication baseApplication, List<RouteDetail> routeDetails) {
		if (CollectionUtils.isEmpty(routeDetails)) {
			return;
		}

		// One timestamp is used for the whole batch, and a detail with the same key replaces the
		// earlier one.
		long currentTimeMillis = System.currentTimeMillis();
		for (RouteDetail routeDetail : routeDetails) {
			String key = buildRouteDetailKey(routeDetail);
			routeDetail.setCacheTime(currentTimeMillis);
			baseApplication.routeDetailCache.put(key, routeDetail);
		}
	}

	/**
	 * 读取保存的资讯类型列表
	 */
	public static List<MainRouteNews> getNewsTypes(Context context, BaseApplication baseApplication) {
		List<MainRouteNews> newsList;
		try {
			PreferenceManager.init(context);
			// No stored JSON gives an empty list. Any parse error, including an element without
			// name or code, gives null.
			String json = PreferenceManager.getString("_isNewsTypesInfo", null);
			newsList = new ArrayList<MainRouteNews>();
			if (!StringUtils.isBlank(json)) {
				JSONArray array = new JSONArray(json);
				for (int i = 0; i < array.length(); i++) {
					JSONObject jsonObject = array.getJSONObject(i);
					if (jsonObject != null) {
						MainRouteNews news = new MainRouteNews();
						String name = jsonObject.getString("name");
						int code = jsonObject.getInt("code");
						news.setTagName(name);
						news.setNewsTagType(code);
						newsList.add(news);
					}
				}
			}
		} catch (Exception e) {
			LogUtil.logError("DataCacheUtil", "", e);
			newsList = null;
		}
		return newsList;
	}

	public static void setAdvertRouteShowWay(Context context, int code) {
		PreferenceManager.init(context);
		PreferenceManager.saveInt("_isAdvertRouteShowWayCode", code);
	}

	public static void removeBusCard(BaseApplication baseApplication, Long cityCode) {
		try {
			if (!CollectionUtils.isEmpty(baseApplication.busCardMap)) {
				baseApplication.busCardMap.remove(cityCode);
			}
		} catch (Exception e) {
			LogUtil.logError("DataCacheUtil", "", e);
		}
	}

	public static void setPendingVersionInfos(BaseApplication baseApplication, List<VersionInfo> versionInfos) {
		if (!CollectionUtils.isEmpty(versionInfos)) {
			// Non-empty input replaces the pending list in place, keeping the list object that
			// other methods hold. Empty input changes nothing.
			baseApplication.pendingVersionInfos.clear();
			baseApplication.pendingVersionInfos.addAll(versionInfos);
		}
	}

	public static int getAdvertRouteShowWay(Context context) {
		PreferenceManager.init(context);
		return PreferenceManager.getInt("_isAdvertRouteShowWayCode", 0);
	}

	/**
	 * 应用处于后台且仍有定位或实时公交任务时，显示常驻通知
	 */
	public static void showBackgroundNotification(Context context, BaseApplication baseApplication) {
		if (context == null || baseApplication == null) {
			return;
		}

		try {
			// The old notification is cancelled first, so it disappears when the app is in front
			// or no task runs.
			cancelBackgroundNotification(context);
			if (isAppInBackground(context) && isBackgroundTaskRunning(context)) {
				LogUtil.logErrorSimple("DataCacheUtil", "===> 后台通知......");
				String hint = getBackgroundTaskHint(context);
				if (!StringUtils.isBlank(hint)) {
					// The intent aims at the top activity of the last of up to 20 running tasks
					// whose top activity is in this package. With none found, it stays empty.
					List<ActivityManager.RunningTaskInfo> runningTasks = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(20);
					Intent intent = new Intent();
					for (int i = 0; i < runningTasks.size(); i++) {
						ActivityManager.RunningTaskInfo taskInfo = runningTasks.get(i);
						if ("com.bravavex.app".equals(taskInfo.topActivity.getPackageName())) {
							LogUtil.logErrorSimple("DataCacheUtil", "后台  " + taskInfo.topActivity.getClassName());
							String className = taskInfo.topActivity.getClassName();
							intent.setAction("android.intent.action.MAIN");
							intent.addCategory("android.intent.category.LAUNCHER");
							intent.setComponent(new ComponentName(context, Class.forName(className)));
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						}
					}
					// FLAG_CANCEL_CURRENT replaces a pending intent from an earlier call that used
					// the same request code.
					PendingIntent pendingIntent = PendingIntent.getActivity(baseApplication, 10000, intent, PendingIntent.FLAG_CANCEL_CURRENT);
					NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
					builder.setContentIntent(pendingIntent);
					builder.setContentTitle("提示");
					builder.setContentText(hint);
					builder.setTicker(hint);
					builder.setSmallIcon(R.drawable.set_small_icon_06a1);
					builder.setWhen(System.currentTimeMillis());
					builder.setDefaults(Notification.DEFAULT_SOUND);
					// Ongoing and not auto-cancelled, so the notification stays until it is
					// cancelled through its fixed id, as cancelBackgroundNotification does.
					builder.setAutoCancel(false);
					builder.setOngoing(true);
					((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
							.notify(NotificationUtil.getFixedId6(), builder.build());
				}
			}
		} catch (Exception e) {
			LogUtil.logError("DataCacheUtil", "", e);
		}
	}

	public static void deleteNewShareDynamic(BaseApplication baseApplication, Long shareId) {
		LogUtil.logErrorSimple("DataCacheUtil", "分享动态Cache: deleteNewShareDynamic ...... " + shareId);
		deleteShareDynamic(baseApplication, shareId, 1);
	}

	/**
	 * 删除指定的分享动态（type 为 2 时为好友分享，否则为用户分享）
	 */
	private static void deleteShareDynamic(BaseApplication baseApplication, Long shareId, int type) {
		LogUtil.logErrorSimple("DataCacheUtil", "分享动态Cache: deleteNewShareDynamic ...... " + shareId);
		// Removes only the first location with this shareId. A missing list, a null id or no match
		// changes nothing.
		if (baseApplication == null || shareId == null || baseApplication.shareLocations == null) {
			return;
		}

		try {
			String key;
			if (type == 2) {
				key = "shareFriend";
			} else {
				key = "shareUser";
			}
			List<ShareLocation> shareList = baseApplication.shareLocations.get(key);
			if (!CollectionUtils.isEmpty(shareList)) {
				int index = -1;
				int i = -1;
				for (ShareLocation location : shareList) {
					i++;
					if (location.getShareId() == shareId.longValue()) {
						index = i;
						break;
					}
				}
				if (index > -1 && index < shareList.size()) {
					shareList.remove(index);
					baseApplication.shareLocations.put(key, shareList);
				}
			}
		} catch (Exception e) {
			LogUtil.logError("DataCacheUtil", "", e);
		}
	}

	private static String buildSearchModeKey(BaseApplication baseApplication, Long cityCode, int travelWay) {
		UserMainInfoVO userInfo = baseApplication.getUserInfo();
		// A missing user gives an empty id part, e.g. user u1, city 10 and way 2 give
		// "SEARCH_ROUTE_MODE_u1_10_2", and no user gives "SEARCH_ROUTE_MODE__10_2".
		return "SEARCH_ROUTE_MODE_" + (userInfo != null ? userInfo.getUserId() : "") + "_" + cityCode + "_" + travelWay;
	}

	/**
	 * 获取当前用户的图片标签
	 */
	public static List<PhotoTagInfo> getPhotoTags(Context context, BaseApplication baseApplication) {
		// Needs a logged-in user for the per-user key. No stored names give an empty list.
		String key = baseApplication.getUserInfo().getUserId() + "_photoTagsInfo";
		PreferenceManager.init(context);
		PreferenceManager.init(context);
		return parsePhotoTags(PreferenceManager.getString(key, ""));
	}

	public static void clearUserShareDynamic(BaseApplication baseApplication) {
		if (baseApplication != null && baseApplication.shareLocations != null) {
			// Only the user list is dropped; the friend list stays.
			baseApplication.shareLocations.remove("shareUser");
		}
	}

	public static void deleteUnreadShareDynamic(BaseApplication baseApplication, Long shareId) {
		LogUtil.logErrorSimple("DataCacheUtil", "分享动态Cache: deleteUnreadShareDynamic ...... " + shareId);
		deleteShareDynamic(baseApplication, shareId, 2);
	}

	public static void setSearchedBusStations(BaseApplication baseApplication, List<BusStation> stations) {
		// Replaces the contents in place, so a null list just empties it.
		baseApplication.nearbyBusStations.clear();
		if (stations != null) {
			baseApplication.nearbyBusStations.addAll(stations);
		}
	}

	public static Map<String, List<ShareLocation>> getShareDynamics(BaseApplication baseApplication) {
		return baseApplication == null ? null : baseApplication.shareLocations;
	}

	public static void setRecentBusStations(BaseApplication baseApplication, List<BusStation> stations) {
		baseApplication.favoriteBusStations.clear();
		if (stations != null) {
			baseApplication.favoriteBusStations.addAll(stations);
		}
	}

	/**
	 * 判断本应用进程是否处于后台
	 */
	public static boolean isAppInBackground(Context context) {
		// Looks for the process named like the package and reports background only for importance
		// 400 or 130. No matching process gives false.
		for (ActivityManager.RunningAppProcessInfo info : ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
				.getRunningAppProcesses()) {
			if (info.processName.equals(context.getPackageName())) {
				return info.importance == 400 || info.importance == 130;
			}
		}
		return false;
	}

	public static void clearRouteCaches(BaseApplication baseApplication) {
		try {
			// Clears station lists, cached lists, route details and both real-time bus maps;
			// rtMetroInfoCache and routeDetailsByKey are left as they are.
			baseApplication.stationsByKey.clear();
			baseApplication.cachedLists.clear();
			baseApplication.routeDetailCache.clear();
			baseApplication.rtBusInfoCache.clear();
			baseApplication.rtBusInfoByLine.clear();
		} catch (Exception e) {
			LogUtil.logError("DataCacheUtil", "", e);
		}
	}

	/**
	 * 删除帖子后减少线路帖子数，若为最新帖子则清除该线路详情缓存
	 */
	public static void decreaseRoutePostCount(BaseApplication baseApplication, Long postId) {
		if (baseApplication == null || postId == null) {
			return;
		}

		// A cached stat knows only its route's newest post, so only the route whose newest post is
		// this one is known to hold it: that route loses one post, never dropping below zero, and
		// its key is kept with a null value, so the next lookup misses. Other routes keep their
		// counts.
		for (String key : baseApplication.routeDetailCache.keySet()) {
			if (baseApplication.routeDetailCache.get(key) != null) {
				RouteStat routeStat = baseApplication.routeDetailCache.get(key).getRouteStat();
				if (routeStat != null && routeStat.getNewPostId() != null && postId.equals(routeStat.getNewPostId())) {
					if (routeStat.getPostCount() > 0) {
						routeStat.setPostCount(routeStat.getPostCount() - 1);
					}
					baseApplication.routeDetailCache.put(key, null);
					return;
				}
			}
		}
	}

	/**
	 * 判断是否有动态定位服务或实时公交刷新在运行
	 */
	public static boolean isBackgroundTaskRunning(Context context) {
		boolean dynamicIsStart = SdCardUtils.isServiceRunning(context, DynamicLoationService.class.getName());
		LogUtil.logErrorSimple("DataCacheUtil",
				"dynamicIsStart:" + dynamicIsStart + "    isRefreseRtBus:" + BaseApplication.refreshIntervalSeconds + "    isRefreseRtBusUpCarMap:"
				+ BaseApplication.retryLimit);
		// Either static flag equal to 1, or the dynamic location service running, counts as a
		// task.
		return dynamicIsStart || BaseApplication.refreshIntervalSeconds == 1 || BaseApplication.retryLimit == 1;
	}

	/**
	 * 获取后台任务的通知提示文字，无任务时返回null
	 */
	public static String getBackgroundTaskHint(Context context) {
		// The refresh text wins whenever either flag is 1. Only when both differ from 1 is the
		// location text returned, and only if the service runs; otherwise the result is null.
		return BaseApplication.refreshIntervalSeconds != 1 && BaseApplication.retryLimit != 1
				? SdCardUtils.isServiceRunning(context, DynamicLoationService.class.getName())
				? "车到哪正在进行到站提醒定位，请确认..."
				: null
				: "车到哪正在刷新实时公交数据，请确认...";
	}

	/**
	 * 保存当前用户的签到日期
	 */
	public static void saveSignIn(BaseApplication baseApplication) {
		if (CollectionUtils.isEmpty(baseApplication)) {
			return;
		}

		try {
			// Sign-in dates are kept per user name in userSettings, and the whole map is saved as
			// one JSON object under "_SIGNIN".
			String userName = baseApplication.getUserInfo().getUserName();
			baseApplication.userSettings.put("_SIGNIN" + userName, DateUtils.getCurrentDate());
			String json = GsonUtil.toJson2(baseApplication.userSettings);
			PreferenceManager.init(baseApplication);
			PreferenceManager.saveString("_SIGNIN", json);
		} catch (Exception e) {
			LogUtil.logError("DataCacheUtil", "", e);
		}
	}

	/**
	 * 获取当前用户的签到日期
	 */
	public static String getSignIn(BaseApplication baseApplication) {
		String signIn = null;
		if (!CollectionUtils.isEmpty(baseApplication)) {
			// Memory is checked first. On a miss the stored JSON is read and a non-blank value is
			// cached; a user without a stored entry makes getString throw, which is printed and
			// leaves null.
			if (!CollectionUtils.isEmpty(baseApplication.userSettings)
					&& baseApplication.userSettings.keySet().contains("_SIGNIN" + baseApplication.getUserInfo().getUserName())) {
				signIn = baseApplication.userSettings.get("_SIGNIN" + baseApplication.getUserInfo().getUserName());
			} else {
				PreferenceManager.init(baseApplication);
				String json = PreferenceManager.getString("_SIGNIN", "");
				if (!StringUtils.isBlank(json)) {
					try {
						String value = new JSONObject(json).getString("_SIGNIN" + baseApplication.getUserInfo().getUserName());
						if (!StringUtils.isBlank(value)) {
							baseApplication.userSettings.put("_SIGNIN" + baseApplication.getUserInfo().getUserName(), value);
							signIn = value;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return signIn;
	}

	/**
	 * Uses the same fixed id as showBackgroundNotification, so it removes exactly that
	 * notification.
	 */
	public static void cancelBackgroundNotification(Context context) {
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NotificationUtil.getFixedId6());
	}

	public static List<VersionInfo> getPendingVersionInfos(BaseApplication baseApplication) {
		return baseApplication.pendingVersionInfos;
	}

	public static int getTitleBackgroundColor(Context context) {
		// Title styles 2 and 3 each map to their own colour and any other value to a third. The
		// colour and icon getters below follow the same pattern.
		int style = getTitleStyle(context);
		return style == 2 ? ContextCompat.getColor(context, R.color.main_color)
				: style == 3 ? ContextCompat.getColor(context, R.color.main_color_black) : ContextCompat.getColor(context, R.color.title_color_bg);
	}

	public static List<TrafficTypeItem> getTrafficTypeItems(BaseApplication baseApplication) {
		return baseApplication.trafficTypeItems;
	}

	public static int getTitleTextColor(Context context) {
		int style = getTitleStyle(context);
		return style == 2 ? ContextCompat.getColor(context, R.color.white)
				: style == 3 ? ContextCompat.getColor(context, R.color.white) : ContextCompat.getColor(context, R.color.main_color);
	}

	public static int getTitleDividerColor(Context context) {
		int style = getTitleStyle(context);
		return style == 2 ? ContextCompat.getColor(context, R.color.gray_e8)
				: style == 3 ? ContextCompat.getColor(context, R.color.gray_a6) : ContextCompat.getColor(context, R.color.gray);
	}

	public static void clearFastPublishItems(BaseApplication baseApplication) {
		baseApplication.fastPublishItemsByType.clear();
	}

	public static int getTitleSubDividerColor(Context context) {
		int style = getTitleStyle(context);
		return style == 2 ? ContextCompat.getColor(context, R.color.gray_e8)
				: style == 3 ? ContextCompat.getColor(context, R.color.gray_a6) : ContextCompat.getColor(context, R.color.gray_8e);
	}

	public static void releaseExtraCache(BaseApplication baseApplication) {
		// Drops the bus card map entirely; saveBusCard creates a new one when it finds the field
		// null.
		if (baseApplication.busCardMap != null) {
			baseApplication.busCardMap.clear();
			baseApplication.busCardMap = null;
		}
	}

	public static int getTitleButtonTextColor(Context context) {
		int style = getTitleStyle(context);
		return style == 2 ? ContextCompat.getColor(context, R.color.white)
				: style == 3 ? ContextCompat.getColor(context, R.color.white) : ContextCompat.getColor(context, R.color.main_color);
	}

	public static void clearCurrentUserData(BaseApplication baseApplication) {
		// Needs a logged-in user to know whose record to clear.
		clearUserData(baseApplication, baseApplication.getUserInfo().getUserId());
	}

	public static int getTitleBackIcon(Context context) {
		int style = getTitleStyle(context);
		// Styles 2 and 3 each pick their own icon; any other style gets the third one.
		return style == 2 ? R.drawable.style_0805 : style == 3 ? R.drawable.style_0804 : R.drawable.style_0806;
	}

	public static int getTitleMenuIcon(Context context) {
		int style = getTitleStyle(context);
		return style == 2 ? R.drawable.style_07a3 : style == 3 ? R.drawable.style_07a2 : R.drawable.style_07a1;
	}

	/**
	 * 获取当前城市的公交卡信息，内存中没有时从本地存储读取
	 */
	public static BusCard getCurrentBusCard(BaseApplication baseApplication) {
		if (CollectionUtils.isEmpty(baseApplication)) {
			return null;
		}

		// When memory holds any card, the answer comes only from memory: the card whose string
		// key, parsed as an int, equals the current city code, or null.
		if (!CollectionUtils.isEmpty(baseApplication.busCardsByName)) {
			for (String key : baseApplication.busCardsByName.keySet()) {
				if (!StringUtils.isBlank(key)) {
					int cityCode = Integer.parseInt(key);
					if (!CollectionUtils.isEmpty(baseApplication.currentCity) && baseApplication.currentCity.getCode().intValue() == cityCode) {
						return baseApplication.busCardsByName.get(key);
					}
				}
			}
			return null;
		}

		PreferenceManager.init(baseApplication);
		String json = PreferenceManager.getString("_BUS_CARD_CACHE", "");
		if (!StringUtils.isBlank(json)) {
			try {
				JSONObject object = new JSONObject(json);
				// From preferences only the first key of the stored object is read. Its card is
				// parsed with Gson and cached only when that key is the current city.
				String key = object.keys().next();
				if (StringUtils.isBlank(key)) {
					return null;
				}
				int cityCode = Integer.parseInt(key);
				if (!CollectionUtils.isEmpty(baseApplication.currentCity) && baseApplication.currentCity.getCode().intValue() == cityCode) {
					JSONObject cardObject = (JSONObject) object.get(key);
					BusCard card = new Gson().fromJson(cardObject.toString(), BusCard.class);
					baseApplication.busCardsByName.put(key, card);
					LogUtil.logErrorSimple("DataCacheUtil", "" + card);
					return card;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	public static void clearBusCardCache(BaseApplication baseApplication) {
		// Clears memory and the stored JSON together, so getCurrentBusCard cannot reload old
		// cards.
		baseApplication.busCardsByName.clear();
		PreferenceManager.init(baseApplication);
		PreferenceManager.remove("_BUS_CARD_CACHE");
	}

	public static void clearRecentBusStations(BaseApplication baseApplication) {
		if (baseApplication.favoriteBusStations != null) {
			baseApplication.favoriteBusStations.clear();
		}
	}

	/**
	 * 获取背景类型（1-默认背景；2-用户自定义背景图）
	 */
	public static int getBgType(BaseApplication baseApplication) {
		int type = 1;
		if (baseApplication != null) {
			// loginStatus holds the background type, 0 meaning undecided. It is decided once and
			// kept, so later changes to the user's background image are not seen here.
			if (BaseApplication.loginStatus == 0) {
				// Default users and users without a background image get 1; others get 2, and
				// their image is kept in sessionToken.
				if (baseApplication.getUserInfo().getUserType() == ThirdPartyPlatform.DEFAULT_USER.getValue()) {
					BaseApplication.loginStatus = 1;
				} else if (StringUtils.isBlank(baseApplication.getUserInfo().getBgImage())) {
					BaseApplication.loginStatus = 1;
				} else {
					BaseApplication.loginStatus = 2;
					BaseApplication.sessionToken = baseApplication.getUserInfo().getBgImage();
				}
			}
			type = BaseApplication.loginStatus;
		}
		return type;
	}

	/**
	 * 生成DB更新大小值的存储Key，公交和地铁按城市区分
	 */
	private static String buildDbSizeKey(BaseApplication baseApplication) {
		// Needs currentRouteDetail. Bus and subway keys add the current city, e.g.
		// "update_db_size_" + way + "_10" for city 10; other ways use one key for all cities.
		int trafficWay = baseApplication.currentRouteDetail.getTrafficWay();
		String key = "update_db_size_" + trafficWay;
		return trafficWay == TravelWay.BUS.getValue() || trafficWay == TravelWay.SUBWAY.getValue()
				? key + "_" + baseApplication.currentCity.getCode() : key;
	}

	/*
	 * Other names that callers use for the methods above.
	 */
	public static void addLineSearchHis(BaseApplication baseApplication, LineSearchHis lineSearchHis) { saveLineSearchHis(baseApplication, lineSearchHis); }
	/**
	 * Stores into lineSearchHistoryMap, not the cache read by getLineSearchHis.
	 */
	public static void saveLineSearchHisList(BaseApplication baseApplication, Long startCode, int startType, List<LineSearchHis> list) { saveOrRemoveLineSearchHis(baseApplication, startCode, startType, list); }
	public static void addRecentStation(BaseApplication baseApplication, BusStation station) { addRecentBusStation(baseApplication, station); }
	public static void setRecentStations(BaseApplication baseApplication, List<BusStation> stations) { setRecentBusStations(baseApplication, stations); }
	public static void clearRecentStations(BaseApplication baseApplication) { clearRecentBusStations(baseApplication); }
	public static void cacheRouteDetails(BaseApplication baseApplication, List<RouteDetail> routeDetails) { saveRouteDetailCache(baseApplication, routeDetails); }
	public static RouteDetail getRouteDetailCached(BaseApplication baseApplication, RouteDetail routeDetail) { return getRouteDetail(baseApplication, routeDetail); }
	public static List<?> getRouteItems(BaseApplication baseApplication, RouteDetail routeDetail) { return getRouteData(baseApplication, routeDetail); }
	public static void saveRouteItems(BaseApplication baseApplication, RouteDetail routeDetail, List<?> list) { saveRouteData(baseApplication, routeDetail, list); }
	public static int getRouteSearchMode(BaseApplication baseApplication, Long cityCode, int travelWay) { return getRouteMode(baseApplication, cityCode, travelWay); }
	public static void clearRouteCache(BaseApplication baseApplication) { clearRouteCaches(baseApplication); }
	public static void updateRouteStatOnPost(BaseApplication baseApplication, PostVO post) { updateRouteStatByPost(baseApplication, post); }
	/** 记一次该线路的上报 */
	public static void setRouteFlag(BaseApplication baseApplication, RouteDetail routeDetail, int type, int count) { addRouteCount(baseApplication, routeDetail, type, count); }
	public static void removeRouteStatByPost(BaseApplication baseApplication, Long postId) { decreaseRoutePostCount(baseApplication, postId); }
	public static Map<String, List<ShareLocation>> getShareDynamicMap(BaseApplication baseApplication) { return getShareDynamics(baseApplication); }
	public static void saveAllShareDynamic(BaseApplication baseApplication, Map<String, List<ShareLocation>> shareMap) { saveAllUserShareDynamic(baseApplication, shareMap); }
	public static void deleteNewShareDynamicById(BaseApplication baseApplication, Long shareId) { deleteNewShareDynamic(baseApplication, shareId); }
	public static void deleteNewShareDynamicBatch(BaseApplication baseApplication, List<Long> shareIds) { deleteNewShareDynamics(baseApplication, shareIds); }
	public static void deleteUnreadShareDynamicById(BaseApplication baseApplication, Long shareId) { deleteUnreadShareDynamic(baseApplication, shareId); }
	public static void deleteUnreadShareDynamicBatch(BaseApplication baseApplication, List<Long> shareIds) { deleteUnreadShareDynamics(baseApplication, shareIds); }
	public static List<TrafficTypeItem> getTrafficTypes(BaseApplication baseApplication) { return getTrafficTypeItems(baseApplication); }
	public static void saveTrafficTypes(BaseApplication baseApplication, List<TrafficTypeItem> items, boolean clear) { saveTrafficTypeItems(baseApplication, items, clear); }
	public static void removeTrafficType(BaseApplication baseApplication, TrafficTypeItem item) { removeTrafficTypeItem(baseApplication, item); }
	public static void putFastPublishItems(BaseApplication baseApplication, int type, List<FastPublishItem> items, boolean clear) { saveFastPublishItems(baseApplication, type, items, clear); }
	/** 路线搜索类型 */
	public static int getUserCache(BaseApplication baseApplication) { return getRouteSearchType(baseApplication); }
	public static void setUserCache(BaseApplication baseApplication, int type, boolean save) { setRouteSearchType(baseApplication, type, save); }
	/**
	 * This overload, unlike the list overload above, sets the route search type.
	 */
	public static void saveTrafficTypes(BaseApplication baseApplication, int type, boolean save) { setRouteSearchType(baseApplication, type, save); }
	public static UserUpDownVO getUpDownInfo(BaseApplication baseApplication) { return getUserUpDown(baseApplication); }
	public static BusCard getBusCardCache(BaseApplication baseApplication) { return getCurrentBusCard(baseApplication); }
	public static List<Integer> getIntegerList() { return getCodeList(); }
	/**
	 * The int item widens to long for addCurrentVersion.
	 */
	public static void saveCurrCode(BaseApplication baseApplication, Context context, int item, int verType, int currCode) { addCurrentVersion(baseApplication, context, item, verType, currCode); }
	public static void saveServerVersions(BaseApplication baseApplication, Context context, List<VersionInfo> versions) { saveNewVersions(baseApplication, context, versions); }
	/**
	 * Behaves exactly like saveServerVersions.
	 */
	public static void saveVersionList(BaseApplication baseApplication, Context context, List<VersionInfo> versions) { saveNewVersions(baseApplication, context, versions); }
	public static List<VersionInfo> getVersionList(BaseApplication baseApplication) { return getPendingVersionInfos(baseApplication); }
	public static void setVersionList(BaseApplication baseApplication, List<VersionInfo> versionInfos) { setPendingVersionInfos(baseApplication, versionInfos); }
	public static Advert getAdvert(Context context) { return getAdvertShowWay(context); }
	public static void saveNewAdvert(Context context, int code, String json) { saveAdvertShowWay(context, code, json); }
	public static void saveAdvertMallCode(Context context, int code) { setAdvertMallShowWay(context, code); }
	public static void saveAdvertRouteCode(Context context, int code) { setAdvertRouteShowWay(context, code); }
	/**
	 * Returns the route advert show way.
	 */
	public static int getAdvertStatus(Context context) { return getAdvertRouteShowWay(context); }
	/** 启动页广告的显示计数 */
	public static int getAdvertShowCount(Context context) { return getStartOpenCount(context); }
	public static void setAdvertShowCount(Context context, int count) { setStartOpenCount(context, count); }
	public static void showBackgroundNotice(Context context, BaseApplication baseApplication) { showBackgroundNotification(context, baseApplication); }
	public static void cancelNotification(Context context) { cancelBackgroundNotification(context); }
	/** Despite its name, true when the app has gone to the background (the callers show the resident notification then). */
	public static boolean isAppForeground(Context context) { return isAppInBackground(context); }

	/** 释放全局的路线列表，之后由调用方放入新的列表 */
	public static void clearAndReleaseList(BaseApplication baseApplication) {
		// Only the reference is cleared; nothing else is touched.
		baseApplication.routeDetailList = null;
	}

	/**
	 * 保存提醒方式、语音振动和持续振动的当前设置
	 */
	public static void setCurrentIds(BaseApplication baseApplication, Context context, int alertWay, int voiceVibrate, int foreverVibrate) {
		// Only preferences are written; nothing in memory changes.
		PreferenceManager.init(context);
		PreferenceManager.saveInt("_alert_way", alertWay);
		PreferenceManager.saveInt("_voice_vibrate", voiceVibrate);
		PreferenceManager.saveInt("_forever_vibrate", foreverVibrate);
	}

	/*
	 * Title bar colours and icons of the current title style.
	 */
	public static int getNavColorA(Context context) { return getTitleBackgroundColor(context); }
	public static int getTitleBgColor(Context context) { return getTitleBackgroundColor(context); }
	public static int getTopBarColor(Context context) { return getTitleBackgroundColor(context); }
	/** 选中标签的文字颜色 */
	public static int getNavColorB(Context context) { return getTitleTextColor(context); }
	public static int getIconColor(Context context) { return getTitleTextColor(context); }
	public static int getTextColorA(Context context) { return getTitleButtonTextColor(context); }
	/**
	 * Returns the sub-divider colour of the title style.
	 */
	public static int getTextColorB(Context context) { return getTitleSubDividerColor(context); }
	public static int getThemeColor(Context context) { return getTitleBackgroundColor(context); }
	public static int getIconResA(Context context) { return getTitleBackIcon(context); }
	/**
	 * This and the next two return the back icon of the title style.
	 */
	public static int getTitleBtnBgRes(Context context) { return getTitleBackIcon(context); }
	public static int getBackBtnBgRes(Context context) { return getTitleBackIcon(context); }
	public static int getThemeBackgroundRes(Context context) { return getTitleBackIcon(context); }
	/**
	 * Returns the menu icon of the title style.
	 */
	public static int getDownBtnBgRes(Context context) { return getTitleMenuIcon(context); }
	/** 字体大小设置 */
	public static int getFontSize(Context context) { return getTxtShowType(context); }
}
