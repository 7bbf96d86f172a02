/*
 * Loads the stored station history off the UI thread and writes it to the app cache, then rebuilds
 * outer.dataList on the UI thread. The rebuilt list keeps only stations from the current city,
 * adds the caller's station, and refreshes the style, drawer height and adapter.
 */
package com.bravavex.app.ui.routeset.help;

import android.os.AsyncTask;

import com.bravavex.app.dao2.BusStationHisDAO;
import com.bravavex.app.domain.route.bus.BusStation;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.image.DataCacheUtil;

import java.util.ArrayList;
import java.util.List;

	class LoadBusStationTask extends AsyncTask<Void, Void, List<BusStation>>{

		final RouteSetMainNearStationHisHelp outer;
		LoadBusStationTask(RouteSetMainNearStationHisHelp outer){this.outer = outer;}
		
		@Override
		protected List<BusStation> doInBackground(Void... params) {
			List<BusStation> dataList = null;
			
			// 无缓存数据时从数据库获取
			if(CollectionUtils.isAnyEmpty(new Object[]{null})){
				// The DAO comes from the outer helper, so this background load and delete() share
				// one instance.
				BusStationHisDAO dao = outer.getBusDao();
				dataList = dao.getHistory();
				
				// 同时缓存
				DataCacheUtil.setRecentStations(outer.baseApplication, dataList);
			}
			
			return dataList;
		}
		
		@Override
		protected void onPostExecute(List<BusStation> list) {
			super.onPostExecute(list);
			// Without a current city the method returns before touching dataList, so the list and
			// adapter keep their previous state.
			if(outer.baseApplication.currentCity == null){
				return;
			}
			
			// The existing list is cleared in place rather than replaced, so any reference
			// obtained through getData sees the new content.
			if(outer.dataList != null){
				outer.dataList.clear();
			}else{
				outer.dataList = new ArrayList<BusStation>();
			}
			
			long code = outer.baseApplication.currentCity.getCode();
			LogUtil.logErrorSimple(RouteSetMainNearStationHisHelp.TAG,"当前CityCode:" + code);
			for(BusStation bs : list){
				long cityCode = bs.getCityCode();
				LogUtil.logErrorSimple(RouteSetMainNearStationHisHelp.TAG,"CityCode==code?" + code + "==" + cityCode + "?" + (code == cityCode));
				// Example: with current code 10 and stations coded 10, 20 and 10, only the first
				// and third are kept, in their original order.
				if(code == cityCode){
					LogUtil.logErrorSimple(RouteSetMainNearStationHisHelp.TAG,"CityCode:" + cityCode);
					outer.dataList.add(bs);
				}
			}
			
			// The caller's station is appended last whenever the list does not contain it, using
			// BusStation equality, even if its city code differs from the current one.
			if(outer.bs != null && !outer.dataList.contains(outer.bs)){
				outer.dataList.add(outer.bs);
			}

			// Style and height are set after dataList is final, because both read its size.
			if(outer.hisAdapter != null){
				LogUtil.logErrorSimple(RouteSetMainNearStationHisHelp.TAG, "############ ccccc ");
				
				// 重置样式
				outer.setSearchHisStyle();
				
				// 设置高度
				outer.setSlidingDrawerHeight();
				
				// 填充数据并刷新
				outer.hisAdapter.setStations(outer.dataList);
				outer.hisAdapter.notifyDataSetChanged();
			}
		}
	}
