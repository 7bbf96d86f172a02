/*
 * Fills the static AppConfig fields and the BaseApplication's city and configuration collections
 * from the local common database. loadAll runs three loaders in a fixed order. loadCommonData
 * decrypts key/value rows into AppConfig, loadConfig turns enabled feature rows into per-city maps
 * and lists, and loadRouteCities publishes the city list and a name-to-weather-code map.
 * loadCommonData and loadRouteCities retry up to five times, deleting and reinitialising the
 * database through CommonDBHelper after each unusable read. Each loader catches and logs its own
 * exceptions, so a failure in one does not stop the next.
 */
package com.bravavex.app.service.update;

import android.content.Context;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.common.AppConfig;
import com.bravavex.app.result.CityFeature;
import com.bravavex.app.result.ConfigItem;
import com.bravavex.app.database.CommonDBHelper;
import com.bravavex.app.dao.localdata.CityDataDAO;
import com.bravavex.app.dao.localdata.CommonDataDAO;
import com.bravavex.app.dao.localdata.ConfigDataDAO;
import com.bravavex.app.domain.common.CommonData;
import com.bravavex.app.domain.common.ConfigVO;
import com.bravavex.app.domain.common.RouteCity;
import com.bravavex.app.domain.common.VersionInfo;
import com.bravavex.app.domain.setup.RTBusRefreshTimeVO;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.crypto.DesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommonDataService {
	
	/**
	 * Used by loadCommonData and loadConfig to reach the database; loadRouteCities uses the
	 * application passed to it instead.
	 */
	private Context context;
	/**
	 * Created lazily by getRouteCityDao and reused for every later city query from this instance.
	 */
	private CityDataDAO routeCityDao;
	
	public CommonDataService(Context context) {
		super();
		this.context = context;
	}
	
	/**
	 * 加载公共数据
	 */
	private boolean loadCommonData() {
		// Returns true once rows were found and read without an exception; an exception is logged
		// and yields false, and any AppConfig fields already assigned keep their new values.
		try {
			LogUtil.logDebug("CommonDataService", "loadCommonData start ...............");
			
			List<CommonData> commonDatas = null;
			// Up to five passes. A pass ends the loop when rows exist and the stored version code
			// is at least 22; otherwise the database is deleted and reinitialised before the next
			// pass. After a fifth failed pass, commonDatas still holds that last query's rows, so
			// rows with a low version are still loaded. Only an empty result returns false.
			for(int i = 0; i < 5; i++){
				// A new DAO is built on each pass, so the query goes through whatever helper
				// instance getInstance returns after a reinitialisation.
				CommonDataDAO commonDataDao = new CommonDataDAO(CommonDBHelper.getInstance(context));
				commonDatas = commonDataDao.queryAll();
				VersionInfo commonVersionInfo = commonDataDao.getVersionInfo();
				LogUtil.logDebug("CommonDataService", "#########==== 当前CommonDB 版本：" + (commonVersionInfo == null ? 0 : commonVersionInfo.getCurrCode()));
				if(!CollectionUtils.isEmpty(commonDatas) && commonVersionInfo != null && commonVersionInfo.getCurrCode() >= 22){ //有公共信息，退出循环 
					break;
				} else { //没有公共数据或版本过低，则删除DB，重新初始化
					CommonDBHelper.deleteDb();
					CommonDBHelper.init(context);
				}
			}
			
			if(CollectionUtils.isEmpty(commonDatas)){
				return false;
			}
			
			// Each stored value is decrypted with DesUtil's default key, and a blank value becomes
			// an empty string without decryption. The row's key picks the AppConfig field. Keys
			// that match no ConfigItem are ignored, and when two rows share a key the later row
			// wins.
			for(CommonData obj : commonDatas) {
				String value = obj.getValue();
				if(StringUtils.isBlank(value)){
					value = "";
				} else {
					value = DesUtil.decryptWithDefaultKey(value);
				}
				if(ConfigItem.SECURE_KEY.getValue() == obj.getKey()) {
					AppConfig.secureKey = value;
				} else if(ConfigItem.IFLYTEK_APPID.getValue() == obj.getKey()) {
					AppConfig.iflytekAppId = value;
				} else if(ConfigItem.CHAT_SITE.getValue() == obj.getKey()) {
					AppConfig.chatSite = value;
				} else if(ConfigItem.API_SITE.getValue() == obj.getKey()) {
					AppConfig.apiSite = value;
				} else if(ConfigItem.FILE_SITE.getValue() == obj.getKey()) {
					AppConfig.fileSite = value;
				} else if(ConfigItem.DOWN_IMAGE_SITE.getValue() == obj.getKey()) {
					AppConfig.downImageSite = value;
				} else if(ConfigItem.DOWN_HTML_SITE.getValue() == obj.getKey()) {
					AppConfig.downHtmlSite = value;
				} else if(ConfigItem.IS_OPEN_REALTIME.getValue() == obj.getKey()) {
					AppConfig.isOpenRealtime = value;
				} else if(ConfigItem.GET_LINE_INFO_BY_CITY.getValue() == obj.getKey()) {
					AppConfig.getLineInfoByCity = value;
				} else if(ConfigItem.GET_ONLINE_BUS_BY_LINENAME.getValue() == obj.getKey()) {
					AppConfig.getOnlineBusByLineName = value;
				} else if(ConfigItem.API_ONLINE_SITE.getValue() == obj.getKey()) {
					AppConfig.apiOnlineSite = value;
				} else if(ConfigItem.SPARE_COMMON_DOWN_SITE.getValue() == obj.getKey()) {
					AppConfig.spareCommonDownSite = value;
				} else if(ConfigItem.API_SHARE_LOC_WEB_SITE.getValue() == obj.getKey()) {
					AppConfig.apiShareLocWebSite = value;
				} else if(ConfigItem.API_TALK_SITE.getValue() == obj.getKey()) {
					AppConfig.apiTalkSite = value;
				}
			}
			
			// These three fields fall back to built-in addresses when no row supplied a non-blank
			// value.
			if(StringUtils.isBlank(AppConfig.spareCommonDownSite)){
				AppConfig.spareCommonDownSite = "http://wx.mirror.example/db/common.db";
			}
			
			if(StringUtils.isBlank(AppConfig.apiShareLocWebSite)){
				AppConfig.apiShareLocWebSite = "http://web.transit.example";
			}
			
			if(StringUtils.isBlank(AppConfig.apiTalkSite)){
				AppConfig.apiTalkSite = "http://talk.transit.example";
			}
			
			LogUtil.logDebug("CommonDataService", "loadCommonData end ...............");
			
			return true;
		} catch (Exception e) {
			LogUtil.logError("CommonDataService", "", e);
		}
		return false;
	}
	
	/**
	 * 加载所有城市信息
	 */
	public void loadRouteCities(BaseApplication application) {
		// Returns quietly, leaving the application untouched, when all five reads find no cities;
		// exceptions are logged and swallowed.
		try {
			LogUtil.logDebug("CommonDataService", "loadAllCityList ...");
			
			List<RouteCity> allCityList = null;
			// After each empty read the database is deleted and reinitialised with the application
			// as context; every pass queries through the DAO cached by getRouteCityDao.
			for(int i = 0; i < 5; i++){
				allCityList = getRouteCityDao(application).queryRouteCities();
				if(!CollectionUtils.isEmpty(allCityList)){
					break;
				} else {
					CommonDBHelper.deleteDb();
					CommonDBHelper.init(application);
				}
			}
			
			if (CollectionUtils.isEmpty(allCityList)) {
				return;
			}
			
			application.setAllRouteCities(allCityList);
			
			//城市名称与天气代码对照
			Map<String, String> dictionaryStrings = new HashMap<String, String>();
			// Keys are city names, so when two cities share a name the later one's weather code is
			// kept.
			for(RouteCity rc : allCityList) {
				dictionaryStrings.put(rc.getName(), rc.getWeatherCode());
			}
			application.setDictionaryStrings(dictionaryStrings);
			
			// The metro list is read once, without retry, and is set only when non-empty;
			// otherwise the application keeps its previous selected list.
			List<RouteCity> selectedCityList = getRouteCityDao(application).queryMetroCities();
			if(!CollectionUtils.isEmpty(selectedCityList)){
				application.setSelectedRouteCities(selectedCityList);
			} 
		} catch(Exception e){
			LogUtil.logError("CommonDataService", "加载城市信息异常", e);
		}
		
	}
	
	/**
	 * The first call creates the DAO from the given application; later calls ignore the argument
	 * and return the cached DAO.
	 */
	private CityDataDAO getRouteCityDao(BaseApplication application) {
		if(routeCityDao == null){
			routeCityDao = new CityDataDAO(CommonDBHelper.getInstance(application));
		}
		
		return routeCityDao;
	}
	
	public boolean loadAll(BaseApplication application){
		// The three loaders' results are ignored and true is always returned; loadCommonData runs
		// first, so AppConfig is filled before the config and city data load.
		loadCommonData();
		
		loadConfig(application);
		
		loadRouteCities(application);
		
		return true;
	}
	
	/**
	 * 加载配置信息
	 */
	public boolean loadConfig(BaseApplication application) {
		// Returns false when there are no config rows or when any row throws while parsing. In
		// both cases none of the application setters run, because they are all called after the
		// loop.
		try {
			LogUtil.logDebug("CommonDataService", "########## 加载配置信息....");
			
			ConfigDataDAO configDataDao = new ConfigDataDAO(CommonDBHelper.getInstance(context));
			List<ConfigVO> configs = configDataDao.queryAllConfigs();
			
			if(CollectionUtils.isEmpty(configs)) {
				return false;
			}
			
			Map<Long, Integer> openRTBusCityMap = new HashMap<Long, Integer>();
			List<Long> openRoadConditionCityList = new ArrayList<Long>();
			Map<Long, String> cardSearchCityMap = new HashMap<Long, String>();  //公交卡查询的公交城市列表
			Map<Long, Integer> openUpcarCityMap = new HashMap<Long, Integer>();
			Map<Long, Integer> metroNewViewCityList = new HashMap<Long, Integer>();
			Map<Long, Integer> openRTMetroCityMap = new HashMap<Long, Integer>();
			Map<Long, Integer> metroLineExistCityList = new HashMap<Long, Integer>();
			Map<Long, String> cardNfcStationMap = new HashMap<Long, String>();
			List<Long> hotBusCityList = new ArrayList<Long>();
			Map<Long, String> metroLineColorMap = new HashMap<Long, String>();
			List<RTBusRefreshTimeVO> rtBusRefreshTimes = new ArrayList<RTBusRefreshTimeVO>();
			Map<Long, Integer> openRTBusLineTypeCityList = new HashMap<Long, Integer>();
			List<Long> lineCorrectCityList = new ArrayList<Long>();
			
			// Rows with status 0 are skipped. For the rest, moduleCode picks the target collection
			// and the trimmed itemCode becomes a Long key. Numeric targets parse itemValue with
			// Integer.valueOf, so a blank or non-numeric value, or a null itemCode, throws and
			// aborts the whole load. Example: itemCode " 42 " with itemValue "1" under
			// BUS_OPEN_RTBUS_CITY stores 42 → 1 in openRTBusCityMap. Repeated codes overwrite in
			// maps and repeat in lists.
			for(ConfigVO vo : configs) {
				if(vo.getStatus() == 0) { //0:无效
					continue;
				}
				int moduleCode = vo.getModuleCode();
				String itemCode = vo.getItemCode();
				String itemValue = vo.getItemValue();
				if(!StringUtils.isBlank(itemValue)){
					itemValue = itemValue.trim();
				}
				if(moduleCode == CityFeature.BUS_OPEN_RTBUS_CITY.getValue()){ //已开通实时公交城市
					openRTBusCityMap.put(Long.valueOf(itemCode.trim()), Integer.valueOf(itemValue));
				} else if(moduleCode == CityFeature.BUS_OPEN_RTBUS_LINE_TYPE.getValue()){ //已开通实时公交路线模式的城市
					openRTBusLineTypeCityList.put(Long.valueOf(itemCode.trim()), Integer.valueOf(itemValue));
				} else if(moduleCode == CityFeature.BUS_OPEN_ROADCONDITION_CITY.getValue()){ //已开通路况查询的公交城市
					openRoadConditionCityList.add(Long.valueOf(itemCode.trim()));
				} else if(moduleCode == CityFeature.BUS_CARD_SEARCH_CITY.getValue()){ //查询
					cardSearchCityMap.put(Long.valueOf(itemCode.trim()), itemValue);
				} else if(moduleCode == CityFeature.BUS_CARD_NFC_CITY.getValue()){ //NFC收卡
					cardNfcStationMap.put(Long.valueOf(itemCode.trim()), itemValue); //itemcode:城市代码，itemValue:公交卡名称
				} else if(moduleCode == CityFeature.METRO_OPEN_RTMETRO_CITY.getValue()){ //开通实时地铁的城市
					openRTMetroCityMap.put(Long.valueOf(itemCode.trim()), Integer.valueOf(itemValue));
				} else if(moduleCode == CityFeature.METRO_NEWVIEW_CITY.getValue()){ //地铁新界面的城市
					metroNewViewCityList.put(Long.valueOf(itemCode.trim()), Integer.valueOf(itemValue));
				} else if(moduleCode == CityFeature.HOT_BUS_CITY.getValue()){ //热门公交城市
					hotBusCityList.add(Long.valueOf(itemCode.trim()));
				} else if(moduleCode == CityFeature.METRO_LINE_COLOR.getValue()){ //地铁线路颜色
					// Rows whose value is "0" are left out of the colour map.
					if(!"0".equals(itemValue)){
						metroLineColorMap.put(Long.valueOf(itemCode.trim()), itemValue);
					}
				} else if(moduleCode == CityFeature.RTBUS_REFRESH_TIME.getValue()){ //实时公交刷新时间间隔
					// Here the item code is kept as an untrimmed string rather than parsed to a
					// Long.
					rtBusRefreshTimes.add(new RTBusRefreshTimeVO(itemCode, Integer.valueOf(itemValue)));
				} else if(moduleCode == CityFeature.LINE_ADJUST_CITY.getValue()){ //路线纠偏
					lineCorrectCityList.add(Long.valueOf(itemCode.trim()));
				} else if(moduleCode == CityFeature.BUS_OPEN_UPCAR_CITY.getValue()){ //上车定位
					LogUtil.logDebug("CommonDataService","cityCode:" + Long.valueOf(itemCode.trim()) + " statu:" + Integer.valueOf(itemValue));
					openUpcarCityMap.put(Long.valueOf(itemCode.trim()), Integer.valueOf(itemValue));
				} else if(moduleCode == CityFeature.METRO_LINE_EXIST.getValue()){ //地铁线路存在
					metroLineExistCityList.put(Long.valueOf(itemCode.trim()), Integer.valueOf(itemValue));
				}
			}
			
			//单独加入NFC公交卡名称
			cardNfcStationMap.put(1602L, "深圳通卡"); //深圳通卡
			// These fixed card names are written after the loop, so for their keys they override
			// any name read from the config rows.
			cardNfcStationMap.put(1103L, "北京市政交通卡"); //北京市政交通卡
			cardNfcStationMap.put(1401L, "西安长安通卡"); //西安长安通卡
			cardNfcStationMap.put(2101L, "武汉城市一卡通"); //武汉城市一卡通
			cardNfcStationMap.put(1601L, "岭南通卡（羊城通）"); //岭南通卡（羊城通）
			cardNfcStationMap.put(1603L, "岭南通卡"); //岭南通卡
			cardNfcStationMap.put(1604L, "岭南通卡"); //岭南通卡
			cardNfcStationMap.put(1605L, "岭南通卡"); //岭南通卡
			cardNfcStationMap.put(1606L, "岭南通卡"); //岭南通卡
			cardNfcStationMap.put(1607L, "岭南通卡"); //岭南通卡
			cardNfcStationMap.put(1608L, "岭南通卡"); //岭南通卡
			cardNfcStationMap.put(1609L, "岭南通卡"); //岭南通卡
			cardNfcStationMap.put(1610L, "岭南通卡"); //岭南通卡
			cardNfcStationMap.put(1611L, "岭南通卡"); //岭南通卡
			cardNfcStationMap.put(1612L, "岭南通卡"); //岭南通卡
			cardNfcStationMap.put(1613L, "岭南通卡"); //岭南通卡
			cardNfcStationMap.put(1614L, "岭南通卡"); //岭南通卡
			cardNfcStationMap.put(1615L, "岭南通卡"); //岭南通卡
			cardNfcStationMap.put(1616L, "岭南通卡"); //岭南通卡
			cardNfcStationMap.put(1618L, "岭南通卡"); //岭南通卡
			cardNfcStationMap.put(1619L, "岭南通卡"); //岭南通卡
			cardNfcStationMap.put(1625L, "岭南通卡"); //岭南通卡
			cardNfcStationMap.put(1628L, "岭南通卡"); //岭南通卡
			cardNfcStationMap.put(1633L, "岭南通卡"); //岭南通卡
			
			// The collections are matched to setters by variable, not by setter name. For example,
			// openRTBusCityMap goes to setBusPriorityMap and openUpcarCityMap goes to
			// setMetroPriorityMap.
			application.setBusPriorityMap(openRTBusCityMap);
			application.setFavoriteStationIds(openRoadConditionCityList);
			application.setStationPriorityMap(metroNewViewCityList);
			application.setLinePriorityMap(openRTMetroCityMap);
			application.setTransferPriorityMap(metroLineExistCityList);
			application.setStationNameMap(cardSearchCityMap);
			application.setStationAliasMap(cardNfcStationMap);
			application.setRecentStationIds(hotBusCityList);
			application.setLineDescriptionMap(metroLineColorMap);
			application.setRtBusRefreshTimes(rtBusRefreshTimes);
			application.setCollectedLineIds(lineCorrectCityList);
			application.setMetroPriorityMap(openUpcarCityMap);
			
			return true;
		} catch (Exception e) {
			LogUtil.logError("CommonDataService", "加载配置信息", e);
		}
		return false;
	}
}
