/*
 * Refreshes the stored state of a set of shares by id on an AsyncTask worker thread.
 * queryShareLocations asks ShareLocationServer.listShareBases for the latest records, and if any
 * come back, first applies them to the local database through saveShareLocations, then prunes the
 * dynamic cache in DataCacheUtil through markSyncedShares. The server list, even if a helper
 * failed, is then passed to the listener on the main thread. Each helper catches and logs its own
 * errors, so a database or cache failure does not drop the server result.
 */
package com.bravavex.app.share.task;

import android.os.AsyncTask;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.db.share.ShareLocationDAO;
import com.bravavex.app.domain.share.ShareLocation;
import com.bravavex.app.result.ContentType;
import com.bravavex.app.share.status.ShareStatus;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.service.server.share.ShareLocationServer;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.image.DataCacheUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SearchShareLocListByIdsTask extends AsyncTask<Object, Integer, List<ShareLocation>>{
	
	private BaseApplication app;
	private String userId;
	/**
	 * Selects both the server search type and which cached dynamic list is pruned; user-detail
	 * shares use "shareUser", friend-detail shares use "shareFriend", and any other value prunes
	 * nothing.
	 */
	private int shareType;
	private List<Long> shareIds;
	private ShareLocationDAO dao;
	private ShareLocationServer shareApi;
	private ResultListener<List<ShareLocation>> callback;
	
	public SearchShareLocListByIdsTask(BaseApplication app, String userId, int shareType, 
			List<Long> shareIds, ShareLocationDAO dao, ShareLocationServer shareApi, ResultListener<List<ShareLocation>> callback){
		this.app = app;
		this.userId = userId;
		this.shareType = shareType;
		this.shareIds = shareIds;
		this.dao = dao;
		this.shareApi = shareApi;
		this.callback = callback;
	} 
	
	//从动态缓存中删除状态不是分享中或发送成功的分享
	private void markSyncedShares(List<ShareLocation> shares){
		try{
			// Nothing to do without server records or without a cached dynamic map.
			if(CollectionUtils.isEmpty(shares)){
				return;
			}
			Map<String, List<ShareLocation>> map = DataCacheUtil.getShareDynamicMap(app);
			if(CollectionUtils.isEmpty(map)){
				return;
			}
			if(shareType == ContentType.SHARE_LOC_DETAIL_USER.getCode()){
				List<ShareLocation> cacShares = map.get("shareUser");
				if(!CollectionUtils.isEmpty(cacShares)){
					List<Long> deleteIds = null;
					// For each cached share, the inner loop looks for a server record with the
					// same shareId whose status is neither SHARE_ING nor SEND_SUCCESS, records
					// that id and stops. Example: cached ids 5 and 7, server has 5 as SHARE_ING
					// and 7 with another status, so deleteIds is [7].
					for(ShareLocation cacShare : cacShares){
						for(ShareLocation lShare : shares){
							if(lShare.getShareId() != cacShare.getShareId()
									|| lShare.getStatus() == ShareStatus.SHARE_ING.getCode()
									|| lShare.getStatus() == ShareStatus.SEND_SUCCESS.getCode()){
								continue;
							}
							if(deleteIds == null){
								deleteIds = new ArrayList<Long>();
							}
							deleteIds.add(lShare.getShareId());
							break;
						}
					}
					if(!CollectionUtils.isEmpty(deleteIds)){
						// User-type shares are removed through the "new" dynamic batch delete,
						// while the friend branch below uses the "unread" one.
						DataCacheUtil.deleteNewShareDynamicBatch(app, deleteIds);
					}
				}
			}else if(shareType == ContentType.SHARE_LOC_DETAIL_FRIEND.getCode()){
				List<ShareLocation> cacShares = map.get("shareFriend");
				if(!CollectionUtils.isEmpty(cacShares)){
					List<Long> deleteIds = null;
					for(ShareLocation cacShare : cacShares){
						for(ShareLocation lShare : shares){
							if(lShare.getShareId() != cacShare.getShareId()
									|| lShare.getStatus() == ShareStatus.SHARE_ING.getCode()
									|| lShare.getStatus() == ShareStatus.SEND_SUCCESS.getCode()){
								continue;
							}
							if(deleteIds == null){
								deleteIds = new ArrayList<Long>();
							}
							deleteIds.add(lShare.getShareId());
							break;
						}
					}
					if(!CollectionUtils.isEmpty(deleteIds)){
						DataCacheUtil.deleteUnreadShareDynamicBatch(app, deleteIds);
					}
				}
			}
		}catch(Exception e){
			LogUtil.logError("SearchShareLocListByIdsTask", "", e);
		}
	}
	
	private void saveShareLocations(List<ShareLocation> locations){
		try{
			if(CollectionUtils.isEmpty(locations)){
				return;
			}
			//过滤出未删除分享列表
			List<Long> deleteIds = new ArrayList<Long>();
			List<ShareLocation> saveLocations = new ArrayList<ShareLocation>();
			// Status 0 marks a share to be removed locally; every other status is written back.
			// Example: statuses 0, 2, 0 give two deletions and one update.
			for(ShareLocation loc : locations){
				if(loc.getStatus() == 0){
					deleteIds.add(loc.getShareId());
				}else{
					saveLocations.add(loc);
				}
			}
			//删除已删除的分享列表
			if(deleteIds.size() > 0){
				dao.deleteLocations(shareType, userId, deleteIds);
			}
			//保存服务器返回的最新分享列表=====(不包括已删除的分享)
			if(saveLocations.size() > 0){
				dao.updateLocations(shareType, userId, saveLocations);
			}
		}catch(Exception e){
			LogUtil.logError("SearchShareLocListByIdsTask", "", e);
		}
	}
	
	protected List<ShareLocation> queryShareLocations(Object... params) {
		List<ShareLocation> locations = null;
		try{
			// An empty userId or id list returns null without a server call.
			if(CollectionUtils.isEmpty(userId, shareIds)){
				return locations;
			}
			// Search type 1 is for user-detail shares; every other shareType is sent as 2.
			int searchType = 1;
			if(shareType != ContentType.SHARE_LOC_DETAIL_USER.getCode()){
				searchType = 2;
			}
			//查询服务器最新状态，距离数据
			locations = shareApi.listShareBases(userId, shareIds, searchType);
			if(!CollectionUtils.isEmpty(locations)){
				//更新本地分享数据
				saveShareLocations(locations);
				//从动态缓存中删除状态不是分享中或发送成功的分享
				markSyncedShares(locations);
			}
			LogUtil.logErrorSimple("SearchShareLocListByIdsTask", "查询分享主信息（状态，时间，距离 ）===>  " + (locations != null ? locations.size() : 0));
		}catch(Exception e){
			LogUtil.logError("SearchShareLocListByIdsTask", "", e);
		}
		return locations;
	}

	protected void deliverResult(List<ShareLocation> locations) {
		super.onPostExecute(locations);
		if(callback != null){
			// The listener always receives 0 and 0 first, then the server list, which may be null.
			callback.onResult(0, 0, locations);
		}
	}

	@Override
	protected List<ShareLocation> doInBackground(Object... params) {
		return queryShareLocations(params);
	}

	@Override
	protected void onPostExecute(List<ShareLocation> locations) {
		deliverResult(locations);
	}
	
}
