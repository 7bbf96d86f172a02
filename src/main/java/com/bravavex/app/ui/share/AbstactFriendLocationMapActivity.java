/*
 * Shows a shared location track on a Baidu map and keeps it current; subclasses must assign the
 * map, helper, share, shareType and view fields, since this class only reads them.
 * loadFriendLocByDB starts the stored-track load, whose completion calls drawALL,
 * initGuideHintLayout and then refreshFriendLoc. RefreshFriendLocThread then posts message 1 so
 * the handler calls searchFriendLocation, and searchFriendLocbackListener filters, saves and
 * merges each batch through showLocDetail into locDetailList. Drawing runs on DrawALLMarkerThread,
 * and RefreshShareTimeThread posts message 2 each second to update the elapsed-time label. Both
 * loops read the shared isRefreshFriendLoc flag, so either stop method ends both.
 */
package com.bravavex.app.ui.share;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.bravavex.app.R;
import com.bravavex.app.result.UiEvent;
import com.bravavex.app.result.ContentType;
import com.bravavex.app.result.ResultCode;
import com.bravavex.app.result.LoadDirection;
import com.bravavex.app.share.status.ShareStatus;
import com.bravavex.app.db.share.ShareLocationDAO;
import com.bravavex.app.database.AppDatabaseHelper;
import com.bravavex.app.dialog.LoadingDialog;
import com.bravavex.app.domain.share.ShareLocation;
import com.bravavex.app.domain.share.ShareLocationDetail;
import com.bravavex.app.domain.user.UserMainInfoVO;
import com.bravavex.app.task.progress.TaskExecutors;
import com.bravavex.app.share.task.SaveShareLocDetailTask;
import com.bravavex.app.share.task.SearchFriendShareLocDetailTask;
import com.bravavex.app.listener.ResultListener;
import com.bravavex.app.service.autolocation.ShareTrackHelper;
import com.bravavex.app.ui.base.BaseActivity;
import com.bravavex.app.ui.chat.ChatMsgActivity;
import com.bravavex.app.util.CollectionUtils;
import com.bravavex.app.util.DateUtils;
import com.bravavex.app.util.LogUtil;
import com.bravavex.app.util.StringUtils;
import com.bravavex.app.util.image.AsyncSmallImageLoader;
import com.bravavex.app.util.image.DataCacheUtil;
import com.bravavex.app.widget.CircularImage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class AbstactFriendLocationMapActivity extends BaseActivity implements BaiduMap.OnMapClickListener,BaiduMap.OnMapLoadedCallback{
	
	protected MapView mMapView = null;

	protected BaiduMap mBaiduMap = null;

	protected FriendLocationBaiduMapHelp locationBaiduMapHelp;
	
	/** 当前查询的位置列表数据 */
	protected List<ShareLocationDetail> locDetailList;
	
	protected RefreshFriendLocThread refreshFriendLocThread;
	
	protected RefreshShareTimeThread refreshShareTimeThread;
	
	/** 是否刷新好友位置 */
	protected boolean isRefreshFriendLoc = false;
	
	/** 是否  显示 背景 标记线 */
	protected boolean isShowBGMark = true;
	
	/** 是否 显示坐标点 详细信息 */
	protected boolean isShowDetail = false;
	
	protected RelativeLayout showBGMarkLayout;
	
	/** 是否显示 坐标点 详细信息 */
	protected ImageView showDetailImage;
	
	protected RelativeLayout showDetailImgLayout;
	
	/** 是否显示 覆盖标记线 */
	protected ImageView showLineMarkImage;
	
	private LoadingDialog loadDetailListDialog;
	
	private ShareTrackHelper shareLoationServiceHelp;
	
	/** 当前分享 */
	protected ShareLocation share;
	
	protected SearchFriendShareLocDetailTask searchTask;
	
	protected LinearLayout optLayout;
	
	protected LinearLayout optLayout2;
	
	/**
	 * Elapsed share time in seconds, taken from the server's mainInfo, the last stored point, or
	 * recomputed from the share's create time by setRunTimeTotalTxt.
	 */
	protected int runTimeTotal;
	
	/**
	 * 1, 2 or 3 selects the page code in getPageCode; 3 also enables chat from a marker and the
	 * talk guide, and 2 starts tracking when a share ends.
	 */
	protected int shareType;
	
	protected TextView runTimeTotalTxt;
	
	/**
	 * Incremented on each non-empty drawALL and passed to the map helper's drawAll.
	 */
	int loadCount = 0;
	
	private ShareLocationDAO userShareLocDAO;
	
	protected AsyncSmallImageLoader asyncSmallImageLoader;
	
	public ImageView guideShowMarksImg;
	
	public ImageView guideShowDetailImg;
	
	public ImageView guideStopImg;
	
	public ImageView guideHeadImageBlank;
	
	public ImageView guideTalkImg;
	
	public ImageView guideKnowBtnImg;
	
	public CircularImage guideHeadImge;
			
	public RelativeLayout guideLayout;
	
	/**
	 * Guide step now on screen, so closeGuideHintLayout knows which flag to save and which step
	 * follows; null when none is shown.
	 */
	private UiEvent currGuideCode;
	
	protected String userId;
	
	protected UserMainInfoVO shareUser;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		asyncSmallImageLoader = new AsyncSmallImageLoader(baseApplication);
		// Current user id, used as the owner in the search, save and DB query tasks;
		// getCurrentUser must not be null here.
		userId = baseApplication.getCurrentUser().getUserId();
	}

	@Override
	protected void onDestroy() {
		try {
			LogUtil.logDebug(TAG, "==============>############ onDestroy ..................... " );
			mMapView.onDestroy();
			// Clearing the shared flag makes both worker loops exit at their next check.
			isRefreshFriendLoc = false;
			stopRefreshFriendLocThread();
			stopRefreshShareTimeThread();
			if(locationBaiduMapHelp != null){
				locationBaiduMapHelp.destroy();
			}
			super.onDestroy();
		} catch (Exception e) {
			LogUtil.logError(TAG, "==============>", e);
		}
	}
	
	private final static String TAG = "AbstactFriendLocationMapActivity";

    /**   刷新好友位置 Handle */
    public Handler refreshFriendLocHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            try{
            	int i = msg.what;
            	if(i == 1){//刷新好友位置
            		searchFriendLocation();
            	}else if(i == 2){//刷新分享时间
            		setRunTimeTotalTxt();
            	}else if(i == 3){//隐藏 加载位置List
            		hideLoadDetailListDialog();
            	}
            	
            }catch (Exception e) {
            	LogUtil.logError(TAG, "==============>", e);
            }
        }
    };
    
    /**  搜索好友地图坐标点   回调处理 */
    private ResultListener<Map<String,Object>> searchFriendLocbackListener = new ResultListener<Map<String,Object>>(){
    	@Override
	    public void onResult(final int tag,final int code,final Map<String,Object> result){
	    	try{
	    		// A result that arrives after refreshing was stopped only closes the dialog and
	    		// the polling thread, and the return below then discards it.
	    		if(!isRefreshFriendLoc){//如果不是刷新 好友位置 则  隐藏等待进度条
	    			hideLoadDetailListDialog();
	    			stopRefreshFriendLocThread();
	    		}
	    		if(!isRefreshFriendLoc){
	    			return;
	    		}
	    		// On failure the polling thread keeps running, so the next tick retries.
	    		if(code != ResultCode.SUCCESS.getValue()){//操作不成功
	    			hideLoadDetailListDialog();
	    			return;
	    		}
	    		int status = 0;
	    		List<ShareLocationDetail> data = (List<ShareLocationDetail>)result.get("data");
	    		Map<String,Object> mainInfoMap = (Map<String,Object>)result.get("mainInfo");
	    		if(mainInfoMap != null){
	    			// These values are unboxed directly, so a missing key throws and the catch at
	    			// the end drops the whole result.
	    			status = (Integer)mainInfoMap.get("shareStatus");
	    			double distance = (Double)mainInfoMap.get("distance");
	    			runTimeTotal = (Integer)mainInfoMap.get("runTime");
	    			runTimeTotal = runTimeTotal >= 0 ? runTimeTotal : 0;
	    			LogUtil.logDebug(TAG, "==============>######### runTimeTotal: " + runTimeTotal);
	    			long updateTime = (Long)mainInfoMap.get("updateTime");
	    			// Distance, run time and update time are copied into the share only on the
	    			// change from open locally to closed on the server.
	    			if(isOpenStatus(share.getStatus()) && !isOpenStatus(status)){//需要更新分享状态
	    				share.setDistance(distance);
	    				share.setRunTime(runTimeTotal);
	    				share.setUpdateTime(updateTime);
	    			}
	    		}
	    		if(!CollectionUtils.isEmpty(data)){
	    			LogUtil.logDebug(TAG, "==============>==> 原始返回数据111: " + data.size());
	    			List<ShareLocationDetail> newlist = new ArrayList<ShareLocationDetail>();
	    			for(ShareLocationDetail sld : data){
	    				// Keeps only points whose latitude and longitude are both positive; for
	    				// example a point at (0, 116.4) is dropped.
	    				if(sld.getLatitude() > 0 && sld.getLongitude() > 0){//只保留经纬度大于0的位置
	    					newlist.add(sld);
	    				}
	    			}
	    			// The list is filtered in place, so the same object goes both to the save task
	    			// and to showLocDetail.
	    			data.clear();
	    			if(!CollectionUtils.isEmpty(newlist)){
	    				data.addAll(newlist);
	    			}
	    			LogUtil.logDebug(TAG, "==============>==> 处理后返回数据222: " + data.size());
	    		}
	    		if(!CollectionUtils.isEmpty(data)){
	    			// Stores the new points, with the current runTimeTotal, in the background so
	    			// that SerachShareLocDetail4DBTask can reload them later.
	    			new SaveShareLocDetailTask(AbstactFriendLocationMapActivity.this, baseApplication, getPageCode(), 
							userId, share.getShareId(), runTimeTotal, data,getUserShareLocDAO(),null).executeOnExecutor(TaskExecutors.EXECUTOR);
	    		}
	    		// Runs even for an empty batch, so a status change still takes effect and the map
	    		// is redrawn.
	    		showLocDetail(data,status);
	    	}catch(Exception e){
	    		LogUtil.logError(TAG, "==============>", e);
	    	}
	    };  
    };
	
	protected ShareTrackHelper getAutoShareLoationServiceHelp(){
		// Created once, on first use.
		if(shareLoationServiceHelp == null){
			shareLoationServiceHelp = new ShareTrackHelper(this, baseApplication);
		}
		return shareLoationServiceHelp;
	}
    
    /**
     * 隐藏 加载好友位置 聊表等待进度条
     */
    protected void hideLoadDetailListDialog(){
    	if(loadDetailListDialog != null){
    		loadDetailListDialog.dismissWithMessage("");
    		// Cleared so that the next showLoadDetailListDialog builds a new dialog.
    		loadDetailListDialog = null;
    	}
    }

    
    /**
     * 加载好友位置根据 DB数据
     */
    protected void loadFriendLocByDB(){
    	// Entry point for the initial load; the result is applied on the main thread in the task's
    	// onPostExecute.
    	new SerachShareLocDetail4DBTask(this).executeOnExecutor(TaskExecutors.EXECUTOR);
    }
    
   
    /**
     * 删除 分享动态
     */
    private void deleteShareDynamic(){
    	try{
    		// shareType 3 removes the cached unread entry and other types remove the new entry; a
    		// share id that does not parse as a long throws, and the catch logs it.
    		if(shareType == 3){
    			DataCacheUtil.deleteUnreadShareDynamicById(baseApplication, Long.valueOf(share.getShareId()));
    		}else{
    			DataCacheUtil.deleteNewShareDynamicById(baseApplication, Long.valueOf(share.getShareId()));
    		}
    	}catch(Exception e){
    		LogUtil.logError(TAG, "==============>", e);
    	}
    }
	
	
	
	/**
	 * 显示分享时间 值
	 */
	protected void showRunTimeVal(){
		setRunTimeTotalTxt();
		// Only open shares get the per-second ticker; a closed share shows a fixed date.
		if(isOpenStatus(share.getStatus())){
			startRefreshShareTimeThread();
		}
	}
	
	/**
     * 覆盖物点击监听实现
     */
    public boolean onMarkerClickListener(Bundle extraInfo){
    	LogUtil.logDebug(TAG, "==============>点击了覆盖物 111..... " +(extraInfo != null)+ "  " + shareType);
    	if(extraInfo != null ){
    		try{
    			// Only for shareType 3 and marker types 15 or 14 does a click open a chat with the
    			// share's user, and never with the current user; every path returns true.
    			if(shareType == 3){
    				int markerType = extraInfo.getInt("MARKER_TYPE_KEY");
    				if(markerType == 15 || markerType == 14){
    					String withUdid = shareUser.getUserId();
    					if(!StringUtils.isBlank(withUdid) && !withUdid.equals(baseApplication.getCurrentUser().getUserId())){
    						Bundle bundle = new Bundle();
    						bundle.putString("friendName", shareUser.getNickName());
    						bundle.putString("channelName", null);
    						bundle.putInt("fromActivity", 4);
    						bundle.putString("withUdid", withUdid);
    						Intent intent = new Intent();
    						intent.putExtras(bundle);
    						intent.setClass(this, ChatMsgActivity.class);
    						startActivity(intent);
    					}
    				}
    			}
    		}catch(Exception e){
    			LogUtil.logError(TAG, "==============>", e);
    		}
    	}
    	return true;
    }
	
	/**
	 * 刷新好友位置
	 */
	protected void refreshFriendLoc(){
		// Without a share the map is cleared and no polling starts.
		if(share == null){
			mBaiduMap.clear();
			return;
		}
		startRefreshFriendLocThread();
	}
	
	/**
	 * 搜索好友位置（从最后一个已保存点的时间开始）
	 */
	protected void searchFriendLocation(){
		if(share == null){
			mBaiduMap.clear();
			return;
		}
		// startTime stays 0, meaning the full track, unless the last point has a positive
		// detailId; for example, a last point with id 57 and create time T makes the search start
		// at T with LoadDirection.NEW.
		long startTime = 0;
		if(!CollectionUtils.isEmpty(locDetailList)){
			ShareLocationDetail last = locDetailList.get(locDetailList.size() - 1);
			if(last.getDetailId() > 0){
				startTime = last.getCreateTime();
			}
		}
		searchTask = new SearchFriendShareLocDetailTask(this, baseApplication, userId, share.getShareId(), shareType,
				startTime, 0, LoadDirection.NEW, searchFriendLocbackListener);
		searchTask.executeOnExecutor(TaskExecutors.EXECUTOR);
	}
	
	protected void startRefreshFriendLocThread(){
		// Signals any running thread to stop before starting a new one; the old thread exits after
		// its current sleep through its own runFlag, because the shared flag is set true again
		// next.
		stopRefreshFriendLocThread();
		this.isRefreshFriendLoc = true;
		refreshFriendLocThread = new RefreshFriendLocThread(this);
        refreshFriendLocThread.start();
	}
	
	protected void startRefreshShareTimeThread(){
		stopRefreshShareTimeThread();
		// Shares the friend-location flag, so starting the ticker also re-enables that flag.
		this.isRefreshFriendLoc = true;
		refreshShareTimeThread = new RefreshShareTimeThread(this);
		refreshShareTimeThread.start();
	}
	
	protected void stopRefreshFriendLocThread(){
		// Clearing the shared flag here also ends RefreshShareTimeThread's loop, and the same
		// holds the other way round in stopRefreshShareTimeThread.
		this.isRefreshFriendLoc = false;
		if(refreshFriendLocThread != null){
			refreshFriendLocThread.stopRefresh();
		}
	}
	
	protected void stopRefreshShareTimeThread(){
		this.isRefreshFriendLoc = false;
		if(refreshShareTimeThread != null){
			refreshShareTimeThread.stopRefresh();
		}
	}

	/**
	 * 展示拖动线路数据
	 */
	protected void showLocDetail(List<ShareLocationDetail> data,int status){
		try{
			// A status other than sharing or sent ends polling; the toast and button update happen
			// only when the local share was still open, and the status is stored after that check
			// so they run once.
			if(status != ShareStatus.SHARE_ING.getCode() && status != ShareStatus.SEND_SUCCESS.getCode()){//分享已经结束 则停止定时器
				stopRefreshFriendLocThread();
				if(share.getStatus() == ShareStatus.SHARE_ING.getCode() || share.getStatus() == ShareStatus.SEND_SUCCESS.getCode()){
					showTopToast("分享已结束!");
					setOptStyle(status);
				}
				share.setStatus(status);
				//删除动态
				deleteShareDynamic();
				if(shareType == 2){//用户分享
					getAutoShareLoationServiceHelp().startTrackWithType(2);
				}
			}
			if(!CollectionUtils.isEmpty(locDetailList)){
				LogUtil.logDebug(TAG, "==============>==> 已存在数据333: " + locDetailList.size());
			}
			// An empty batch still redraws, which refreshes the time label and the existing track.
			if(CollectionUtils.isEmpty(data)){
				drawALL();
				return;
			}
			if(locDetailList == null){
				locDetailList = new ArrayList<ShareLocationDetail>();//分享位置列表
			}
			// The search starts at the last point's create time, so the batch can repeat that
			// point; dropping it first keeps one copy, so 10 stored points plus a batch of 3 give
			// 12.
			if(locDetailList.size() > 0 && data.size() > 0 ){
				locDetailList.remove(locDetailList.size() - 1);//删除最后一个点
				LogUtil.logDebug(TAG, "==============><<<<<<<<<<<<<<<<<< 删除最后一个点  " + locDetailList.size());
			}
			locDetailList.addAll(data);
			
			if(!CollectionUtils.isEmpty(locDetailList)){
				LogUtil.logDebug(TAG, "==============>==> 最终数据444: " + locDetailList.size());
			}
			drawALL();
		}catch(Exception e){
			LogUtil.logError(TAG, "==============>", e);
		}
	}

	/**
	 * 获取分享位置DAO
	 */
	final ShareLocationDAO getUserShareLocDAO(){
		// Created on first use, by the DB task's background thread or the save call, and reused
		// after that.
		if(userShareLocDAO == null){
			userShareLocDAO = new ShareLocationDAO(AppDatabaseHelper.getInstance(this));
		}
		return userShareLocDAO;
	}
	

	/**
	 * 显示操作指引
	 */
	final void initGuideHintLayout(){
		//显示标记线 操作指引
		this.showGuideHintLayout(UiEvent.SHARE_LOC_MAP_MARKS);
	}
	
    /**
     * 显示操作指引层
     */
    public void showGuideHintLayout(UiEvent code){
    	// Steps chain MARKS, DETAIL, STOP: a step shows only while its saved flag is 0, otherwise
    	// control falls to the next step; TALK is handled on its own and only for shareType 3.
    	try{
    		if(code == null){
        		return;
        	}
        	// While another guide is visible the call returns early and leaves currGuideCode
        	// unchanged.
        	if(guideLayout.getVisibility() == View.VISIBLE){
    			return;
    		}
        	if(UiEvent.SHARE_LOC_MAP_MARKS.equals(code)){
        		int guideHitFlag = DataCacheUtil.getGuideHint(baseApplication,UiEvent.SHARE_LOC_MAP_MARKS);
        		if(guideHitFlag == 0){
        			this.currGuideCode = code;
        			guideLayout.setVisibility(View.VISIBLE);
        			guideKnowBtnImg.setVisibility(View.VISIBLE);
        			guideShowMarksImg.setVisibility(View.VISIBLE);
        			return;
        		}
        		code = UiEvent.SHARE_LOC_MAP_DETAIL;
        	}
        	if(UiEvent.SHARE_LOC_MAP_DETAIL.equals(code)){
        		int guideHitFlag = DataCacheUtil.getGuideHint(baseApplication,UiEvent.SHARE_LOC_MAP_DETAIL);
        		if(guideHitFlag == 0){
        			this.currGuideCode = code;
        			guideLayout.setVisibility(View.VISIBLE);
        			guideKnowBtnImg.setVisibility(View.VISIBLE);
        			guideShowDetailImg.setVisibility(View.VISIBLE);
        			return;
        		}
        		code = UiEvent.SHARE_LOC_MAP_STOP;
        	}
        	if(UiEvent.SHARE_LOC_MAP_STOP.equals(code)){
        		// The stop guide is shown only while the operation buttons are visible.
        		if(optLayout.getVisibility() == View.VISIBLE){
    				int guideHitFlag = DataCacheUtil.getGuideHint(baseApplication,UiEvent.SHARE_LOC_MAP_STOP);
    				if(guideHitFlag == 0){
    					this.currGuideCode = code;
    					guideLayout.setVisibility(View.VISIBLE);
    					guideKnowBtnImg.setVisibility(View.VISIBLE);
    					guideStopImg.setVisibility(View.VISIBLE);
    					return;
    				}
    			}
        		// Setting MARKS here ends the chain, since no later branch matches it, so control
        		// reaches the reset of currGuideCode at the end.
        		code = UiEvent.SHARE_LOC_MAP_MARKS;
        	}
        	if(UiEvent.SHARE_LOC_MAP_TALK.equals(code)){
        		LogUtil.logDebug(TAG, "==============>######### 显示操作指引111 ....." + shareType);
        		if(shareType == 3){
        			int guideHitFlag = DataCacheUtil.getGuideHint(baseApplication,UiEvent.SHARE_LOC_MAP_TALK);
        			if(guideHitFlag == 0){
        				this.currGuideCode = code;
        				guideLayout.setVisibility(View.VISIBLE);
        				guideKnowBtnImg.setVisibility(View.VISIBLE);
        				guideHeadImge.setVisibility(View.VISIBLE);
        				guideTalkImg.setVisibility(View.VISIBLE);
        				// Centers the map on the last track point and shows the blank head image
        				// only when that point has an upId.
        				LatLng point = null;
        				if(!CollectionUtils.isEmpty(locDetailList)){
        					ShareLocationDetail ld = locDetailList.get(locDetailList.size() -1);
        					point = new LatLng(ld.getLatitude(), ld.getLongitude());
        					if(StringUtils.isBlank(ld.getUpId())){
        						guideHeadImageBlank.setVisibility(View.GONE);
        					}else{
        						guideHeadImageBlank.setVisibility(View.VISIBLE);
        					}
        				}else{
        					guideHeadImageBlank.setVisibility(View.GONE);
        				}
        				if(mBaiduMap != null && point != null){
    						mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(point));
        				}
        				if(locationBaiduMapHelp.headBitmap != null){
        					guideHeadImge.setImageBitmap(locationBaiduMapHelp.headBitmap);
        				}else{
        					guideHeadImge.setImageResource(R.drawable.icon_default_star);
        				}
        				return;
        			}
        		}
        	}
        	
    	}catch (Exception e) {
			LogUtil.logError(TAG, "==============>", e);
		}
    	// Reached when no guide was shown or an exception occurred.
    	this.currGuideCode = null;
    }
    
    /**
     * 设置分享时间 text 
     */
    protected void setRunTimeTotalTxt(){
    	String labelVal = null;
    	// For an open share the label is the time since the share's create time; for example, a
    	// share created 90,000 ms ago gives 90 seconds in compact form, and a non-positive value,
    	// as when the clock is behind, shows the create date.
    	if(isOpenStatus(share.getStatus())){
    		long currTime = DateUtils.now().getTime();
    		runTimeTotal = (int)((currTime - share.getCreateTime()) / 1000);
    		runTimeTotal = runTimeTotal < 0 ? 0 : runTimeTotal;
    		if(runTimeTotal > 0){
    			labelVal = DateUtils.formatDurationCompact(runTimeTotal);
    		}else{
    			labelVal = DateUtils.formatDate(share.getCreateTime(),"MM-dd HH:mm:ss");
    		}
    	}else{
    		// A closed share stops the ticker, which also clears the shared refresh flag, and
    		// shows the date in the month-and-day format.
    		stopRefreshShareTimeThread();
    		labelVal = DateUtils.formatDate(share.getCreateTime(),"MM月dd日HH:mm:ss");
    	}
    	runTimeTotalTxt.setText(labelVal);
    }
    
    final boolean isOpenStatus(int status){
    	// Sent and sharing are the only statuses treated as open.
    	return status == ShareStatus.SEND_SUCCESS.getCode()|| status == ShareStatus.SHARE_ING.getCode();
    }
    
    /**
     * 关闭操作取消弹层
     */
    protected void closeGuideHintLayout(){
    	try{
        	guideLayout.setVisibility(View.GONE);
        	guideKnowBtnImg.setVisibility(View.GONE);
        	// Saves flag 1 for the step being closed so it is not shown again, then asks for the
        	// next step: MARKS leads to DETAIL, DETAIL to STOP, and STOP to MARKS, which now falls
        	// through because its flag is set.
        	if(currGuideCode != null){
        		if(UiEvent.SHARE_LOC_MAP_MARKS.equals(currGuideCode)){//关闭分享时间 操作指引
            		guideShowMarksImg.setVisibility(View.GONE);
        			DataCacheUtil.saveGuideHint(baseApplication,UiEvent.SHARE_LOC_MAP_MARKS, 1);
            		//显示 拖动时间
        			showGuideHintLayout(UiEvent.SHARE_LOC_MAP_DETAIL);
            	}else if(UiEvent.SHARE_LOC_MAP_DETAIL.equals(currGuideCode)){
            		guideShowDetailImg.setVisibility(View.GONE);
            		DataCacheUtil.saveGuideHint(baseApplication,UiEvent.SHARE_LOC_MAP_DETAIL, 1);
            		//显示 分享结束
            		showGuideHintLayout(UiEvent.SHARE_LOC_MAP_STOP);
            	}else if(UiEvent.SHARE_LOC_MAP_STOP.equals(currGuideCode)){
            		guideStopImg.setVisibility(View.GONE);
            		DataCacheUtil.saveGuideHint(baseApplication,UiEvent.SHARE_LOC_MAP_STOP, 1);
            		//显示标记线 操作指引
            		showGuideHintLayout(UiEvent.SHARE_LOC_MAP_MARKS);
            	}else if(UiEvent.SHARE_LOC_MAP_TALK.equals(currGuideCode)){
            		guideHeadImge.setVisibility(View.GONE);
            		guideTalkImg.setVisibility(View.GONE);
            		DataCacheUtil.saveGuideHint(baseApplication,UiEvent.SHARE_LOC_MAP_TALK, 1);
            	}
        	}
    	}catch(Exception e){
    		LogUtil.logError(TAG, "==============>", e);
    	}
    }
    

    
    /**
     * 绘制线
     */
    protected void drawALL(){
    	try{
    		// Runs first, so for an open share the runTimeTotal passed to the draw is the locally
    		// computed elapsed time.
    		setRunTimeTotalTxt();
    		// An empty track is cleared on the main thread and the dialog closed here; otherwise
    		// DrawALLMarkerThread closes it by posting message 3.
    		if(CollectionUtils.isEmpty(locDetailList)){
    			mBaiduMap.clear();
    			showBGMarkLayout.setVisibility(View.GONE);
    			//隐藏 加载等待
    			hideLoadDetailListDialog();
    		}else{
    			LogUtil.logDebug(TAG, "==============>######## 总点数：" + locDetailList.size());
    			showBGMarkLayout.setVisibility(View.VISIBLE);
    			loadCount ++;
    			new DrawALLMarkerThread(this).start();
    		}
    	}catch(Exception e){
    		LogUtil.logError(TAG, "==============>", e);
    	}
    }
    
    /**
	 * 设置背景 绘制的状态
	 */
	protected void setBGDrawLayoutStyle(){
		if(isShowBGMark){
			showLineMarkImage.setBackgroundResource(R.drawable.icon_show_normal);
		}else{
			showLineMarkImage.setBackgroundResource(R.drawable.icon_show_withdraw);
		}
	}
	
	/**
	 * 按钮操作 样式处理
	 * @param status
	 */
	protected void setOptStyle(int status){
		if(status == ShareStatus.SHARE_ING.getCode() || status == ShareStatus.SEND_SUCCESS.getCode()){
			optLayout.setVisibility(View.VISIBLE);
			optLayout2.setVisibility(View.VISIBLE);
			//显示 分享结束
			this.showGuideHintLayout(UiEvent.SHARE_LOC_MAP_STOP);
		}else{
			optLayout.setVisibility(View.GONE);
			optLayout2.setVisibility(View.GONE);
		}
	}

    /**
     * 根据分享类型，返回页面编号
     * @return
     */
	final int getPageCode(){
		if(shareType == 1){//展示我的分享
			return ContentType.SHARE_LOC_DETAIL_MY.getCode();
		}else if(shareType == 2){//展示某个用户的分享
			return ContentType.SHARE_LOC_DETAIL_USER.getCode();
		}else if(shareType == 3){//展示好友的分享
			return ContentType.SHARE_LOC_DETAIL_FRIEND.getCode();
		}
		// Any other shareType gives 0, and SerachShareLocDetail4DBTask skips its query for 0.
		return 0;
	}
    
    /**
     * 显示 加载 layout
     */
    protected void showLoadDetailListDialog(){
    	// An existing dialog is reused and shown again.
    	if(loadDetailListDialog == null){
    		loadDetailListDialog = new LoadingDialog(this, true);
    	}
    	loadDetailListDialog.showDialog(getString(R.string.loading_data));
    }

}
