/*
 * Handles a tap on a hot-grid cell with the same rules as a list row: when a different city is
 * locked it shows a switch dialog and keeps a stripped copy in pendingCity; when nothing is locked
 * it chooses the city at once.
 */
package com.bravavex.app.adapter.citylist;

import android.view.View;

import com.bravavex.app.domain.common.RouteCity;
import com.bravavex.app.dialog.MessageDialog;

class HotCityItemListener implements View.OnClickListener {
	final HotCityAdapter adapter;
	
	final RouteCity city;
	
	HotCityItemListener(HotCityAdapter hotCityAdapter,RouteCity city) {
		adapter = hotCityAdapter;
		this.city = city;
	}
	
	@Override
	public void onClick(View v) {
		// Cities are compared by name, not code; tapping the locked city itself does nothing.
		if(adapter.adapter.locked && !adapter.adapter.lockedCity.getName().equals(city.getName())){
			adapter.adapter.switchDialog=new MessageDialog(adapter.adapter.activity, "提示", "你要取消当前锁定城市[<font color= '#30c35a'>"+adapter.adapter.lockedCity.getName()+"</font> ]切换到[<font color= '#30c35a'>"+city.getName()+"</font> ]吗?", "确定", adapter.adapter.switchConfirmListener, "取消", adapter.adapter.switchCancelListener, null, null, null);
    		adapter.adapter.pendingCity = new RouteCity(city.getCode(),city.getPinyin(),city.getName(),-1L,-1);
    		adapter.adapter.switchDialog.show();
    		
    	}
    	if(!adapter.adapter.locked){
    		adapter.adapter.chooseCity(city);
    	}
	}
}
