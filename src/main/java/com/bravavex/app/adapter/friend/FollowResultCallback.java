/*
 * Completes a follow or unfollow request started by FriendAttentionAdapter. It first restores the
 * item's old follow type and closes the adapter's loading dialog. The new type and button icon are
 * applied only when the first returned relation reports success for the requested operation; every
 * other outcome shows a retry toast.
 */
package com.bravavex.app.adapter.friend;

import android.widget.ImageView;

import com.bravavex.app.domain.contact.UserRelationVO;
import com.bravavex.app.domain.user.UserMainInfoVO;
import com.bravavex.app.result.ResultCode;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.LogUtil;

import java.util.List;

class FollowResultCallback implements ResultListener{
	
	final FriendAttentionAdapter adapter;
	final UserMainInfoVO info;
	final int oldFollowType;
	final ImageView icon;
	final int newFollowType;
	final int position;
	
	FollowResultCallback(FriendAttentionAdapter adapter, UserMainInfoVO info, int oldFollowType, ImageView icon, int newFollowType, int position){
		this.adapter = adapter;
		this.info = info;
		this.oldFollowType = oldFollowType;
		this.icon = icon;
		this.newFollowType = newFollowType;
		this.position = position;
	}
	
	public void handleFollowResult(int resultCode, int resultFlag,List<UserRelationVO> userRelationList) {
		try {
			LogUtil.logErrorSimple(FriendAttentionAdapter.TAG, "==##==  FollowTask onResult 保存回调 "+(userRelationList == null));
			// requestFollowChange already wrote the new type into the item, so reverting first
			// leaves the old state on every failure path.
			info.setFollowType(oldFollowType);
			adapter.followDialog.dismissWithMessage(null);
			if (CollectionUtils.isEmpty(userRelationList)) {
				adapter.activity.showTopToast("保存失败,请重试");
			}else{
				UserRelationVO userRelation = userRelationList.get(0);
				int optType = userRelation.getOptType();
				int optStatus = userRelation.getOptStatus();
				// Per the adapter, optType 0 is unfollow and 1 is follow. A "not followed" status
				// counts as success for unfollow, and an "already followed" status counts as
				// success for follow, since each already means the wanted state.
				if(optType == 0 && (ResultCode.SUCCESS.getValue() == optStatus || ResultCode.USER_FOLLOW_NOTEXIST.getValue() == optStatus)){
					adapter.setFollowIcon(icon,false);
					info.setFollowType(newFollowType);
					// Writes the same object back at the position captured when the request
					// started.
					adapter.dataList.set(position,info);
				}else if(optType == 1 && (ResultCode.SUCCESS.getValue() == optStatus || ResultCode.USER_FOLLOWED.getValue() == optStatus)){
					adapter.setFollowIcon(icon,true);
					info.setFollowType(newFollowType);
					adapter.dataList.set(position,info);
				}else{
					adapter.activity.showTopToast("保存失败,请重试");
				}
				LogUtil.logErrorSimple(FriendAttentionAdapter.TAG, "==##==  FollowTask onResult Final :  "+info.getFollowType());
			}
		} catch (Exception e) {
			LogUtil.logError(FriendAttentionAdapter.TAG, "", e);
		}
	}

	@Override
	public void onResult(int resultCode, int resultFlag, Object data) {
		// The cast runs outside handleFollowResult's try block, so data that is not a List throws
		// here rather than being logged.
		handleFollowResult(resultCode, resultFlag, (List<UserRelationVO>) data);
	}

}
