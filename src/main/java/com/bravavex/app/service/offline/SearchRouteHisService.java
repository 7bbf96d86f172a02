/*
 * Persists line and transfer search history as JSON strings in PreferenceManager, with one key per
 * city for transfers and one per city plus a second number for lines. Saves replace the whole
 * stored list, loads return null when nothing is stored or parsing fails, and clears delete the
 * key. removeLineHis works on the DataCacheUtil copy instead, falls back to preferences only to
 * find the list, and writes the shortened list back through DataCacheUtil.
 */
package com.bravavex.app.service.offline;

import android.app.Activity;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.route.option.TravelWay;
import com.bravavex.app.domain.route.his.LineSearchHis;
import com.bravavex.app.domain.route.his.TransferSearchHis;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.GsonUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.PreferenceManager;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.image.DataCacheUtil;

import java.util.List;

/**
 * 描述：线路及换乘查询历史的存取服务.
 */
public class SearchRouteHisService {
	private BaseApplication app;
	
	public SearchRouteHisService(Activity context, BaseApplication app){
		this.app = app;
		PreferenceManager.init(context.getApplicationContext());
	}
	
	private String getTransferSearchHisKey(Long cityCode) {
		return "SEARCH_TRANSFER_HIS_" + cityCode;
	}
	
	private String getLineSearchHisKey(Long cityCode , int goBackType) {
		// For city 110 and 1 this gives SEARCH_LINE_HIS_110_1; saveLineHis fills the second part
		// from travel way, while loadLineHis and clearLineHis use their goBackType argument.
		return "SEARCH_LINE_HIS_" + cityCode + "_" + goBackType;
	}
	
	public boolean saveTransferHis(List<TransferSearchHis> logs) {
		if(CollectionUtils.isEmpty(logs)){
			return false;
		}
		long b = System.currentTimeMillis();
		try{
			// The key comes from the first entry's city only, so every entry is stored under that
			// city; the old value is removed before the new JSON is written.
			String key = getTransferSearchHisKey(logs.get(0).getCityCode());
			PreferenceManager.remove(key);
			PreferenceManager.saveString(key , GsonUtil.toJson2(logs));
			return true;
		}catch(Exception e){
			LogUtil.logError("SearchRouteHisService", "", e);
			LogUtil.logError("SearchRouteHisService", "" + (System.currentTimeMillis() - b));
		}
		return false;
	}
	
	public List<TransferSearchHis> loadTransferHis(Long cityCode) {
		List<TransferSearchHis> logs = null;
		long b = System.currentTimeMillis();
		try{
			String key = getTransferSearchHisKey(cityCode);
			String result = PreferenceManager.getString(key, "");
			// A blank stored value returns null, not an empty list, so callers must handle null.
			if(StringUtils.isBlank(result)){
				return logs;
			}
			
			// Parse failures fall through to the catch and also return null.
			logs = (List<TransferSearchHis>) GsonUtil.fromJson2(result, new TransferSearchHisListType().getType());
		}catch(Exception e){
			LogUtil.logError("SearchRouteHisService", "", e);
			logs = null;
		}
		LogUtil.logError("SearchRouteHisService", "查询历史时间：" + (System.currentTimeMillis() - b));
		return logs;
	}
	
	public List<LineSearchHis> removeLineHis(LineSearchHis h){
		List<LineSearchHis> logs = null;
		LineSearchHis find = null;
		LogUtil.logErrorSimple("SearchRouteHisService", "");
		// The DataCacheUtil copy under the current city and the bus travel way code is tried
		// first, and preferences second; app.currentCity must be non-null.
		logs = DataCacheUtil.getLineSearchHisCache(app, app.currentCity.getCode(), TravelWay.BUS.getCode());
		if(CollectionUtils.isEmpty(logs)){
			logs = loadLineHis(app.currentCity.getCode() , TravelWay.BUS.getCode());
		}
		
		if(CollectionUtils.isEmpty(logs)){
			// With no history anywhere, the cache entry is removed and null is returned.
			DataCacheUtil.removeLineSearchHis(app, app.currentCity.getCode(), TravelWay.BUS.getCode());
			logs = null;
		}else{
			// Entries match on route code and goBackType; if several match, only the last one is
			// removed. The argument and its route code must be non-null.
			for(LineSearchHis log :  logs){
				if(h.getRouteCode().equals(log.getRouteCode()) && h.getGoBackType() == log.getGoBackType()){
					find = log;
					LogUtil.logErrorSimple("SearchRouteHisService", "");
				}
			}
			if(find != null){
				// Removing after the loop avoids changing the list while iterating over it.
				logs.remove(find);
			}
			
			LogUtil.logErrorSimple("SearchRouteHisService", "" + logs.size() + "  "  + app.currentCity.getCode() + "   " + TravelWay.BUS.getCode());
			// The remaining list goes back to DataCacheUtil only; the preference key is not
			// rewritten here.
			DataCacheUtil.saveOrRemoveLineSearchHis(app, app.currentCity.getCode(), TravelWay.BUS.getCode(), logs);
		}
		
		return logs;
	}
	
	public boolean saveLineHis(List<LineSearchHis> logs) {
		if(CollectionUtils.isEmpty(logs)){
			return false;
		}
		long b = System.currentTimeMillis();
		try{
			LogUtil.logErrorSimple("SearchRouteHisService", "");
			// The key uses the first entry's city and travel way, and the previous value is
			// dropped before writing.
			String key = getLineSearchHisKey(logs.get(0).getCityCode() , logs.get(0).getTravelWay());
			PreferenceManager.remove(key);
			PreferenceManager.saveString(key , GsonUtil.toJson2(logs));
			return true;
		}catch(Exception e){
			LogUtil.logError("SearchRouteHisService", "", e);
			LogUtil.logError("SearchRouteHisService", "" + (System.currentTimeMillis() - b));
		}
		return false;
	}
	
	public List<LineSearchHis> loadLineHis(Long cityCode , int goBackType) {
		List<LineSearchHis> logs = null;
		long b = System.currentTimeMillis();
		try{
			String key = getLineSearchHisKey(cityCode , goBackType);
			String result = PreferenceManager.getString(key, "");
			if(StringUtils.isBlank(result)){
				return logs;
			}
			
			logs = (List<LineSearchHis>) GsonUtil.fromJson2(result, new LineSearchHisListType().getType());
		}catch(Exception e){
			LogUtil.logError("SearchRouteHisService", "", e);
			logs = null;
		}
		LogUtil.logError("SearchRouteHisService", "" + (System.currentTimeMillis() - b) + "  " + (logs == null ? 0 : logs.size()));
		return logs;
	}
	
	public void clearLineHis(Long cityCode , int goBackType) {
		String key = getLineSearchHisKey(cityCode , goBackType);
		PreferenceManager.remove(key);
	}
	
	public void clearTransferHis(Long cityCode) {
		String key = getTransferSearchHisKey(cityCode);
		PreferenceManager.remove(key);
	}
	
}
