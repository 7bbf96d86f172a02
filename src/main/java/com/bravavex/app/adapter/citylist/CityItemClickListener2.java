/*
 * Row click handler for cities other than the selected one: it records the tapped position on the
 * adapter, then either offers to switch away from a locked city or chooses the tapped city
 * directly.
 */
package com.bravavex.app.adapter.citylist;

import android.view.View;

import com.bravavex.app.domain.common.RouteCity;
import com.bravavex.app.dialog.MessageDialog;

class CityItemClickListener2 implements View.OnClickListener {
	
	final CityListAdapter2 adapter;
	
	final int position;
	final RouteCity city;
	
	CityItemClickListener2(CityListAdapter2 routeCityGridAdapter, int position, RouteCity city) {
		adapter = routeCityGridAdapter;
		this.position = position;
		this.city = city;
	}

	@Override
	public void onClick(View v) {
		adapter.clickedIndex = position;
    	// Cities are compared by name; when a different city is locked, a stripped copy holding
    	// only code, pinyin and name goes to pendingCity for SwitchConfirmListener, and tapping
    	// the locked city itself does nothing.
    	if(adapter.locked && !adapter.lockedCity.getName().equals(city.getName())){
    		adapter.switchDialog=new MessageDialog(adapter.activity, "提示", "你要取消当前锁定城市[<font color= '#30c35a'>"+adapter.lockedCity.getName()+"</font> ]切换到[<font color= '#30c35a'>"+city.getName()+"</font> ]吗?", "确定", adapter.switchConfirmListener, "取消", adapter.switchCancelListener, null, null, null);
    		adapter.pendingCity = new RouteCity(city.getCode(),city.getPinyin(),city.getName(),-1L,-1);
    		adapter.switchDialog.show();
    		
    	}
    	if(!adapter.locked){
    		adapter.chooseCity(city);
    	}
		
	}
}
