/*
 * Shows the signed-in user's own shared-location tracks in a pull-to-refresh list. Pages come from
 * the local database when paging older, and otherwise from the server, whose pages are saved back
 * to the database. LoadContentTask takes a boundary id from the adapter's first or last item,
 * fetches in the background, and merges the result into the adapter on the UI thread. After a
 * database page, a follow-up task looks up current statuses by id. Delete and close share one
 * loading dialog and run background tasks whose handlers dismiss it, show a toast and edit the
 * adapter; map-screen results update or remove rows.
 */
package com.bravavex.app.ui.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.adapter.sharelocation.ShareLocationAdapter2;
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
import com.bravavex.app.util.DateUtil;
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

public class ShareLocationMyHelp2 extends AbstactShareLocationHelp {

	private static final String TAG = "ShareLocationMyHelp";
	
	/**
	 * Request code passed to startActivityForResult in listItemOnClick and matched again in
	 * onActivityResultBack.
	 */
	private static final int REQ_CODE_MAP=100;

	protected ShareLocationAdapter2 adapter;
	
	MessageDialog delDialogUtil;

	private LoadingDialog loadingDialog;

	private LoadContentTask task;

	/**
	 * Decides whether the next OLD page reads the database first and whether onPostExecute runs
	 * the status lookup. In this class it only becomes true again in getShareList4DB, which runs
	 * only while it is already true, so once a server fetch runs, later pages come from the
	 * server.
	 */
	protected boolean isDBSearch = true;
	
	private ShareTrackHelper shareLoationServiceHelp;

	/**
	 * Incremented by every reloadContent call; autoLoadNewList compares it with 1 so the automatic
	 * NEW fetch follows only the first load.
	 */
	protected int currentPage = 0;

	private ShareLocationDAO shareDAO;

	protected String userId;

	/**
	 * Key passed to every database query and save, so rows written here are read back under the
	 * same page code.
	 */
	protected int pageCode = ContentType.SHARE_LOC_DETAIL_USER.getCode();
	
	private ShareLocationServer shareLocationServer;

	// 查询最新状态回调.
	ResultListener<List<ShareLocation>> locdBaseInfoBackListener = new ResultListener<List<ShareLocation>>() {

		@Override
		public void onResult(int resultType, int resultCode,
				List<ShareLocation> result) {
			// Receives fresh records from SearchShareLocListByIdsTask. Rows with status 0 are
			// removed first and then every returned record is passed to updateItems, so removed
			// ids are gone before updates are applied.
			if (adapter == null) return;
			if (CollectionUtils.isEmpty(result)) return;
			try {
				LogUtil.logErrorSimple(TAG, "查询最新状态返回..............");
				List<Long> ids = new ArrayList<Long>();
				for (ShareLocation sl : result) {
					if (sl.getStatus() == 0) {
						ids.add(sl.getShareId());
					}
				}
				if (!CollectionUtils.isEmpty(ids)) {
					adapter.removeItems(ids);
				}
				adapter.updateItems(result);
				adapter.notifyDataSetChanged();
			} catch (Exception e) {
				LogUtil.logError(TAG, "", e);
			}
		}
	};
	
	/**
	 * Counter bumped before each delete and handed to ShareLocationDeleteTask.
	 */
	private int optIndex=0;

	public ShareLocationMyHelp2(Context context, Activity activity,BaseApplication application,
			AsyncSmallImageLoader asyncSmallImageLoader, XListView xListView) {
		super(context,activity,application,asyncSmallImageLoader,xListView);
		// Read once at construction, so the application's user info must already be present when
		// this helper is built.
		userId=application.getUserInfo().getUserId();
	}

	/**
	 * 执行删除
	 */
	final void delete(final ShareLocation shareLocation) {

		LogUtil.logErrorSimple(TAG,"===> 删除："+shareLocation.getNickName()+"  "+shareLocation.getShareId());
		final ResultListener<Integer> listener = new ResultListener<Integer>() {
			@Override
			public void onResult(int resultType, int resultCode,
					Integer result) {
				try {
					Integer ret = result;
					// A null result is turned into ERROR so sendDeleteBack still dismisses the
					// dialog and shows the failure text instead of removing the row.
					if (result == null){
						ret = ResultCode.ERROR.getValue();
					}
					sendDeleteBack(shareLocation.getShareId(), ret);
				} catch (Exception e) {
					LogUtil.logError(TAG, "", e);
				}
			}
		};
		try {
			optIndex++;
			// Created lazily and shared with closeShare; both result handlers dismiss this same
			// instance.
			if (loadingDialog == null) {
				loadingDialog = new LoadingDialog(activity, true, null);
			}
			String userId = baseApplication.getUserInfo().getUserId();
			loadingDialog.showDialog(getString(R.string.please_wait));
			// Runs on the shared executor; the outcome arrives only through the listener above,
			// never as a return value.
			new ShareLocationDeleteTask(activity, baseApplication,optIndex,userId, shareLocation.getShareId(), 2,getShareLocationDAO(), listener).executeOnExecutor(TaskExecutors.EXECUTOR);
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}
	
	/**
	 * 删除接收到的分享点.
	 * @param slist
	 */
	final void deleteShareDynamic(List<ShareLocation> slist){
		try {
			// Removes cached dynamic entries under "shareUser" that the server list shows as no
			// longer active. For example, with cached ids 5 and 7 and a server list where 5 is
			// closed and 7 is SHARE_ING, only 5 is deleted, in one batch call.
			if (CollectionUtils.isEmpty(slist)) return;
			
			Map<String, List<ShareLocation>> dmap = DataCacheUtil.getShareDynamicMap(baseApplication);
			if (CollectionUtils.isEmpty(dmap)) return;
			
			List<Long> ids = null;
			
			List<ShareLocation> sl = dmap.get("shareUser");
			if (CollectionUtils.isEmpty(sl)) return; 
			for(ShareLocation sl0:sl){
				for(ShareLocation sl1:slist){
					if(sl1.getShareId()==sl0.getShareId()
							&& sl1.getStatus()!=ShareStatus.SHARE_ING.getCode()
							&& sl1.getStatus()!=ShareStatus.SEND_SUCCESS.getCode()
						){
						if(ids==null){
							ids=new ArrayList<Long>();
						}
						ids.add(sl1.getShareId());
						// Stops scanning the server list for this cached entry, so each cached
						// entry adds its id at most once.
						break;
					}
				}
			}
			if(!CollectionUtils.isEmpty(ids)){
				DataCacheUtil.deleteNewShareDynamicBatch(baseApplication, ids);
			}
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}

	final void execCloseShareResult(long shareId, int resultCode,ShareLocation shareLocation) {
		try {
			if (loadingDialog != null) {
				loadingDialog.dismissWithMessage("");
			}
			// Success, receiver-closed and receiver-refused all replace the row with the returned
			// record; SHARE_LOC_DELETE removes the row; network, timeout and any other code only
			// show a toast.
			boolean isUpdateItem = false;
			String msg = getString(R.string.close_fail);
			if (ResultCode.SUCCESS.getValue() == resultCode) {
				msg = getString(R.string.msg_close_success);
				isUpdateItem = true;
			}else if (ResultCode.SHARE_LOC_RECIEVER_CLOSE.getValue() == resultCode) {
				msg = "好友已关闭了此分享信息";
				isUpdateItem = true;
			}else if (ResultCode.SHARE_LOC_RECIEVER_REFUSAL.getValue() == resultCode) {
				msg = "好友已拒绝了此分享信息";
				isUpdateItem = true;
			}else if (ResultCode.SHARE_LOC_DELETE.getValue() == resultCode) {
				msg = "此分享信息已删除";
			}else if (ResultCode.NETWORK_ERROR.getValue() == resultCode) {
				msg = getString(R.string.network_null);
			} else if (ResultCode.SERVER_CONNECT_TIMOUT.getValue() == resultCode) {
				msg = getString(R.string.server_error);
			}
			
			showTopToast(msg);
			
			if(ResultCode.SHARE_LOC_DELETE.getValue()==resultCode){
				adapter.removeItem(shareId);
				adapter.notifyDataSetChanged();
			}else{
				if(isUpdateItem){
					if(shareLocation!=null){
						// The requested id is written onto the returned record so updateItem
						// matches the row that was closed; a null record skips the update and the
						// tracking restart.
						shareLocation.setShareId(shareId);
						LogUtil.logErrorSimple(TAG, shareLocation.getShareId()+"  "+shareLocation.getStatus());
						adapter.updateItem(shareLocation);
						adapter.notifyDataSetChanged();
						getAutoShareLoationServiceHelp().startTrackWithType(2);
					}
				}
			}
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}
	
	private ShareTrackHelper getAutoShareLoationServiceHelp() {
		// Built on first use and reused for each later close.
		if (shareLoationServiceHelp == null) {
			shareLoationServiceHelp = new ShareTrackHelper(activity, baseApplication);
		}
		return shareLoationServiceHelp;
	}

	/**
	 * @return the shareLocationDAO
	 */
	private ShareLocationDAO getShareLocationDAO() {
		// Lazily created DAO used by delete and close; list loading and saving go through
		// getUserShareLocDAO, which keeps its own instance over the same database helper.
		if (shareLocationDAO == null) {
			shareLocationDAO = new ShareLocationDAO(AppDatabaseHelper.getInstance(activity));
		}
		return shareLocationDAO;
	}
	
	private ShareLocationDAO shareLocationDAO ;
	
	final ShareLocationServer getShareLocationServer() {
		// One server client is created lazily and shared by list loads and the status lookup.
		if (shareLocationServer == null) {
			shareLocationServer = new ShareLocationServer(activity);
		}
		return shareLocationServer;
	}

	private String getString(int resId){
		return activity.getString(resId);
	}

	/**
	 * @return the shareDAO
	 */
	final ShareLocationDAO getUserShareLocDAO() {
		if (shareDAO == null) {
			shareDAO = new ShareLocationDAO(AppDatabaseHelper.getInstance(activity));
		}
		return shareDAO;
	}

	/**
	 * 方法描述：重新刷新下载
	 * @param direction
	 */
	final void reloadContent(LoadDirection direction) {
		// Replaces the task field each time; addItemToContainer checks that field to avoid
		// overlapping loads, while autoLoadNewList calls this directly from onPostExecute.
		LogUtil.logInfo(TAG, "刷新 ...");
		// 归属分页标记.
		currentPage++;
		task = new LoadContentTask(direction);
		task.executeOnExecutor(TaskExecutors.EXECUTOR, new Void[] {});
	}

	/**
	 * 方法描述：保存分享列表
	 * @param shareList
	 */
	final void saveShareList(int reqDirection,List<ShareLocation> shareList) {
		try {
			// Save runs in the background with no listener, so failures surface only in its own
			// handling; reqDirection is passed through from the fetch.
			new SaveShareLocListTask(userId, pageCode, reqDirection,shareList, getUserShareLocDAO(), null).executeOnExecutor(TaskExecutors.EXECUTOR);
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}

	/**
	 * 删除结果返回.
	 * @param shareId
	 * @param resultCode
	 */
	final void sendDeleteBack(Long shareId, int resultCode) {
		// Only SUCCESS removes the row; every other code keeps it and shows a failure, network or
		// server message.
		try {
			if (loadingDialog != null) {
				loadingDialog.dismissWithMessage("");
			}
			String msg = "删除失败!";
			if (ResultCode.SUCCESS.getValue() == resultCode) {
				msg = "删除成功!";
			} else if (ResultCode.NETWORK_ERROR.getValue() == resultCode) {
				msg = getString(R.string.network_null);
			} else if (ResultCode.SERVER_CONNECT_TIMOUT.getValue() == resultCode) {
				msg = getString(R.string.server_error);
			}
			showTopToast(msg);
			if(ResultCode.SUCCESS.getValue()==resultCode){
				adapter.removeItem(shareId);
				adapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}

	/**
	 * The host activity must be a BaseActivity or this cast throws.
	 */
	private void showTopToast(String msg) {
		((BaseActivity)activity).showTopToast(msg);
	}

	/**
	 * 加载最新列表内容.
	 */
	class LoadContentTask extends AsyncTask<Void, Integer, List<ShareLocation>> {

		/**
		 * Boundary share id for the query, taken from the adapter in doInBackground.
		 */
		private long maxId = 0;
		private LoadDirection searchType;

		public LoadContentTask(LoadDirection searchType) {
			super();
			this.searchType = searchType;
		}

		/**
		 * 自动加载最新列表内容.
		 */
		private void autoLoadNewList() {
			// Trace: initXListView loads OLD with currentPage 1 from the database; onPostExecute
			// then calls this, which raises currentPage to 2 and loads NEW, a direction that
			// always goes to the server.
			if(isDBSearch&&currentPage==1){
				LogUtil.logErrorSimple(TAG, "自动加载新分享列表...");
				reloadContent(LoadDirection.NEW);
			}
		}
		
		/**
		 * 从DB中获取.
		 * @return
		 */
		private List<ShareLocation> getShareList4DB() {
			try {
				List<ShareLocation> shareLocList = null;
				// Marks the page as database-sourced so onPostExecute asks for current statuses.
				isDBSearch = true;
				shareLocList = getUserShareLocDAO().queryLocations(
						pageCode, userId, searchType.getValue(),
						maxId, ConfigCons.SHARE_LOC_LIST_LOAD_SIZE);
				LogUtil.logErrorSimple(TAG, "查询分享列表-DB：" + ((shareLocList == null ? 0 : shareLocList.size())));
				return shareLocList;
			} catch (Exception e) {
				LogUtil.logError(TAG, "", e);
			}
			return null;
		}
		
		/**
		 * 从服务器获取数据.
		 * @return
		 */
		private List<ShareLocation> getShareList4Server() {
			try {
				List<ShareLocation> shareLocList = null;
				isDBSearch = false;
				shareLocList = getShareLocationServer().listUserTrack(
						userId, maxId,
						ConfigCons.SHARE_LOC_LIST_LOAD_SIZE,
						searchType);
				LogUtil.logErrorSimple(TAG, "查询分享列表-服务器：" + isDBSearch + "  "+ ((shareLocList == null ? "null" : shareLocList.size())));
				// Only non-empty server pages are saved and matched against the dynamic cache.
				if (!CollectionUtils.isEmpty(shareLocList)) {
					saveShareList(searchType.getValue(),shareLocList);
					deleteShareDynamic(shareLocList);
				}
				return shareLocList;
			} catch (Exception e) {
				LogUtil.logError(TAG, "", e);
			}
			return null;
		}

		@Override
		protected List<ShareLocation> doInBackground(Void... params) {
			List<ShareLocation> shareLocList = null;
			// OLD pages start from the last shown id to go further back; NEW pages start from the
			// first shown id to fetch newer ones.
			try {
				// 获取本地最后的一条记录.
				if (searchType.equals(LoadDirection.OLD)) {
					maxId = adapter.getLastShareId();
				} else {
					maxId = adapter.getFirstShareId();
				}
				// 数据库优先.
				if(isDBSearch&&LoadDirection.OLD.equals(searchType)){
					// The database is tried only for OLD pages while isDBSearch holds; an empty
					// database page falls back to the server, which also clears the flag.
					shareLocList = getShareList4DB();
					if(CollectionUtils.isEmpty(shareLocList)){
						shareLocList = getShareList4Server();
					}
				}else{
					shareLocList = getShareList4Server();
				}
				// The refresh time is stored only when a load returned something.
				if (!CollectionUtils.isEmpty(shareLocList)) {
					PreferenceManager.saveRawString(
							"_share_loc_list_user_refresh_time",
							DateUtil.nowDateTime());
				}
			} catch (Exception e) {
				// Any failure yields null, which onPostExecute treats like an empty page.
				shareLocList = null;
				LogUtil.logError(TAG, "", e);
			}
			return shareLocList;
		}

		@Override
		protected void onPostExecute(List<ShareLocation> result) {
			super.onPostExecute(result);
			// The loading indicator is stopped before the empty check so it ends even when nothing
			// came back.
			try {
				// 停止提示加载动画.
				stopLoading(searchType, isDBSearch, result,
						ConfigCons.SHARE_LOC_LIST_LOAD_SIZE);
				// An empty first page still calls autoLoadNewList so newer items are requested
				// from the server.
				if (CollectionUtils.isEmpty(result)) {
					autoLoadNewList();
					return;
				}
				adapter.addOrReplaceData(result, searchType);
				adapter.notifyDataSetChanged();

				// Database rows may be stale, so their ids are sent for a status lookup whose
				// results reach locdBaseInfoBackListener.
				if (isDBSearch) {
					List<Long> ids = new ArrayList<Long>();
					for (ShareLocation sl : result) {
						ids.add(sl.getShareId());
					}
					// 查询最新状态.
					new SearchShareLocListByIdsTask(baseApplication, userId, pageCode, ids, getUserShareLocDAO(),
							getShareLocationServer(), locdBaseInfoBackListener).executeOnExecutor(TaskExecutors.EXECUTOR);
				}
				autoLoadNewList();
			} catch (Exception e) {
				LogUtil.logError(TAG, "", e);
			}
		}
	}
	
	
	public void closeShare(final ShareLocation shareLocation) {
		try {
			// Only shares in SEND_SUCCESS or SHARE_ING can be closed; other statuses return
			// without any message.
			int status=shareLocation.getStatus();
			if(status==ShareStatus.SEND_SUCCESS.getCode()
					 ||status==ShareStatus.SHARE_ING.getCode()){
			}else{
				return;
			}
			
			// The network is checked before the dialog is shown, so an offline tap shows only a
			// toast.
			if(!NetworkUtil.isNetworkAvailable(activity)){
				showTopToast(getString(R.string.network_null));
				return;
			}
			final ResultListener<ShareLocation> listener = new ResultListener<ShareLocation>() {
				@Override
				public void onResult(int resultType, int resultCode,
						ShareLocation result) {
					// The original share id is passed because the result record may be null or
					// lack it.
					execCloseShareResult(shareLocation.getShareId(),resultCode,result);
				}
			};
			try {
				if (loadingDialog == null) {
					loadingDialog = new LoadingDialog(activity, true, null);
				}
				String userId = baseApplication.getUserInfo().getUserId();
				loadingDialog.showDialog(getString(R.string.please_wait));
				new ShareLocationCloseTask(activity, baseApplication,userId, shareLocation.getShareId(), 
						getShareLocationDAO(), listener).executeOnExecutor(TaskExecutors.EXECUTOR);
			} catch (Exception e) {
				LogUtil.logError(TAG, "", e);
			}
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}

	@Override
	protected void addItemToContainer(LoadDirection direction) {
		// Ignores pull requests while a load task is still running.
		if (!isLoading(task)) {
			reloadContent(direction);
		}
	}

	@Override
	public void initXListView() {
		xListView.setXListViewListener(this);
		xListView.setPullLoadEnable(true);
		xListView.setPullRefreshEnable(true);
		// 列表动画
		xListView.setLayoutAnimation(CommonUtil.createListAnimation());
		// The adapter is created here, so the load paths and the other handlers that use it depend
		// on this method having run.
		adapter = new ShareLocationAdapter2(context,activity,this,baseApplication,asyncSmallImageLoader,xListView, null);
		xListView.setAdapter(adapter);
		xListView.startLoading();
		
		// The first load is OLD, which takes the database-first path.
		addItemToContainer(LoadDirection.OLD);
	}

	@Override
	public void onBack() {
		
	}
	
	/**
	 * 长按删除
	 * @param shareLocation
	 */
	public void listItemLongClick(final ShareLocation shareLocation){
		// The delete runs only after the user confirms in the dialog; cancel just dismisses it.
		View.OnClickListener delClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (delDialogUtil != null) {
					delDialogUtil.dismiss();
				}
				delete(shareLocation);
			}
		};
		View.OnClickListener canelClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (delDialogUtil != null) {
					delDialogUtil.dismiss();
				}
			}
		};
		delDialogUtil = new MessageDialog(activity, "删除确认", "你确定要删除此条分享轨迹吗?",null,null, "取消", canelClickListener,"确定", delClickListener, null);
		delDialogUtil.show();
	}
	
	/**
	 * 单击轨迹项.
	 * @param shareLocation
	 */
	public void listItemOnClick(ShareLocation shareLocation) {
		// Opens the map for this share; its result comes back through onActivityResultBack under
		// REQ_CODE_MAP.
		Intent intent = new Intent(activity, FriendLocationMapActivity.class);
		intent.putExtra("share", shareLocation);
		intent.putExtra("shareType", 2);
		activity.startActivityForResult(intent,REQ_CODE_MAP );
	}
	

	@Override
	public void onActivityResultBack(int requestCode, int resultCode, Intent data) {
		try {
			// A shareId extra of 0 means nothing to apply. Status 0 removes the row; any other
			// status builds a partial record. For example, id 42 with status 3 becomes a
			// ShareLocation holding only id, status, run time, distance and update time, passed to
			// updateItem.
			if(requestCode==REQ_CODE_MAP&&data!=null&&adapter!=null){
				long shareId = data.getLongExtra("shareId", 0);
				int status=data.getIntExtra("status", 0);
				if(shareId==0) return;
				if(status==0){
					adapter.removeItem(shareId);
					adapter.notifyDataSetChanged();
				}else{
					long updateTime = data.getLongExtra("updateTime", 0);
					int runTime = data.getIntExtra("runTime", 0);
					double distance = data.getDoubleExtra("distance", 0);
					ShareLocation shareLocation=new ShareLocation();
					shareLocation.setShareId(shareId);
					shareLocation.setStatus(status);
					shareLocation.setRunTime(runTime);
					shareLocation.setDistance(distance);
					shareLocation.setUpdateTime(updateTime);
					adapter.updateItem(shareLocation);
					adapter.notifyDataSetChanged();
				}
			}
		} catch (Exception e) {
			LogUtil.logError(TAG, "", e);
		}
	}
}
