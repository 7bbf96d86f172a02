/*
 * Shows the signed-in user's own location shares in a paged pull-to-refresh list, and handles
 * closing, deleting and the result returned from the map screen. initXListView builds the adapter
 * and starts the first OLD load: addItemToContainer calls reloadContent, which runs
 * LoadContentTask on TaskExecutors.EXECUTOR. That task reads pages from the local database while
 * isDBSearch holds, and otherwise fetches from the server, saving server pages and pruning
 * matching dynamic-cache entries. Pages read from the database are rechecked through
 * SearchShareLocListByIdsTask, whose listener removes or updates rows. The adapter exists only
 * after initXListView, so every load, listener and result path depends on it having run first.
 */
package com.bravavex.app.ui.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.adapter.sharelocation.ShareLocationMyAdapter;
import com.bravavex.app.common.ConfigCons;
import com.bravavex.app.result.ContentType;
import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.result.ResultCode;
import com.bravavex.app.share.status.ShareStatus;
import com.bravavex.app.database.AppDatabaseHelper;
import com.bravavex.app.db.share.ShareLocationDAO;
import com.bravavex.app.domain.share.ShareLocation;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.service.server.share.ShareLocationServer;
import com.bravavex.app.service.autolocation.ShareTrackHelper;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.share.task.SaveShareLocListTask;
import com.bravavex.app.share.task.SearchShareLocListByIdsTask;
import com.bravavex.app.share.task.ShareLocationCloseTask;
import com.bravavex.app.share.task.ShareLocationDeleteTask;
import com.bravavex.app.ui.base.BaseActivity;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.CommonUtil;
import com.bravavex.app.util.DateUtils;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.NetworkUtil;
import com.bravavex.app.util.PreferenceManager;
import com.bravavex.app.dialog.LoadingDialog;
import com.bravavex.app.dialog.MessageDialog;
import com.bravavex.app.util.image.AsyncSmallImageLoader;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.widget.waterfalllistview.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 我的分享轨迹助手信息
 * @ClassName: ShareLocationMyHelp 
 *
 */
public class ShareLocationMyHelp extends AbstactShareLocationHelp{
	private static final String TAG = "ShareLocationMyHelp";
	
	private static final int REQ_CODE_MAP = 100;
	
	protected ShareLocationMyAdapter adapter;
	
	/**
	 * Starts true, and getShareList4Server sets it false. getShareList4DB sets it true but only
	 * runs while it is already true, so after the first server fetch every later page comes from
	 * the server.
	 */
	protected boolean isDBSearch = true;
	
	/**
	 * Raised by each reloadContent call, so it counts loads started; autoLoadNewList uses the
	 * value 1 to act only after the very first load.
	 */
	protected int currentPage = 0;
	/**
	 * Passed to every database query, save and id lookup, so stored rows are scoped to this list
	 * type.
	 */
	protected int pageCode = ContentType.SHARE_LOC_DETAIL_USER.getCode();
	
	private LoadingDialog loadingDialog;
	
	protected String userId;
	
	private ShareLocationServer shareLocationServer;
	private ShareLocationDAO shareLocationDAO;
	
	private ShareTrackHelper shareLoationServiceHelp;
	
	/**
	 * Receives fresh states for rows that came from the database. Shares with status 0 are removed
	 * by id, then the whole returned list goes to updateLocations. A missing adapter or an empty
	 * list is ignored.
	 */
	ResultListener<List<ShareLocation>> locdBaseInfoBackListener = new ResultListener<List<ShareLocation>>() {
		@Override
		public void onResult(int type, int resultCode, List<ShareLocation> list) {
			if (adapter == null || CollectionUtils.isEmpty(list)) return;
			try {
				LogUtil.logDebug(TAG, "查询最新状态返回..............");
				List<Long> delShareIdList = new ArrayList<Long>();
				for (ShareLocation shareLocation : list) {
					if(shareLocation.getStatus() == 0){
						delShareIdList.add(shareLocation.getShareId());
					}
				}
				if(!CollectionUtils.isEmpty(delShareIdList)){
					adapter.removeLocations(delShareIdList);
				}
				adapter.updateLocations(list);
				adapter.notifyDataSetChanged();
			} catch (Exception e) {
				LogUtil.logError(TAG, "", e);
			}
		}
	};

	public ShareLocationMyHelp(Context context, Activity activity
			, BaseApplication baseApplication, AsyncSmallImageLoader asyncSmallImageLoader
			, XListView xListView) {
		super(context, activity, baseApplication, asyncSmallImageLoader, xListView);
		// Read once here and used by the list loads and saves; closeShare and delete read the id
		// again into their own local variable.
		userId = baseApplication.getUserInfo().getUserId();
	}

	/**
	 * 查询分享列表
	 */
	private class LoadContentTask extends AsyncTask<Void, Integer, List<ShareLocation>>{
		private LoadDirection searchType;
		/**
		 * Paging cursor: the last shown share id for OLD loads and the first for NEW loads, passed
		 * to both the database query and the server call as the boundary.
		 */
		private long maxId = 0;
		
		public LoadContentTask(LoadDirection searchType){
			this.searchType = searchType;
		}
		
		@Override
		protected List<ShareLocation> doInBackground(Void... params) {
			List<ShareLocation> locList = null;
			try{
				if(searchType.equals(LoadDirection.OLD)){
					maxId = adapter.getLastShareId();
				} else{
					maxId = adapter.getFirstShareId();
				}
				
				// Only OLD loads may use the database. An empty database page falls through to the
				// server, which clears isDBSearch, so the next pages also come from the server.
				if(isDBSearch && LoadDirection.OLD.equals(searchType)) {
					locList = getShareList4DB();
					if(CollectionUtils.isEmpty(locList)){
						locList = getShareList4Server();
					}
				} else{
					locList = getShareList4Server();
				}
				
				if(!CollectionUtils.isEmpty(locList)){
					// The refresh time is stored only when some rows were loaded, so an empty or
					// failed load keeps the previous timestamp.
					PreferenceManager.saveRawString("_share_loc_list_user_refresh_time", DateUtils.nowDateTime());
				}
			} catch(Exception e){
				// Any failure, including reading the cursor from the adapter, yields null, which
				// onPostExecute treats the same as an empty page.
				locList = null;
				LogUtil.logError(TAG, "", e);
			}
			return locList;
		}
		
		/**
		 * 自动加载新列表
		 */
		private void autoLoadNewList(){
			// Example: the first load (currentPage 1) is served from the database, so this starts
			// a NEW load; that call raises currentPage to 2, so it fires only once. If the first
			// page came from the server, isDBSearch is false and nothing extra loads.
			if(isDBSearch && currentPage == 1) {
				LogUtil.logDebug(TAG, "自动加载新分享列表...");
				reloadContent(LoadDirection.NEW);
			}
		}
		/**
		 * 获取分享列表(服务器)
		 * @return
		 */
		private List<ShareLocation> getShareList4Server(){
			List<ShareLocation> list = null;
			try {
				// The flag is cleared before the request, so even a failed server call leaves
				// later loads on the server path.
				isDBSearch = false;
				list = getShareLocationServer().listUserTrack(userId, maxId, ConfigCons.SHARE_LOC_LIST_LOAD_SIZE, searchType);
				LogUtil.logDebug(TAG, "查询分享列表-服务器：" + isDBSearch + "  " + (list == null ? "null" : list.size()));
				if(!CollectionUtils.isEmpty(list)){
					// Non-empty server pages are saved asynchronously with the direction value as
					// the function type, then used to prune the dynamic cache.
					saveShareList(searchType.getValue(), list);
					
					deleteShareDynamic(list);
				}
			} catch (Exception e) {
				list = null;
				LogUtil.logError(TAG, "", e);
			}
			return list;
		}

		/**
		 * 获取分享列表(本地数据库)
		 * @return
		 */
		private List<ShareLocation> getShareList4DB() {
			List<ShareLocation> list = null;
			try {
				isDBSearch = true;
				// The query uses the same page code, user, direction value, cursor and page size
				// as the server path, so both sources return pages of equal size.
				list = getUserShareLocDAO().queryLocations(pageCode, userId, searchType.getValue(), maxId, ConfigCons.SHARE_LOC_LIST_LOAD_SIZE);
				LogUtil.logDebug(TAG, "查询分享列表-DB：" + (list == null ? 0 : list.size()));
			} catch (Exception e) {
				list = null;
				LogUtil.logError(TAG, "", e);
			}
			return list;
		}
		
		@Override
		protected void onPostExecute(List<ShareLocation> locList) {
			super.onPostExecute(locList);
			try {
				// Called on every outcome, before the list contents change, with the source flag
				// and page size.
				stopLoading(searchType, isDBSearch, locList, ConfigCons.SHARE_LOC_LIST_LOAD_SIZE);
				if(CollectionUtils.isEmpty(locList)){
					autoLoadNewList();
				}  else{
					adapter.addOrReplaceData(locList, searchType);
					adapter.notifyDataSetChanged();
					
					// Only pages read from the database are rechecked against current states; the
					// ids are collected in page order for the lookup task.
					if(isDBSearch){
						List<Long> shareIdList = new ArrayList<Long>();
						for (ShareLocation sl : locList) {
							shareIdList.add(sl.getShareId());
						}
						
						new SearchShareLocListByIdsTask(baseApplication, userId, pageCode, shareIdList, getUserShareLocDAO(), getShareLocationServer(), locdBaseInfoBackListener).executeOnExecutor(TaskExecutors.EXECUTOR);
					}
					
					autoLoadNewList();
				}
			}catch (Exception e) {
				LogUtil.logError(TAG, "", e);
			}
		}
	}
	/**
	 * Replaces the task field each time. addItemToContainer guards against overlapping loads, but
	 * autoLoadNewList calls this directly from onPostExecute.
	 */
	final void reloadContent(LoadDirection loadDirection) {
		LogUtil.logInfo(TAG, "刷新 ...");
		
		currentPage ++;
		
		task = new LoadContentTask(loadDirection);
		task.executeOnExecutor(TaskExecutors.EXECUTOR, new Void[0]);
	}
	private LoadContentTask task;
	
	@Override
	protected void addItemToContainer(LoadDirection loadDirection) {
		// A new load starts only when isLoading reports that the current task is not running.
		if(!isLoading(task)) {
			reloadContent(loadDirection);
		}
	}

	/**
	 * 关闭分享
	 * @param shareLocation
	 */
	public void closeShare(final ShareLocation shareLocation){
		try {
			int status = shareLocation.getStatus();
			
			//开始分享/分享中可以关闭
			if(status == ShareStatus.SEND_SUCCESS.getCode() || status == ShareStatus.SHARE_ING.getCode()){
				if(!NetworkUtil.isNetworkAvailable(activity)){
					showTopToast(getString(R.string.network_error));
				} else{
					try {
						// Created lazily and shared with delete, so one dialog instance serves
						// both operations.
						if(loadingDialog == null){
							loadingDialog = new LoadingDialog(activity, true, null);
						}
						String userId = baseApplication.getUserInfo().getUserId();
						loadingDialog.showDialog(getString(R.string.dialog_commit));
						
						new ShareLocationCloseTask(activity, baseApplication, userId, shareLocation
								.getShareId(), getShareLocationDAO(), new ResultListener<ShareLocation>() {
							@Override
							public void onResult(int resultTag, int resultCode, ShareLocation shareLocationBack) {
								// The result is matched by the id captured here, not by any id in
								// the returned object.
								execCloseShareResult(shareLocation.getShareId(), resultCode, shareLocationBack);
							}
						}).executeOnExecutor(TaskExecutors.EXECUTOR);
					} catch (Exception e) {
						LogUtil.logError(TAG, "", e);
					}
				}
			}
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}
	
	/**
	 * 关闭分享结果
	 * @param shareId
	 * @param resultCode
	 */
	final void execCloseShareResult(long shareId, int resultCode, ShareLocation shareLocationBack){
		try {
			if(loadingDialog != null){
				loadingDialog.dismissWithMessage("");
			}
			
			// Success, receiver-closed and receiver-refused results all update the row. A deleted
			// result removes it, and every other code only shows a message.
			boolean isUpdate = true;//更新
			String resultMsg = "";
			if(ResultCode.SUCCESS.getValue() == resultCode){
				resultMsg = getString(R.string.share_location_result_close_sub_sucess);
			} else{
				isUpdate = false;
				
				if(ResultCode.SHARE_LOC_RECIEVER_CLOSE.getValue() == resultCode){
					resultMsg = "好友已关闭了此分享信息";
					isUpdate = true;
				} else if(ResultCode.SHARE_LOC_RECIEVER_REFUSAL.getValue() == resultCode){
					resultMsg = "好友已拒绝了此分享信息";
					isUpdate = true;
				} else if(ResultCode.SHARE_LOC_DELETE.getValue() == resultCode){
					resultMsg = "此分享信息已删除";
				} else if(ResultCode.NETWORK_ERROR.getValue() == resultCode) {
					resultMsg = getString(R.string.network_error);
				} else if(ResultCode.SERVER_CONNECT_TIMOUT.getValue() == resultCode) {
					resultMsg = getString(R.string.network_timeout);
				} else{
					resultMsg = getString(R.string.share_location_result_close_sub_fail);
				}
			}
			showTopToast(resultMsg);
			
			// Example: a SHARE_LOC_DELETE result removes the row even though isUpdate is false; a
			// failure or network code leaves the list unchanged.
			if(ResultCode.SHARE_LOC_DELETE.getValue() == resultCode){//已被删除
				adapter.removeLocation(shareId);
				adapter.notifyDataSetChanged();
			} else if(isUpdate && shareLocationBack != null){
				// Forces the returned object to carry the id that was closed, which is the key
				// updateLocation receives.
				shareLocationBack.setShareId(shareId);
				
				LogUtil.logDebug(TAG, shareLocationBack.getShareId() + "  " + shareLocationBack.getStatus());
				
				adapter.updateLocation(shareLocationBack);
				adapter.notifyDataSetChanged();
				
				getAutoShareLoationServiceHelp().startTrackWithType(2);
			}
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}
	
	/**
	 * 删除事件
	 * @param shareLocation
	 */
	MessageDialog delDialogUtil = null;
	public void listItemLongClick(final ShareLocation shareLocation) {
		// Only the confirm button calls delete; both buttons dismiss the dialog through the field,
		// which holds the most recent dialog.
		delDialogUtil = new MessageDialog(activity, "删除确认", "你确定要删除此条分享轨迹吗?", null, null, "取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(delDialogUtil != null) delDialogUtil.dismiss();
			}
		}, "确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(delDialogUtil != null) delDialogUtil.dismiss();
				
				delete(shareLocation);
			}
		}, null);
		delDialogUtil.show();
	}
	
	/**
	 * A second, separately built DAO, used for list reads, saves and id lookups; shareLocationDAO
	 * serves the close and delete tasks.
	 */
	private ShareLocationDAO shareDAO;
	
	/**
	 * 保存分享信息
	 * @param functionType
	 * @param shareLocationList
	 */
	final void saveShareList(int functionType, List<ShareLocation> shareLocationList) {
		try {
			// A null listener is passed, so nothing is reported back once the save finishes.
			SaveShareLocListTask saveUserTrackTask = new SaveShareLocListTask(userId, pageCode, functionType, shareLocationList, getUserShareLocDAO(), null);
			saveUserTrackTask.executeOnExecutor(TaskExecutors.EXECUTOR);
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}
	
	/**
	 * 删除动态信息
	 * @param shareLocationList
	 */
	final void deleteShareDynamic(List<ShareLocation> shareLocationList){
		try {
			if(!CollectionUtils.isEmpty(shareLocationList)){
				List<Long> shareIdList = null; 
							
				// Only the cached list under the "shareUser" key is checked against the fetched
				// page.
				Map<String, List<ShareLocation>> shareDynamicMap = 	DataCacheUtil.getShareDynamicMap(baseApplication);
				if(!CollectionUtils.isEmpty(shareDynamicMap)){
					List<ShareLocation> myShareLocList = shareDynamicMap.get("shareUser");
					if(!CollectionUtils.isEmpty(myShareLocList)){
						for (ShareLocation myShareLoc : myShareLocList) {
							for (ShareLocation shareLoc : shareLocationList) {
								// A cached share is marked for removal when the fetched page holds
								// the same id with a status other than SHARE_ING or SEND_SUCCESS.
								// Example: cached id 7 and fetched id 7 in another state add 7
								// once, because of the break.
								if(shareLoc.getShareId() == myShareLoc.getShareId() 
										&& shareLoc.getStatus() != ShareStatus.SHARE_ING.getCode()
										&& shareLoc.getStatus() != ShareStatus.SEND_SUCCESS.getCode()){
									if(shareIdList == null){
										shareIdList = new ArrayList<Long>();
									}
									shareIdList.add(shareLoc.getShareId());
									break;
								}
							}
						}
						
						if(!CollectionUtils.isEmpty(shareIdList)){
							//删除动态数据
							DataCacheUtil.deleteNewShareDynamicBatch(baseApplication, shareIdList);
						}
					}
				}
			}
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}

	/**
	 * 获取分享列表数据库操作对象
	 * @return
	 */
	final ShareLocationDAO getUserShareLocDAO() {
		if(shareDAO == null){
			shareDAO = new ShareLocationDAO(AppDatabaseHelper.getInstance(activity));
		}
		return shareDAO;
	}
	
	/**
	 * 删除分享信息
	 * @param shareLocation
	 */
	final void delete(ShareLocation shareLocation) {
		LogUtil.logDebug(TAG, "===> 删除：" + shareLocation.getNickName() + "  " + shareLocation.getShareId());
		
		try {
			// Each delete gets a new tag passed to the task; the listener ignores the tag it gets
			// back.
			optIndex ++;
			if(loadingDialog == null){
				loadingDialog = new LoadingDialog(activity, true, null);
			}
			
			final long shareId = shareLocation.getShareId();
			
			String userId = baseApplication.getUserInfo().getUserId();
			
			loadingDialog.showDialog(getString(R.string.dialog_commit));
			
			new ShareLocationDeleteTask(activity, baseApplication, optIndex, userId, shareId, 2, getShareLocationDAO() , new ResultListener<Integer>() {
				@Override
				public void onResult(int optTag, int resultCode, Integer back) {
					try {
						// A null result becomes ERROR, so sendDeleteBack shows the generic failure
						// message.
						back = back == null ? ResultCode.ERROR.getValue() : back;
						
						sendDeleteBack(shareId, back);
					} catch (Exception e) {
						LogUtil.logError(TAG, "", e);
					}
				}
			}).executeOnExecutor(TaskExecutors.EXECUTOR);
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}
	private int optIndex = 0;
	
	final void sendDeleteBack(Long shareId, int resultCode) {
		try {
			if(loadingDialog != null){
				loadingDialog.dismissWithMessage("");
			}
			
			String resultMsg = "";
			if(ResultCode.SUCCESS.getValue() == resultCode){
				resultMsg = "删除成功!";
			}  else if(ResultCode.NETWORK_ERROR.getValue() == resultCode) {
				resultMsg = getString(R.string.network_error);
			} else if(ResultCode.SERVER_CONNECT_TIMOUT.getValue() == resultCode) {
				resultMsg = getString(R.string.network_timeout);
			} else{
				resultMsg = "删除失败!";
			}
			showTopToast(resultMsg);
			
			// Only a successful delete removes the row; network and timeout failures keep it in
			// the list.
			if(ResultCode.SUCCESS.getValue() == resultCode){//已被删除
				adapter.removeLocation(shareId);
				adapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}
	
	/**
	 * 显示Toast
	 * @param msg
	 */
	private void showTopToast(String msg){
		// The cast requires the host activity to be a BaseActivity.
		BaseActivity baseActivity = (BaseActivity)activity;
		baseActivity.showTopToast(msg);
	}
	
	/**
	 * 跳转到地图
	 * @param shareLocation
	 */
	public void listItemOnClick(final ShareLocation shareLocation){
		// The map screen is started for a result; onActivityResultBack handles it under
		// REQ_CODE_MAP.
		Intent intent = new Intent(activity, FriendLocationMapActivity.class);
		intent.putExtra("share", shareLocation);
		intent.putExtra("shareType", 2);
		activity.startActivityForResult(intent, REQ_CODE_MAP);
	}

	/**
	 * 获取自动分享轨迹服务
	 * @return
	 */
	private ShareTrackHelper getAutoShareLoationServiceHelp(){
		if(shareLoationServiceHelp == null){
			shareLoationServiceHelp = new ShareTrackHelper(activity, baseApplication);
		}
		return shareLoationServiceHelp;
	}
	
	/**
	 * 获取分享轨迹对象
	 * @return
	 */
	final ShareLocationServer getShareLocationServer(){
		if(shareLocationServer == null){
			shareLocationServer = new ShareLocationServer(activity);
		}
		return shareLocationServer;
	}
	
	/**
	 * 获取分享轨迹对象
	 * @return
	 */
	private ShareLocationDAO getShareLocationDAO(){
		if(shareLocationDAO == null){
			shareLocationDAO = new ShareLocationDAO(AppDatabaseHelper.getInstance(activity));
		}
		return shareLocationDAO;
	}
	
	private String getString(int resId) {
		return activity.getString(resId);
	}
	
	@Override
	public void onBack() {
	}

	@Override
	public void onActivityResultBack(int requestCode, int resultCode, Intent data) {
		try {
			// A returned shareId of 0 is ignored. Status 0 removes the row; any other status
			// updates it from a partial ShareLocation that carries only the id, status, run time,
			// distance and update time.
			if(requestCode == REQ_CODE_MAP && data != null && adapter != null){
				long shareId = data.getLongExtra("shareId", 0);
				int status = data.getIntExtra("status", 0);
				
				if(shareId == 0) return;
				
				if(status == 0){//删除
					adapter.removeLocation(shareId);
					adapter.notifyDataSetChanged();
				} else{
					//更新状态
					long updateTime = data.getLongExtra("updateTime", 0);
					int runTime = data.getIntExtra("runTime", 0);
					double distance = data.getDoubleExtra("distance", 0);
					
					ShareLocation shareLocation = new ShareLocation();
					shareLocation.setShareId(shareId);
					shareLocation.setStatus(status);
					shareLocation.setRunTime(runTime);
					shareLocation.setDistance(distance);
					shareLocation.setUpdateTime(updateTime);
					
					adapter.updateLocation(shareLocation);
					adapter.notifyDataSetChanged();
				}
			}
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}
	
	/**
	 * 初始化滚动视图
	 */
	@Override
	public void initXListView(){
		// The listener and pull options are set first. The adapter must be created before
		// addItemToContainer, because the load task reads its first and last share ids.
		xListView.setXListViewListener(this);
		xListView.setPullLoadEnable(true);
		xListView.setPullRefreshEnable(true);
		xListView.setLayoutAnimation(CommonUtil.createListAnimation());

		adapter = new ShareLocationMyAdapter(context, activity, this
				, baseApplication, asyncSmallImageLoader, xListView, null);
		xListView.setAdapter(adapter);
		xListView.startLoading();
		
		addItemToContainer(LoadDirection.OLD);
	}
}
