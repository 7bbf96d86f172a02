/*
 * Click handler for a hot-city grid cell, reaching the main adapter through the grid adapter's
 * owner. It looks up the city's version status by code when clicked. In mode 2 it starts the
 * download. Otherwise it follows the same lock rules as the row listener: a confirm dialog when a
 * different city is locked, and the lock dialog when nothing is locked.
 */
package com.bravavex.app.adapter.citylist;

import android.view.View;

import com.bravavex.app.domain.common.RouteCity;
import com.bravavex.app.dialog.MessageDialog;

class CityItemClickListener implements View.OnClickListener {
    final CityListAdapter listAdapter;
    final RouteCity city;
    
    CityItemClickListener(CityListAdapter listAdapter, RouteCity city) {
        this.listAdapter = listAdapter;
        this.city = city;
    }
    
    @Override
    public void onClick(View v) {
        final CityListAdapter3 owner = listAdapter.owner;
        // Read when clicked instead of stored, so the status matches the owner's version data at
        // that moment.
        final int versionStatus = owner.getVersionStatus(city.getCode());
        // 2: 下载模式
        if (owner.mode == 2) {
            owner.downloadCity(city, versionStatus);
        } else {
            if (owner.currentIsSelected && !owner.selectedCity2.getName().equals(city.getName())) {
                owner.dialog = new MessageDialog(owner.activity, "提示", "你确定要将当前锁定城市[" + "<font color= '#30c35a'>" + owner.selectedCity2.getName()
                        + "</font> ]切换到[" + "<font color= '#30c35a'>" + city.getName()
                        + "</font> ]吗?", "确定", owner.cityClickListener, "取消",owner.gridClickListener, null,null,null);
                owner.pendingCity = new RouteCity(city.getCode(), city.getPinyin(), city.getName(), -1l, -1);
                owner.dialog.show();
            }
            if (!owner.currentIsSelected) {
                owner.showLockDialog(true,city);
            }

        }
    }
}
