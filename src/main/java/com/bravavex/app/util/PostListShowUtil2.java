/*
 * Decides how a list entry's author appears. When the entry's user id equals the signed-in user's
 * id from the application, avatar and nickname come from the application's current profile instead
 * of the entry. release drops the activity and application references, after which these lookups
 * cannot be used.
 */
package com.bravavex.app.util;

import android.app.Activity;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.domain.stat.VehicleAll;

/**
 * 活动显示组件处理
 *
 */
public class PostListShowUtil2 {

	private BaseApplication application;
	private Activity activity;
	
	private PopupWindow popupWindow;
	private int index = 0;
	private boolean visible = false;
	public PostListShowUtil2(Activity activity, BaseApplication application) {
		this.activity = activity;
		this.application = application;
	}
	
	/**
	 * 判断是否为我自己的活动，名称是否需要显示
	 * @return
	 */
	public boolean isSelf(String userId){
		return application.getUserInfo().getUserId().equals(userId);
	}
	
	/**
	 * 判断用户显示头像 
	 * @return
	 */
	public String resolveHeadImg(VehicleAll vehicleAll){
		String headImg = vehicleAll.getHeadImg();
		if(isSelf(vehicleAll.getUserId())){
			headImg = application.getUserInfo().getHeadImg();
		}
		return headImg;
	}
	/**
	 * 判断用户显示名称
	 */
	public void bindNickName(TextView tvName,VehicleAll vehicleAll){
		// The entry's name is trimmed, but the signed-in user's own name is used as stored.
		String nickName = vehicleAll.getNickName() == null ? null : vehicleAll.getNickName().trim();
		
		if(isSelf(vehicleAll.getUserId())){
			nickName = application.getUserInfo().getNickName();
		}
		tvName.setText(nickName);
	}
	
	public void release(){
		try {
			activity = null;
			application = null;
			popupWindow = null;
		} catch (Exception e) {
			LogUtil.logError("PostListShowUtil", "",e);
		}
	}
}
