/*
 * Receives the result of the UserInfoTask started by SilencedPushMsgHandler and copies the
 * returned user details into the application's current user info.
 */
package com.bravavex.app.service.chat;

import com.bravavex.app.domain.user.UserMainInfoVO;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.util.LogUtil;

/**
 * 
 * 获取用户信息回调
 * 
 *
 */
class UserInfoCallback implements ResultListener {
		
	final SilencedPushMsgHandler owner;
	
	UserInfoCallback(SilencedPushMsgHandler owner) {
		this.owner = owner;
	}

	/**
	 * 填充用户信息
	 * @param userInfo
	 */
	public void updateUserInfo(int requestCode, int resultCode, final UserMainInfoVO userInfo) {
		// A null result leaves the local info untouched, so the gag status set from the push
		// remains; otherwise the server's gag status replaces it along with the other eight
		// fields.
		if (userInfo != null) {
			try {
				//更新本地信息
				owner.application.getUserInfo().setCoin(userInfo.getCoin());
				owner.application.getUserInfo().setIntegral(userInfo.getIntegral());
				owner.application.getUserInfo().setLackIntegral(userInfo.getLackIntegral());
				owner.application.getUserInfo().setIdcardAuthStatus(userInfo.getIdcardAuthStatus());
				owner.application.getUserInfo().setInviteCoin(userInfo.getInviteCoin());
				owner.application.getUserInfo().setCurrIntegral(userInfo.getCurrIntegral());
				owner.application.getUserInfo().setLevel(userInfo.getLevel());
				owner.application.getUserInfo().setCompleteInfo(userInfo.getCompleteInfo());
				owner.application.getUserInfo().setGagStatus(userInfo.getGagStatus());
			} catch (Exception ex) {
				LogUtil.logError("VehicleUserSilencedPushMsgService", "", ex);
			}
		}
	}
	
	@Override
	public void onResult(int requestCode, int resultCode, Object object) {
		// A null object passes the cast and is then ignored by updateUserInfo.
		updateUserInfo(requestCode, resultCode, (UserMainInfoVO)object);
	}
	
}
