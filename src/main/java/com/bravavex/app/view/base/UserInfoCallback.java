/*
 * Receives the result of the CurrentUserTask started by BaseFragment.getCurrUserInfo and stores
 * the returned user in the fragment's baseApplication.
 */
package com.bravavex.app.view.base;

import com.bravavex.app.domain.user.UserMainInfoVO;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;

/**
 * 获取当前用户信息的回调
 */
class UserInfoCallback implements ResultListener {
	final BaseFragment fragment;
	
	UserInfoCallback(BaseFragment baseFragment){
		this.fragment = baseFragment;
	}
	
	public void setUserInfo(int method,int resultCode, UserMainInfoVO userMainInfoVO){
		try{
			// A null result or a blank user id leaves the application's user unchanged. A result
			// that is not a UserMainInfoVO fails the cast in onResult, outside this try.
			if(userMainInfoVO != null && !StringUtils.isBlank(userMainInfoVO.getUserId())){
				fragment.baseApplication.setUserInfo(userMainInfoVO);
			}
		}catch (Exception e) {
			LogUtil.logError(BaseFragment.TAG, "", e);
		}
	}

	@Override
	public void onResult(int method, int resultCode, Object obj) {
		setUserInfo(method,resultCode,(UserMainInfoVO) obj);
	}
}
