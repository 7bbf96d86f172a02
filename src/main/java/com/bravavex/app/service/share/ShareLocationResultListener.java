/*
 * Listener for the status query that handleShareRequestMsg starts. When the query returns SUCCESS
 * with SEND_SUCCESS status, it replaces the cached friend-detail rows for this user and share with
 * the one parsed detail. It then hands off to onShareSendResult. A failed cache write is logged
 * and does not stop the hand-off.
 */
package com.bravavex.app.service.share;

import android.content.Context;

import com.bravavex.app.result.ContentType;
import com.bravavex.app.result.ResultCode;
import com.bravavex.app.share.status.ShareStatus;
import com.bravavex.app.database.AppDatabaseHelper;
import com.bravavex.app.db.share.ShareLocationDAO;
import com.bravavex.app.domain.share.ShareLocation;
import com.bravavex.app.domain.share.ShareLocationDetail;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享信息监听器 
 */
class ShareLocationResultListener implements ResultListener{
	
	final ShareLocationMsgHelper helper;
	final ShareLocationDetail detail;
	final Context context;
	final Long shareId;
	final ShareLocation location;
	ShareLocationResultListener(ShareLocationMsgHelper helper,ShareLocationDetail detail,Context context,Long shareId,ShareLocation location){
		this.helper = helper;
		this.detail = detail;
		this.context = context;
		this.shareId = shareId;
		this.location = location;
	}
	
	/**
	 * status must be non-null, because it is unboxed in the guard before any other use.
	 */
	public void onSendResult(int resultType, int responseCode,Integer status) {
		if(responseCode != ResultCode.SUCCESS.getValue() || status.intValue() != ShareStatus.SEND_SUCCESS.getCode()){
			return;
		}
		try {
			// The rows are deleted before the insert, so the cache keeps only the newest detail
			// for this share. A null detail leaves the existing rows untouched.
			if(detail != null){
				List<ShareLocationDetail> detailList = new ArrayList<ShareLocationDetail>();
				detailList.add(detail);
				
				ShareLocationDAO shareLocationDAO = new ShareLocationDAO(AppDatabaseHelper.getInstance(context));
				String userId = helper.app.getCurrentUser().getUserId();
				//1.清除缓存数据
				shareLocationDAO.deleteDetail(ContentType.SHARE_LOC_DETAIL_FRIEND.getCode(), userId, shareId.longValue(), 0L);
				//2.将数据保存到数据库
				shareLocationDAO.insertDetails(ContentType.SHARE_LOC_DETAIL_FRIEND.getCode(), userId, shareId.longValue(), detailList);
			}
		} catch (Exception e) {
			LogUtil.logError(ShareLocationMsgHelper.TAG, "", e);
		}
		
		helper.onShareSendResult(context,location,responseCode,status.intValue());
	}
	
	@Override
	public void onResult(int resultType, int responseCode, Object result) {
		// The task's result must be an Integer status; any other type throws ClassCastException
		// here.
		onSendResult(resultType, responseCode, (Integer) result);
	}
}
