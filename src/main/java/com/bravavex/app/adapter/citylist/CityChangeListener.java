/*
 * Click handler for one city row of CityListAdapter3, holding the city, its version status and its
 * row position. In mode 2 it starts the download. Otherwise it records the position. If a city is
 * locked and a different one was tapped, it shows a confirm dialog wired to the owner's listeners
 * and stores a copy of the tapped city as the pending change. If nothing is locked, it opens the
 * lock dialog instead.
 */
package com.bravavex.app.adapter.citylist;

import android.view.View;

import com.bravavex.app.domain.common.RouteCity;
import com.bravavex.app.dialog.MessageDialog;

class CityChangeListener implements View.OnClickListener {
    final CityListAdapter3 owner;
    final RouteCity rc;
    final int versionStatus;
    final int position;
    
    CityChangeListener(CityListAdapter3 owner,RouteCity rc,int versionStatus,int position){
        this.owner = owner;
        this.position = position;
        this.rc = rc;
        this.versionStatus = versionStatus;
    }

    @Override
    public void onClick(View view) {
        // 2: 下载模式
        if (owner.mode == 2) {
            owner.downloadCity(rc, versionStatus);
        } else {
            owner.anchorPosition = position ;
            if (owner.currentIsSelected && !owner.selectedCity2.getName().equals(rc.getName())) {
                owner.dialog = new MessageDialog(owner.activity, "提示", "你要取消当前锁定城市[" + "<font color= '#30c35a'>" +owner.selectedCity2.getName()
                        + "</font> ]切换到[" + "<font color= '#30c35a'>" + rc.getName()
                        + "</font> ]吗?", "确定", owner.cityClickListener, "取消",owner.gridClickListener, null,null,null);
                // ConfirmChangeListener saves pendingCity if the user confirms. Only code, pinyin
                // and name are copied; the last two fields are set to -1.
                owner.pendingCity = new RouteCity(rc.getCode(), rc.getPinyin(), rc.getName(),-1l, -1);
                owner.dialog.show();
            }
            
            if (!owner.currentIsSelected) {
                owner.showLockDialog(true,rc);
            }
        }
    }
   
}
