package com.bravavex.app.ui.share;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.view.View.OnClickListener;

import com.bravavex.app.BaseApplication;
import com.bravavex.app.R;
import com.bravavex.app.adapter.sharelocation.ShareLocationFriendAdapter;
import com.bravavex.app.database.AppDatabaseHelper;
import com.bravavex.app.db.share.ShareLocationDAO;
import com.bravavex.app.dialog.LoadingDialog;
import com.bravavex.app.dialog.MessageDialog;
import com.bravavex.app.domain.share.ShareLocation;
import com.bravavex.app.listener.ActionCallback;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.model.user.MessageCode;
import com.bravavex.app.result.ContentType;
import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.result.ResultCode;
import com.bravavex.app.service.server.share.ShareLocationServer;
import com.bravavex.app.share.status.ShareStatus;
import com.bravavex.app.share.task.ShareLocationConfirmTask;
import com.bravavex.app.share.task.ShareLocationDeleteTask;
import com.bravavex.app.share.task.SaveShareLocListTask;
import com.bravavex.app.share.task.SearchShareLocListByIdsTask;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.common.ConfigCons;
import com.bravavex.app.ui.base.BaseActivity;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.CommonUtil;
import com.bravavex.app.util.DateUtil;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.PreferenceManager;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.image.AsyncSmallImageLoader;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.widget.waterfalllistview.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ShareLocationFriendHelp2  extends AbstactShareLocationHelp{
	private static final String TAG = "ShareLocationFriendHelp";
	
	private final static int REQ_CODE_MAP = 100;//跳转到轨迹查看地图页面
	/** 列表适配器 */
	protected ShareLocationFriendAdapter adapter;
	/** 数据库查询 */
	protected boolean isDBSearch = true;
	/**当前页数*/
	protected int currentPage = 0;
	/**pageCode*/
	protected int pageCode = ContentType.SHARE_LOC_DETAIL_FRIEND.getCode();	
	/** 主页面 */
	ShareLocationMainActivity1 mainActivity;
	/** 连接服务器通讯 */
	private ShareLocationServer shareLocationServer;
	/** 刷新任务 */
	private LoadContentTask task;
	/** 分享列表数据库服务 */
	private ShareLocationDAO shareDAO;
	/** 轨迹分享数据库服务 */
	private ShareLocationDAO shareLocationDAO;
	/**动态弹出框*/
	private LoadingDialog loadingDialog;
	/**消息弹框*/
	MessageDialog dialogUtil = null;
	/**消息弹框*/
	MessageDialog delDialogUtil = null;
	/**用户编号*/
	protected String userId;
	/**操作记录*/
	int optIndex = 0;
	
	/**刷新分享列表*/
	ResultListener<List<ShareLocation>> locdBaseInfoBackListener = new ResultListener<List<ShareLocation>>(){
		
		@Override
		public void onResult(int id, int code, List<ShareLocation> locList) {
			if(adapter == null || CollectionUtils.isEmpty(locList)) return;
			
			try{
				LogUtil.logErrorSimple(TAG, "查询最新状态返回..............");
				
				List<Long> shareIds = new ArrayList<Long>();
				for(ShareLocation loc : locList){
					if(loc.getStatus() == 0){//删除
						shareIds.add(loc.getShareId());
					}
				}
				//批量删除
				if(!CollectionUtils.isEmpty(shareIds)){
					adapter.removeLocations(shareIds);
				}

				adapter.updateLocations(locList);
				adapter.notifyDataSetChanged();
			}catch(Exception e){
				LogUtil.logError(TAG, "", e);
			}
		}
	};
	
	public ShareLocationFriendHelp2(Context context, ShareLocationMainActivity1 mainActivity,
			BaseApplication baseApplication, AsyncSmallImageLoader asyncSmallImageLoader, XListView xListView){
		super(context, mainActivity, baseApplication, asyncSmallImageLoader, xListView);
		this.mainActivity = mainActivity;
		this.userId = baseApplication.getUserInfo().getUserId();
	}
	
	/**
	 * 处理接受分享
	 * @param loc
	 */
	public void acceptShare(ShareLocation loc) {
		optIndex++;
		this.saveShareConfirmResult(loc, 1);
	}
	
	/**
	 * 拒绝分享
	 * @param loc
	 */
	public void refusalShare(ShareLocation loc) {
		optIndex++;
		this.refusalShareConfirm(loc);
	}
	
	/** 初始化 */
	@Override
	public void initXListView() {
		xListView.setXListViewListener(this);
		// 设置是否可以下拉刷新
		xListView.setPullRefreshEnable(true);
		// 设置是否可以上拉加载
		xListView.setPullLoadEnable(true);

		xListView.setLayoutAnimation(CommonUtil.createListAnimation());
		
		adapter = new ShareLocationFriendAdapter(context, activity, this, 
				baseApplication, asyncSmallImageLoader, xListView, null);
		
		xListView.setAdapter(adapter);
		xListView.prepareLoad();
		// 流水线加载内容
		addItemToContainer(LoadDirection.OLD);
	}

	@Override
	protected void addItemToContainer(LoadDirection loadDirection) {
		if (!isLoading(task)) {
			reloadContent(loadDirection);
		}
	}
	
	@Override
	public void onActivityResultBack(int requestCode, int resultCode, Intent data){
		
		try{
			if(requestCode == REQ_CODE_MAP && data != null && adapter != null){
				long shareId = data.getLongExtra("shareId", 0);
				int status = data.getIntExtra("status", 0);
				
				LogUtil.logErrorSimple(TAG, "返回到列表页：" + shareId + "  " + status);
				
				if(shareId != 0){
					
					if(status == 0){
						adapter.removeLocation(shareId);
						adapter.notifyDataSetChanged();
					}else{
						long updateTime = data.getLongExtra("updateTime", 0);
						int runTime = data.getIntExtra("runTime", 0);
						double distance = data.getDoubleExtra("distance", 0);
						
						ShareLocation loc = new ShareLocation();
						loc.setShareId(shareId);
						loc.setStatus(status);
						loc.setRunTime(runTime);
						loc.setDistance(distance);
						loc.setUpdateTime(updateTime);
						
						adapter.updateLocation(loc);
						adapter.notifyDataSetChanged();
					}
				}
			}
		}catch(Exception e){
			LogUtil.logError(TAG, "", e);
		}
	}
	
	@Override
	public void onBack() {
		
	}
	
	/**
	 * 加载数据
	 * @param searchType
	 */
	final void reloadContent(LoadDirection searchType) {
		LogUtil.logInfo(TAG, "刷新 ...");
		//添加页数
		currentPage++;
		//开启任务
		task = new LoadContentTask(searchType);
		task.executeOnExecutor(TaskExecutors.EXECUTOR);

	}
	
	/**
	 * 停止加载
	 */
	@Override
	public void stopLoading(LoadDirection searchType, boolean isGettingDataInSQLite, List<?> data,
			int pageSize) {
		if (xListView == null){
			return;
		}
			
		if (LoadDirection.NEW.equals(searchType)) {
			xListView.stopRefresh();
			xListView.stopLoadMore();
			LogUtil.logErrorSimple(TAG, "#####   stopRefresh ");
		} else {
			// 上拉加载执行的方法
			xListView.stopRefresh();
			xListView.stopLoadMore();
			LogUtil.logErrorSimple(TAG, "#####   stopLoadMore ");
		}
		if (data != null) {
			// 如果是从旧数据搜索，并且没有从数据库加载，并且每页的搜索数小于指定的数量，则可以获得出判断底部没有更多加载
			if ((LoadDirection.OLD.equals(searchType) && !isGettingDataInSQLite && data
					.size() < pageSize)) {
				xListView.setPullLoadEnable(false);
			} else if (LoadDirection.NEW.equals(searchType)
					&& data.size() > 0) {
				xListView.setPullLoadEnable(true);
			}
		}
	}
	
	public void listItemOnClick(ShareLocation loc) {
		
		int status = loc.getStatus();
		
		if(status == ShareStatus.SEND_SUCCESS.getCode() || 
				status == ShareStatus.R_REFUSAL.getCode() || 
				status == ShareStatus.U_CLOSE_NOTCONFIRM.getCode())
		{
			
		}else{
			//显示轨迹分享信息
			Intent intent = new Intent(activity, FriendLocationMapActivity.class);
			
			intent.putExtra("share", loc);
			intent.putExtra("shareType", 3);	
			activity.startActivityForResult(intent, REQ_CODE_MAP);
		}
	}
	
	public void listItemLongClick(final ShareLocation loc) {
		
		OnClickListener confirmListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(delDialogUtil != null){
					delDialogUtil.dismiss();
				}
				delete(loc);
			}
		};
		
		OnClickListener cancelListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(delDialogUtil != null){
					delDialogUtil.dismiss();
				}
			}
		};
		
	    delDialogUtil = new MessageDialog(activity, "删除确认", "你确定要删除此条分享轨迹吗?", null, null, 
				"取消", cancelListener, "确定", confirmListener, null);
	    delDialogUtil.show();
	}
	
	/**
	 * 删除分享轨迹
	 * @param loc
	 */
	final void delete(ShareLocation loc) {
		
		LogUtil.logErrorSimple(TAG, "===> 删除：" + loc.getNickName() + "  " + loc.getShareId());
		
		final ShareLocation location = loc; 

		ResultListener<Integer> callback = new ResultListener<Integer>(){
			@Override
			public void onResult(int id, int code, Integer data) {
				
				try{
					if(id != optIndex){
						return;
					}
					
					Integer result = data == null ? ResultCode.ERROR.getValue() : data;
					
					sendDeleteBack(location.getShareId(), result);
				}catch(Exception e){
					LogUtil.logError(TAG, "", e);
				}
			}
		};
		
		try{//开始
			optIndex++;
			
			if (loadingDialog == null) {
				loadingDialog = new LoadingDialog(activity, true, null);
			}
			String userId = baseApplication.getUserInfo().getUserId();
			loadingDialog.showDialog(getString(R.string.progress_msg_common));

			new ShareLocationDeleteTask(activity, baseApplication, optIndex, userId, loc.getShareId(), 
					3, getShareLocationDAO(), 
					callback).executeOnExecutor(TaskExecutors.EXECUTOR);
		}catch(Exception e){
			LogUtil.logError(TAG, "", e);
		}
	}

	/**
	 * 发送删除结果
	 * @param resultCode
	 */
	@SuppressWarnings("deprecation")
	final void sendDeleteBack(Long shareId, int resultCode){
		try{
			if (loadingDialog != null) {
				loadingDialog.dismissWithMessage("");
			}

			String msg = "";

			if(ResultCode.SUCCESS.getValue() == resultCode){
				msg = getString(R.string.share_loc_opt_success_delete);
			}else if(ResultCode.NETWORK_ERROR.getValue() == resultCode){
				msg = getString(R.string.network_error);
			}else if(ResultCode.SERVER_CONNECT_TIMOUT.getValue() == resultCode){
				msg = getString(R.string.server_connect_timeout);
			}else{
				msg = getString(R.string.error_res_exception);
			}

			showTopToast(msg);
			
			if(ResultCode.SUCCESS.getValue() == resultCode){
				//缓存删除分享动态
				DataCacheUtil.deleteUnreadShareDynamicById(baseApplication, shareId);
				//移除列表
				adapter.removeLocation(shareId);
				adapter.notifyDataSetChanged();
			}
		}catch(Exception e){
			LogUtil.logError(TAG, "", e);
		}
	}
	
	/**
	 * 拒绝分享确认
	 * @param loc
	 */
	private void refusalShareConfirm(final ShareLocation loc){

		OnClickListener confirmListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(dialogUtil != null){
					dialogUtil.dismiss();
				}
				saveShareConfirmResult(loc, 0);
			}
		};
		
		OnClickListener cancelListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(dialogUtil != null){
					dialogUtil.dismiss();
				}
			}
		};
		
		String msg = "你确定要拒绝好友的轨迹分享请求吗?";
		
		if(loc.getStatus() == ShareStatus.SHARE_ING.getCode()){
			msg = "你确定要停止接收好友的轨迹分享吗?";
		}
		
	    dialogUtil = new MessageDialog(activity, "确认", msg, 
				"确定", confirmListener, "取消", cancelListener);
	    dialogUtil.show();
	}
	
	/**
	 * 轨迹确认 (confirm, 0-拒绝, 1-接收)
	 * @param loc
	 * @param confirm
	 */
	final void saveShareConfirmResult(final ShareLocation loc, final int confirm){

		LogUtil.logErrorSimple(TAG, "===> 分享确认：" + loc.getNickName() + "    " + confirm);
		final ShareLocation location = loc; 
				
		ResultListener<ShareLocation> callback = new ResultListener<ShareLocation>(){
			@Override
			public void onResult(int id, int code, ShareLocation updateLoc) {
				
				try{
					sendConfirmResultBack(location, confirm, code, updateLoc);
				}catch(Exception e){
					LogUtil.logError(TAG, "", e);
				}
			}
		};
		
		try{
			if (loadingDialog == null) {
				loadingDialog = new LoadingDialog(activity, true, new ActionCallback(){
					@Override
					public void onComplete(int optId, Object arg) {
						optIndex++;
					}
					
					@Override
					public void onCancel() {
						optIndex++;
					}
				});
			}
			
			String userId = baseApplication.getUserInfo().getUserId();
			// 更新轨迹状态（注册任务）
			loadingDialog.showDialog(getString(R.string.progress_msg_common));

			new ShareLocationConfirmTask(activity, optIndex, userId, loc.getShareId(), confirm, 
					getShareLocationDAO(), callback).executeOnExecutor(TaskExecutors.EXECUTOR);
		}catch(Exception e){
			LogUtil.logError(TAG, "", e);
		}
	}
	
	/**
	 * 发送结果
	 * @param resultCode
	 */
	@SuppressWarnings("deprecation")
	final void sendConfirmResultBack(ShareLocation location, int confirm, int resultCode, ShareLocation updateLoc){
		try{
			if (loadingDialog != null) {
				loadingDialog.dismissWithMessage("");
			}
			
			String msg = null;
			boolean isRef = false;
			
			if(ResultCode.SUCCESS.getValue() == resultCode){
				if(confirm == 1){
					msg = "";
				}else{
					isRef = true;
					
					if(location.getStatus() == ShareStatus.SHARE_ING.getCode()){
						msg = "你已停止接收了好友的轨迹分享请求!";
					}else{
						msg = "你已拒绝了好友的轨迹分享请求!";
					}
				}
			}else if(ResultCode.SHARE_LOC_USER_CLOSE.getValue() == resultCode || 
					(ResultCode.SHARE_LOC_USER_NOTONLINE.getValue() == resultCode)){
				isRef = true;
				msg = getString(R.string.share_loc_friend_stop);
			}else if(ResultCode.SHARE_LOC_RECIEVER_CLOSE.getValue() == resultCode){
				isRef = true;
				msg = "你已停止接收了好友的轨迹分享!";
			}else if(ResultCode.SHARE_LOC_RECIEVER_REFUSAL.getValue() == resultCode){
				isRef = true;
				msg = "你已拒绝了好友的轨迹分享请求!";
			}else if(ResultCode.NETWORK_ERROR.getValue() == resultCode){
				msg = getString(R.string.network_error);
			}else if(ResultCode.SERVER_CONNECT_TIMOUT.getValue() == resultCode){
				msg = getString(R.string.server_connect_timeout);
			}else{
				msg = getString(R.string.error_res_exception);
			}

			if(!StringUtils.isBlank(msg)){
				showTopToast(msg);
			}
			
			if(ResultCode.SHARE_LOC_DELETE.getValue() == resultCode){//分享信息不存在
				//移除列表
				adapter.removeLocation(location.getShareId());
				adapter.notifyDataSetChanged();
			}else if(resultCode == ResultCode.SUCCESS.getValue() && confirm == 1){
				
				location.setStatus(updateLoc.getStatus());
				location.setRunTime(updateLoc.getRunTime());
				location.setDistance(updateLoc.getDistance());
				location.setUpdateTime(updateLoc.getUpdateTime());
				
				adapter.updateStatus(location.getShareId(), location.getStatus());
				adapter.notifyDataSetChanged();
				
				//显示轨迹分享信息
				Intent intent = new Intent(activity, FriendLocationMapActivity.class);
				
				intent.putExtra("share", location);
				intent.putExtra("shareType", 3);	
				activity.startActivityForResult(intent, REQ_CODE_MAP);
			}else if(isRef){
				//修改列表状态
				location.setStatus(updateLoc.getStatus());
				location.setRunTime(updateLoc.getRunTime());
				location.setDistance(updateLoc.getDistance());
				location.setUpdateTime(updateLoc.getUpdateTime());
				
				adapter.updateStatus(location.getShareId(), location.getStatus());
				adapter.notifyDataSetChanged();
				
				//缓存删除分享动态
				DataCacheUtil.deleteUnreadShareDynamicById(baseApplication, location.getShareId());
			}
		}catch(Exception e){
			LogUtil.logError(TAG, "", e);
		}
	}
	
	/**
	 * 保存列表
	 * @param list
	 */
	final void saveShareList(int type, List<ShareLocation> list){
		try{
			new SaveShareLocListTask(userId, pageCode, type, list,
					getUserShareLocDAO(), null).executeOnExecutor(TaskExecutors.EXECUTOR);
		}catch(Exception e){
			LogUtil.logError(TAG, "", e);
		}
	}
	
	/**
	 * 删除未读轨迹
	 * @param locList
	 */
	final void deleteShareDynamic(List<ShareLocation> locList){
		
		try{
			if(!CollectionUtils.isEmpty(locList)){
				Map<String, List<ShareLocation>> shareDynamic = DataCacheUtil.getShareDynamicMap(baseApplication);
				
				if(!CollectionUtils.isEmpty(shareDynamic)){
					
					List<Long> ids = null;
					//删除轨迹动态
					List<ShareLocation> list = shareDynamic.get("shareFriend");

					if(!CollectionUtils.isEmpty(list)){
						
						for(ShareLocation tmp : list){
							for(ShareLocation loc : locList){
								
								if(loc.getShareId() != tmp.getShareId()){
									continue;
								}
								
								//没有变成进行中
								if(loc.getStatus() != ShareStatus.SHARE_ING.getCode()
										&& loc.getStatus() != ShareStatus.SEND_SUCCESS.getCode())
								{
									if(ids == null){
										ids = new ArrayList<Long>();
									}
									
									ids.add(loc.getShareId());
									break;
								}
							}
						}
						
						if(!CollectionUtils.isEmpty(ids)){
							DataCacheUtil.deleteUnreadShareDynamicBatch(baseApplication, ids);
						}
					}
				}
			}
		}catch(Exception e){
			LogUtil.logError(TAG, "", e);
		}
	}
	
	/**
	 * 显示Toast
	 * @param msg
	 */
	private void showTopToast(String msg){
		((BaseActivity)activity).showTopToast(msg);
	}

	/**
	 * 获取资源文件中的字符串
	 * @param id
	 * @return String
	 */
	private String getString(final int id) {
		return activity.getString(id);
	}

	/**
	 * 轨迹分享数据库操作服务
	 * @return ShareLocationDAO 
	 */
	private ShareLocationDAO getShareLocationDAO(){
		if(shareLocationDAO == null){
			shareLocationDAO = new ShareLocationDAO(AppDatabaseHelper.getInstance(activity));
		}
		return shareLocationDAO;
	}
	
	/**
	 * 轨迹分享服务器服务
	 * @return ShareLocationServer
	 */
	final ShareLocationServer getShareLocationServer(){
		if(shareLocationServer == null){
			shareLocationServer = new ShareLocationServer(activity);
		}
		return shareLocationServer;
	}
	
	/**
	 * 轨迹分享数据操作服务
	 * @return ShareLocationDAO
	 */
	final ShareLocationDAO getUserShareLocDAO(){
		if(shareDAO == null){
			shareDAO = new ShareLocationDAO(AppDatabaseHelper.getInstance(activity));
		}
		return shareDAO;
	}
	
	/**
	 * 使用任务查询加载数据
	 */
	class LoadContentTask extends AsyncTask<Void, Integer, List<ShareLocation>> {
		/** 以上次加载的最后一个轨迹ID */
		private long maxId = 0;
		/** 加载类别 */
		private LoadDirection searchType;

		public LoadContentTask(LoadDirection searchType) {
			this.searchType = searchType;
		}
		
		@Override
		protected List<ShareLocation> doInBackground(Void... params) {
			List<ShareLocation> locList = null;
			
			try {

				if(searchType.equals(LoadDirection.OLD)){
					maxId = adapter.getLastShareId();
				}else{
					maxId = adapter.getFirstShareId();
				}
				
				//如果为旧列表则查询本地数据库
				if(isDBSearch && LoadDirection.OLD.equals(searchType)){
					//查询本地列表
					locList = getShareList4DB();
					//如果数据库查询为空，则联网查询
					if(CollectionUtils.isEmpty(locList)){
						//联网查询
						locList = getShareList4Server();
					}
				}else{//查询服务器
					locList = getShareList4Server();
				}
				
				//保存查询时间
				if(!CollectionUtils.isEmpty(locList)){
					PreferenceManager.saveRawString("_share_loc_list_firend_refresh_time", 
							DateUtil.nowDateTime());
				}
			} catch (Exception e) {
				locList = null;
				LogUtil.logError(TAG, "", e);
			}
			
			return locList;
		}
		
		@Override
		protected void onPostExecute(List<ShareLocation> elements) {
			super.onPostExecute(elements);
			try {
				stopLoading(searchType, isDBSearch, elements, ConfigCons.SHARE_LOC_LIST_LOAD_SIZE);
				
				if (CollectionUtils.isEmpty(elements)){
					autoLoadNewList();
					return;
				}

				//将数据转换到适配器
				adapter.addOrReplaceData(elements, searchType);
				//刷新列表
				adapter.notifyDataSetChanged();
				
				if(isDBSearch){
					List<Long> idList = new ArrayList<Long>();
					for(ShareLocation loc : elements){
						idList.add(loc.getShareId());
					}
					//轨迹更新任务
					new SearchShareLocListByIdsTask(
							baseApplication, userId, pageCode, idList, 
							getUserShareLocDAO(), getShareLocationServer(), locdBaseInfoBackListener).executeOnExecutor(TaskExecutors.EXECUTOR);
				}
				
				if(!CollectionUtils.isEmpty(elements)){
					if(LoadDirection.NEW.equals(searchType) || 
							(LoadDirection.OLD.equals(searchType) && maxId == 0)){
						clearNotReadCount();
					}
				}

				//查询新列表
				autoLoadNewList();
			} catch (Exception e) {
				LogUtil.logError(TAG, "", e);
			}
		}

		/**
		 * 从服务器查询分享列表
		 */
		private List<ShareLocation> getShareList4Server(){
			List<ShareLocation> list = null;
			
			try{
				//联网查询
				isDBSearch = false;
				list = getShareLocationServer().listFriendTrack(userId, maxId, 
						ConfigCons.SHARE_LOC_LIST_LOAD_SIZE, searchType);
				
				LogUtil.logErrorSimple(TAG, "查询分享列表-服务器：" + isDBSearch + "  " 
						+ (list == null ? "null" : list.size()));
				
				//保存数据库
				if(!CollectionUtils.isEmpty(list)){
					//执行保存任务
					saveShareList(searchType.getValue(), list);
					//删除轨迹动态
					deleteShareDynamic(list);
					LogUtil.logErrorSimple(TAG, "############## 查询服务器返回：" + searchType.getValue() + "  " + maxId);
				}
			}catch(Exception e){
				LogUtil.logError(TAG, "", e);
				list = null;
			}
			
			return list;
		}

		/**
		 * 从数据库查询分享列表
		 */
		private List<ShareLocation> getShareList4DB(){
			List<ShareLocation> list = null;
			
			try{
				//查询数据库
				isDBSearch = true;
				list = getUserShareLocDAO().queryLocations(pageCode, userId, 
						searchType.getValue(), maxId, ConfigCons.SHARE_LOC_LIST_LOAD_SIZE);
			}catch(Exception e){
				LogUtil.logError(TAG, "", e);
			}
			
			return list;
		}
		
		/**
		 * 自动加载新列表
		 */
		private void autoLoadNewList(){
			//自动加载新列表，触发任务
			if (isDBSearch && currentPage == 1) {

				LogUtil.logErrorSimple(TAG, "自动加载新帖子..........................................");
				reloadContent(LoadDirection.NEW);
			}
		}
		
		/**
		 * 清理未读信息
		 */
		private void clearNotReadCount(){
			mainActivity.clearNotReadCount(MessageCode.SHARE_LOC_FRIEND);
		}
	}
}
