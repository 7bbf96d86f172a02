/*
 * Reads the stored track for the current share from the local database in the background, then on
 * the main thread makes it the activity's track, restores runTimeTotal from the last stored point
 * and redraws. After that, even when nothing is stored, it shows the operation guide and starts
 * polling for newer points.
 */
package com.bravavex.app.ui.share;

import android.os.AsyncTask;

import com.bravavex.app.share.status.ShareStatus;
import com.bravavex.app.domain.share.ShareLocationDetail;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能: 查询从DB 查询出好友分享位置对外展示层
 */
public class SerachShareLocDetail4DBTask extends AsyncTask<Object, Integer, List<ShareLocationDetail>>{
	
	private static final String TAG = "SerachFriendShareLocDetail4DBTask";
	
	final AbstactFriendLocationMapActivity activity;
	
	public SerachShareLocDetail4DBTask(AbstactFriendLocationMapActivity activity){
		this.activity = activity;
	}
	
	@Override
	protected List<ShareLocationDetail> doInBackground(Object... params) {
		List<ShareLocationDetail> result = null;
		try{
			LogUtil.logDebug(TAG, "==============>####### 从DB查询轨迹 开始");
			int pageCode = activity.getPageCode();
			// A page code of 0 means an unknown shareType, so no query runs and the result stays
			// null.
			if(pageCode != 0){/** 查询 当前分享位置列表 */
				result = activity.getUserShareLocDAO().queryDetails(pageCode, activity.userId,activity.share.getShareId());
			}
		}catch(Exception e){
			LogUtil.logError(TAG, "==============>", e);
		}
		return result;
	}
	
	@Override
	protected void onPostExecute(List<ShareLocationDetail> result){
		super.onPostExecute(result);
		try{
			LogUtil.logDebug(TAG, "==============>####### 从DB查询轨迹返回：" + (result == null ? 0 : result.size()));
			if(!CollectionUtils.isEmpty(result)){
				// The last stored point holds the latest total, and a negative total is clamped to
				// 0.
				activity.runTimeTotal = result.get(result.size() - 1).getRunTimeTotal();
				activity.runTimeTotal = activity.runTimeTotal < 0 ? 0 : activity.runTimeTotal;
				activity.locDetailList = new ArrayList<ShareLocationDetail>();
				activity.locDetailList.addAll(result);
				int status = activity.share.getStatus();
				if(status == ShareStatus.SHARE_ING.getCode() || status == ShareStatus.SEND_SUCCESS.getCode()){
					// Polling is enabled here only for sharing or sent shares.
					activity.isRefreshFriendLoc = true;	
				}
				activity.drawALL();
			}
			//初始化 操作指引layout 提示
			activity.initGuideHintLayout();
			// Starts polling unless the share is null, in which case the map is cleared.
			activity.refreshFriendLoc();
		}catch(Exception e){
			LogUtil.logError(TAG, "==============>", e);
		}
	}
}
