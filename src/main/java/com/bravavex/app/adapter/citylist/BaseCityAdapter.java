/*
 * Base list adapter for choosing a city. It keeps the city data, the ids of the selected items,
 * the current, origin and selected cities, and a map of per-item download version records.
 * Subclasses supply setCities and onCityChosen. The status from getVersionStatus drives
 * updateItemView, which sets the label and download button. Download, save, choose and guide-hint
 * actions are passed on to the ChooseCityHelp given at construction. setVersionInfos fills the map
 * all at once and setVersionStatus changes one entry, and both use the same "type_item" key that
 * lookups use.
 */
package com.bravavex.app.adapter.citylist;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravavex.app.domain.common.RouteCity;
import com.bravavex.app.domain.common.VersionInfo;
import com.bravavex.app.ui.citydb.ChooseCityHelp;
import com.bravavex.app.util.CollectionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.bravavex.app.R;

public abstract class BaseCityAdapter extends BaseAdapter {
	
	/**当前页面 */
	protected Activity activity;
	
	/** 数据源 */
	protected final List<RouteCity> cityList = new ArrayList<RouteCity>();
	/**
	 * Keys follow versionKey: type 3 and item 101 give "3_101". The map stays null until
	 * setVersionInfos or setVersionStatus creates it.
	 */
	protected Map<String, VersionInfo> versionMap;
	/** 选择项列表 */
	protected List<Long> itemIds = new ArrayList<Long>();
	
	/** 当前城市 */
	protected RouteCity currentCity;
	/*** 历史城市 */
	protected RouteCity originCity;
	/**
	 * The constructor leaves this null; only setSelectedCity sets it and getSelectedCity reads it.
	 */
	protected RouteCity selectedCity;	
	
	/**
	 * Starts every version key, so records of another type never match this adapter's lookups.
	 */
	protected int type;
	
	protected ChooseCityHelp chooseCityHelp;
	
	public BaseCityAdapter(Activity activity , ChooseCityHelp chooseCityHelp , int type , RouteCity originCity , RouteCity currentCity) {
		this.activity = activity;
		this.chooseCityHelp = chooseCityHelp;
		this.type = type;
		this.originCity = originCity;
		this.currentCity = currentCity;
	}
	
	/**
	 * 版本信息索引key
	 * @param item
	 * @return
	 */
	private String versionKey(Long item){
		// Joins the int and the Long as text, so a null item yields "3_null" instead of throwing.
		return type + "_" + item;
	}
	
	/**
	 * 获取版本状态
	 * @param item
	 * @return
	 */
	protected int getVersionStatus(Long item){
		// Stays 0 when the map is null or has no record for the item, so unknown items are drawn
		// like status 0, with the download button.
		int versionStatus = 0;
		if(versionMap != null){
			VersionInfo vi = versionMap.get(versionKey(item));
			if(vi != null){
				versionStatus = vi.getVerStatus();
			}
		}
		return versionStatus;
	}
	
	/**
	 * 获取当前选择城市
	 * @return
	 */
	public RouteCity getSelectedCity() {
		return selectedCity;
	}
	
	/**
	 * 更新信息
	 */
	protected void updateItemView(TextView nameView , RelativeLayout layout , ImageView downLoad , int verStatus){
	    // Status -1 hides both the label and the download layout and returns early. The text and
	    // colour are reset so a reused view carries no earlier label.
	    if (verStatus == -1) {
            nameView.setVisibility(View.INVISIBLE);
            nameView.setText("");
            nameView.setTextColor(0xff666666);
            layout.setVisibility(View.GONE);
            return;
        }
		if (verStatus == 0) {
			nameView.setVisibility(View.INVISIBLE);
			layout.setVisibility(View.VISIBLE);
			downLoad.setBackgroundResource(R.drawable.down_load_0210);
		} else if(verStatus == 1){
			nameView.setVisibility(View.VISIBLE);
			nameView.setText("已下载");
			nameView.setTextColor(0xff666666);
			layout.setVisibility(View.GONE);
		}else{
			nameView.setVisibility(View.VISIBLE);
			nameView.setText("有新版本!");
			nameView.setTextColor(Color.RED);
			layout.setVisibility(View.VISIBLE);
			downLoad.setBackgroundResource(R.drawable.down_load_04de);
		}
	}
	
	/**
	 * 设置原本城市
	 * @param originCity
	 */
	public void setOriginCity(RouteCity originCity){
		this.originCity = originCity;
	}
	
	public abstract void setCities(List<RouteCity> cities);
	
	/**
	 * 显示预览提示信息
	 */
	public void showGuideHint(){
		chooseCityHelp.initGuideHintLayout();
	}
	
	/**
	 * 城市下载
	 * @param city
	 * @param versionStatus
	 */
	protected void downloadCity(RouteCity city , int versionStatus){
		// Status 1 is the downloaded state in updateItemView, so the helper is called only for
		// other statuses.
		if(versionStatus != 1){
			chooseCityHelp.downDBOnClick(city, versionStatus);
		}
	}
	
	/**
	 * 保存设置城市
	 * @param rc
	 */
	public void saveCity(RouteCity rc , boolean isTop){
		chooseCityHelp.saveCity(rc, isTop);
	}
	
	/**
	 * 选定城市
	 * @param city
	 */
	protected void chooseCity(RouteCity city){
		chooseCityHelp.chooseCityOnClick(city);
	}
	
	/**
	 * 设置城市版本状态
	 * @param item
	 * @param versionStatus
	 */
	public void setVersionStatus(Long item, int versionStatus){
		// A null or empty map is replaced by a new HashMap before the record is added. Otherwise
		// an existing record is updated in place, so anything holding that VersionInfo sees the
		// new status.
		if(CollectionUtils.isEmpty(versionMap)){
			versionMap = new HashMap<String,VersionInfo>();
			VersionInfo vi = new VersionInfo();
			vi.setType(type);
			// The record stores the item as an int, while the key keeps the full Long value.
			vi.setItem(item.intValue());
			vi.setVerStatus(versionStatus);
			versionMap.put(versionKey(item), vi);
		}else{
			VersionInfo vi = versionMap.get(versionKey(item));
			if(vi == null){
				vi = new VersionInfo();
				vi.setType(type);
				vi.setItem(item.intValue());
				vi.setVerStatus(versionStatus);
				versionMap.put(versionKey(item), vi);
			}else{
				vi.setVerStatus(versionStatus);
			}
		}
		
		
	}
	
	/**
	 * 城市切换事件监听
	 * @param city
	 */
	public abstract void onCityChosen(RouteCity city);

	/**
	 * 设置被选中项的 类型ID
	 */
	public void setItemIds(List<Long> itemIds) {
		// Copies into the adapter's own list, so later changes to the caller's list do not reach
		// it. Null or empty input only clears it.
		this.itemIds.clear();
		if (!CollectionUtils.isEmpty(itemIds)) {
			this.itemIds.addAll(itemIds);
		}
	}
	
	public void setVersionInfos(List<VersionInfo> versionInfos){
		// A null or empty list leaves the current map untouched. Otherwise the map is rebuilt, and
		// a later record with the same type and item replaces an earlier one.
		if (!CollectionUtils.isEmpty(versionInfos)) {
			if(versionMap == null){
				versionMap = new HashMap<String,VersionInfo>();
			}else{
				versionMap.clear();
			}
			for(VersionInfo vi : versionInfos){
				// Builds the same "type_item" form as versionKey so getVersionStatus can find
				// these records.
				versionMap.put(vi.getType()+"_"+vi.getItem(), vi);
			}
		}
	}

	public void setCurrentCity(RouteCity currentCity) {
		this.currentCity = currentCity;
	}

	public void setSelectedCity(RouteCity selectedCity) {
		this.selectedCity = selectedCity;
	}
	
}
